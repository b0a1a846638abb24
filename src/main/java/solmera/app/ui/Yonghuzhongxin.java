/*
 * A user-centre screen that requires a login and lets the user pick one of two avatar images.
 * onCreate records the display size, sends users whose "denglutai" is not "shi" to Denglu, then
 * runs init and yongtouxiang. init wires the back button and a text row that opens
 * Weiwanchendindan. yongtouxiang shows the avatar saved under "name" and the stored "yonghuming",
 * and lets both the avatar image and its label open one popup that is built lazily and shared.
 * Picking a checkbox in that popup updates the image, saves "nan" or "nv" under "name" and closes
 * the popup.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

@SuppressLint("ShowToast")
public class Yonghuzhongxin extends Activity {

	private Button fanhui=null;
	private TextView mytext1=null;	
	private PopupWindow pop2=null;
	LayoutInflater layoutinflater=null;
	View mypopview2=null;
	private CheckBox checkBox1=null;
	private CheckBox checkBox2=null;	
	
	private TextView yonhutouxiang2=null;	
	private ImageView yonhutouxiang=null;

	/**
	 * Read in onCreate before any popup exists, and used to size it. On a 720x1280 display the
	 * popup is 690 wide and 580 tall.
	 */
	int width=0;
	int height=0;
	
	private EditText daoyouxingming=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yonghuzhongxin);
		
		System.gc();
		
		Display display=getWindowManager().getDefaultDisplay();
		width=display.getWidth();
		height=display.getHeight();
		
		 userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		
		// A missing key defaults to "", which counts as logged out. finish() does not return from
		// onCreate, so init() and yongtouxiang() still run afterwards.
		if(!userInfo.getString("denglutai", "").equals("shi")){
			Toast.makeText(getApplicationContext(), "亲，您还未登录。。。", Toast.LENGTH_LONG).show();
			Intent ti2=new Intent();
			ti2.setClass(Yonghuzhongxin.this, Denglu.class);
			ti2.putExtra("kehu1", "111");
			startActivity(ti2);
			finish();
		}
		
		init();	
		
		yongtouxiang();
		
		
	}
	SharedPreferences userInfo=null;
	/**
	 * Set to 8 when the first checkbox is picked and to 6 for the second.
	 */
	int touxiangXuanze=0;
	private void yongtouxiang(){
		
		yonhutouxiang=(ImageView)findViewById(R.id.yonhutouxiang);
		yonhutouxiang2=(TextView)findViewById(R.id.yonhutouxiang2);
		daoyouxingming=(EditText)findViewById(R.id.daoyouxingming);
		 userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
		 String touxiang=userInfo.getString("name", "");
		 // Any other stored value, including the empty default, leaves the image from the layout.
		 if(touxiang.equals("nan")){
			 yonhutouxiang.setImageResource(R.drawable.daoyoude2);
			 
		 }else if(touxiang.equals("nv")){
			 yonhutouxiang.setImageResource(R.drawable.daoyoude);
			 
		 }
		 String  yonghuxing=userInfo.getString("yonghuming", "");
		 daoyouxingming.setText(yonghuxing);
		 
		layoutinflater=getLayoutInflater();
			
			yonhutouxiang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup, its checkboxes and their listeners are created once. Whichever of
					// the two views is tapped first builds them, and later taps reuse pop2.
					if(pop2==null){
						mypopview2=layoutinflater.inflate(R.layout.yonghutouxiang, null);
						// The final true makes the popup focusable, so it takes input while it is
						// open.
						pop2=new PopupWindow(mypopview2, width-30,height/2-60,true);
						
						//给popupwindow设置背景，不设置无法监听
						pop2.setBackgroundDrawable(new BitmapDrawable());

						//设置点击外部区域关闭popupwindow
						pop2.setOutsideTouchable(true);
						
						checkBox1=(CheckBox)mypopview2.findViewById(R.id.checkBox1);
						checkBox2=(CheckBox)mypopview2.findViewById(R.id.checkBox2);

						pop2.showAtLocation((View) findViewById(R.id.yudinglayout3), Gravity.CENTER, 0, -20);
						checkBox1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// Clearing the other box makes the two checkboxes act as a single
								// choice.
								if(checkBox2.isChecked()){
									checkBox2.setChecked(false);									
								}
								pop2.dismiss();
								touxiangXuanze=8;
								yonhutouxiang.setImageResource(R.drawable.daoyoude2);
								
								userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
								// commit() writes synchronously, so the next time this screen
								// opens, onCreate reads "nan" and shows the same image.
								userInfo.edit().putString("name", "nan").commit();
								
							}
						});
						checkBox2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if(checkBox1.isChecked()){
									checkBox1.setChecked(false);
								}
								touxiangXuanze=6;
								pop2.dismiss();
								yonhutouxiang.setImageResource(R.drawable.daoyoude);
								
								userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("name", "nv").commit();
								
							}
						});
						
					}
					// On the first tap the popup was just shown inside the creation block, so it
					// is dismissed here and shown again at the same spot. On later taps this is
					// the only show.
					if (pop2.isShowing()) {
						pop2.dismiss();
					}
					pop2.showAtLocation((View) findViewById(R.id.yudinglayout3), Gravity.CENTER, 0, -20);
				
				}
				
				
			});
			// Does the same as the avatar image. Because pop2 is shared, the checkbox listeners
			// belong to whichever view built the popup first.
			yonhutouxiang2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(pop2==null){
						mypopview2=layoutinflater.inflate(R.layout.yonghutouxiang, null);
						pop2=new PopupWindow(mypopview2, width-30,height/2-60,true);
						
						//给popupwindow设置背景，不设置无法监听
						pop2.setBackgroundDrawable(new BitmapDrawable());

						//设置点击外部区域关闭popupwindow
						pop2.setOutsideTouchable(true);
						
						checkBox1=(CheckBox)mypopview2.findViewById(R.id.checkBox1);
						checkBox2=(CheckBox)mypopview2.findViewById(R.id.checkBox2);

						pop2.showAtLocation((View) findViewById(R.id.yudinglayout3), Gravity.CENTER, 0, -20);
						checkBox1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if(checkBox2.isChecked()){
									checkBox2.setChecked(false);									
								}
								pop2.dismiss();
								touxiangXuanze=8;
								yonhutouxiang.setImageResource(R.drawable.daoyoude2);
								
								userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("name", "nan").commit();
								
							}
						});
						checkBox2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if(checkBox1.isChecked()){
									checkBox1.setChecked(false);
								}
								pop2.dismiss();
								touxiangXuanze=6;
								yonhutouxiang.setImageResource(R.drawable.daoyoude);
								userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("name", "nv").commit();
								
							}
						});
						
						
						
					}
					if (pop2.isShowing()) {
						pop2.dismiss();
					}
					pop2.showAtLocation((View) findViewById(R.id.yudinglayout3), Gravity.CENTER, 0, -20);
				
				}
				
				
			});
			
		
	}
	
	private void init(){
		
		
		fanhui=(Button)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				Yonghuzhongxin.this.finish();
				
			}
		});
		fanhui.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fanhui.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					fanhui.getBackground().setAlpha(255);
				}
				return false;
			}
		});
		mytext1=(TextView)findViewById(R.id.mytext1);
		// The next screen is started on ACTION_DOWN rather than on click, with the extra "kk" set
		// to "123". The row turns green while pressed and white on release, and returning false
		// leaves the event unconsumed.
		mytext1.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mytext1.setBackgroundColor(Color.GREEN);
					Intent ti1=new Intent();
					ti1.putExtra("kk", "123");
					ti1.setClass(Yonghuzhongxin.this, Weiwanchendindan.class);
					
					startActivity(ti1);
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mytext1.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
	}

}
