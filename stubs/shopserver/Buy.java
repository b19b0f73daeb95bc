/*
 * Stand-in for the shop's server (part of the server stand-in): one purchase of shares of a period
 * (a "partake" record) with its lucky codes.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Buy {
    public final int id;
    public final User user;
    public final Period period;
    public final int count;
    public final long time;
    public final String ip;
    /** Place derived from ip (order_Adrress). */
    public final String place;
    public final List<Integer> codes = new ArrayList<>();
    /** The order it belongs to (0 when none); the trade side sets it. */
    public int orderId;

    Buy(int id, User user, Period period, int count, long time, String ip, String place) {
        this.id = id;
        this.user = user;
        this.period = period;
        this.count = count;
        this.time = time;
        this.ip = ip;
        this.place = place;
    }

    /** The buy time's HHmmssSSS (shop time), the number that adds up to A. */
    public int valueA() {
        return Integer.parseInt(Shop.time(time).substring(11).replaceAll("[^0-9]", ""));
    }

    /** The codes as one string (lcode_value). */
    public String codesText() {
        StringBuilder sb = new StringBuilder();
        for (int c : codes) {
            sb.append(sb.length() == 0 ? "" : " ").append(c);
        }
        return sb.toString();
    }
}
