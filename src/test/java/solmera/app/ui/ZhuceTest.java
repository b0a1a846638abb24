package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.TourServer;

public class ZhuceTest extends ScreenTest {

	/** Asks for a code, checks a wrong one and then the texted one, and shows the password row. */
	static void codeAndCheck(Zhuce zhuce, String mobile, String toastOnCode) {
		type(zhuce, R.id.yshoujihao, mobile);
		zhuce.findViewById(R.id.yfasongbu).performClick();
		untilToast(toastOnCode);
		type(zhuce, R.id.yyanzhengtext, TourServer.lastCode(mobile) + "1");
		zhuce.findViewById(R.id.yxiayibu).performClick();
		assertEquals("验证码不对，请重新输入验证码", ShadowToast.getTextOfLatestToast());
		type(zhuce, R.id.yyanzhengtext, TourServer.lastCode(mobile));
		zhuce.findViewById(R.id.yxiayibu).performClick();
		until(() -> zhuce.findViewById(R.id.yshezhimimalay).getVisibility() == View.VISIBLE);
	}

	@Test
	public void registersWithTheTextedCodeAndOpensUserCenter() {
		wifiOnly();
		Zhuce zhuce = Robolectric.buildActivity(Zhuce.class).setup().get();
		String mobile = newMobile();
		codeAndCheck(zhuce, mobile, "亲，验证码已发送，请查收！");

		type(zhuce, R.id.yshemima, "abc1");
		type(zhuce, R.id.yshemima2, "abc2");
		zhuce.findViewById(R.id.ywanchengbu).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(zhuce, R.id.yshemima2, "abc1");
		zhuce.findViewById(R.id.ywanchengbu).performClick();
		assertEquals(Yonghuzhongxin.class.getName(), untilStarted(zhuce).getComponent().getClassName());
		assertEquals(mobile, zhuce.getSharedPreferences("user_info", 0).getString("yonghuming", ""));
	}

	@Test
	public void registeredMobileIsSentToLogin() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "pw");
		Zhuce zhuce = Robolectric.buildActivity(Zhuce.class).setup().get();
		type(zhuce, R.id.yshoujihao, mobile);
		zhuce.findViewById(R.id.yfasongbu).performClick();
		Intent next = untilStarted(zhuce);
		assertEquals(Denglu.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("kehu1"));
		assertTrue(zhuce.isFinishing());
	}
}
