/*
 * Stand-in for the shop's server (part of the server stand-in): the prize of a drawn period for its
 * winner. State 1 address not confirmed, 2 awaiting shipment, 3 shipped, 4 received, 5 delivery failed.
 */
package shopserver;

public final class Award {
    public final Period period;
    public final User winner;
    public int state = 1;
    public long confirmAt;
    public long sendAt;
    public long receiveAt;
    /** The address as confirmed (a snapshot), and whether the prize is exchanged for coins. */
    public Address address;
    public String courier;
    public String tranNumber;
    /** Card number and secret of a card prize (set when it is sent). */
    public String kaHao;
    public String kaMi;
    /** 2 may be shared; the share side moves it on. */
    public int isShare = 2;

    Award(Period period, User winner) {
        this.period = period;
        this.winner = winner;
    }
}
