/*
 * Stand-in for the shop's server (part of the server stand-in): red packets and recharges.
 */
package shopserver;

final class PacketPaths {

    private PacketPaths() {
    }

    static void register(Router router, Shop shop) {
    }
}
