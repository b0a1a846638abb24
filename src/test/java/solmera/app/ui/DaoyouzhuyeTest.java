/*
 * Exercises the guide page opened through openGuidePage, which waits until the server's details
 * have filled the name. The first test checks the fields, waits for the uploaded photo and likes
 * the guide. It then checks the like count on screen and on the server, and expects a no-comments
 * toast. The second test walks the booking popup, with pickDate and book driving its two date
 * dialogs and the next button. A logged-out press must start Denglu. A wrong start, a wrong end
 * and an already-booked range must each be refused, and a free range must start Daoyouxiadanzhifu
 * with the chosen extras.
 */
package solmera.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaoyouzhuyeTest extends ScreenTest {

	private static String text(Daoyouzhuye page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDetailsAndPhotoLikesOnceAndSaysWhenNoComments() throws Exception {
		String id = newGuide("孙丽", "300");
		wifiOnly();
		uploadPhoto(id);
		Daoyouzhuye page = openGuidePage(id, 0);
		assertEquals("孙丽", text(page, R.id.daoyouming));
		assertEquals("乐山", text(page, R.id.daoyouguishu));
		assertEquals("中文", text(page, R.id.daoyouyuyan));
		assertEquals("300", text(page, R.id.daoyoujiage));
		// These are the values newGuide posts (jiangjie=j, its language code and cityid) as the
		// server returns them.
		assertEquals("j", text(page, R.id.daoyoukejiangjie));
		ImageView photo = (ImageView) page.findViewById(R.id.imageView);
		// The photo arrives on a worker thread, so the test polls until the view holds a bitmap
		// with the 48-pixel width of the uploaded file.
		until(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 48);

		page.findViewById(R.id.donghubu2).performClick();
		// Advances the main looper clock by four seconds, so messages the screen posts with a
		// delay up to that long are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		untilToast("赞，成功！");
		page.findViewById(R.id.myrelatlayout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The sleep gives the second press time to reach the server; the count must still be 1, so
		// a guide is liked only once.
		Thread.sleep(500);
		assertEquals("1", text(page, R.id.zancishu));
		assertEquals("1", guideDetails(id).getString("GoodComment"));

		page.findViewById(R.id.chakanpinlun).performClick();
		untilToast("该导游还没有评价哦！");
	}

	/**
	 * Opens the date dialog behind a popup field, sets the date and confirms it. The month goes in
	 * zero-based, hence getMonthValue() - 1. Each idle() runs the dialog's showing and then its
	 * date callback on the main looper.
	 */
	private static void pickDate(PopupWindow pop, int field, LocalDate date) {
		pop.getContentView().findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks the start, then the end, then presses next, which makes the screen check both dates.
	 */
	private static void book(PopupWindow pop, LocalDate begin, LocalDate end) {
		pickDate(pop, R.id.kaishishijian, begin);
		pickDate(pop, R.id.jishushijian, end);
		pop.getContentView().findViewById(R.id.xiayibu).performClick();
	}

	@Test
	public void bookingNeedsLoginRightDatesAndFreeDays() throws Exception {
		String id = newGuide("赵云", "250");
		LocalDate today = LocalDate.now();
		wifiOnly();
		// Another user's paid order covers days 20 to 22 from today, which the later range of days
		// 21 to 23 overlaps.
		paidOrder(newMobile(), id, today.plusDays(20), today.plusDays(22), "250", "750");
		Daoyouzhuye page = openGuidePage(id, 0);
		page.findViewById(R.id.yuding).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View next = pop.getContentView().findViewById(R.id.xiayibu);
		shadowOf(Looper.getMainLooper()).idle();
		// Compares the laid-out height with the button's natural measured height, and its bottom
		// with the popup content height, so the button is neither squeezed nor cut off.
		int shown = next.getHeight();
		next.measure(0, 0);
		assertTrue(shown >= next.getMeasuredHeight() && next.getBottom() <= pop.getContentView().getHeight());
		next.performClick();
		assertEquals("亲，您还未登录。。。", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(Denglu.class.getName(), login.getComponent().getClassName());
		// With kehu1 333, login only closes the login screen instead of opening the user centre,
		// as DengluTest checks.
		assertEquals("333", login.getStringExtra("kehu1"));

		String user = newMobile();
		logIn(page, user);
		// A start of yesterday must be refused.
		book(pop, today.minusDays(1), today);
		assertEquals("开始日期不对", ShadowToast.getTextOfLatestToast());
		// a zone that takes a moment to work out, so the clock moves on between the screen's calendars
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset(), "slow") {
			@Override
			public int getOffset(long date) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return super.getOffset(date);
			}
		});
		try {
			// An end one day before the start must be refused even while the clock moves on
			// between the screen's date computations.
			book(pop, today.plusDays(10), today.plusDays(9));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("结束日期不对", ShadowToast.getTextOfLatestToast());
		book(pop, today.plusDays(21), today.plusDays(23));
		untilToast("该导游这几天已被预定");

		// Days 30 to 32 are free, and counting both ends gives tianshu 3.
		book(pop, today.plusDays(30), today.plusDays(32));
		Intent order = untilStarted(page);
		assertEquals(Daoyouxiadanzhifu.class.getName(), order.getComponent().getClassName());
		assertEquals(id, order.getStringExtra("daoyouid"));
		assertEquals(user, order.getStringExtra("yonghuid"));
		assertEquals("赵云", order.getStringExtra("daoyouming"));
		assertEquals("250", order.getStringExtra("daoyoudanjia"));
		assertEquals(today.plusDays(30).toString(), order.getStringExtra("daoyoutime1"));
		assertEquals(3L, order.getLongExtra("tianshu", 0));
	}
}
