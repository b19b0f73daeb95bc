/*
 * Stand-in for the shop's server (part of the server stand-in): a user's address, physical (for
 * goods sent by post) or virtual (a phone number for top-ups); ids are unique across both kinds.
 */
package shopserver;

public final class Address {
    public final int id;
    public final User owner;
    public final boolean virtual;
    public String name;
    public String celphone;
    /** Physical: province, city and district ids of the area tree, and the street. */
    public int proId;
    public int cityId;
    public int disId;
    public String detail;
    /** Virtual: 1, 2 or 3, the phone operator. */
    public int operator;
    /** 1 default, -1 not. */
    public int isDefault = -1;
    /** 1 exchange a prize for coins, 2 not. */
    public int isExchange = 2;

    public Address(int id, User owner, boolean virtual) {
        this.id = id;
        this.owner = owner;
        this.virtual = virtual;
    }
}
