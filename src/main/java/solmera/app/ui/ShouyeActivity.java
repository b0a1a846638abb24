/*
 * Acts as a two-second splash screen. It hides the title bar, makes the window fullscreen, and
 * stores a table of city names with four-digit codes in the "chengshi_info" preferences. It then
 * shows the splash layout and starts a countdown whose finish opens the next screen and closes
 * this one. A boolean in the separate "share" preferences decides the next screen: the guide
 * screen while the flag is still unset or true, MainActivity afterwards.
 */
package solmera.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import cindy.example.slidingmenu.R;

import java.util.Timer;
import java.util.TimerTask;

public class ShouyeActivity extends Activity
{

	Intent it = null;
	Timer timer = null;
	TimerTask task = null;
	/**
	 * Holds the "share" preferences that onCreate assigns; only the first-run flag is read from
	 * it.
	 */
	SharedPreferences sharedPreferences = null;
	/**
	 * The steps run in a fixed order: window features first, then the city writes, then the
	 * layout, then the first-run check and the timer.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to come before setContentView, so this line must
		// stay ahead of the layout call further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//使用SharedPreferences类存储城市数据
		SharedPreferences sp=getSharedPreferences("chengshi_info", MODE_PRIVATE);
		// These entries are rewritten on every launch, not only the first. Each line opens its own
		// editor and commits synchronously, so every city is a separate disk write on the main
		// thread before the layout appears. A name given twice would keep only the later code.
		sp.edit().putString("北京", "0101").commit();
		sp.edit().putString("上海", "0201").commit();
		sp.edit().putString("天津", "0301").commit();
		sp.edit().putString("重庆", "0401").commit();
		sp.edit().putString("石家庄", "0501").commit();
		sp.edit().putString("承德", "0502").commit();
		sp.edit().putString("秦皇岛", "0503").commit();
		sp.edit().putString("南戴河", "0504").commit();
		sp.edit().putString("唐山", "0506").commit();
		sp.edit().putString("北戴河", "0508").commit();
		sp.edit().putString("廊坊", "0511").commit();
		sp.edit().putString("保定", "0512").commit();
		sp.edit().putString("白洋淀", "0541").commit();
		sp.edit().putString("太原", "0601").commit();
		sp.edit().putString("大同", "0602").commit();
		sp.edit().putString("五台山", "0604").commit();
		sp.edit().putString("忻州", "0606").commit();
		sp.edit().putString("平遥", "0608").commit();
		sp.edit().putString("原平", "0631").commit();
		sp.edit().putString("绵山", "0632").commit();
		sp.edit().putString("呼和浩特", "0701").commit();
		sp.edit().putString("赤峰", "0707").commit();
		sp.edit().putString("呼伦贝尔（海拉尔）", "0712").commit();
		sp.edit().putString("大连", "0801").commit();
		sp.edit().putString("沈阳", "0802").commit();
		sp.edit().putString("丹东", "0806").commit();
		sp.edit().putString("兴城", "0807").commit();
		sp.edit().putString("葫芦岛", "0820").commit();
		sp.edit().putString("长春", "0901").commit();
		sp.edit().putString("吉林", "0902").commit();
		sp.edit().putString("长白山", "0914").commit();
		sp.edit().putString("哈尔滨", "1001").commit();
		sp.edit().putString("牡丹江", "1002").commit();
		sp.edit().putString("大庆", "1004").commit();
		sp.edit().putString("鸡西", "1015").commit();
		sp.edit().putString("南京", "1101").commit();
		sp.edit().putString("苏州", "1102").commit();
		sp.edit().putString("扬州", "1104").commit();
		sp.edit().putString("无锡", "1105").commit();
		sp.edit().putString("徐州", "1106").commit();
		sp.edit().putString("南通", "1107").commit();
		sp.edit().putString("杭州", "1201").commit();
		sp.edit().putString("宁波", "1202").commit();
		sp.edit().putString("温州", "1203").commit();
		sp.edit().putString("舟山", "1245").commit();
		sp.edit().putString("合肥", "1301").commit();
		sp.edit().putString("黄山", "1302").commit();
		sp.edit().putString("九华山", "1309").commit();
		sp.edit().putString("池州", "1320").commit();
		sp.edit().putString("厦门", "1401").commit();
		sp.edit().putString("福州", "1402").commit();
		sp.edit().putString("武夷山", "1404").commit();
		sp.edit().putString("莆田", "1406").commit();
		sp.edit().putString("南昌", "1501").commit();
		sp.edit().putString("九江", "1502").commit();
		sp.edit().putString("景德镇", "1507").commit();
		sp.edit().putString("婺源", "1520").commit();
		sp.edit().putString("青岛", "1601").commit();
		sp.edit().putString("济南", "1602").commit();
		sp.edit().putString("潍坊", "1603").commit();
		sp.edit().putString("烟台", "1604").commit();
		sp.edit().putString("威海", "1605").commit();
		sp.edit().putString("曲阜（济宁）", "1610").commit();
		sp.edit().putString("蓬莱（烟台）", "1613").commit();
		sp.edit().putString("泰安", "1614").commit();
		sp.edit().putString("日照", "1615").commit();
		sp.edit().putString("长岛县（烟台）", "1633").commit();
		sp.edit().putString("郑州", "1701").commit();
		sp.edit().putString("洛阳", "1702").commit();
		sp.edit().putString("开封", "1703").commit();
		sp.edit().putString("焦作", "1710").commit();
		sp.edit().putString("武汉", "1801").commit();
		sp.edit().putString("荆州", "1802").commit();
		sp.edit().putString("宜昌", "1803").commit();
		sp.edit().putString("十堰", "1807").commit();
		sp.edit().putString("恩施", "1811").commit();
		sp.edit().putString("咸宁", "1820").commit();
		sp.edit().putString("黄冈", "1830").commit();
		sp.edit().putString("武当山（十堰）", "1831").commit();
		sp.edit().putString("长沙", "1901").commit();
		sp.edit().putString("株洲", "1902").commit();
		sp.edit().putString("张家界", "1903").commit();
		sp.edit().putString("湘潭", "1906").commit();
		sp.edit().putString("郴州", "1907").commit();
		sp.edit().putString("凤凰", "1915").commit();
		sp.edit().putString("韶山（湘潭）", "1916").commit();
		sp.edit().putString("衡阳", "1918").commit();
		sp.edit().putString("怀化", "1921").commit();
		sp.edit().putString("邵阳", "1924").commit();
		sp.edit().putString("广州", "2001").commit();
		sp.edit().putString("汕头", "2002").commit();
		sp.edit().putString("深圳", "2003").commit();
		sp.edit().putString("珠海", "2004").commit();
		sp.edit().putString("佛山", "2005").commit();
		sp.edit().putString("韶关", "2030").commit();
		sp.edit().putString("桂林", "2101").commit();
		sp.edit().putString("南宁", "2102").commit();
		sp.edit().putString("北海", "2103").commit();
		sp.edit().putString("阳朔（桂林）", "2106").commit();
		sp.edit().putString("三亚", "2201").commit();
		sp.edit().putString("海口", "2202").commit();
		sp.edit().putString("成都", "2301").commit();
		sp.edit().putString("乐山", "2303").commit();
		sp.edit().putString("都江堰", "2307").commit();
		sp.edit().putString("九寨沟", "2311").commit();
		sp.edit().putString("遂宁", "2315").commit();
		sp.edit().putString("甘孜州", "2357").commit();
		sp.edit().putString("贵阳", "2401").commit();
		sp.edit().putString("遵义", "2402").commit();
		sp.edit().putString("昆明", "2501").commit();
		sp.edit().putString("丽江", "2503").commit();
		sp.edit().putString("大理", "2505").commit();
		sp.edit().putString("香格里拉", "2506").commit();
		sp.edit().putString("西双版纳", "2507").commit();
		sp.edit().putString("拉萨", "2601").commit();
		sp.edit().putString("林芝", "2603").commit();
		sp.edit().putString("西安", "2701").commit();
		sp.edit().putString("咸阳", "2703").commit();
		sp.edit().putString("延安", "2705").commit();
		sp.edit().putString("榆林", "2709").commit();
		sp.edit().putString("兰州", "2801").commit();
		sp.edit().putString("敦煌", "2803").commit();
		sp.edit().putString("甘南", "2812").commit();
		sp.edit().putString("银川", "2901").commit();
		sp.edit().putString("西宁", "3001").commit();
		sp.edit().putString("青海湖", "3002").commit();
		sp.edit().putString("格尔木", "3003").commit();
		sp.edit().putString("乌鲁木齐", "3101").commit();
		// The codes are stored as strings, so leading zeros survive; "0101" stored as an int would
		// read back as 101. Keys are the exact display names, including any parenthesised town, so
		// a lookup must match that text character for character.
		sp.edit().putString("香港", "3201").commit();

		// The layout is set only after every commit above has returned, so the splash appears once
		// all city entries are on disk.
		setContentView(R.layout.shouyelay);
		
		//使用SharedPreferences类是否为第一次运行
		sharedPreferences = this.getSharedPreferences("share",
				MODE_PRIVATE);
		// The default of true applies when the key is absent, so a fresh install, or one with
		// cleared app data, takes the guide branch.
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (isFirstRun)
		{
			// The flag is set to false and committed before the delay starts. A launch that is
			// interrupted during the two seconds therefore still counts as the first run, and the
			// next launch goes straight to MainActivity.
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			// The arguments are a total of 2000 ms and a 1000 ms tick interval; only the finish
			// callback does work, about two seconds after onCreate.
			new CountDownTimer(2000,1000)
			{

				
				public void onFinish()
				{
					Intent intent = new Intent();
					intent.setClass(ShouyeActivity.this, GuideViewyingdao.class);
					// The extra "kkshe" = "yindao" is sent only on this first-run path; the
					// MainActivity branch starts its intent with no extras.
					intent.putExtra("kkshe", "yindao");
					startActivity(intent);
					// Build.VERSION.SDK is a string, so it is parsed to an int before the
					// comparison. overridePendingTransition exists from API level 5 (ECLAIR), so
					// older devices skip the fade. It is called after startActivity so that it
					// applies to this transition.
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
						overridePendingTransition(R.anim.alpha_in,
								R.anim.alpha_out);
					}
					// Finishing the splash removes it from the back stack, so pressing Back on the
					// next screen does not return to the countdown.
					finish();
				}

				
				// The tick callback is left empty; the roughly one-second ticks produce no visible
				// change.
				public void onTick(long millisUntilFinished)
				{
					
				}
			}.start();
			
			

		}
		else
		{
			// Returning users get the same two-second delay and fade, but no flag is written on
			// this path.
			new CountDownTimer(2000, 1000)
			{

				
				public void onFinish()
				{
					Intent intent = new Intent();
					// MainActivity is opened directly here, skipping the guide screen that the
					// first-run branch shows.
					intent.setClass(ShouyeActivity.this, MainActivity.class);
					startActivity(intent);
					if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
						overridePendingTransition(R.anim.alpha_in,
								R.anim.alpha_out);
					}
					finish();
				}

				
				public void onTick(long millisUntilFinished)
				{

				}
			}.start();
		}
	}
}
