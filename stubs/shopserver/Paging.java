/*
 * Stand-in for the shop's server (part of the server stand-in): list paging as the app reads it.
 * Requests carry page_num (from 1) and page_size; a page with rows answers key 1, an empty page
 * answers key 2 (the only end-of-list signal the app knows), with the list field as [].
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToLongFunction;

public final class Paging {

    public static final int DEFAULT_SIZE = 10;

    private Paging() {
    }

    /** The rows of the requested page (page_num, page_size of r.json). */
    public static <T> List<T> page(List<T> rows, Request r) {
        int num = Math.max(1, r.i("page_num", 1));
        int size = r.i("page_size", DEFAULT_SIZE);
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        long from = (long) (num - 1) * size;
        if (from >= rows.size()) {
            return Collections.emptyList();
        }
        return rows.subList((int) from, (int) Math.min(from + size, rows.size()));
    }

    /** The rows no newer than the request's "timestamp" (a time this server sent), all without one. */
    public static <T> List<T> since(List<T> rows, Request r, ToLongFunction<T> time) {
        String stamp = r.s("timestamp");
        long until = stamp == null ? Long.MAX_VALUE : Shop.parseTime(stamp);
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (time.applyAsLong(row) <= until) {
                out.add(row);
            }
        }
        return out;
    }

    /** {"key":1, field:[rows]} or, when rows is empty, {"key":2, field:[]}. */
    public static JsonObject reply(String field, List<?> rows) {
        return Json.obj("key", rows.isEmpty() ? 2 : 1, field, rows);
    }

    /** Pages rows, turns each into its JSON row, and answers as reply() does. */
    public static <T> JsonObject list(String field, List<T> rows, Request r, Function<T, ?> row) {
        List<Object> out = new ArrayList<>();
        for (T t : page(rows, r)) {
            out.add(row.apply(t));
        }
        return reply(field, out);
    }
}
