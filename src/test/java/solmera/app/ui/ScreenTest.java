package solmera.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.TourServer;
import solmera.bitmap.util.Pinglun;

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

	/** A Wi-Fi-only device, such as a tablet: Wi-Fi connected, and no mobile network at all. */
	static void wifiOnly() {
		ConnectivityManager con = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A list view's rows, which only the main thread may change; notes a change made on another thread. */
	static class MainThreadList<T> extends ArrayList<T> {
		boolean changedElsewhere;

		@Override
		public boolean add(T item) {
			changedElsewhere |= Thread.currentThread() != Looper.getMainLooper().getThread();
			return super.add(item);
		}

		@Override
		public boolean addAll(Collection<? extends T> items) {
			changedElsewhere |= Thread.currentThread() != Looper.getMainLooper().getThread();
			return super.addAll(items);
		}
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

	/** A registered guide without a profile yet; returns its ProductID. */
	static String newGuideAccount() throws Exception {
		String mobile = newMobile();
		values("mobilecode_guide.aspx?mobile=" + mobile);
		values("Regester_guide.aspx?mobile=" + mobile + "&passwd=pw&type=1");
		return new JSONObject(call("guidelogin.aspx?mobile=" + mobile + "&passwd=pw&type=1"))
				.getString("productid");
	}

	/** A registered guide with a submitted profile, listed on the home; returns its ProductID. */
	static String newGuide(String name, String price) throws Exception {
		String id = newGuideAccount();
		values("UpdateGudieInfo.aspx?productid=" + id + "&language=100&GuideNo=G" + id
				+ "&sex=1&school=&cityid=2303&price=" + price + "&fengcai=f&jiangjie=j&jingli=l&topdays=1,2&ProName="
				+ URLEncoder.encode(name, "UTF-8"));
		return id;
	}

	/** The server's details of a listed guide. */
	static JSONObject guideDetails(String id) throws Exception {
		return new JSONObject(call("getGuideDatil.aspx?productid=" + id)).getJSONArray("blogs").getJSONObject(0);
	}

	/** Uploads a 48 x 48 photo for the guide as the profile screen does. */
	static void uploadPhoto(String id) throws Exception {
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/xx1.png"));
		HttpURLConnection con = (HttpURLConnection) new URL(
				"http://www.guide-server.example/AndroidServer/UploadGuidHeadImg.aspx?productid=" + id).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
		OutputStream out = con.getOutputStream();
		out.write("--*****\r\nContent-Disposition: form-data; name=\"file1\";filename=\"p.png\"\r\n\r\n".getBytes("UTF-8"));
		out.write(photo);
		out.write("\r\n--*****--\r\n".getBytes("UTF-8"));
		out.close();
		con.getInputStream().close();
	}

	/** A paid order, as the payment service reports it to the notify page. */
	static void paidOrder(String user, String guide, LocalDate begin, LocalDate end, String price, String total)
			throws Exception {
		values("notify_url.aspx?trade_status=TRADE_SUCCESS&out_trade_no=" + newMobile() + "&userid=" + user
				+ "&productid=" + guide + "&begintime=" + begin + "&endtime=" + end + "&price=" + price
				+ "&total_fee=" + total);
	}

	/** A guide's page, opened from the home with the guide's like count, once its details arrived. */
	static Daoyouzhuye openGuidePage(String id, int good) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Daoyouzhuye.class)
				.putExtra("DaoyouID", id).putExtra("DaoyouGood", good);
		ActivityController<Daoyouzhuye> controller = Robolectric.buildActivity(Daoyouzhuye.class, intent);
		controller.get().pinglunlie = new MainThreadList<Pinglun>();
		Daoyouzhuye page = controller.setup().get();
		TextView name = (TextView) page.findViewById(R.id.daoyouming);
		until(() -> name.getText().length() > 0);
		return page;
	}
}
