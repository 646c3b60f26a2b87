// Stand-in for the app's back end, written for this project: members: new member, member file, modify, delete, lost card, card swap, transfer, points.
package stubserver;

final class MemberHandlers {
	private MemberHandlers() {
	}

	static void register() {
	}
}
