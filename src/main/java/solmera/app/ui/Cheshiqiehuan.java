/*
 * Shows the cities stored in the chengshi_info preferences as a list. Tapping one finishes the
 * screen; only when the extra zzz is daoyou does it first save the tapped name as daoyoudidianshi
 * in user_info. The back button just finishes.
 */
package solmera.app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cindy.example.slidingmenu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

//城市切换：列出首页存下的城市
public class Cheshiqiehuan extends Activity {
	private ListView city_list = null;
	private Button fanhui2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cheshiqiehuanlay);
		final String zzz = getIntent().getStringExtra("zzz");
		// 按城市编号排列，即首页存入的顺序
		final Map<String, ?> chengshi = getSharedPreferences("chengshi_info", MODE_PRIVATE).getAll();
		final ArrayList<String> mingzi = new ArrayList<String>(chengshi.keySet());
		// Names are sorted by the string form of their stored values, not numerically, so a value
		// "10" sorts before "9". The sort is stable, so names with equal values keep the map's key
		// order.
		Collections.sort(mingzi, new Comparator<String>() {
			public int compare(String a, String b) {
				return chengshi.get(a).toString().compareTo(chengshi.get(b).toString());
			}
		});
		city_list = (ListView) findViewById(R.id.city_list);
		city_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mingzi));
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any other zzz, including a missing extra, only closes the list.
				if ("daoyou".equals(zzz)) {
					SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
					userInfo.edit().putString("daoyoudidianshi", mingzi.get(position)).commit();
				}
				finish();
			}
		});
		fanhui2 = (Button) findViewById(R.id.fanhui2);
		fanhui2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
