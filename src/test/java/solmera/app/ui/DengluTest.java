/*
 * Logs in through the Denglu screen after registering a user on the server. With kehu1 111,
 * success starts Yonghuzhongxin and stores the login in user_info. With kehu1 333, success only
 * finishes the screen. A wrong password or a malformed mobile brings a toast and no login flag.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;

public class DengluTest extends ScreenTest {

	@Test
	public void loginOpensUserCenter() throws Exception {
		String mobile = newMobile();
		wifiOnly();
		newUser(mobile, "pass&1");
		Denglu denglu = logInThroughScreen("111", mobile, "pass&1");
		assertEquals(Yonghuzhongxin.class.getName(), untilStarted(denglu).getComponent().getClassName());
		SharedPreferences userInfo = denglu.getSharedPreferences("user_info", 0);
		assertEquals("shi", userInfo.getString("denglutai", ""));
		assertEquals(mobile, userInfo.getString("yonghuming", ""));
	}

	@Test
	public void loginForABookingOnlyCloses() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "pw");
		Denglu denglu = logInThroughScreen("333", mobile, "pw");
		until(denglu::isFinishing);
		// Nothing may be started here; the screen only finishes, while the login flag is still
		// stored.
		assertNull(shadowOf(denglu).getNextStartedActivity());
		assertEquals("shi", denglu.getSharedPreferences("user_info", 0).getString("denglutai", ""));
	}

	@Test
	public void wrongPasswordOrMobileIsRefused() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "pw");
		Denglu denglu = logInThroughScreen("111", mobile, "other");
		untilToast("亲，帐号或密码不对");
		assertEquals("", denglu.getSharedPreferences("user_info", 0).getString("denglutai", ""));

		// A five-digit number must be refused as badly formatted.
		logInThroughScreen("111", "12345", "pw");
		untilToast("亲,输入的手机号格式不对");
	}
}
