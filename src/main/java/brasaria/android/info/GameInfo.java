package brasaria.android.info;

/** The game, its server and the player's role, as the game sets them. */
public class GameInfo {
	/**
	 * Static, set by Brasaria_Init and sent as gameType in every request.
	 */
	public static String GameType;

	private String roleId, roleName, gameServerId, gameVersion;

	public GameInfo(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	/**
	 * The arguments go server, role name, role id, not in the order of the fields.
	 */
	public void setRole(String gameServerId, String roleName, String roleId) {
		this.gameServerId = gameServerId;
		this.roleName = roleName;
		this.roleId = roleId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public String getGameVersion() {
		return gameVersion;
	}
}
