/*
 * Tests the guide profile screen, opened as a logged-in guide through the user_info preferences.
 * fillAllBut types the five text fields, writes the three popup texts and ticks two available
 * days, leaving one field empty when asked. The tests then submit and read the stored profile back
 * from the server. Further steps cover choosing the city through Cheshiqiehuan and the refusal of
 * a profile with a missing field. The last test follows the portrait flow from the camera refusal
 * to the gallery pick, the saved file, the upload and the bytes the server serves.
 */
package solmera.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import solmera.bitmap.util.StaticData;

public class DaoyouziliaoTest extends ScreenTest {

	/**
	 * Kept so a test can pause and resume the screen after another activity has changed what it
	 * reads.
	 */
	private ActivityController<Daoyouziliao> controller;
	private Daoyouziliao ziliao;

	private void open(String productid) {
		controller = Robolectric.buildActivity(Daoyouziliao.class);
		// The preferences are written through the not-yet-created activity before setup, so
		// onCreate already sees a logged-in guide and its productid.
		controller.get().getSharedPreferences("user_info", 0).edit().putString("daodenglutai", "shi")
				.putString("ddaoyouproduid", productid).commit();
		ziliao = controller.setup().get();
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void writeText(int button, String text) {
		// The button gets a raw ACTION_DOWN touch rather than a click. The popup this opens is
		// then the application's latest, which receives the text and has its publish button
		// pressed.
		ziliao.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((TextView) popup().getContentView().findViewById(R.id.wodepinlun)).setText(text);
		popup().getContentView().findViewById(R.id.fabiao).performClick();
	}

	private void fillAllBut(int skipped) {
		int[] ids = { R.id.daoyouxinming, R.id.kdaoyoumingzi, R.id.daoyouzhenghao, R.id.biyeyuanxiao, R.id.baojia };
		String[] texts = { "王芳", "王导", "D-123", "旅游学院", "300" };
		for (int i = 0; i < ids.length; i++) {
			// Resource ids are never 0, so passing 0 fills every field, while passing a field's id
			// leaves that one field empty.
			type(ziliao, ids[i], ids[i] == skipped ? "" : texts[i]);
		}
		writeText(R.id.daoyoufencaibu, "热情开朗");
		writeText(R.id.daituanjinlibu, "带团十年");
		writeText(R.id.jiangjiebu, "乐山大佛");
		// Opens the day picker and ticks the first and third checkboxes before submitting the
		// days.
		ziliao.findViewById(R.id.keyudingbu).performClick();
		((CheckBox) popup().getContentView().findViewById(R.id.mycheck1)).setChecked(true);
		((CheckBox) popup().getContentView().findViewById(R.id.mycheck3)).setChecked(true);
		popup().getContentView().findViewById(R.id.rqitijiaobu).performClick();
	}

	@Test
	public void completeProfileIsStoredWithCityCodeAndLanguageAndListed() throws Exception {
		wifiOnly();
		String productid = newGuideAccount();
		open(productid);
		fillAllBut(0);
		// Writing the motto a second time replaces it, which the stored Motto value checks.
		writeText(R.id.daoyoufencaibu, "耐心细致");
		ziliao.findViewById(R.id.radioFemale).performClick();
		((Spinner) ziliao.findViewById(R.id.spinner1)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// Running the launch screen first stores the city codes in chengshi_info, which LaunchTest
		// checks, before the city is chosen and submitted.
		Robolectric.buildActivity(ShouyeActivity.class).setup();
		ziliao.findViewById(R.id.city).performClick();
		Intent pick = shadowOf(ziliao).getNextStartedActivity();
		assertEquals("daoyou", pick.getStringExtra("zzz"));
		Cheshiqiehuan cities = Robolectric.buildActivity(Cheshiqiehuan.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		list.performItemClick(null, CheshiqiehuanTest.indexOf(list, "乐山"), 0);
		// Pausing and resuming makes the profile screen show the city just chosen on the other
		// screen.
		controller.pause().resume();
		assertEquals("乐山", ((Button) ziliao.findViewById(R.id.city)).getText().toString());

		ziliao.findViewById(R.id.tijiaobu).performClick();
		untilToast("资料已提交成功");
		JSONObject guide = guideDetails(productid);
		assertEquals("王导", guide.getString("ProductName"));
		assertEquals("乐山", guide.getString("CityName"));
		assertEquals("日语", guide.getString("language"));
		assertEquals("300", guide.getString("Price"));
		assertEquals("耐心细致", guide.getString("Motto"));
		assertEquals("乐山大佛", guide.getString("JingYan"));
		assertEquals("带团十年", guide.getString("JingDian"));
		// The productid in quotes shows the guide now appears in the server's guide list.
		assertTrue(call("getGuideList.aspx").contains("\"" + productid + "\""));
	}

	@Test
	public void missingFieldIsRefusedThenChineseGuideIsStored() throws Exception {
		String productid = newGuideAccount();
		open(productid);
		fillAllBut(R.id.baojia);
		ziliao.findViewById(R.id.tijiaobu).performClick();
		assertEquals("亲,您还有资料没填！", ShadowToast.getTextOfLatestToast());
		// The pause gives any stray request time to arrive, so an absent listing shows that
		// nothing was stored.
		Thread.sleep(300);
		assertFalse(call("getGuideList.aspx").contains("\"" + productid + "\""));

		Robolectric.buildActivity(ShouyeActivity.class).setup();
		type(ziliao, R.id.baojia, "300");
		ziliao.findViewById(R.id.tijiaobu).performClick();
		untilToast("资料已提交成功");
		assertEquals("中文", guideDetails(productid).getString("language"));
	}

	@Test
	public void cameraWithoutStorageIsRefusedAndGalleryPhotoIsSavedUploadedAndServed() throws Exception {
		String productid = newGuide("李雷", "200");
		open(productid);
		// With external storage unmounted, choosing the camera (item 0) must be refused with a
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ziliao.findViewById(R.id.genghuantouxiang1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("SD卡不存在或不可用", ShadowToast.getTextOfLatestToast());

		ziliao.findViewById(R.id.genghuantouxiang1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(ziliao).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The gallery result carries the bitmap in the data extra, and the screen must save it
		// under StaticData.FilePath.
		shadowOf(ziliao).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File saved = new File(StaticData.FilePath + "portrait_leshan.png");
		assertTrue(saved.exists());

		ziliao.findViewById(R.id.bt_Playing).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& " 照片上传成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The server's sound field holds the path of the uploaded picture, and the bytes served
		// there must equal the saved file.
		InputStream served = new URL("http://img.guide-app.example" + guideDetails(productid).getString("sound"))
				.openStream();
		assertArrayEquals(Files.readAllBytes(saved.toPath()), served.readAllBytes());
		served.close();
	}
}
