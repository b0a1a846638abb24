/*
 * Drives the order-and-pay screen with booking extras for a new guide and user. It checks the
 * shown total, date range and sights, then presses the pay button twice. The first press runs with
 * PayService not paying and must end in a refusal toast with no paid order on the server. The
 * second runs with paying switched on and must end in a success toast and one stored order whose
 * fields match the extras.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pay.service.PayService;

public class DaoyouxiadanzhifuTest extends ScreenTest {

	/**
	 * The paid orders sit in the response's blogs array, so an empty array means none was recorded
	 * for the user.
	 */
	private static JSONArray paidOrders(String user) throws Exception {
		return new JSONObject(call("Hadpayorders.aspx?userid=" + user)).getJSONArray("blogs");
	}

	@Test
	public void showsTheBookingAndTotalAndRecordsOnlyAPaidOrder() throws Exception {
		String id = newGuide("周杰", "250");
		String user = newMobile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Daoyouxiadanzhifu.class)
				.putExtra("daoyouid", id).putExtra("yonghuid", user).putExtra("daoyouming", "周杰")
				.putExtra("daoyoudi", "乐山").putExtra("daoyoujing", "乐山大佛").putExtra("daoyoudanjia", "250")
				.putExtra("daoyouyuyan", "中文").putExtra("daoyoutime1", "2027-03-01")
				.putExtra("daoyoutime2", "2027-03-03").putExtra("tianshu", 3L);
		Daoyouxiadanzhifu screen = Robolectric.buildActivity(Daoyouxiadanzhifu.class, intent).setup().get();
		// The total is the price times tianshu: 250 × 3 gives 750, shown with the 元 suffix.
		assertEquals("750元", ((TextView) screen.findViewById(R.id.zongfeiyong)).getText().toString());
		assertEquals("2027-03-01 至 2027-03-03", ((TextView) screen.findViewById(R.id.yudingrqi)).getText().toString());
		assertEquals("乐山大佛", ((TextView) screen.findViewById(R.id.daoyoukejiangjiedian)).getText().toString());

		screen.findViewById(R.id.quzhifubu).performClick();
		untilToast("支付未完成，订单未生效");
		assertEquals(0, paidOrders(user).length());

		// The paying flag is static, so the finally block resets it even when the wait times out;
		// otherwise later tests would pay too.
		PayService.setPaying(true);
		try {
			screen.findViewById(R.id.quzhifubu).performClick();
			untilToast("支付成功");
		} finally {
			PayService.setPaying(false);
		}
		JSONObject order = paidOrders(user).getJSONObject(0);
		assertEquals(id, order.getString("MainKeys"));
		assertEquals("手机导游：周杰", order.getString("ItemName"));
		assertEquals("750", order.getString("Total"));
		assertEquals("2027-03-01 0:00:00", order.getString("StartTime"));
		assertEquals("2", order.getString("OrderStatus"));
	}
}
