/*
 * Checks the launch screen. On first run it stores the city codes in chengshi_info and, after a
 * two-second delay, starts GuideViewyingdao with kkshe yindao and finishes. Once isFirstRun is
 * false it starts MainActivity instead.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends ScreenTest {

	@Test
	public void firstRunStoresCitiesAndOpensGuidePagesAfterTwoSeconds() {
		ShouyeActivity shouye = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		assertEquals("0101", shouye.getSharedPreferences("chengshi_info", 0).getString("北京", ""));
		// After 1500 ms nothing has started yet; 600 ms more, 2100 ms in all, passes the
		// two-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(null, shadowOf(shouye).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent next = shadowOf(shouye).getNextStartedActivity();
		assertEquals(GuideViewyingdao.class.getName(), next.getComponent().getClassName());
		assertEquals("yindao", next.getStringExtra("kkshe"));
		assertTrue(shouye.isFinishing());
	}

	@Test
	public void laterRunOpensHome() {
		// Clearing isFirstRun in the share preferences before setup makes the screen take its
		// later-run path.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit()
				.putBoolean("isFirstRun", false).commit();
		ShouyeActivity shouye = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(),
				shadowOf(shouye).getNextStartedActivity().getComponent().getClassName());
	}
}
