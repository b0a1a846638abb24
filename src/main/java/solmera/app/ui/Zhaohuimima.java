/*
 * A password-recovery entry screen. When the phone number passes a format check, it sets "zhaohui"
 * to "shi" in the "user_info" preferences, opens Zhuce and closes itself. Otherwise it shows a
 * toast explaining what is wrong.
 */
package solmera.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Zhaohuimima extends Activity {

	
	private EditText zhaoshoujihao=null;
	private Button zhaoshoujihaobu=null;
	private Button zhaofanhui=null;
	private String zhuanhao=null;
	private SharedPreferences userInfo=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.zhaohuimima);
		zhaoshoujihao=(EditText)findViewById(R.id.zhaoshoujihao);
		zhaoshoujihaobu=(Button)findViewById(R.id.zhaoshoujihaobu);
		zhaofanhui=(Button)findViewById(R.id.zhaofanhui);
		
		anxiatexiao();
		
		zhaoshoujihaobu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhuanhao=zhaoshoujihao.getText().toString();
				
				// trim() is used only for the emptiness test. The untrimmed text goes to
				// isMobileNO, so " 13800000000" with a leading space fails the format check.
				if(zhuanhao!=null&&!"".equals(zhuanhao.trim())){
					if(isMobileNO(zhuanhao)){
						Toast.makeText(getApplicationContext(), "密码重置。。。", Toast.LENGTH_LONG).show();
						userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
						// commit() writes synchronously, so the flag is stored before Zhuce is
						// started.
						userInfo.edit().putString("zhaohui", "shi").commit();
						Intent ti=new Intent();
						ti.setClass(Zhaohuimima.this, Zhuce.class);
						startActivity(ti);
						Zhaohuimima.this.finish();
					}else{
						Toast.makeText(getApplicationContext(), "亲,请输入正确的手机号", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
					
				}
				
				
			}
		});
		zhaofanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.gc();
				Zhaohuimima.this.finish();
				
				
			}
		});
	}

	/**
	 * matches() must cover the whole string: exactly 11 digits, the first being 1. "13800000000"
	 * passes, while "1380000000" (10 digits) and "+8613800000000" fail. A null argument would
	 * throw, which the click handler prevents by checking for null first.
	 */
	public static boolean isMobileNO(String mobiles) {

		Pattern pattern = Pattern
				.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}
	private void anxiatexiao(){
		
		// Dims each button to alpha 150 while pressed and restores 255 on release. Returning false
		// keeps the click listeners working.
		zhaoshoujihaobu.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					zhaoshoujihaobu.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					zhaoshoujihaobu.getBackground().setAlpha(255);
				}
				return false;
			}
		});
		
		zhaofanhui.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					zhaofanhui.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					zhaofanhui.getBackground().setAlpha(255);
				}
				return false;
			}
		});
		
	}
	
}
