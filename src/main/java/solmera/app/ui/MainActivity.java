/*
 * Home screen. onCreate sets up a grid of guides and starts openfuwuqi, which downloads the guide
 * list on a worker thread, queues a ThreadPool task for each guide picture and sends the parsed
 * list to mHandler. mHandler runs on the main thread: it replaces daoyoulie and refreshes the
 * grid, refreshes again for each message with what 1, and shows toasts for a failure or an empty
 * list. GridAdapter reads daoyoulie and looks up pictures in ALLSTATE.imageCache, so the grid
 * fills in as pictures arrive. The options menu opens the other sections.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import solmera.bitmap.util.ALLSTATE;
import solmera.bitmap.util.IconItem;
import solmera.bitmap.util.Person;
import solmera.bitmap.util.StaticData;
import solmera.bitmap.util.Task;
import solmera.bitmap.util.ThreadPool;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//首页：导游列表和菜单
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MainActivity extends Activity {
	// Prefix for both the picture URL handed to each Task and the cache key GridAdapter looks up;
	// the two must stay identical or cached pictures are never found.
	private static final String TUPIAN = "http://img.guide-app.example";
	private GridView gridview = null;
	// Read by the adapter and replaced only on the main thread inside mHandler; the worker builds
	// a separate list instead of touching this one.
	ArrayList<Person> daoyoulie = new ArrayList<Person>();
	private GridAdapter mAdapter = null;

	private final int UPDATE_UI = 0x10;// 导游列表取回
	private final int UPDATE_UI4 = 0x13;// 请求失败
	private final int UPDATE_UI7 = 0x16;// 还没有导游

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new GridAdapter(this);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Person daoyou = daoyoulie.get(position);
				Intent ti = new Intent(MainActivity.this, Daoyouzhuye.class);
				ti.putExtra("DaoyouID", daoyou.getProductid());
				// productgood must parse as an int; otherwise Integer.parseInt throws
				// NumberFormatException here.
				ti.putExtra("DaoyouGood", Integer.parseInt(daoyou.getProductgood()));
				startActivity(ti);
			}
		});
		openfuwuqi();
	}

	// 开子线程获取导游列表，再把每个导游的图片交给线程池
	private void openfuwuqi() {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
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
					HttpResponse response = httpClient.execute(new HttpGet(
							"http://www.guide-app.example/AndroidServer/getGuideList.aspx"));
					if (response.getStatusLine().getStatusCode() == 200) {
						JSONArray blogs = new JSONObject(EntityUtils.toString(response
								.getEntity())).getJSONArray("blogs");
						// An empty blogs array shows a toast but does not stop processing: the
						// empty list is still sent below and clears the grid.
						if (blogs.length() < 1) {
							mHandler.sendEmptyMessage(UPDATE_UI7);
						}
						ArrayList<Person> lie = new ArrayList<Person>();
						for (int i = 0; i < blogs.length(); i++) {
							JSONObject item = blogs.getJSONObject(i);
							Person daoyou = new Person(item.getString("ProductID"),
									item.getString("ProductName"),
									item.getString("language"),
									item.getString("GoodComment"),
									item.getString("sound"));
							lie.add(daoyou);
							// Guides with an empty picture path get no download task and keep the
							// default picture.
							if (!daoyou.getProductimage().equals("")) {
								ThreadPool.getInstance().addTask(new Task(getApplicationContext(),
										mHandler, new IconItem(TUPIAN + daoyou.getProductimage())));
							}
						}
						// The whole list is handed over in one message after all tasks are queued,
						// so a picture may finish before the list arrives; its refresh then just
						// redraws the old list.
						mHandler.obtainMessage(UPDATE_UI, lie).sendToTarget();
					}
				} catch (Exception e) {
					// Any failure in the request or the parsing gives the network toast, while a
					// status other than 200 sends nothing at all.
					mHandler.sendEmptyMessage(UPDATE_UI4);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				daoyoulie.clear();
				daoyoulie.addAll((ArrayList<Person>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:// Task取回一张图片
				mAdapter.notifyDataSetChanged();
				break;
			case UPDATE_UI4:
				Toast.makeText(getApplicationContext(), "亲，网络异常，请再试一次！",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI7:
				Toast.makeText(getApplicationContext(), "还没有导游哦！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 6 are the values onOptionsItemSelected switches on; the fourth argument
		// sets the display order.
		menu.add(0, 1, 1, R.string.denglu);
		menu.add(0, 2, 2, R.string.yonghuzhongxin);
		menu.add(0, 3, 3, R.string.zuixinggonggao);
		menu.add(0, 4, 4, R.string.woshidaoyou);
		menu.add(0, 5, 5, R.string.yijianfan);
		menu.add(0, 6, 6, R.string.shezhi);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent ti = new Intent();
		switch (item.getItemId()) {
		case 1:
			ti.setClass(this, Denglu.class);
			ti.putExtra("kehu1", "111");
			break;
		case 2:
			ti.setClass(this, Yonghuzhongxin.class);
			break;
		case 3:
			ti.setClass(this, Zuixingonggao.class);
			break;
		case 4:
			// DaoyouDenglu sets daodenglutai to shi after a successful login, so a guide who is
			// logged in goes straight to the profile.
			String daodenglutai = getSharedPreferences("user_info", MODE_PRIVATE).getString(
					"daodenglutai", "");
			ti.setClass(this, daodenglutai.equals("shi") ? Daoyouziliao.class
					: DaoyouDenglu.class);
			break;
		case 5:
			ti.setClass(this, Yijian.class);
			break;
		case 6:
			ti.setClass(this, ShezhiActivity.class);
			break;
		default:
			// Other ids fall to the default handling without starting anything.
			return super.onOptionsItemSelected(item);
		}
		startActivity(ti);
		return true;
	}

	private class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public GridAdapter(Activity act) {
			mInflater = act.getLayoutInflater();
		}

		public int getCount() {
			return daoyoulie.size();
		}

		public Object getItem(int position) {
			return daoyoulie.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through convertView, so the text and picture are set on every call to
		 * avoid showing a previous guide.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tuyagridview, null);
			}
			Person daoyou = daoyoulie.get(position);
			((TextView) convertView.findViewById(R.id.tuyatext)).setText(daoyou
					.getProductname());
			ImageView tu = (ImageView) convertView.findViewById(R.id.tuyadatu);
			// 图片取回前显示默认图
			SoftReference<Bitmap> cache = ALLSTATE.imageCache.get(TUPIAN
					+ daoyou.getProductimage());
			// The cache holds soft references, which the runtime may clear under memory pressure;
			// a missing entry and a cleared one both show photodefault.
			Bitmap bitmap = cache == null ? null : cache.get();
			if (bitmap != null) {
				tu.setImageBitmap(bitmap);
			} else {
				tu.setImageResource(R.drawable.photodefault);
			}
			return convertView;
		}
	}
}
