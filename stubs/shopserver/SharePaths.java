/*
 * Stand-in for the shop's server (part of the server stand-in): order shares (with pictures), the share and invite pages.
 */
package shopserver;

final class SharePaths {

    private SharePaths() {
    }

    static void register(Router router, Shop shop) {
    }
}
