package brasaria.android.pay;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The billing calls of Brasaria_Charge_GetChargeInfo: prop list, old-style order, gift exchange. */
@RunWith(RobolectricTestRunner.class)
public class Brasaria_ChargeTest extends Brasaria_SdkTestBase {
	private JSONObject answer;
	private final Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener res = new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
		public void start() { }
		public void GetChargeInfo_Res(int ret, int reset, JSONObject json) {
			answer = json;
			events.add(ret + ":" + reset);
		}
	};

	@Before
	public void initFirst() throws Exception {
		init();
	}

	private Brasaria_Charge_GetChargeInfo charge() {
		return new Brasaria_Charge_GetChargeInfo(activity);
	}

	@Test
	public void propListThenOrderOfAListedPropThenGiftExchange() throws Exception {
		Brasaria_Entry_Model.getInstance().mPropList.clear();
		charge().start_getChargeInfo("101", "gm", "http://game/deliver", res);
		assertEquals("-1:-1", next()); // not in a fetched list: no request
		charge().start_getPropList(res);
		assertEquals("1000:0", next());
		assertEquals("1", Brasaria_Entry_Model.getInstance().getPropInfo("101").packId);
		assertNull(Brasaria_Entry_Model.getInstance().getPropInfo("999"));

		charge().start_getChargeInfo("101", "gm", "http://game/deliver", res);
		assertEquals("1000:0", next());
		assertTrue(answer.getString("payUrl").endsWith("orderId=" + answer.getString("orderId")));

		String code = "GIFT" + System.nanoTime();
		charge().start_GiftExchange(res, code, "http://game/deliver", "gm");
		assertEquals("1000:0", next());
		charge().start_GiftExchange(res, code, "http://game/deliver", "gm");
		assertEquals("1203:0", next()); // a code is exchanged once
	}

	@Test
	public void emptyBillingUrlShowsTheErrorAndAnswersMinus2() {
		assertTrue(Brasaria_Entry_Model.getInstance().parseNetInitData(
				"{\"common\":{\"status\":1000},\"options\":{\"userUrl\":\"\",\"billingUrl\":\"\"}}"));
		charge().start_getPropList(res);
		charge().start_getChargeInfo("101", "", "", res);
		charge().start_GiftExchange(res, "G", "", "");
		assertArrayEquals(new String[] { "-1:-2", "-1:-2", "-1:-2" }, events.toArray());
		assertEquals("The billing server is not available.", ShadowToast.getTextOfLatestToast());
	}
}
