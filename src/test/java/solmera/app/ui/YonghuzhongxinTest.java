package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class YonghuzhongxinTest extends ScreenTest {

	@Test
	public void loggedOutUserIsSentToLogin() {
		Yonghuzhongxin center = Robolectric.buildActivity(Yonghuzhongxin.class).setup().get();
		assertEquals("亲，您还未登录。。。", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(Denglu.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("kehu1"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void avatarChoiceIsKeptAndPaidOrdersOpen() {
		logIn(Robolectric.buildActivity(Denglu.class).get(), "13800000000");
		Yonghuzhongxin center = Robolectric.buildActivity(Yonghuzhongxin.class).setup().get();
		center.findViewById(R.id.yonhutouxiang).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.checkBox2).performClick();
		assertEquals("nv", center.getSharedPreferences("user_info", 0).getString("name", ""));

		Yonghuzhongxin again = Robolectric.buildActivity(Yonghuzhongxin.class).setup().get();
		ImageView avatar = (ImageView) again.findViewById(R.id.yonhutouxiang);
		assertEquals(R.drawable.daoyoude, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		again.findViewById(R.id.mytext1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent orders = shadowOf(again).getNextStartedActivity();
		assertEquals(Weiwanchendindan.class.getName(), orders.getComponent().getClassName());
		assertEquals("123", orders.getStringExtra("kk"));
	}
}
