package brasaria.android.callback;

import org.json.JSONObject;

/** Result of an implicit login or user-name call, with what the server answered. */
public interface Brasaria_ImplicitCallBack {
	/**
	 * Brasaria_Statics keeps these as mImplicitLogon and mGetSystemUserName.
	 */
	void Brasaria_Success(JSONObject info);

	void Brasaria_Fail(int code);
}
