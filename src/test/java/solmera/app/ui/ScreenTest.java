package solmera.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.net.URL;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.TourServer;

/** Shared helpers: the backend stand-in, waiting for a screen's worker thread, and test accounts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	@BeforeClass
	public static void startServer() {
		TourServer.start();
	}

	/** Runs the main looper until the condition holds, while the screen's worker thread works. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent untilStarted(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static String newMobile() {
		return "13" + (100000000 + new Random().nextInt(900000000));
	}

	/** Calls a page of the backend directly, to set up what a test needs. */
	static String call(String page) throws Exception {
		InputStream in = new URL("http://www.guide-app.example/AndroidServer/" + page).openStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return body;
	}

	static String values(String page) throws Exception {
		return new JSONObject(call(page)).getString("values");
	}

	static void newUser(String mobile, String password) throws Exception {
		values("mobilecode.aspx?mobile=" + mobile);
		values("ResterGuide.aspx?mobile=" + mobile + "&passwd=" + URLEncoder.encode(password, "UTF-8"));
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Fills in the user login screen, opened with kehu1, and presses login. */
	static Denglu logInThroughScreen(String kehu1, String mobile, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Denglu.class).putExtra("kehu1", kehu1);
		Denglu denglu = Robolectric.buildActivity(Denglu.class, intent).setup().get();
		type(denglu, R.id.shoujihao, mobile);
		type(denglu, R.id.yonghumingma, password);
		denglu.findViewById(R.id.denglubu).performClick();
		return denglu;
	}

	static void logIn(Activity activity, String mobile) {
		activity.getSharedPreferences("user_info", 0).edit().putString("denglutai", "shi")
				.putString("yonghuming", mobile).commit();
	}

	/** A registered guide with a submitted profile; returns its ProductID. */
	static String newGuide(String name, String price) throws Exception {
		String mobile = newMobile();
		values("mobilecode_guide.aspx?mobile=" + mobile);
		values("Regester_guide.aspx?mobile=" + mobile + "&passwd=pw&type=1");
		String id = new JSONObject(call("guidelogin.aspx?mobile=" + mobile + "&passwd=pw&type=1"))
				.getString("productid");
		values("UpdateGudieInfo.aspx?productid=" + id + "&language=100&GuideNo=G" + id
				+ "&sex=1&school=&cityid=2303&price=" + price + "&fengcai=f&jiangjie=j&jingli=l&topdays=1,2&ProName="
				+ URLEncoder.encode(name, "UTF-8"));
		return id;
	}
}
