// Stand-in for the app's back end, written for this project: promotion plans, member levels, points settings, recharge bonuses, count-card packages.
package stubserver;

final class PlanHandlers {
	private PlanHandlers() {
	}

	static void register() {
	}
}
