package brasaria.android.pay;

import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The gateway's cipher: its payloads are DES under the protocol's key. Text it cannot decrypt
 * comes back empty, which the gateway reads as a payload it cannot parse.
 */
public class Brasaria_JNI {
	public String DecryptByDESFromKey(String data) {
		String text = DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
		// null from the cipher becomes "".
		return text == null ? "" : text;
	}
}
