// Stand-in for the app's back end, written for this project: goods categories, subcategories and items, staff, branches, permission groups, operators, the operation log.
package stubserver;

final class SettingsHandlers {
	private SettingsHandlers() {
	}

	static void register() {
	}
}
