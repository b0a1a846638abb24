package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;

import solmera.bitmap.util.Gonggao;

public class ZuixingonggaoTest extends ScreenTest {

	@Test
	public void listsNewsAndOpensAnItemsDays() {
		wifiOnly();
		ActivityController<Zuixingonggao> controller = Robolectric.buildActivity(Zuixingonggao.class);
		controller.get().gonggaolie = new MainThreadList<Gonggao>();
		Zuixingonggao news = controller.setup().get();
		ListView list = (ListView) news.findViewById(R.id.myzuilist);
		until(() -> list.getAdapter().getCount() == 3);
		assertFalse(((MainThreadList<?>) news.gonggaolie).changedElsewhere);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("黄山冬季摄影三日游", ((TextView) row.findViewById(R.id.yonghuming2)).getText());
		assertEquals("2027-01-10", ((TextView) row.findViewById(R.id.shijian2)).getText());

		row.findViewById(R.id.mylay1).performClick();
		Intent item = shadowOf(news).getNextStartedActivity();
		assertEquals("1", item.getStringExtra("mxid"));
		Gonggaoxiang days = Robolectric.buildActivity(Gonggaoxiang.class, item).setup().get();
		TextView title = (TextView) days.findViewById(R.id.mybiaoti);
		until(() -> title.getText().length() > 0);
		assertEquals("第1天   合肥出发，抵达黄山", title.getText().toString());
		String text = ((TextView) days.findViewById(R.id.myneirongtext)).getText().toString();
		int at = -1;
		for (String part : new String[] { "上午乘大巴", "第2天", "登山观云海", "清晨乘索道", "第3天", "宏村古村落", "游览宏村南湖" }) {
			assertTrue(part, text.indexOf(part) > at);
			at = text.indexOf(part);
		}

		days.findViewById(R.id.zixunbu).performClick();
		Intent dial = shadowOf(days).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-123-4567"), dial.getData());
	}
}
