/*
 * Shows a guide booking passed in by intent extras and pays for it. onCreate computes the total
 * from the daily price and the day count, then fills the text views. The pay button builds a
 * form-encoded order string, which a worker thread hands to PayService.pay. mHandler then shows a
 * success toast and closes, or shows a not-completed toast and stays.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.math.BigDecimal;

import pay.service.PayService;

//下单支付：显示预定的导游、日期、天数和总价，通过支付服务付款
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class Daoyouxiadanzhifu extends Activity {
	private static final String NOTIFY_URL = "http://www.guide-app.example/AndroidServer/notify_url.aspx";
	private Button fanhui = null;
	private Button quzhifubu = null;
	String zongfei = null;// 总价 = 单价 x 天数

	private final int UPDATE_UI = 0x10;// 支付成功
	private final int UPDATE_UI2 = 0x11;// 未支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyouxiadanzhifu);
		final Intent intent = getIntent();
		// tianshu defaults to 1 when the extra is absent. daoyoudanjia must be a decimal string,
		// since new BigDecimal throws on anything else. Example: "150" and 3 days give "450",
		// while "1.5" and 2 days give "3.0", keeping the price's scale.
		long tianshu = intent.getLongExtra("tianshu", 1);
		String danjia = intent.getStringExtra("daoyoudanjia");
		zongfei = new BigDecimal(danjia).multiply(BigDecimal.valueOf(tianshu)).toPlainString();
		((TextView) findViewById(R.id.daoyouming)).setText(intent.getStringExtra("daoyouming"));
		((TextView) findViewById(R.id.daoyousuozai)).setText(intent.getStringExtra("daoyoudi"));
		((TextView) findViewById(R.id.daoyoukejiangjiedian)).setText(intent.getStringExtra("daoyoujing"));
		((TextView) findViewById(R.id.daoyouyuyan)).setText(intent.getStringExtra("daoyouyuyan"));
		((TextView) findViewById(R.id.yudingrqi)).setText(intent.getStringExtra("daoyoutime1")
				+ " 至 " + intent.getStringExtra("daoyoutime2"));
		((TextView) findViewById(R.id.yudingtianshu)).setText(tianshu + "天");
		((TextView) findViewById(R.id.daoyoujiage)).setText(danjia + "元/天");
		((TextView) findViewById(R.id.zongfeiyong)).setText(zongfei + "元");

		fanhui = (Button) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		quzhifubu = (Button) findViewById(R.id.quzhifubu);
		quzhifubu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// out_trade_no is the current time in milliseconds, so two payments started in the
				// same millisecond share it. Name, user, guide id, price and notify URL are
				// URL-encoded; the two dates and the total are inserted as they are.
				final String dingdan = "out_trade_no=" + System.currentTimeMillis()
						+ "&subject=" + Uri.encode(intent.getStringExtra("daoyouming"))
						+ "&total_fee=" + zongfei
						+ "&notify_url=" + Uri.encode(NOTIFY_URL)
						+ "&userid=" + Uri.encode(intent.getStringExtra("yonghuid"))
						+ "&productid=" + Uri.encode(intent.getStringExtra("daoyouid"))
						+ "&begintime=" + intent.getStringExtra("daoyoutime1")
						+ "&endtime=" + intent.getStringExtra("daoyoutime2")
						+ "&price=" + Uri.encode(intent.getStringExtra("daoyoudanjia"));
				new Thread(new Runnable() {
					public void run() {
						// Any result other than PayService.PAID, whatever the reason, is reported
						// as not paid.
						if (PayService.pay(dingdan).equals(PayService.PAID)) {
							mHandler.sendEmptyMessage(UPDATE_UI);
						} else {
							mHandler.sendEmptyMessage(UPDATE_UI2);
						}
					}
				}).start();
			}
		});
	}

	// Runs on the main thread. Only UPDATE_UI closes the screen, so after an unfinished payment
	// the user can press pay again.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case UPDATE_UI2:
				Toast.makeText(getApplicationContext(), "支付未完成，订单未生效", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
