package brasaria.android.info;

/** A prop of the billing server's prop list. */
public class PropInfo {
	/**
	 * Filled by Brasaria_Entry_Model.setPropList; a missing field is "".
	 */
	public String packId;
	public String propId;
}
