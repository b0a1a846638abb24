/*
 * Shows the signed-in user's paid orders fetched from a server and lets the user post a comment on
 * any order. onCreate reads the user id from the "user_info" preferences, starts a background HTTP
 * GET and binds an adapter to the shared order list. The worker thread parses the JSON into order
 * objects and hands them to the main-thread handler, which is the only place that appends to the
 * list and refreshes the adapter. Each row's comment button opens one lazily built popup whose
 * send button posts the comment on another worker thread. Results, errors and the empty case all
 * come back to the user as toasts through the same handler.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import solmera.bitmap.util.Dingdan;
import solmera.bitmap.util.StaticData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class Weiwanchendindan extends Activity {

	private Button fanhui = null;
	private ListView mylist = null;
	private TextView dingdanbiaoti = null;
	View mypopview2 = null;
	LayoutInflater layoutinflater = null;
	int width = 0;
	int height = 0;
	int popwidth = 0;
	ConnectivityManager con = null;
	// Shared with the adapter, which holds this same list, so rows appended here appear after
	// notifyDataSetChanged.
	ArrayList<Dingdan> dingdanlie = new ArrayList<Dingdan>();
	// Reused as scratch per JSON row by the load thread; each Dingdan gets its own copies of these
	// values when it is constructed.
	String orderid = null;
	String mainkeys = null;
	String itemname = null;
	String price = null;
	String discount = null;
	String total = null;
	String orderstatus = null;
	String createtime = null;
	String starttime = null;
	String endTime = null;
	MyAdapter2 mAdapter2 = null;
	String uid = null;
	private PopupWindow pop2 = null;
	private EditText fabunei = null;
	private Button fabiao = null;
	private Button quxiao = null;
	private TextView textbiaoti = null;
	// 当前评论弹窗对应的订单位置
	private int pinglunPosition = 0;
	// Message codes shared by the worker threads and mHandler; each code maps to one case in
	// handleMessage.
	private final int UPDATE_UI = 0x10;
	private final int UPDATE_UI2 = 0x11;
	private final int UPDATE_UI3 = 0x12;
	private final int UPDATE_UI4 = 0x13;
	private final int UPDATE_UI7 = 0x17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiwancheng);
		System.gc();
		dingdanbiaoti = (TextView) findViewById(R.id.dingdanbiaoti);
		// The launching intent must carry a "kk" string extra; any value other than the two
		// checked below keeps the title from the layout.
		String kk = getIntent().getExtras().getString("kk");
		if (kk.equals("123")) {
			dingdanbiaoti.setText("已支付订单");
		}
		if (kk.equals("456")) {
			dingdanbiaoti.setText("未完成订单");
		}
		init();
		con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		uid = userInfo.getString("yonghuming", "");
		// Starting the fetch before the adapter exists works because the handler runs on this same
		// main thread and cannot take the result message until onCreate returns.
		openfuwuqi(uid);
		mylist = (ListView) findViewById(R.id.mydanzilist);
		mAdapter2 = new MyAdapter2(this, dingdanlie);
		mylist.setAdapter(mAdapter2);
		// Screen size is read only for the comment popup later: full width less 30 px by half the
		// height less 30 px, so 1080x1920 gives 1050x930.
		Display dis = getWindowManager().getDefaultDisplay();
		width = dis.getWidth();
		height = dis.getHeight();
		layoutinflater = getLayoutInflater();
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends rather than replaces, so each completed fetch adds its rows after any
			// already shown.
			case UPDATE_UI:
				dingdanlie.addAll((ArrayList<Dingdan>) msg.obj);
				mAdapter2.notifyDataSetChanged();
				break;
			// Dismisses the popup on success but leaves the typed text in the field; only the
			// cancel button clears it.
			case UPDATE_UI2:
				Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_LONG).show();
				if (pop2.isShowing()) {
					pop2.dismiss();
				}
				break;
			case UPDATE_UI3:
				Toast.makeText(getApplicationContext(), "发表未成功", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI4:
				Toast.makeText(getApplicationContext(), "亲，网络异常，请再试一次！", Toast.LENGTH_LONG)
						.show();
				break;
			// Posted when the server returns an empty array; an UPDATE_UI message with an empty
			// list still follows it.
			case UPDATE_UI7:
				Toast.makeText(getApplicationContext(), "您还没有预定过导游,没有订单！", Toast.LENGTH_LONG)
						.show();
				break;
			}

		}
	};

	private void init() {
		fanhui = (Button) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Dims the back button while pressed; returning false lets the click listener above still
		// fire.
		fanhui.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fanhui.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					fanhui.getBackground().setAlpha(255);
				}
				return false;
			}
		});
	}

	// Runs only when Wi-Fi or mobile data reports connected; otherwise a toast is shown and no
	// request is made.
	private void openfuwuqi(final String userId) {
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			// 后台线程获取网络数据
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					String url = "http://server.example/AndroidServer/Hadpayorders.aspx?userid="
							+ userId;
					try {
						DefaultHttpClient client = new DefaultHttpClient();
						HttpParams params = client.getParams();
						url = new String(url.getBytes("UTF-8"));
						HttpGet get = new HttpGet(url);
						// Only the connect timeout is set, 20 seconds; no limit on reading the
						// response is set here.
						HttpConnectionParams.setConnectionTimeout(params, 20000);
						HttpResponse response = client.execute(get);
						// Any status other than 200 posts no message, so the screen stays
						// unchanged with no toast.
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = response.getEntity();
							String result = EntityUtils.toString(entity);
							JSONObject result2 = new JSONObject(result);
							JSONArray blogs = result2.getJSONArray("blogs");
							if (blogs.length() < 1) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI7, 0);
							}
							// 列表只在主线程里改，后台线程先存在这里
							ArrayList<Dingdan> lie = new ArrayList<Dingdan>();
							for (int i = 0; i < blogs.length(); i++) {
								JSONObject item = blogs.getJSONObject(i);
								orderid = item.getString("OrderID");
								mainkeys = item.getString("MainKeys");
								itemname = item.getString("ItemName");
								price = item.getString("Price");
								discount = item.getString("Discount");
								total = item.getString("Total");
								orderstatus = item.getString("OrderStatus");
								createtime = item.getString("CreateTime");
								starttime = item.getString("StartTime");
								endTime = item.getString("EndTime");
								Dingdan dingdan = new Dingdan(orderid, mainkeys,
										itemname, price, discount, total,
										orderstatus, createtime, starttime,
										endTime);
								lie.add(dingdan);
							}
							// obtainMessage carries the list as msg.obj; the UPDATE_UI case casts
							// it back.
							mHandler.obtainMessage(UPDATE_UI, lie).sendToTarget();
						}
					} catch (Exception e) {
						// Any failure in the request, the read or JSON parsing, such as a missing
						// key, shows the network error toast; rows parsed before the failure are
						// dropped because the list is never posted.
						mHandler.sendEmptyMessageDelayed(UPDATE_UI4, 0);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Weiwanchendindan.this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// Sends one comment for an order; the "values" field of the reply picks the success or failure
	// message.
	private void openfuwuqiping(final String userId, final String orderId,
			final String productId, final String content) {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			// 后台线程获取网络数据
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					try {
						// Only the comment text is URL-encoded; the user, order and product ids go
						// into the query as given.
						String url = "http://server.example/AndroidServer/Commforproduct.aspx?userid="
								+ userId
								+ "&orderid="
								+ orderId
								+ "&productid="
								+ productId + "&content="
								+ URLEncoder.encode(content, "UTF-8");
						DefaultHttpClient client = new DefaultHttpClient();
						HttpParams params = client.getParams();
						url = new String(url.getBytes("UTF-8"));
						HttpGet get = new HttpGet(url);
						HttpConnectionParams.setConnectionTimeout(params, 20000);
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = response.getEntity();
							// 获取服务器上的数据
							String result = EntityUtils.toString(entity);
							JSONObject result2 = new JSONObject(result);
							String values = result2.getString("values");
							if (values.equals("true")) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI2, 0);
							} else {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
							}
						}
					} catch (Exception e) {
						// Unlike the order load, a failure here shows the plain failure toast, not
						// the network one.
						mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(Weiwanchendindan.this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}

	}

	// Binds rows to the activity's own order list and opens the detail screen or comment popup
	// from inside each row.
	private class MyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Activity activity;
		private ArrayList<Dingdan> data;

		public MyAdapter2(Activity act, ArrayList<Dingdan> list) {
			activity = act;
			data = list;
			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returning false makes whole rows unselectable; the detail text and comment button inside
		 * each row still take their own clicks.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Rows read data by position straight from the list, so getItem and getItemId are not used
		 * for lookups.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is inflated once, and its child views are cached in a ViewHolder stored
			// as the view's tag for reuse when the row is recycled.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weiwanchengitem, null);
				holder = new ViewHolder();
				holder.Itemtext1 = (TextView) convertView
						.findViewById(R.id.itemmytext1);
				holder.Itemtext2 = (TextView) convertView
						.findViewById(R.id.itemmytext2);
				holder.Itemtext3 = (TextView) convertView
						.findViewById(R.id.itemmytext3);
				holder.Itemtext4 = (TextView) convertView
						.findViewById(R.id.itemmytext4);
				holder.Itemtext5 = (TextView) convertView
						.findViewById(R.id.itemmytext5);
				holder.Itemtext6 = (TextView) convertView
						.findViewById(R.id.itemmytext6);
				holder.dingdanxiangqingtext = (TextView) convertView
						.findViewById(R.id.dingdanxiangqingtext);
				holder.qupinglunbu = (Button) convertView
						.findViewById(R.id.qupinglunbu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set on every bind, not only on inflate, because a recycled view may
			// now show a different position.
			holder.dingdanxiangqingtext.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					xingming = data.get(position).getItemname();
					time1 = data.get(position).getStarttime();
					time2 = data.get(position).getEndTime();
					jiage = data.get(position).getPrice();
					Intent ti2 = new Intent();
					ti2.putExtra("daoyouxingming", xingming);
					ti2.putExtra("StartTime", time1);
					ti2.putExtra("EndTime", time2);
					ti2.putExtra("fuwujiage", jiage);
					ti2.setClass(Weiwanchendindan.this,
							Dingdanxiangqing.class);
					startActivity(ti2);
				}
			});
			holder.qupinglunbu.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// One popup serves all rows, so the row being commented on is stored here and
					// read when send is tapped.
					pinglunPosition = position;
					// The popup, its fields and its two button listeners are built on first use
					// only; later taps reuse them.
					if (pop2 == null) {
						mypopview2 = layoutinflater.inflate(
								R.layout.poppinglun, null);
						pop2 = new PopupWindow(mypopview2, width - 30,
								height / 2 - 30, true);
						fabunei = (EditText) mypopview2
								.findViewById(R.id.wodepinlun);
						textbiaoti = (TextView) mypopview2
								.findViewById(R.id.textbiaoti);
						textbiaoti.setText("发表评论:");
						fabiao = (Button) mypopview2.findViewById(R.id.fabiao);
						quxiao = (Button) mypopview2.findViewById(R.id.quxiao);
						pop2.showAtLocation(
								(View) findViewById(R.id.yudinglayout),
								Gravity.CENTER, 0, -20);
						quxiao.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								pop2.dismiss();
								fabunei.setText("");
							}
						});
						fabiao.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								String uid = userInfo.getString("yonghuming",
										"");
								// Reads pinglunPosition at send time rather than the position
								// captured when this listener was built, which belongs to
								// whichever row opened the popup first.
								String orderid = data.get(pinglunPosition).getOrderid();
								String productId = data.get(pinglunPosition)
										.getMainkeys();
								String content = fabunei.getText().toString();
								openfuwuqiping(uid, orderid, productId, content);
							}
						});
					}
					// Whether or not it was open, the window ends up shown centred over the
					// yudinglayout view, shifted 20 px up.
					if (pop2.isShowing()) {
						pop2.dismiss();
					}
					pop2.showAtLocation((View) findViewById(R.id.yudinglayout),
							Gravity.CENTER, 0, -20);
				}
			});
			// Same press-dimming as the back button; returning false keeps the click listener
			// working.
			holder.qupinglunbu.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.getBackground().setAlpha(150);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getBackground().setAlpha(255);
					}
					return false;
				}
			});
			// All texts are set on every bind so a recycled row never keeps the previous order's
			// values.
			holder.Itemtext1.setText("订单编号:" + data.get(position).getOrderid());
			holder.Itemtext2.setText("订单金额:" + data.get(position).getTotal());
			holder.Itemtext3.setText("优惠金额:" + data.get(position).getDiscount());
			holder.Itemtext4.setText("下单时间:"
					+ data.get(position).getCreatetime());
			if (data.get(position).getOrderstatus().equals("2")) {
				holder.Itemtext5.setText("订单状态:已支付成功");
			} else {
				holder.Itemtext5.setText("订单状态:已支付成功");
			}
			return convertView;
		}

	}

	// Holds one row's child views so getView skips findViewById on recycled rows.
	public final class ViewHolder {
		public TextView Itemtext1;
		public TextView Itemtext2;
		public TextView Itemtext3;
		public TextView Itemtext4;
		public TextView Itemtext5;
		public TextView Itemtext6;
		public TextView dingdanxiangqingtext;
		public Button qupinglunbu;
	}

	// Scratch values for the detail tap, written on the main thread just before the intent is
	// built.
	private String xingming = null;
	private String time1 = null;
	private String time2 = null;
	private String jiage = null;
	// Assigned in onCreate before any click can read it; the send button reads the user id from it
	// again at tap time.
	private SharedPreferences userInfo = null;
}
