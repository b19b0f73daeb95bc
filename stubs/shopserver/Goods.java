/*
 * Stand-in for the shop's server (part of the server stand-in): a goods of the catalogue. Each goods
 * is sold in periods ("par"), one open at a time; a period has total shares of 1 coin each.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Goods {
    public final int id;
    public String name;
    /** Category id (gtype_id). */
    public int gtype;
    /** Shares per period (total_count). */
    public int total;
    /** Value in yuan, shown on its picture-and-text page. */
    public int price;
    /** 1, or 10 for the "10元区" (counts in multiples of 10). */
    public int numArea = 1;
    /** 1 physical, 2 virtual (phone top-up, cards). */
    public int goodsType = 1;
    /** On sale: a sold-out period is followed by the next one. */
    public boolean onSale = true;
    /** Picture names (see Shop.pic); the first is its list picture. */
    public final List<String> pics = new ArrayList<>();
    /** Text of its picture-and-text page. */
    public String detail = "";
    /** When it was put on sale (ms), for "newest first". */
    public long added;
    /** Term number of its next period. */
    public int nextTerm = 1;

    public Goods(int id) {
        this.id = id;
    }
}
