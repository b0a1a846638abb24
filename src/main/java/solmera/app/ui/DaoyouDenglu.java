/*
 * Logs a tour guide in. The login button checks the mobile number and password, then openfuwuqi
 * sends a GET to the guidelogin page on a worker thread and posts the outcome to mHandler. On
 * success mHandler stores the guide state and id in user_info and opens the guide profile. The two
 * text links instead open guide registration, with the dzhaohui preference telling it whether to
 * run as password recovery. MainActivity's menu reads the stored daodenglutai value to decide
 * whether to open this screen or the profile.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//导游登陆
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class DaoyouDenglu extends Activity {
	private Button daofanhui = null;
	private Button daodenglubu = null;
	private EditText daoshoujihao = null;
	private EditText daoyonghumingma = null;
	private TextView daowangjimima = null;
	private TextView daoquzhuce = null;

	// Written by the worker thread just before it sends UPDATE_UI3, and read by mHandler for that
	// message; it holds the guide id the server returned.
	String productid = null;
	private SharedPreferences userInfo = null;

	// Message codes between the worker thread and mHandler: UPDATE_UI2 means the credentials were
	// rejected, UPDATE_UI3 means success.
	private final int UPDATE_UI2 = 0x11;
	private final int UPDATE_UI3 = 0x12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyoudenglu);
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		daoshoujihao = (EditText) findViewById(R.id.daoshoujihao);
		daoyonghumingma = (EditText) findViewById(R.id.daoyonghumingma);

		//找回密码：导游注册页以找回模式打开
		daowangjimima = (TextView) findViewById(R.id.daowangjimima);
		daowangjimima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quzhuce("shi");
			}
		});
		//去注册
		daoquzhuce = (TextView) findViewById(R.id.daoquzhuce);
		daoquzhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quzhuce("");
			}
		});
		daofanhui = (Button) findViewById(R.id.daofanhui);
		daofanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DaoyouDenglu.this.finish();
			}
		});
		daodenglubu = (Button) findViewById(R.id.daodenglubu);
		daodenglubu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = daoshoujihao.getText().toString();
				String mima = daoyonghumingma.getText().toString();
				if (!Denglu.isMobileNO(mobile)) {
					Toast.makeText(DaoyouDenglu.this, "亲,输入的手机号格式不对", Toast.LENGTH_LONG).show();
				} else if (mima.equals("")) {
					Toast.makeText(getApplicationContext(), "亲，请输入密码", Toast.LENGTH_LONG).show();
				} else {
					// Clears the recovery flag that quzhuce can set, before the request is sent.
					userInfo.edit().putString("dzhaohui", "").commit();
					// Only the password is URL-encoded; the mobile number goes into the query as
					// typed, once it has passed Denglu.isMobileNO.
					openfuwuqi("guidelogin.aspx?mobile=" + mobile + "&passwd="
							+ Uri.encode(mima) + "&type=1");
				}
			}
		});
		// Dims the pressed button to alpha 150 on touch-down and restores full 255 on touch-up;
		// returning false lets the normal click still fire.
		OnTouchListener anxia = new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getBackground().setAlpha(255);
				}
				return false;
			}
		};
		daofanhui.setOnTouchListener(anxia);
		daodenglubu.setOnTouchListener(anxia);
	}

	// dzhaohui为shi时导游注册页是找回密码
	private void quzhuce(String dzhaohui) {
		// The flag is committed before DaoyouZhuce starts so that screen can read it; this screen
		// then closes.
		userInfo.edit().putString("dzhaohui", dzhaohui).commit();
		startActivity(new Intent(DaoyouDenglu.this, DaoyouZhuce.class));
		finish();
	}

	private void openfuwuqi(final String pp) {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		// Both network types are checked with a non-short-circuit OR. With neither connected, only
		// a toast is shown and no request is made.
		if (!(wifi | internet)) {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
					HttpResponse httpResponse = httpClient.execute(new HttpGet(
							"http://www.tourserver.example/AndroidServer/" + pp));
					// A status other than 200, or any exception in the request or the JSON
					// parsing, ends the thread without a message, so the screen shows nothing.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
						//返回true是登陆成功，并带回导游编号
						if (jsonObject.getString("values").equals("true")) {
							productid = jsonObject.getString("productid");
							mHandler.sendEmptyMessage(UPDATE_UI3);
						} else {
							mHandler.sendEmptyMessage(UPDATE_UI2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Created as a field while the activity is built on the main thread, so messages from the
	// worker are handled there and may touch views and start activities.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI2:
				Toast.makeText(getApplicationContext(), "亲，帐号或密码不对", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI3:
				//登陆成功，保存导游状态和编号，进入导游资料
				userInfo.edit().putString("daodenglutai", "shi").commit();
				userInfo.edit().putString("ddaoyouproduid", productid).commit();
				startActivity(new Intent(DaoyouDenglu.this, Daoyouziliao.class));
				DaoyouDenglu.this.finish();
				break;
			}
		}
	};
}
