/*
 * Opens the order details screen with order extras. It checks that the 手机导游： prefix is dropped
 * from the name, that only the date part of each time is shown, and that 元/天 follows the price.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DingdanxiangqingTest extends ScreenTest {

	@Test
	public void showsGuideDatesAndPrice() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dingdanxiangqing.class)
				.putExtra("daoyouxingming", "手机导游：王芳").putExtra("StartTime", "2027-01-05 0:00:00")
				.putExtra("EndTime", "2027-01-07 0:00:00").putExtra("fuwujiage", "300");
		Dingdanxiangqing screen = Robolectric.buildActivity(Dingdanxiangqing.class, intent).setup().get();
		assertEquals("王芳", ((TextView) screen.findViewById(R.id.ddaoyouming)).getText().toString());
		// The blanks are part of the shown text, three before 至 and two at the end, and must match
		// exactly.
		assertEquals("2027-01-05   至 2027-01-07  ",
				((TextView) screen.findViewById(R.id.ddaoyoushijian)).getText().toString());
		assertEquals("300元/天", ((TextView) screen.findViewById(R.id.ddaoyoudanjia)).getText().toString());
	}
}
