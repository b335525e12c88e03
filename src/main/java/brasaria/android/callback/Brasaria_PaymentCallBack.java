package brasaria.android.callback;

/** What the SDK reports of a payment. */
public interface Brasaria_PaymentCallBack {
	/**
	 * Brasaria_Statics reports 104 for an order and 101 for a payment; a failure passes its own
	 * code.
	 */
	void Brasaria_OrderSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentFail(int code, String orderId, String propId);
}
