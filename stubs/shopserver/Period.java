/*
 * Stand-in for the shop's server (part of the server stand-in): one period ("par", term) of a goods.
 * State 1 on sale, 2 sold out and counting down to the draw, 3 drawn, 4 draw failed (recovering).
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Period {
    public final int id;
    public final Goods goods;
    public final int term;
    public final int total;
    public int sold;
    public int state = 1;
    public final long opened;
    /** Codes not yet given out, in the (shuffled) order they will be given. */
    final List<Integer> pool = new ArrayList<>();
    public final List<Buy> buys = new ArrayList<>();
    /** Set when sold out: the time, and when value B is known (end of the countdown). */
    public long soldAt;
    public long drawAt;
    /** The draw: the buys that make A, A, the lottery term and its value B, the winning code. */
    public final List<Buy> listA = new ArrayList<>();
    public long a;
    public String lotTerm;
    public String b;
    public int winCode;
    public Buy winBuy;
    public long completeAt;

    Period(int id, Goods goods, int term, long opened) {
        this.id = id;
        this.goods = goods;
        this.term = term;
        this.total = goods.total;
        this.opened = opened;
    }

    public int surplus() {
        return total - sold;
    }

    public User winner() {
        return winBuy == null ? null : winBuy.user;
    }

    /** Shares the user holds in this period. */
    public int countOf(User u) {
        int n = 0;
        for (Buy b : buys) {
            if (b.user == u) {
                n += b.count;
            }
        }
        return n;
    }
}
