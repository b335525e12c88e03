package brasaria.android.pay;

import brasaria.tools.android.secret.DK_CreateSecret;

/** The gateway's cipher: its payloads are DES under the protocol's key. */
public class Brasaria_JNI {
	public String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}
}
