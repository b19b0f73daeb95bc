/*
 * Stand-in for the shop's server (part of the server stand-in): the address side: the area tree, physical and virtual addresses.
 * The area tree is the seed's "areas" section (provinces with their cities with their districts:
 * area_id, area_name, children). Addresses live in Shop.addresses; ids are unique across both kinds,
 * and one default is kept per user and kind.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

final class AddressPaths {

    /** The placeholder area the app sends when nothing is chosen. */
    static final int NONE = -404;

    private AddressPaths() {
    }

    static void register(Router router, Shop shop) {
        // area id -> its node, and parent id (-1 for provinces) -> its children
        Map<Integer, JsonObject> areas = new HashMap<>();
        Map<Integer, List<JsonObject>> children = new HashMap<>();
        loadAreas(shop.seed.has("areas") ? shop.seed.getAsJsonArray("areas") : new JsonArray(), -1, areas, children);
        int[] nextId = {1};

        // always answers the area list (empty for the placeholder or an unknown id)
        router.on("/getArea.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : children.getOrDefault(r.i("area_id", NONE), new ArrayList<>())) {
                rows.add(Json.obj("area_id", Json.i(a, "area_id", 0), "area_name", Json.s(a, "area_name", "")));
            }
            return Json.obj("key", 1, "area", rows);
        });
        router.on("/s/getAddress.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Address a : of(shop, r.user, false)) {
                rows.add(Json.obj("addr_id", a.id, "addr_name", a.name, "addr_celphone", a.celphone,
                        "pro_name", name(areas, a.proId), "city_name", name(areas, a.cityId),
                        "dis_name", name(areas, a.disId), "addr_detail", a.detail,
                        "is_default", a.isDefault, "is_exchange", a.isExchange));
            }
            return Json.obj("key", 1, "address", rows);
        });
        router.on("/s/getAddressVirtual.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Address a : of(shop, r.user, true)) {
                rows.add(virtualRow(a));
            }
            return Json.obj("key", 1, "address", rows);
        });
        router.on("/s/getAddressOne.do", r -> {
            Address a = own(shop, r, false);
            if (a == null) {
                return Json.key(2);
            }
            return Json.obj("key", 1, "addr_id", a.id, "pro_id", a.proId, "city_id", a.cityId, "dis_id", a.disId,
                    "addr_name", a.name, "addr_celphone", a.celphone, "addr_detail", a.detail,
                    "is_default", a.isDefault, "is_exchange", a.isExchange);
        });
        router.on("/s/getAddressOneVirtual.do", r -> {
            Address a = own(shop, r, true);
            if (a == null) {
                return Json.key(2);
            }
            JsonObject o = virtualRow(a);
            o.addProperty("key", 1);
            return o;
        });
        BiPredicate<Address, Request> physical = (a, r) -> fillPhysical(a, r, areas, children);
        router.on("/s/addAddress.do", r -> save(shop, r, new Address(nextId[0]++, r.user, false), physical));
        router.on("/s/updateAddress.do", r -> save(shop, r, own(shop, r, false), physical));
        router.on("/s/addAddressVirtual.do", r -> save(shop, r, new Address(nextId[0]++, r.user, true),
                AddressPaths::fillVirtual));
        router.on("/s/updateAddressVirtual.do", r -> save(shop, r, own(shop, r, true), AddressPaths::fillVirtual));
        // the app deletes both kinds through this one
        router.on("/s/deleteAddress.do", r -> delete(shop, r, null));
        router.on("/s/deleteAddressVirtual.do", r -> delete(shop, r, true));
    }

    private static void loadAreas(JsonArray list, int parent, Map<Integer, JsonObject> areas,
                                  Map<Integer, List<JsonObject>> children) {
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            int id = Json.i(a, "area_id", 0);
            areas.put(id, a);
            children.computeIfAbsent(parent, k -> new ArrayList<>()).add(a);
            if (a.has("children")) {
                loadAreas(a.getAsJsonArray("children"), id, areas, children);
            }
        }
    }

    private static String name(Map<Integer, JsonObject> areas, int id) {
        JsonObject a = areas.get(id);
        return a == null ? "" : Json.s(a, "area_name", "");
    }

    private static JsonObject virtualRow(Address a) {
        // no addr_name: that marks a row as physical in the app
        return Json.obj("addr_id", a.id, "display_id", a.owner.displayId, "addr_celphone", a.celphone,
                "addr_operator", a.operator, "is_default", a.isDefault, "is_exchange", a.isExchange);
    }

    /** The user's addresses of one kind, in the order they were added. */
    static List<Address> of(Shop shop, User u, boolean virtual) {
        List<Address> out = new ArrayList<>();
        for (Address a : shop.addresses) {
            if (a.owner == u && a.virtual == virtual) {
                out.add(a);
            }
        }
        return out;
    }

    /** The session user's address addr_id of the kind (any kind for null), or null. */
    private static Address own(Shop shop, Request r, Boolean virtual) {
        int id = r.i("addr_id", 0);
        for (Address a : shop.addresses) {
            if (a.id == id && a.owner == r.user && (virtual == null || a.virtual == virtual)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Takes the request's fields into a (a new one is added to the shop): 2 when there is no such
     * address of the user, 0 when a field is missing or wrong (nothing is changed then).
     */
    private static JsonObject save(Shop shop, Request r, Address a, BiPredicate<Address, Request> fill) {
        if (a == null) {
            return Json.key(2);
        }
        if (!fill.test(new Address(a.id, a.owner, a.virtual), r)) {
            return Json.key(0);
        }
        fill.test(a, r);
        if (!shop.addresses.contains(a)) {
            shop.addresses.add(a);
        }
        flags(shop, a, r);
        return Json.key(1);
    }

    private static JsonObject delete(Shop shop, Request r, Boolean virtual) {
        Address a = own(shop, r, virtual);
        if (a == null) {
            return Json.key(2);
        }
        shop.addresses.remove(a);
        return Json.key(1);
    }

    /** Takes the physical fields of the request; false when one is missing or the areas do not nest. */
    private static boolean fillPhysical(Address a, Request r, Map<Integer, JsonObject> areas,
                                        Map<Integer, List<JsonObject>> children) {
        String name = r.s("addr_name");
        String celphone = r.s("addr_celphone");
        String detail = r.s("addr_detail");
        int pro = r.i("pro_id", NONE);
        int city = r.i("city_id", NONE);
        int dis = r.i("dis_id", NONE);
        if (empty(name) || empty(celphone) || empty(detail) || !childOf(children, -1, pro)
                || !childOf(children, pro, city) || !childOf(children, city, dis)) {
            return false;
        }
        a.name = name;
        a.celphone = celphone;
        a.detail = detail;
        a.proId = pro;
        a.cityId = city;
        a.disId = dis;
        return true;
    }

    private static boolean fillVirtual(Address a, Request r) {
        String celphone = r.s("addr_celphone");
        int operator = r.i("addr_operator", 0);
        if (empty(celphone) || operator < 1 || operator > 3) {
            return false;
        }
        a.celphone = celphone;
        a.operator = operator;
        return true;
    }

    /** is_default 1 makes it the user's only default of its kind; is_exchange 1 or 2. */
    private static void flags(Shop shop, Address a, Request r) {
        a.isExchange = r.i("is_exchange", 2) == 1 ? 1 : 2;
        if (r.i("is_default", -1) == 1) {
            for (Address other : of(shop, a.owner, a.virtual)) {
                other.isDefault = -1;
            }
            a.isDefault = 1;
        } else {
            a.isDefault = -1;
        }
    }

    private static boolean childOf(Map<Integer, List<JsonObject>> children, int parent, int id) {
        for (JsonObject a : children.getOrDefault(parent, new ArrayList<>())) {
            if (Json.i(a, "area_id", 0) == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
