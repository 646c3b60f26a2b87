// Stand-in for the app's back end, written for this project: daily sales: sale and checkout, return, direct sale, points exchange, recharge, count-card items.
package stubserver;

final class SaleHandlers {
	private SaleHandlers() {
	}

	static void register() {
	}
}
