/*
 * Checks the city switch screen against the cities the home screen stores. It covers the count,
 * the first and last names and the code order, and checks that a pick made with zzz daoyou is
 * saved and closes the screen.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CheshiqiehuanTest extends ScreenTest {

	@Test
	public void listsStoredCitiesInCodeOrderAndStoresTheGuidesPick() {
		// Setting up ShouyeActivity first fills chengshi_info, which the city screen then lists.
		Robolectric.buildActivity(ShouyeActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cheshiqiehuan.class)
				.putExtra("zzz", "daoyou");
		Cheshiqiehuan screen = Robolectric.buildActivity(Cheshiqiehuan.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.city_list);
		assertEquals(129, list.getCount());
		assertEquals("北京", list.getItemAtPosition(0));
		assertEquals("香港", list.getItemAtPosition(list.getCount() - 1));
		// Guilin followed by Nanning and Beihai shows the list follows stored codes, not name
		// order.
		int guilin = indexOf(list, "桂林");
		assertEquals("南宁", list.getItemAtPosition(guilin + 1));
		assertEquals("北海", list.getItemAtPosition(guilin + 2));

		list.performItemClick(null, indexOf(list, "乐山"), 0);
		assertEquals("乐山", screen.getSharedPreferences("user_info", 0).getString("daoyoudidianshi", ""));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Returns -1 when the city is absent.
	 */
	static int indexOf(ListView list, String city) {
		for (int i = 0; i < list.getCount(); i++) {
			if (city.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}
}
