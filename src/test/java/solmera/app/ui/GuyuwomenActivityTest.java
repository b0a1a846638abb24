/*
 * Presses each item on the about screen and checks the popup it opens: its title and the text of
 * the matching string resource. It also checks that the back button closes the popup and that the
 * share item starts a chooser.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuyuwomenActivityTest extends ScreenTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets a freshly set-up
	 * screen.
	 */
	private GuyuwomenActivity about = Robolectric.buildActivity(GuyuwomenActivity.class).setup().get();

	private PopupWindow press(int id) {
		// The items are sent a raw ACTION_DOWN touch, not a click, and the popup is then taken as
		// the application's latest.
		about.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void assertShows(PopupWindow pop, String title, int text) {
		assertTrue(pop.isShowing());
		assertEquals(title, ((TextView) pop.getContentView().findViewById(R.id.guanyubiaoti)).getText());
		assertEquals(about.getString(text),
				((TextView) pop.getContentView().findViewById(R.id.mydeneirong)).getText().toString());
	}

	@Test
	public void eachItemShowsItsTextAndClosesOnBack() {
		PopupWindow fuwu = press(R.id.gmytext2);
		assertShows(fuwu, "服务宗旨", R.string.fuwu);
		fuwu.getContentView().findViewById(R.id.hfanhui2).performClick();
		assertFalse(fuwu.isShowing());
		assertShows(press(R.id.gmytext3), "关于导游", R.string.guanyudao);
		assertShows(press(R.id.gmytext4), "关于乐山乐水", R.string.guanyuleshan);
	}

	@Test
	public void shareOpensChooser() {
		about.findViewById(R.id.fengxiangtext).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
	}
}
