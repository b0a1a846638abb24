package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZuixingonggaoTest extends ScreenTest {

	@Test
	public void listsNewsAndOpensAnItemsDays() {
		Zuixingonggao news = Robolectric.buildActivity(Zuixingonggao.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.myzuilist);
		until(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("黄山冬季摄影三日游", ((TextView) row.findViewById(R.id.yonghuming2)).getText());
		assertEquals("2027-01-10", ((TextView) row.findViewById(R.id.shijian2)).getText());

		row.findViewById(R.id.mylay1).performClick();
		Intent item = shadowOf(news).getNextStartedActivity();
		assertEquals("1", item.getStringExtra("mxid"));
		Gonggaoxiang days = Robolectric.buildActivity(Gonggaoxiang.class, item).setup().get();
		TextView title = (TextView) days.findViewById(R.id.mybiaoti);
		until(() -> title.getText().length() > 0);
		assertEquals("第3天   宏村古村落", title.getText().toString());
		assertTrue(((TextView) days.findViewById(R.id.myneirongtext)).getText().toString()
				.contains("游览宏村南湖与月沼"));

		days.findViewById(R.id.zixunbu).performClick();
		Intent dial = shadowOf(days).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-123-4567"), dial.getData());
	}
}
