package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cindy.example.slidingmenu.R;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import solmera.bitmap.util.ALLSTATE;
import solmera.bitmap.util.IconItem;
import solmera.bitmap.util.Task;

public class ShezhiActivityTest extends ScreenTest {

	@Test
	public void eachEntryDoesItsJob() throws Exception {
		String id = newGuide("周红", "200");
		uploadPhoto(id);
		String url = "http://img.guide-app.example/upload/guide_" + id + ".png";
		// the home grid's loader, then the guide page's
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new Task(app, new Handler(Looper.getMainLooper()), new IconItem(url)).run();
		ImageView photo = (ImageView) openGuidePage(id, 0).findViewById(R.id.imageView);
		until(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);
		File[] files = { new File(app.getCacheDir(), String.valueOf(url.hashCode())),
				new File(Environment.getExternalStorageDirectory(), "Axxx/" + url.hashCode()) };

		ShezhiActivity shezhi = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		shezhi.findViewById(R.id.smytext1).performClick();
		assertEquals("亲:您的版本不需更新!", ShadowToast.getTextOfLatestToast());
		shezhi.findViewById(R.id.smytext4).performClick();
		assertEquals("清空缓存中。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(ALLSTATE.imageCache.isEmpty());
		assertFalse(files[0].exists() || files[1].exists());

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
