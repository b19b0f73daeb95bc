/*
 * Stand-in for the shop's server (part of the server stand-in): an order share (晒单) of a won period:
 * its text and pictures, its review state (is_share: 3 in review, 1 approved, 4 rejected) and the
 * coins its author gets for sharing it once it is approved.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Share {
    public static final int APPROVED = 1;
    public static final int IN_REVIEW = 3;
    public static final int REJECTED = 4;

    public final int id;
    public final User user;
    public final Period period;
    public final String title;
    public final String content;
    /** Picture names (see Shop.pic), in upload order. */
    public final List<String> pics = new ArrayList<>();
    public final long time;
    public int state = IN_REVIEW;
    /** Coins for sharing the approved share (getIndiana.do); received once. */
    public final int award;
    public boolean received;

    public Share(int id, User user, Period period, String title, String content, long time, int award) {
        this.id = id;
        this.user = user;
        this.period = period;
        this.title = title;
        this.content = content;
        this.time = time;
        this.award = award;
    }

    /** The shop's review passes it: it is listed for all, and its coins wait for its author. */
    public void approve() {
        state = APPROVED;
    }

    public void reject() {
        state = REJECTED;
    }

    /** Coins still to be had for sharing it (is_receive 1). */
    public boolean receivable() {
        return state == APPROVED && !received && award > 0;
    }
}
