/*
 * Shows one order's guide name, service period and daily price. Each value is read from Intent
 * extras, reshaped once and written into a TextView; the back button only finishes the activity.
 */
package solmera.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

//订单详情：显示导游姓名、服务日期和单价

public class Dingdanxiangqing extends Activity {
    private Button dingfanhui = null;
    
	private TextView ddaoyouming = null;
	private TextView ddaoyoushijian = null;
	private TextView ddaoyoudanjia = null;
	
	String daoyouxingming = null;
	String daoyoufuwurqi = null;//a0:00:00 至 b0:00:00
	String danjia = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxiangqing);
		Intent intent = this.getIntent();  
	    String daoyouming = intent.getStringExtra("daoyouxingming");
	    String kaishishijian = intent.getStringExtra("StartTime");//a0:00:00
	    String jieshushijian = intent.getStringExtra("EndTime");//b0:00:00
	    
	    danjia = intent.getStringExtra("fuwujiage");
	    // replace removes every "0:00:00", not just a trailing one: "X 0:00:00" becomes "X  ", and
	    // "X 10:00:00" becomes "X 1 ". StartTime, EndTime and daoyouxingming must be present,
	    // since replace is called on each of them.
	    kaishishijian = kaishishijian.replace("0:00:00", " ");
	    jieshushijian = jieshushijian.replace("0:00:00", " ");
	    //将手机导游去掉外的字串放到daoyouxingming
	    //将服务起始日期放到服务日期
	    daoyouxingming = daoyouming.replace("手机导游：", "");
	    daoyoufuwurqi = kaishishijian + " 至 " + jieshushijian;
	    
		//返回
	    dingfanhui = (Button)findViewById(R.id.dingfanhui);
	    dingfanhui.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Dingdanxiangqing.this.finish();
			}
	    });
	    // Dims the back button to alpha 150 while it is pressed. Returning false lets the click
	    // listener above still finish the activity.
	    dingfanhui.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					dingfanhui.getBackground().setAlpha(150);//0~255透明度值 
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					dingfanhui.getBackground().setAlpha(255);//0~255透明度值 
				}
				return false;
			}				
	    });
	   
	    ddaoyouming = (TextView)findViewById(R.id.ddaoyouming);
	    ddaoyouming.setText(daoyouxingming);
	    ddaoyoushijian = (TextView)findViewById(R.id.ddaoyoushijian);
	    ddaoyoushijian.setText(daoyoufuwurqi);
	    ddaoyoudanjia = (TextView)findViewById(R.id.ddaoyoudanjia);
	    // The price extra is shown as given, with the unit 元/天 appended; no parsing happens.
	    ddaoyoudanjia.setText(danjia + "元/天");
	}
}
