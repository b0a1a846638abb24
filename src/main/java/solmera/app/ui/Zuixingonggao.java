/*
 * Shows a list of announcements that is fetched once when the screen is created. A worker thread
 * GETs a JSON object, reads its "blogs" array and builds a Gonggao from each entry's "Title",
 * "DepartureTime" and "xid". The finished list travels inside a message to mHandler, which appends
 * it to gonggaolie on the main thread and refreshes the adapter. ListViewAdapter reads gonggaolie
 * directly, so that list is changed only on the main thread. Tapping a row's inner layout opens
 * Gonggaoxiang with the row's xid as "mxid".
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.util.ArrayList;

import solmera.bitmap.util.Gonggao;
import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class Zuixingonggao extends Activity {
	// Must be set before openfuwuqigonggao runs, because that method reads it.
	ConnectivityManager con;
	private Button sfanhui = null;// 返回按钮
	private ListView myzuilist = null;// 最新公告列表

	private final int UPDATE_UI2 = 0x11;// 刷新公告列表
	private final int UPDATE_UI4 = 0x13;// 请求失败
	private final int UPDATE_UI7 = 0x16;// 服务器上没有公告时给用户提示

	// Scratch fields overwritten by the worker thread for each array entry before a Gonggao is
	// built.
	private String mytitle = null;
	private String mydeparture = null;
	private String myxid = null;
	ArrayList<Gonggao> gonggaolie = new ArrayList<Gonggao>();// 这个是存储每条公告的集合
	private ListViewAdapter listViewAdapter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.zuixingonggao);
		System.gc();

		con = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		fanhui();
		// The fetch starts before the adapter exists. That is fine because the handler's messages
		// are processed on the main looper only after onCreate returns, by which time
		// listViewAdapter is set.
		openfuwuqigonggao("http://www.appserver.example/AndroidServer/gettrvatogether.aspx?num=10");// 开子线程获取服务器上的数据
		myzuilist = (ListView) findViewById(R.id.myzuilist);
		listViewAdapter = new ListViewAdapter(this, gonggaolie);
		myzuilist.setAdapter(listViewAdapter);
		myzuilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	private void fanhui() {
		sfanhui = (Button) findViewById(R.id.sfanhui);
		sfanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.gc();
				Zuixingonggao.this.finish();

			}
		});
		sfanhui.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sfanhui.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					sfanhui.getBackground().setAlpha(255);
				}
				return false;
			}
		});
	}

	// 开子线程获取服务器上的公告
	private void openfuwuqigonggao(final String pp) {
		System.gc();
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					HttpParams params;
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						params = httpClient.getParams();
						String url1 = new String(pp.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(url1);
						HttpConnectionParams.setConnectionTimeout(params, 20000);
						HttpResponse response = httpClient.execute(httpGet);
						if (response.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(response
									.getEntity());
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject
									.getJSONArray("blogs");

							// With an empty array, UPDATE_UI7 is sent and the loop does not run,
							// but UPDATE_UI2 still follows with an empty list, so addAll adds
							// nothing.
							if (jsonArray.length() < 1) {// 如果服务器上没有公告，就给用户提示
								mHandler.sendEmptyMessageDelayed(UPDATE_UI7, 0);
								
							}
							// 列表只在主线程里改，后台线程先存在这里
							ArrayList<Gonggao> lie = new ArrayList<Gonggao>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								mytitle = jsonObject2.getString("Title");
								mydeparture = jsonObject2
										.getString("DepartureTime");
								myxid = jsonObject2.getString("xid");
								Gonggao gonggao = new Gonggao(mytitle,
										mydeparture, myxid);
								lie.add(gonggao);
							}
							mHandler.obtainMessage(UPDATE_UI2, lie).sendToTarget();
						}
					} catch (Exception e) {
						// Any exception, including a missing "blogs" array or a missing key in one
						// entry, drops the whole batch and sends UPDATE_UI4. A non-200 status
						// sends no message at all.
						mHandler.sendEmptyMessageDelayed(UPDATE_UI4, 0);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// Holds the same list object as gonggaolie, so the handler's addAll followed by
	// notifyDataSetChanged is what brings new rows onto the screen.
	class ListViewAdapter extends BaseAdapter {
		private ArrayList<Gonggao> listItems;// 存放公告信息
		private LayoutInflater listContainer;// 视图容器
		private Activity activity;

		public ListViewAdapter(Activity act, ArrayList<Gonggao> items) {
			activity = act;
			listItems = items;
			// 创建视图容器
			listContainer = (LayoutInflater) activity
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		}

		public final class ListItemView { // 控件缓存
			public TextView title;
			public TextView info;
			public TextView shijian;
			public LinearLayout mylay1;
			public ImageView image;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false for every row disables the list's own item selection; taps reach the
			// app only through the mylay1 click listener set in getView.
			return false;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {

			return listItems.get(position);
		}

		// 获取列表指定行编号的id标识
		@Override
		public long getItemId(int position) {
			// Uses the row position as its id.
			return position;
		}

		// 获取列表指定位置的视图对象
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListItemView listItemView = null;
			// A row view is inflated and its child views are cached in the tag only when no
			// recycled view is given; recycled rows reuse that holder instead of repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.gonggaolist_item,
						null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.touxiang2);
				listItemView.title = (TextView) convertView
						.findViewById(R.id.yonghuming2);
				listItemView.info = (TextView) convertView
						.findViewById(R.id.neirong2);
				listItemView.shijian = (TextView) convertView
						.findViewById(R.id.shijian2);
				listItemView.mylay1 = (LinearLayout) convertView
						.findViewById(R.id.mylay1);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.title.setText(listItems.get(position).getTitle());
			// The info line shows the same xid that the row's click sends on.
			listItemView.info.setText(listItems.get(position).getXid());
			listItemView.shijian.setText(listItems.get(position)
					.getDeparturetime());
			// A final copy captured by the listener. Because getView replaces the listener each
			// time, a recycled row opens its current entry's xid.
			final String xid = listItems.get(position).getXid();// 获取对应行的Id

			listItemView.mylay1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent ti = new Intent();
					ti.putExtra("mxid", xid);
					ti.setClass(Zuixingonggao.this, Gonggaoxiang.class);
					startActivity(ti);
				}

			});

			return convertView;

		}
	}

	// Only UPDATE_UI2 carries an object, which is the list built on the worker thread, so the
	// unchecked cast applies only there.
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI2:
				gonggaolie.addAll((ArrayList<Gonggao>) msg.obj);
				listViewAdapter.notifyDataSetChanged();
				break;
			case UPDATE_UI4:
				Toast.makeText(getApplicationContext(), "亲，网络异常，请再试一次！",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI7:
				Toast.makeText(getApplicationContext(),
						"最近没有公告！", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};
}
