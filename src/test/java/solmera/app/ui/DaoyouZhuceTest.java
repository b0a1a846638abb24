/*
 * Runs guide registration and then password recovery through DaoyouZhuce, checking each password
 * against the server's guidelogin answer.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.TourServer;

public class DaoyouZhuceTest extends ScreenTest {

	/** Goes through code, check and password; returns the screen once it opened guide login. */
	private static DaoyouZhuce setPassword(String mobile, String password, String toastOnCode) {
		DaoyouZhuce zhuce = Robolectric.buildActivity(DaoyouZhuce.class).setup().get();
		type(zhuce, R.id.dshoujihao, mobile);
		zhuce.findViewById(R.id.dfasongbu).performClick();
		untilToast(toastOnCode);
		// Types the code TourServer last issued for this mobile.
		type(zhuce, R.id.dyanzhengtext, TourServer.lastCode(mobile));
		zhuce.findViewById(R.id.dxiayibu).performClick();
		// Waits for the password layout to become visible before typing into its fields.
		until(() -> zhuce.findViewById(R.id.dshezhimimalay).getVisibility() == View.VISIBLE);
		type(zhuce, R.id.dshemima, password);
		type(zhuce, R.id.dshemima2, password);
		zhuce.findViewById(R.id.dwanchengbu).performClick();
		assertEquals(DaoyouDenglu.class.getName(), untilStarted(zhuce).getComponent().getClassName());
		return zhuce;
	}

	@Test
	public void registersAGuideThenRecoversItsPassword() throws Exception {
		wifiOnly();
		String mobile = newMobile();
		setPassword(mobile, "first1", "亲，验证码已发送，请查收！");
		assertEquals("true", values("guidelogin.aspx?mobile=" + mobile + "&passwd=first1&type=1"));

		// Setting dzhaohui to shi before the second run makes the screen work as recovery, which
		// the different toast and the 找回密码 title confirm.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
				.putString("dzhaohui", "shi").commit();
		DaoyouZhuce zhaohui = setPassword(mobile, "second2", "可以改密码了！");
		assertEquals("找回密码", ((TextView) zhaohui.findViewById(R.id.dtop)).getText().toString());
		assertEquals("true", values("guidelogin.aspx?mobile=" + mobile + "&passwd=second2&type=1"));
		// The first password no longer logs in once recovery has set the second.
		assertEquals("false", values("guidelogin.aspx?mobile=" + mobile + "&passwd=first1&type=1"));
	}
}
