package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZhaohuimimaTest extends ScreenTest {

	@Test
	public void recoveredPasswordLogsIn() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "old1");
		Zhaohuimima zhaohui = Robolectric.buildActivity(Zhaohuimima.class).setup().get();
		type(zhaohui, R.id.zhaoshoujihao, mobile);
		zhaohui.findViewById(R.id.zhaoshoujihaobu).performClick();
		assertEquals(Zhuce.class.getName(),
				shadowOf(zhaohui).getNextStartedActivity().getComponent().getClassName());

		Zhuce zhuce = Robolectric.buildActivity(Zhuce.class).setup().get();
		assertEquals("找回密码", ((TextView) zhuce.findViewById(R.id.ytop)).getText().toString());
		ZhuceTest.codeAndCheck(zhuce, mobile, "可以改密码了！");
		type(zhuce, R.id.yshemima, "new1");
		type(zhuce, R.id.yshemima2, "new1");
		zhuce.findViewById(R.id.ywanchengbu).performClick();
		untilStarted(zhuce);

		Denglu denglu = logInThroughScreen("111", mobile, "new1");
		assertEquals(Yonghuzhongxin.class.getName(), untilStarted(denglu).getComponent().getClassName());
	}
}
