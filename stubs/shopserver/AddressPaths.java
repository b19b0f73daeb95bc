/*
 * Stand-in for the shop's server (part of the server stand-in): the address side: the area tree, physical and virtual addresses.
 */
package shopserver;

final class AddressPaths {

    private AddressPaths() {
    }

    static void register(Router router, Shop shop) {
    }
}
