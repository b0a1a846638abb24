package solmera.app.ui;

import static org.junit.Assert.assertEquals;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class YijianTest extends ScreenTest {

	@Test
	public void loggedInUsersFeedbackIsStored() throws Exception {
		String mobile = newMobile();
		wifiOnly();
		newUser(mobile, "pw");
		Yijian yijian = Robolectric.buildActivity(Yijian.class).setup().get();
		logIn(yijian, mobile);
		yijian.findViewById(R.id.tijiao).performClick();
		assertEquals("您未输入任何内容", ShadowToast.getTextOfLatestToast());
		type(yijian, R.id.neirongtext, "导游很好 & 准时");
		yijian.findViewById(R.id.tijiao).performClick();
		untilToast("谢谢您的意见,我们会尽快处理的！");

		logIn(yijian, newMobile());
		yijian.findViewById(R.id.tijiao).performClick();
		untilToast("亲，上传失败！");
	}

	@Test
	public void loggedOutUserIsRefused() {
		Yijian yijian = Robolectric.buildActivity(Yijian.class).setup().get();
		type(yijian, R.id.neirongtext, "建议");
		yijian.findViewById(R.id.tijiao).performClick();
		assertEquals("亲,您还没有登陆！", ShadowToast.getTextOfLatestToast());
	}
}
