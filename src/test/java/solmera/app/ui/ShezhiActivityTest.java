package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import cindy.example.slidingmenu.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShezhiActivityTest extends ScreenTest {

	@Test
	public void eachEntryDoesItsJob() {
		ShezhiActivity shezhi = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		shezhi.findViewById(R.id.smytext1).performClick();
		assertEquals("亲:您的版本不需更新!", ShadowToast.getTextOfLatestToast());
		shezhi.findViewById(R.id.smytext4).performClick();
		assertEquals("清空缓存中。。。", ShadowToast.getTextOfLatestToast());

		shezhi.findViewById(R.id.smytext3).performClick();
		Intent chooser = shadowOf(shezhi).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("嗨,选择优秀导游,轻松畅游目的地!乐水导游APP!", share.getStringExtra(Intent.EXTRA_TEXT));

		shezhi.findViewById(R.id.smytext5).performClick();
		assertEquals(GuyuwomenActivity.class.getName(),
				shadowOf(shezhi).getNextStartedActivity().getComponent().getClassName());
		shezhi.findViewById(R.id.smytext6).performClick();
		Intent guide = shadowOf(shezhi).getNextStartedActivity();
		assertEquals(GuideViewyingdao.class.getName(), guide.getComponent().getClassName());
		assertEquals("she", guide.getStringExtra("kkshe"));
	}

	@Test
	public void logoutClearsBothLoginsAndEndsTheProcess() {
		ShezhiActivity shezhi = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		SharedPreferences userInfo = shezhi.getSharedPreferences("user_info", 0);
		userInfo.edit().putString("denglutai", "shi").putString("daodenglutai", "shi").commit();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			shezhi.findViewById(R.id.tuichu).performClick();
			fail("logout did not end the process");
		} catch (SecurityException e) {
			assertEquals("exit", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals("fou", userInfo.getString("denglutai", ""));
		assertEquals("fou", userInfo.getString("daodenglutai", ""));
		assertTrue(shadowOf(shezhi).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
