/*
 * Stand-in for the shop's server (part of the server stand-in): the trade side: the cart, paying by balance and by the payment channels, buy and win records, prizes.
 */
package shopserver;

final class TradePaths {

    private TradePaths() {
    }

    static void register(Router router, Shop shop) {
    }
}
