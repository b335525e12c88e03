/*
 * Receives the SDK's init, login, logout, exit and account-switch results; login and switch
 * results carry the token and user info as strings.
 */
package brasaria.android.callback;

/** What the SDK reports to the game. */
public interface Brasaria_CallBackListener {
	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_ExitGame();

	void Brasaria_SwitchingAccount(boolean success, String tokenId, String userInfo);
}
