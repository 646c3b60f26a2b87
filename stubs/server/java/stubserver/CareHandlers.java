// Stand-in for the app's back end, written for this project: daily events, prospective members, follow-ups, reminders.
package stubserver;

final class CareHandlers {
	private CareHandlers() {
	}

	static void register() {
	}
}
