// Stand-in for the app's back end, written for this project: the report commands.
package stubserver;

final class ReportHandlers {
	private ReportHandlers() {
	}

	static void register() {
	}
}
