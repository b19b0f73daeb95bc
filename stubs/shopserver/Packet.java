/*
 * Stand-in for the shop's server (part of the server stand-in): a red packet (coupon, "discount") of
 * a user: dis_money off an order of at least minSpend, until it expires.
 */
package shopserver;

public final class Packet {
    public static final int VALID = 1;
    public static final int USED = 2;
    public static final int EXPIRED = 3;

    public final int id;
    public final User owner;
    public final String name;
    public final String rule;
    public final int money;
    public final int minSpend;
    public final long begin;
    public final long end;
    public int state = VALID;

    public Packet(int id, User owner, String name, String rule, int money, int minSpend, long begin, long end) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.rule = rule;
        this.money = money;
        this.minSpend = minSpend;
        this.begin = begin;
        this.end = end;
    }
}
