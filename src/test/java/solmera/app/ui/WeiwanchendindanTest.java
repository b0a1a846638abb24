package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import solmera.bitmap.util.Dingdan;

public class WeiwanchendindanTest extends ScreenTest {

	private static Weiwanchendindan open(String user) {
		logIn(Robolectric.buildActivity(Denglu.class).get(), user);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Weiwanchendindan.class).putExtra("kk", "123");
		ActivityController<Weiwanchendindan> controller = Robolectric.buildActivity(Weiwanchendindan.class, intent);
		controller.get().dingdanlie = new MainThreadList<Dingdan>();
		Weiwanchendindan orders = controller.setup().get();
		assertEquals("已支付订单", ((TextView) orders.findViewById(R.id.dingdanbiaoti)).getText().toString());
		return orders;
	}

	@Test
	public void userWithoutOrdersIsTold() {
		open(newMobile());
		untilToast("您还没有预定过导游,没有订单！");
	}

	@Test
	public void listsPaidOrdersOpensDetailsAndCommentShowsOnGuidePage() throws Exception {
		String id = newGuide("吴刚", "200");
		String user = newMobile();
		paidOrder(user, id, LocalDate.of(2027, 4, 1), LocalDate.of(2027, 4, 2), "200", "400");
		wifiOnly();
		Weiwanchendindan orders = open(user);
		ListView list = (ListView) orders.findViewById(R.id.mydanzilist);
		until(() -> list.getAdapter().getCount() == 1);
		assertFalse(((MainThreadList<?>) orders.dingdanlie).changedElsewhere);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单金额:400", ((TextView) row.findViewById(R.id.itemmytext2)).getText().toString());
		assertEquals("订单状态:已支付成功", ((TextView) row.findViewById(R.id.itemmytext5)).getText().toString());

		row.findViewById(R.id.dingdanxiangqingtext).performClick();
		Intent details = shadowOf(orders).getNextStartedActivity();
		assertEquals(Dingdanxiangqing.class.getName(), details.getComponent().getClassName());
		assertEquals("手机导游：吴刚", details.getStringExtra("daoyouxingming"));
		assertEquals("2027-04-01 0:00:00", details.getStringExtra("StartTime"));
		assertEquals("200", details.getStringExtra("fuwujiage"));

		row.findViewById(R.id.qupinglunbu).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.wodepinlun)).setText("讲解很专业 & 耐心");
		pop.getContentView().findViewById(R.id.fabiao).performClick();
		untilToast("发表成功");

		Daoyouzhuye page = openGuidePage(id, 0);
		page.findViewById(R.id.chakanpinlun).performClick();
		ListView comments = (ListView) page.findViewById(R.id.pinlunliebiaolist);
		until(() -> comments.getAdapter().getCount() == 1);
		assertFalse(((MainThreadList<?>) page.pinglunlie).changedElsewhere);
		View comment = comments.getAdapter().getView(0, null, comments);
		assertEquals("讲解很专业 & 耐心", ((TextView) comment.findViewById(R.id.neirong)).getText().toString());
		assertEquals(user, ((TextView) comment.findViewById(R.id.yonghuming)).getText().toString());
	}
}
