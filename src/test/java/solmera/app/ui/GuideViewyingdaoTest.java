/*
 * Opens GuideViewyingdao with a kkshe extra and presses the enter button. With yindao, the value
 * the launch screen sends on first run, it starts MainActivity and finishes. With she it only
 * finishes.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideViewyingdaoTest extends ScreenTest {

	private GuideViewyingdao open(String kkshe) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideViewyingdao.class)
				.putExtra("kkshe", kkshe);
		return Robolectric.buildActivity(GuideViewyingdao.class, intent).setup().get();
	}

	@Test
	public void fromFirstRunEnterOpensHome() {
		GuideViewyingdao guide = open("yindao");
		// The viewGroup layout must hold three child views.
		assertEquals(3, ((LinearLayout) guide.findViewById(R.id.viewGroup)).getChildCount());
		guide.findViewById(R.id.jinrubu).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void fromSettingsEnterOnlyCloses() {
		GuideViewyingdao guide = open("she");
		guide.findViewById(R.id.jinrubu).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}
}
