/*
 * Shows one product record fetched by the id passed in the launching Intent, and lets the user
 * like it, read its comments and ask to book it for a date range. onCreate starts a background
 * fetch whose thread stores the parsed fields in instance fields and posts UPDATE_UI to mHandler,
 * which runs on the main thread, fills the text views and starts the avatar download. The like
 * animation, the comment button and the booking popup each start their own background HTTP request
 * the same way, and each result from those threads reaches the UI only through a mHandler message
 * code. The popup's start and end dates live in the shared mYear/mMonth/mDay fields and their
 * copies in myyear1 and myyear2, which the date pickers update and the next-step button checks
 * before asking the server for availability; a "true" answer opens Daoyouxiadanzhifu with the
 * collected values.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import com.hyxk.lib.view.Mylistview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import solmera.bitmap.util.AsyncImageLoader;
import solmera.bitmap.util.AsyncImageLoader.ImageCallback;
import solmera.bitmap.util.Pinglun;
import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class Daoyouzhuye extends Activity {
	// What dateandtimeHandler switches on; SHOW_DATAPICK is 0, which is also the what of a fresh
	// Message, so an unset message opens the start-date picker.
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;
	// Working date shared by both pickers and both display methods; whichever picker sets it last
	// decides where the next dialog opens.
	private int mYear;
	private int mMonth;
	private int mDay;

	// Today's date, captured when the booking popup is first built, used as the earliest allowed
	// start date.
	private int xianYear;
	private int xianMonth;
	private int xianDay;

	// Start date copied out of the working date by updateDateDisplay, kept separately so that
	// editing the end date does not overwrite it.
	private int myyear1;
	private int mymonth1;
	private int myday1;
	// End date copied out of the working date by updateDateDisplay2.
	private int myyear2;
	private int mymonth2;
	private int myday2;

	private Button fanhuibu = null;
	private Button yuding = null;
	private Button xiayibu = null;

	// 实现弹出功能
	private PopupWindow pop = null;
	View mypopview = null;
	LayoutInflater layoutinflater = null;
	// 定义输入时间的编辑框
	EditText time1 = null;
	EditText time2 = null;
	int mycolor = 0;
	// 得到屏幕宽度
	int width = 0;
	// 得到屏幕高度
	int height = 0;
	// Popup width read back after construction, used to centre the popup horizontally.
	int popwidth = 0;
	private Mylistview mylistview = null;
	// 声明ListView适配器
	private ListViewAdapter listViewAdapter = null;

	private List<Map<String, Object>> listItems = null;
	String usernick = null;
	String commenttype = null;
	String content = null;
	String createtime = null;

	private Button chakan = null;
	private Button pinlunniu = null;
	private LinearLayout pinlunlay = null;
	// Backing list shared with listViewAdapter; only the main thread appends to it, in the
	// UPDATE_UI2 case.
	ArrayList<Pinglun> pinglunlie = new ArrayList<Pinglun>();
	LayoutInflater layoutinflater2 = null;
	private RelativeLayout myrealayout = null;
	private Button donghuabu = null;
	Animation alphaAnimation = null;
	Animation alphaAnimation2 = null;
	Animation rotateAnimation = null;
	Animation scaleAnimation = null;
	Animation translateAnimation = null;
	Animation translateAnimation2 = null;
	AnimationSet set = null;
	AnimationSet set2 = null;
	private Button buttondainhua = null;
	AsyncImageLoader loader;
	public ImageView imageView = null;
	public TextView text = null;
	// True between onResume and onPause.
	public boolean juage = true;
	public int count = 0;
	public Handler handler = new Handler();
	// 获取内容赋值
	private TextView daoyouming = null;
	private TextView daoyouleibie = null;
	private TextView daoyouguishu = null;
	private TextView daoyouzhenghao = null;
	private TextView daoyoubiye = null;
	private TextView daoyoufengcai = null;
	private TextView daoyoujingyan = null;
	private TextView daoyoukejiangjie = null;
	private TextView daoyoujiage = null;
	private TextView zancishu = null;
	// 初始化变量
	private final int UPDATE_UI = 0x10;
	// Message codes handled by mHandler; each background request posts one of them instead of
	// touching views itself.
	private final int UPDATE_UI2 = 0x11;
	private final int UPDATE_UI3 = 0x12;
	private final int UPDATE_UI4 = 0x13;
	private final int UPDATE_UI5 = 0x14;
	private final int UPDATE_UI7 = 0x16;
	private final int UPDATE_UI8 = 0x17;
	private final int UPDATE_UI9 = 0x18;

	String productid = null;
	String productname = null;
	String productPrice = null;
	String productGuideNo = null;
	String productMotto = null;
	String productSchool = null;
	String productJingYan = null;
	String productJingDian = null;
	String productCityName = null;
	String productyuyan;
	String productgood = null;
	String productsound = null;
	int DaoyouGood = 0;
	// Starts at 1 and is bumped after the first like, so the count change and the like request
	// happen once per activity instance.
	int cishu = 1;
	// Number of clicks on the view-comments button; only the first one triggers a fetch.
	int chakanCishu = 0;
	// Whole days from start to end date, computed on the next-step click and read later when
	// UPDATE_UI8 builds the order Intent.
	long days;
	SharedPreferences userInfo = null;
	String touxiangUrl;
	// Static, so the value read on the next-step click is still there when UPDATE_UI8 puts it into
	// the Intent.
	static String uid;
	static String daoyouID;
	ConnectivityManager con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyoucontent);
		Runtime.getRuntime().gc();
		con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 赋值信息
		Intent intent = getIntent();
		// Null if the caller did not pass the extra, in which case the requests below append
		// "null" as the id.
		daoyouID = intent.getStringExtra("DaoyouID");
		DaoyouGood = intent.getIntExtra("DaoyouGood", 0);
		imageView = (ImageView) findViewById(R.id.imageView);
		zancishu = (TextView) findViewById(R.id.zancishu);
		zancishu.setText(DaoyouGood + "");

		// Safe to start before the views are bound: mHandler belongs to the main thread, so
		// UPDATE_UI cannot be handled until onCreate returns, by which time init and daoyouxinxi
		// have run and loader exists.
		openfuwuqi(daoyouID);// 返回头像url

		// Images are cached on disk under the app cache directory as well as in memory.
		loader = new AsyncImageLoader(this.getApplicationContext());
		loader.setCache2File(true);
		loader.setCachedDir(this.getCacheDir().getAbsolutePath());

		alphaAnimation = new AlphaAnimation(0, 1);

		rotateAnimation = new RotateAnimation(0, 360);

		scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);

		translateAnimation = new TranslateAnimation(0.1f, 100, 0.1f, 0.1f);

		// Fades in and grows to 1.3 times size together over 3000 ms; the true argument makes the
		// two share one interpolator.
		set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		set.setDuration(3000);
		donghuabu = (Button) findViewById(R.id.donghubu2);
		donghuabu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				donghuabu.startAnimation(set);
				// The listener is replaced on every click; since the shared set is reused, only
				// the latest listener fires, which is harmless because each one does the same
				// thing.
				set.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						donghuabu.setBackgroundResource(R.drawable.xx1);
						// Shows the count plus one locally before the server answers; later clicks
						// only replay the animation.
						if (cishu == 1) {
							zancishu.setText(DaoyouGood + 1 + "");
							cishu++;
							openfuwuqizan(daoyouID);
						}
					}
				});
			}
		});
		// 设置点击屏幕动画
		myrealayout = (RelativeLayout) findViewById(R.id.myrelatlayout);
		// Tapping anywhere on this layout plays the same like animation and sends the like once,
		// through the same cishu guard.
		myrealayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				donghuabu.startAnimation(set);
				set.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						donghuabu.setBackgroundResource(R.drawable.xx1);
						if (cishu == 1) {
							zancishu.setText(DaoyouGood + 1 + "");
							cishu++;
							openfuwuqizan(daoyouID);
						}
					}
				});
			}
		});
		// init binds the buttons and popup logic, then daoyouxinxi binds the text views that
		// UPDATE_UI fills.
		init();
		daoyouxinxi();
	}

	// 获取导游信息
	private void daoyouxinxi() {
		// Only looks up the views; their text is set later by the UPDATE_UI case once the fetch
		// has finished.
		daoyouming = (TextView) findViewById(R.id.daoyouming);
		daoyouleibie = (TextView) findViewById(R.id.daoyouyuyan);
		daoyouguishu = (TextView) findViewById(R.id.daoyouguishu);
		daoyouzhenghao = (TextView) findViewById(R.id.daoyouzhenghao);
		daoyoubiye = (TextView) findViewById(R.id.daoyoubiye);
		daoyoufengcai = (TextView) findViewById(R.id.daoyoufengcai);
		daoyoujingyan = (TextView) findViewById(R.id.daoyoujingyan);
		daoyoukejiangjie = (TextView) findViewById(R.id.daoyoukejiangjie);
		daoyoujiage = (TextView) findViewById(R.id.daoyoujiage);
	}

	// 服务器获取导游详细信息
	private void openfuwuqi(final String id) {
		Runtime.getRuntime().gc();
		// A request is only started if Wi-Fi or mobile data is connected; the single | evaluates
		// both checks.
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			// Network I/O runs on a plain thread so the main thread is not blocked; results go
			// back through mHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// JSON文件的url
					Looper.prepare();
					// The id is appended without URL encoding.
					final String url = "http://www.guide-app.example/AndroidServer/getGuideDatil.aspx?productid="
							+ id;
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						String encodeUrl = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(encodeUrl);
						// 20000 ms connection timeout, so an unreachable server fails after about
						// 20 seconds and lands in the catch block.
						HttpConnectionParams.setConnectionTimeout(httpParams,
								20000);

						// 使用HttpGet从服务器获取内容
						HttpResponse response = httpClient.execute(httpGet);
						// 如果状态码为200,就是正常返回
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获取服务器返回的字符串
							String result = EntityUtils.toString(response
									.getEntity());
							// Every element of "blogs" overwrites the same fields, so with several
							// elements the last one wins; an empty array leaves them unchanged and
							// UPDATE_UI still fills the views with those values.
							JSONArray jsonArray = new JSONObject(result)
									.getJSONArray("blogs");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								productid = jsonObject2.getString("ProductID");
								productname = jsonObject2
										.getString("ProductName");
								productPrice = jsonObject2.getString("Price");
								productGuideNo = jsonObject2
										.getString("GuideNo");
								productMotto = jsonObject2.getString("Motto");
								productSchool = jsonObject2.getString("School");
								productJingYan = jsonObject2
										.getString("JingYan");
								productJingDian = jsonObject2
										.getString("JingDian");
								productCityName = jsonObject2
										.getString("CityName");
								productyuyan = jsonObject2.getString("language");
								productgood = jsonObject2
										.getString("GoodComment");
								productsound = jsonObject2.getString("sound");
								// The avatar address is the image host followed by the record's
								// "sound" value.
								touxiangUrl = "http://img.guide-app.example"
										+ productsound;
							}
							// 发送消息，通知handler更新界面
							mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
						}
					} catch (Exception e) {
						// Failures only print a stack trace, so the views keep their layout text
						// and no message is posted.
						e.printStackTrace();
					} finally {
						Runtime.getRuntime().gc();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// 处理多线程
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which is why all view updates and toasts from the request
			// threads go through here.
			switch (msg.what) {

			case UPDATE_UI:

				daoyouming.setText(productname);
				daoyouleibie.setText(productyuyan);
				daoyouguishu.setText(productCityName);
				daoyouzhenghao.setText(productGuideNo);
				daoyoubiye.setText(productSchool);
				daoyoufengcai.setText(productMotto);
				daoyoujingyan.setText(productJingDian);
				daoyoukejiangjie.setText(productJingYan);
				daoyoujiage.setText(productPrice);

				// The bitmap is applied only if the download produced one; a null result leaves
				// the current image.
				loader.downloadImage(touxiangUrl, true,
						new ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});

				break;
			case UPDATE_UI2:
				// Appends the batch built by the comment thread and then notifies the adapter,
				// which reads the same list object.
				pinglunlie.addAll((ArrayList<Pinglun>) msg.obj);
				listViewAdapter.notifyDataSetChanged();

				break;
			case UPDATE_UI3:
				Toast.makeText(getApplicationContext(), "赞，成功！",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI4:
				Toast.makeText(getApplicationContext(), "亲，没咯！",
						Toast.LENGTH_LONG).show();
				break;
			// Sent when the like request returns something other than "true"; nothing is shown.
			case UPDATE_UI5:

				break;

			case UPDATE_UI7:
				Toast.makeText(getApplicationContext(), "该导游还没有评价哦！",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI8:
				Toast.makeText(getApplicationContext(), "该导游可被预定",
						Toast.LENGTH_LONG).show();
				// The two date boxes still hold the text checked on the next-step click, in
				// yyyy-MM-dd form.
				String mytime1 = time1.getText().toString();
				String mytime2 = time2.getText().toString();
				Intent ti = new Intent();
				ti.putExtra("daoyouid", daoyouID);
				ti.putExtra("yonghuid", uid);
				ti.putExtra("daoyouming", productname);
				ti.putExtra("daoyoudi", productCityName);
				ti.putExtra("daoyoujing", productJingYan);
				ti.putExtra("daoyoudanjia", productPrice);
				ti.putExtra("daoyouyuyan", productyuyan);
				ti.putExtra("daoyoutime1", mytime1);
				ti.putExtra("daoyoutime2", mytime2);
				// Adds one because days counts the gap between dates: start on the 3rd and end on
				// the 5th gives days 2, so 3 is sent; the value is a long extra.
				ti.putExtra("tianshu", days + 1);
				ti.setClass(Daoyouzhuye.this, Daoyouxiadanzhifu.class);
				startActivity(ti);
				break;
			case UPDATE_UI9:
				Toast.makeText(getApplicationContext(), "该导游这几天已被预定",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPause() {
		juage = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		juage = true;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		juage = true;
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back is consumed and just finishes the activity; other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK: {
			result = true;
			finish();
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 设置时间
	private void setDateTime() {
		// Resets the working date to today and writes it as the start date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();

	}

	// 显示开始日期
	private void updateDateDisplay() {
		// Calendar months are 0-based, so month index 2 with day 7 becomes "-03-07" after the +1
		// and zero padding.
		int mm = mMonth + 1;
		int dd = mDay;
		myyear1 = mYear;
		mymonth1 = mMonth;
		myday1 = mDay;
		time1.setText(new StringBuilder().append(mYear).append("-")
				.append(mm < 10 ? "0" + mm : mm).append("-")
				.append(dd < 10 ? "0" + dd : dd));
	}

	// Same as setDateTime but for the end date; calling both leaves start and end equal to today.
	private void setDateTime2() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay2();

	}

	// 显示结束日期
	private void updateDateDisplay2() {
		int mm = mMonth + 1;
		int dd = mDay;
		myyear2 = mYear;
		mymonth2 = mMonth;
		myday2 = mDay;
		time2.setText(new StringBuilder().append(mYear).append("-")
				.append(mm < 10 ? "0" + mm : mm).append("-")
				.append(dd < 10 ? "0" + dd : dd));
	}

	// Start-date picker result: stores it in the working date and redraws the start box, which
	// also refreshes myyear1 and the rest.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// End-date picker result, feeding updateDateDisplay2 and the myyear2 fields.
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay2();
		}
	};

	// The date boxes post to this handler instead of calling showDialog directly.
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	// Called once per id by the managed-dialog mechanism; both ids build a date picker,
	// TIME_DIALOG_ID being the end-date one.
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

		case TIME_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// Managed dialogs are cached after creation, so each time one is shown it is reset to the
	// current working date rather than the date it was created with.
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}

	}

	private void init() {
		// 处理电话按钮
		buttondainhua = (Button) findViewById(R.id.buttondainhua);
		buttondainhua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				String number = "400-000-0000";
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
		// 设置电话按钮的触屏变色
		buttondainhua.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the background while the finger is down and restores it on any other event;
				// returning false lets the click listener still run.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					buttondainhua.getBackground().setAlpha(150);
				else
					buttondainhua.getBackground().setAlpha(255);
				return false;
			}
		});
		mycolor = Color.parseColor("#e5e5e5");
		fanhuibu = (Button) findViewById(R.id.fanhui);
		fanhuibu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Runtime.getRuntime().gc();
				finish();
			}
		});
		fanhuibu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					fanhuibu.getBackground().setAlpha(150);
				else
					fanhuibu.getBackground().setAlpha(255);
				return false;
			}
		});

		// Screen size in pixels, used to size and centre the booking popup.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		layoutinflater = getLayoutInflater();
		yuding = (Button) findViewById(R.id.yuding);
		yuding.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					yuding.getBackground().setAlpha(150);
				else
					yuding.getBackground().setAlpha(255);
				return false;
			}
		});
		// The popup and all its listeners are built on the first click only; later clicks reuse
		// them.
		yuding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop == null) {
					mypopview = layoutinflater.inflate(R.layout.popyuding, null);
					// 第一个参数为布局，第二个为宽度，第三个为高度，第四个：是否获取焦点
					pop = new PopupWindow(mypopview, width - 30,
							height / 2 - 30, true);
					// A background drawable is needed for outside touches to dismiss a
					// PopupWindow.
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);// 设置可以触摸弹出框以外区域

					popwidth = pop.getWidth();

					// 获取编辑框地址
					time1 = (EditText) mypopview.findViewById(R.id.kaishishijian);
					time2 = (EditText) mypopview.findViewById(R.id.jishushijian);
					xiayibu = (Button) mypopview.findViewById(R.id.xiayibu);
					// The popup is shown here and again at the end of this click: the code below
					// dismisses this instance and shows it once more.
					pop.showAsDropDown(findViewById(R.id.mypopdown),
							(width - popwidth) / 2, 0);
					// The working date and the today fields come from the same instant, so the
					// lower bound matches the initial start date.
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					xianYear = c.get(Calendar.YEAR);
					xianMonth = c.get(Calendar.MONTH);
					xianDay = c.get(Calendar.DAY_OF_MONTH);
					setDateTime();
					setDateTime2();
					time1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = new Message();
							if (time1.equals(v)) {
								msg.what = SHOW_DATAPICK;
							}
							dateandtimeHandler.sendMessage(msg);
						}
					});
					time2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = new Message();
							if (time2.equals(v)) {
								msg.what = SHOW_TIMEPICK;
							}
							dateandtimeHandler.sendMessage(msg);
						}
					});
					// Unlike the other buttons, full opacity is restored only on ACTION_UP, so a
					// cancelled press can leave it dimmed.
					xiayibu.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								xiayibu.getBackground().setAlpha(150);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								xiayibu.getBackground().setAlpha(255);
							}
							return false;
						}
					});
					xiayibu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Booking is only allowed when the stored "denglutai" value equals
							// "shi"; any other value, including a missing one, sends the user to
							// Denglu.
							userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
							String denglutai = userInfo.getString("denglutai", "");

							if (denglutai.equals("shi")) {
								Calendar c1 = Calendar.getInstance();
								c1.set(myyear1, mymonth1, myday1);
								// c2 and c3 are clones of c1 and only their dates are changed, so
								// all three keep the same time of day and their differences are
								// whole days.
								Calendar c2 = (Calendar) c1.clone();
								c2.set(myyear2, mymonth2, myday2);
								Calendar c3 = (Calendar) c1.clone();
								c3.set(xianYear, xianMonth, xianDay);
								long beginMillis = c1.getTimeInMillis();
								long endMillis = c2.getTimeInMillis();
								long todayMillis = c3.getTimeInMillis();
								// Days from today to the start date: a start two days ahead gives
								// 2, yesterday gives -1.
								long ttday = (beginMillis - todayMillis)/ (1000 * 60 * 60 * 24);

								// Integer division of the millisecond gap: start and end on the
								// same day give 0, end one day earlier gives -1.
								days = (endMillis - beginMillis)/ (1000 * 60 * 60 * 24);

								// A negative value means the start is before today, so the request
								// is not sent.
								if (ttday < 0.0) {
									Toast.makeText(
											getApplicationContext(),
											"开始日期不对",
											Toast.LENGTH_LONG).show();
								} else {
									// A negative value means the end date is before the start
									// date.
									if (days < 0.0) {
										Toast.makeText(
												getApplicationContext(),
												"结束日期不对",
												Toast.LENGTH_LONG).show();
									} else {

										userInfo = getSharedPreferences("user_info", MODE_PRIVATE);

										// Empty if no user name is stored; it is still sent to the
										// server.
										uid = userInfo.getString("yonghuming", "");
										String pptime1 = time1.getText()
												.toString();
										String pptime2 = time2.getText()
												.toString();
										// The server's answer arrives as UPDATE_UI8 (available) or
										// UPDATE_UI9 (already booked).
										openfuwushijian(daoyouID, uid, pptime1,
												pptime2);
									}
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"亲，您还未登录。。。", Toast.LENGTH_LONG)
										.show();
								// The kehu1 extra is passed to the login screen with the value
								// "333".
								Intent ti2 = new Intent();
								ti2.setClass(Daoyouzhuye.this, Denglu.class);
								ti2.putExtra("kehu1", "333");
								startActivity(ti2);
							}
						}
					});
				}
				// Runs on every click, including the first, so the popup is always re-anchored
				// under R.id.mypopdown; with popwidth = width - 30 the x offset is 15 px, for
				// example 720 wide gives a 690 px popup.
				if (pop.isShowing()) {
					pop.dismiss();
				}
				pop.showAsDropDown(findViewById(R.id.mypopdown),
						(width - popwidth) / 2, 0);

			}
		});

		mylistview = (Mylistview) findViewById(R.id.pinlunliebiaolist);
		// The adapter holds pinglunlie itself, not a copy, so items added in UPDATE_UI2 appear
		// after notifyDataSetChanged.
		listViewAdapter = new ListViewAdapter(this, pinglunlie);
		mylistview.setAdapter(listViewAdapter);

		chakan = (Button) findViewById(R.id.chakanpinlun);
		pinlunniu = (Button) findViewById(R.id.pinlun);
		pinlunlay = (LinearLayout) findViewById(R.id.pinlunlay);
		// Pressing the view-comments button already makes the list visible before the click's
		// fetch completes.
		chakan.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					chakan.setTextColor(Color.RED);
					pinlunlay.getBackground().setAlpha(150);
					pinlunniu.setBackgroundResource(R.drawable.xiabai);
					mylistview.setVisibility(View.VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
		chakan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comments are fetched once; repeated clicks only raise the counter.
				if (chakanCishu == 0) {
					openfuwuqipinglun(daoyouID);
				}
				chakanCishu++;
			}
		});
		pinlunniu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the list with a fade; visibility is switched in onAnimationEnd, so the
				// fade-out plays before the list is removed from layout.
				if (mylistview.isShown()) {
					pinlunniu.setBackgroundResource(R.drawable.xiabai2);
					Animation aniout = AnimationUtils.loadAnimation(
							Daoyouzhuye.this, android.R.anim.fade_out);
					aniout.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mylistview.setVisibility(View.GONE);

						}
					});
					mylistview.startAnimation(aniout);
				} else {
					pinlunniu.setBackgroundResource(R.drawable.xiabai);
					Animation aniin = AnimationUtils
							.loadAnimation(Daoyouzhuye.this,
									android.R.anim.fade_in);
					aniin.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mylistview.setVisibility(View.VISIBLE);
						}
					});
					mylistview.startAnimation(aniin);
				}
			}
		});
	}

	// 服務器獲取評論信息
	private void openfuwuqipinglun(final String ppp) {

		Runtime.getRuntime().gc();
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		// Same connectivity check and thread pattern as openfuwuqi.
		if (wifi | internet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// JSON文件的url
					Looper.prepare();
					final String url = "http://www.guide-app.example/AndroidServer/getCommentforProduct.aspx?productid="
							+ ppp;
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						String encodeUrl = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(encodeUrl);
						HttpConnectionParams.setConnectionTimeout(httpParams,
								20000);

						// 使用HttpGet从服务器获取内容
						HttpResponse response = httpClient.execute(httpGet);
						// 如果状态码为200,就是正常返回
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获取服务器返回的字符串
							String result = EntityUtils.toString(response
									.getEntity());
							// 把获取的字符串存到JSONObject对象中
							JSONObject jsonObject = new JSONObject(result);
							// JSONObject中有各个对象要获取的内容，就像是的书签一样，获取名叫blogs里面的内容，其内容是数组，
							JSONArray jsonArray = jsonObject
									.getJSONArray("blogs");
							// An empty array shows the no-comments toast; the empty batch is still
							// posted below and appends nothing.
							if (jsonArray.length() < 1)
								mHandler.sendEmptyMessageDelayed(UPDATE_UI7, 0);
							// 列表只在主线程里改，后台线程先存在这里
							ArrayList<Pinglun> lie = new ArrayList<Pinglun>();
							// JSONArray循环获取数组的各个值
							for (int i = 0; i < jsonArray.length(); i++) {

								// 获取数组中的第i个JSONObject对象
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								// These fields are written on the request thread; each Pinglun
								// gets its own values, so only the last comment remains in the
								// fields.
								usernick = jsonObject2.getString("UserNick");
								commenttype = jsonObject2
										.getString("CommentType");
								content = jsonObject2.getString("Content");
								createtime = jsonObject2
										.getString("CreateTime");

								Pinglun pinglun = new Pinglun(usernick,
										commenttype, content, createtime);
								lie.add(pinglun);
							}
							// 添加结束后，发送消息，通知handler加进列表并更新界面
							mHandler.obtainMessage(UPDATE_UI2, lie).sendToTarget();
						}
						// 如果有异常，就返回
					} catch (Exception e) {
						// Any failure in fetching or parsing shows the no-more toast; a non-200
						// status shows nothing.
						mHandler.sendEmptyMessageDelayed(UPDATE_UI4, 0);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// Feeds the comment list from the shared Pinglun list; rows are display-only.
	class ListViewAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<Pinglun> listItems;
		private LayoutInflater listContainer;

		public ListViewAdapter(Activity context, ArrayList<Pinglun> items) {
			activity = context;
			listItems = items;
			listContainer = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returning false for every position makes rows non-clickable and non-selectable.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// The size is read from the shared list at each layout pass, so it reflects items
			// appended on the main thread.
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers get no item objects or ids back from this adapter; getView reads the list
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;

			// Recycled rows keep their ListItemView in the tag, so findViewById only runs when a
			// row is first inflated.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.pinlunlist_item,
						null);
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.touxiang);
				listItemView.title = (TextView) convertView
						.findViewById(R.id.yonghuming);
				listItemView.info = (TextView) convertView
						.findViewById(R.id.neirong);
				listItemView.shijian = (TextView) convertView
						.findViewById(R.id.shijian);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.title.setText(listItems.get(position).getUsernick());

			listItemView.info.setText(listItems.get(position).getContent());
			listItemView.shijian
					.setText(listItems.get(position).getCreatetime());
			// A new empty listener is set on every bind, so taps on the image are consumed and do
			// nothing.
			listItemView.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		/**
		 * Holds the four child views of a row so they are looked up once per inflated row.
		 */
		public final class ListItemView { // 自定义控件集合
			public ImageView image;
			public TextView title;
			public TextView info;
			public TextView shijian;
		}
	}

	// 服务器获取点赞开始
	private void openfuwuqizan(final String pid) {
		Runtime.getRuntime().gc();
		// Looks up its own ConnectivityManager rather than the con field.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// JSON文件的url
					Looper.prepare();
					final String url = "http://www.guide-app.example/AndroidServer/guide_Commentcounts.aspx?productid="
							+ pid;
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						String encodeUrl = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(encodeUrl);
						HttpConnectionParams.setConnectionTimeout(httpParams,
								20000);

						// 使用HttpGet从服务器获取内容
						HttpResponse response = httpClient.execute(httpGet);
						// 如果状态码为200,就是正常返回
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获取服务器返回的字符串
							String result = EntityUtils.toString(response
									.getEntity());
							// 把获取的字符串存到JSONObject对象中
							JSONObject jsonObject = new JSONObject(result);
							String values = jsonObject.getString("values");
							// The server answers with a "values" string; only "true" shows the
							// success toast.
							if (values.equals("true")) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
							} else {
								// Any other value posts UPDATE_UI5, which mHandler ignores.
								mHandler.sendEmptyMessageDelayed(UPDATE_UI5, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// 服务器查询导游预定时间
	private void openfuwushijian(final String pid, final String useid,
			final String time1, final String time2) {
		Runtime.getRuntime().gc();
		// Same connectivity check as the other requests, using a local manager.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// JSON文件的url
					Looper.prepare();
					// Id, user name and the two yyyy-MM-dd strings are appended as query
					// parameters without encoding.
					final String url = "http://www.guide-app.example/AndroidServer/Guideshopcart.aspx?productid="
							+ pid
							+ "&userid="
							+ useid
							+ "&begintime="
							+ time1
							+ "&endtime="
							+ time2;
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams httpParams = httpClient.getParams();
						String encodeUrl = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(encodeUrl);
						HttpConnectionParams.setConnectionTimeout(httpParams,
								20000);

						// 使用HttpGet从服务器获取内容
						HttpResponse response = httpClient.execute(httpGet);
						// 如果状态码为200,就是正常返回
						if (response.getStatusLine().getStatusCode() == 200) {
							// 获取服务器返回的字符串
							String result = EntityUtils.toString(response
									.getEntity());
							// 把获取的字符串存到JSONObject对象中
							JSONObject jsonObject = new JSONObject(result);
							String values = jsonObject.getString("values");
							// "true" means the dates are free and leads to the order screen via
							// UPDATE_UI8; anything else shows the already-booked toast.
							if (values.equals("true")) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI8, 0);
							} else {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI9, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}
}
