package brasaria.android.callback;

/** Result of an account call. */
public interface Brasaria_AuthorityCallBack {
	/**
	 * Brasaria_Statics keeps one of these for each account call.
	 */
	void Brasaria_Success();

	void Brasaria_Fail(int code);
}
