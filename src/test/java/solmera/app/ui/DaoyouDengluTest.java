/*
 * Tests guide login end to end against the server. A wrong password shows a toast; the right one
 * opens Daoyouziliao and stores the login state and the server's productid. The two text links
 * open DaoyouZhuce with dzhaohui set for recovery or for sign-up.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import cindy.example.slidingmenu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DaoyouDengluTest extends ScreenTest {

	private static DaoyouDenglu logIn(String mobile, String password) {
		DaoyouDenglu denglu = Robolectric.buildActivity(DaoyouDenglu.class).setup().get();
		type(denglu, R.id.daoshoujihao, mobile);
		type(denglu, R.id.daoyonghumingma, password);
		denglu.findViewById(R.id.daodenglubu).performClick();
		return denglu;
	}

	@Test
	public void loginStoresTheGuidesIdAndOpensItsProfile() throws Exception {
		// Registers a fresh number straight through the server calls, then logs in the same way to
		// learn the productid the screen should later store.
		String mobile = newMobile();
		values("mobilecode_guide.aspx?mobile=" + mobile);
		values("Regester_guide.aspx?mobile=" + mobile + "&passwd=pw&type=1");
		String productid = new JSONObject(call("guidelogin.aspx?mobile=" + mobile + "&passwd=pw&type=1"))
				.getString("productid");

		// Set before the on-screen logins, since openfuwuqi stops with a toast when neither wifi
		// nor mobile counts as connected.
		wifiOnly();
		logIn(mobile, "wrong");
		untilToast("亲，帐号或密码不对");

		DaoyouDenglu denglu = logIn(mobile, "pw");
		assertEquals(Daoyouziliao.class.getName(), untilStarted(denglu).getComponent().getClassName());
		SharedPreferences userInfo = denglu.getSharedPreferences("user_info", 0);
		assertEquals("shi", userInfo.getString("daodenglutai", ""));
		assertEquals(productid, userInfo.getString("ddaoyouproduid", ""));
	}

	@Test
	public void linksOpenGuideRegistrationForRecoveryOrSignUp() {
		DaoyouDenglu denglu = Robolectric.buildActivity(DaoyouDenglu.class).setup().get();
		SharedPreferences userInfo = denglu.getSharedPreferences("user_info", 0);
		denglu.findViewById(R.id.daowangjimima).performClick();
		assertEquals(DaoyouZhuce.class.getName(),
				shadowOf(denglu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("shi", userInfo.getString("dzhaohui", ""));

		denglu = Robolectric.buildActivity(DaoyouDenglu.class).setup().get();
		denglu.findViewById(R.id.daoquzhuce).performClick();
		assertEquals(DaoyouZhuce.class.getName(),
				shadowOf(denglu).getNextStartedActivity().getComponent().getClassName());
		// The default x tells an empty value written by quzhuce apart from a missing key.
		assertEquals("", userInfo.getString("dzhaohui", "x"));
	}
}
