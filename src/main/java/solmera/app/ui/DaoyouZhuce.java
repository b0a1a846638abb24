/*
 * An Android screen that either registers a phone-number account or resets its password, depending
 * on the "dzhaohui" preference read in onCreate. The user first requests a verification code for
 * an 11-digit number, then enters that code to reveal the password section, then submits the
 * password twice. Every server call goes through openfuwuqi, which runs an HTTP GET on a worker
 * thread, reads the "values" field of the JSON reply and posts a message code to ymHandler.
 * ymHandler then shows toasts or switches activities on the main thread. The steps only pass in
 * order, because each one checks state the previous step stored in dshoujihao1 and yyyanzheng.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class DaoyouZhuce  extends Activity  {
	
	
	 private TextView dtop=null;
	 private Button dfanhui=null;
	 private Button dfasongbu=null;
	 private Button dxiayibu=null;
	 private Button dwanchengbu=null;
	 private EditText dshoujihao=null;
	 private EditText dyanzhengtext=null;
	 private EditText dshemima=null;
	 private EditText dshemima2=null;
	 private LinearLayout dshezhimimalay=null;
	
	 // dshoujihao1 is the number a code was requested for; later steps compare the current field
	 // against it. yyyanzheng stays null until the server returns a code, so the code check fails
	 // until then.
	 String ddaoyoushouji=null;
	 String dshoujihao1=null;
	 String dshoujihao2=null;
	 String yyyanzheng=null;
	 
	 String zhuanhao=null;
	 String zhuanmima=null;
	 
//	 一次设置密码 二次设置密码验证检查标志（6 表示已填写）
	 int passwordFilled = 0;
	 int confirmFilled = 0;
	 
	 
	//找回或注册标志
	 String zhanghuimi=null;
	 
	 // Opened after init(), but it is only used in onCreate and in click handlers, which run
	 // later.
	 private SharedPreferences userInfo =null;

	 
	 
	 
	 
	 // Message codes posted by openfuwuqi: UPDATE_UI for a "HasMobile" reply, UPDATE_UI3 for
	 // "true", UPDATE_UI4 for "false", and UPDATE_UI2 or UPDATE_UI5 when a code arrives in
	 // registration or reset mode.
	 private final int UPDATE_UI=0x10;
	 private final int UPDATE_UI2=0x11;
	 private final int UPDATE_UI3=0x12;
	 private final int UPDATE_UI4=0x13;
	 private final int UPDATE_UI5=0x14;
	
	 
		
	 
	 // Created with the no-argument constructor, so it runs on the looper of the thread that
	 // builds the activity. That is what lets the worker thread in openfuwuqi hand its UI work
	 // over to it.
	 private Handler ymHandler=new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				case UPDATE_UI:
				Toast.makeText(getApplicationContext(), "对不起该帐号已存在，30秒后即将进入登录页面", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(DaoyouZhuce.this,DaoyouDenglu.class);
				intent.putExtra("kehu1", "111");
				startActivity(intent);
				DaoyouZhuce.this.finish();
				break;
				
				case UPDATE_UI2:
			Toast.makeText(getApplicationContext(),"亲，验证码已发送，请查收！", Toast.LENGTH_LONG).show();
				break;
				
				case UPDATE_UI3:
				Intent ti2=new Intent();
				ti2.setClass(DaoyouZhuce.this,DaoyouDenglu.class);
				startActivity(ti2);
				DaoyouZhuce.this.finish();
				break;
				
				case UPDATE_UI4:
				Toast.makeText(getApplicationContext(),"亲，注册失败,请重新注册", Toast.LENGTH_LONG).show();
				Intent ti3=new Intent();
				// Relaunches this same screen and finishes the current one, which clears
				// everything typed. The new instance reads "dzhaohui" again, so it stays in the
				// same mode.
				ti3.setClass(DaoyouZhuce.this,DaoyouZhuce.class);
				startActivity(ti3);
				DaoyouZhuce.this.finish();
				break;
				
				case UPDATE_UI5:
					Toast.makeText(getApplicationContext(), "可以改密码了！",Toast.LENGTH_LONG).show();
					  System.gc();
					  break;
				
				default:
					break;
			}}};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyouzhuce);
		 System.gc();
		// init() must run before the listeners below, because it assigns the view fields they use.
		init();
		 userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		 
		
		 
		 // A missing key yields "", so registration mode is the default; only the value "shi"
		 // switches to reset mode.
		 zhanghuimi=userInfo.getString("dzhaohui", "");
		 if(zhanghuimi.equals("shi")){
			 dtop.setText("找回密码");
			 dxiayibu.setText("重置密码");
			
		 }	 
	
		 
		 
		 
		 
		 dfasongbu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					ddaoyoushouji=dshoujihao.getText().toString();
				    // Blank or whitespace-only input gets the "enter number" toast; anything else
				    // must also pass isMobileNO before a request is sent.
				    if(ddaoyoushouji!=null&&!"".equals(ddaoyoushouji.trim())){
				    	if( isMobileNO(ddaoyoushouji) ){
				    	dshoujihao1=dshoujihao.getText().toString();
				    	  Toast.makeText(getApplicationContext(),"亲,验证码即将收到,稍等！",Toast.LENGTH_LONG).show();
				    	if(zhanghuimi.equals("shi")){	
				    	 // Reset mode adds type=1 to the code request, while registration sends
				    	 // the number alone.
				    	 openfuwuqi("mobilecode_guide.aspx?mobile="+ddaoyoushouji+ "&type="+1);
				    	}else{
				  	     openfuwuqi("mobilecode_guide.aspx?mobile="+ddaoyoushouji);
				    	}
				    }else{
				    	Toast.makeText(getApplicationContext(),"亲,请输入正确的手机号",Toast.LENGTH_LONG).show();
				    }
				    }else{
		   			Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_LONG).show();
				    }	
				}
					
			});
			
			 dxiayibu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pp=dyanzhengtext.getText().toString();
						// String.equals with a null yyyanzheng returns false, so pressing this
						// before any code has arrived always shows the wrong-code toast.
						if(pp.equals(yyyanzheng)){
							dshoujihao2=dshoujihao.getText().toString();
							// If the number was edited after requesting the code, the password
							// section stays hidden.
							if(dshoujihao2.equals(dshoujihao1)){
							chuxianshezhi();
						}else{
							Toast.makeText(getApplicationContext(),"获取验证码的手机号和要修改密码的手机号不一致",Toast.LENGTH_LONG).show();
						}
						}else{
							Toast.makeText(DaoyouZhuce.this,"验证码不对，请重新输入验证码",Toast.LENGTH_LONG).show();
						}
						}
			 });
			 
			 
			 
			
			 
			 
			 dwanchengbu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String pp1=dshemima.getText().toString();
						String pp2=dshemima2.getText().toString();
						// Both flags are cleared on every click so an earlier click cannot carry
						// over. If both fields are empty, the user sees two prompt toasts and then
						// the mismatch toast from the outer else.
						passwordFilled=0;
						confirmFilled=0;
						if(!pp1.equals("")&&pp1!=null){
							passwordFilled=6;
						}else{
							Toast.makeText(DaoyouZhuce.this,"请设置密码",Toast.LENGTH_LONG).show();
						}
						if(!pp2.equals("")&&pp2!=null){
							confirmFilled=6;
						}else{
							Toast.makeText(DaoyouZhuce.this,"密码确认",Toast.LENGTH_LONG).show();
						}
						if(passwordFilled==6&&confirmFilled==6){
							
							if(pp1.equals(pp2)){
							dshoujihao2=dshoujihao.getText().toString();
							if(dshoujihao2.equals(dshoujihao1)){
								
							zhuanhao=dshoujihao.getText().toString();
							zhuanmima=dshemima.getText().toString();
							
							 // The password goes through Uri.encode so characters such as & or
							 // spaces cannot break the query. The number needs no encoding,
							 // because it equals dshoujihao1, which already passed the digits-only
							 // check. type=1 is sent in both modes.
							 String tt=zhuanhao+ "&passwd="+Uri.encode(zhuanmima)+ "&type="+1;
							openfuwuqi("Regester_guide.aspx?mobile="+tt);
							
						}else{
							Toast.makeText(getApplicationContext(),"获取验证码的手机号和要修改密码的手机号不一致",Toast.LENGTH_LONG).show();
						}}else{
							Toast.makeText(DaoyouZhuce.this,"两次密码不一致",Toast.LENGTH_LONG).show();
						}
						}else{
							Toast.makeText(DaoyouZhuce.this,"两次密码不一致",Toast.LENGTH_LONG).show();
						}
					}
				});
			 
	}
	
	 private void init(){
		  dfanhui=(Button) findViewById(R.id.dfanhui);
		  // While a button is pressed its background is dimmed to alpha 150, and it is restored to
		  // 255 on release. Returning false lets the click listener still fire.
		  dfanhui.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						dfanhui.getBackground().setAlpha(150);
					    }else if(event.getAction()==MotionEvent.ACTION_UP){ 
					    	dfanhui.getBackground().setAlpha(255);
					    } 
					return false;
				}
			});
			dfanhui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the flag makes the next visit to this screen open in registration
					// mode.
					userInfo.edit().putString("dzhaohui","").commit();
					System.gc();
					DaoyouZhuce.this.finish();
				}
			});
			dtop=(TextView) findViewById(R.id.dtop);
			 dfasongbu=(Button) findViewById(R.id.dfasongbu);
			 dfasongbu.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							dfasongbu.getBackground().setAlpha(150);
						    }else if(event.getAction()==MotionEvent.ACTION_UP){ 
						    	dfasongbu.getBackground().setAlpha(255);
						    } 
						return false;
					}
				});
			  dxiayibu=(Button) findViewById(R.id.dxiayibu);
			  dxiayibu.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							dxiayibu.getBackground().setAlpha(150);
						    }else if(event.getAction()==MotionEvent.ACTION_UP){ 
						    	dxiayibu.getBackground().setAlpha(255);
						    } 
						return false;
					}
				});
			  dwanchengbu=(Button) findViewById(R.id.dwanchengbu);
			  dwanchengbu.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							dwanchengbu.getBackground().setAlpha(150);
						    }else if(event.getAction()==MotionEvent.ACTION_UP){ 
						    	dwanchengbu.getBackground().setAlpha(255);
						    } 
						return false;
					}
				});
			  dshoujihao=(EditText) findViewById(R.id.dshoujihao);
			  dyanzhengtext=(EditText) findViewById(R.id.dyanzhengtext);
			  dshezhimimalay=(LinearLayout) findViewById(R.id.dshezhimimalay);
			  dshemima=(EditText) findViewById(R.id.dshemima);
			  dshemima2=(EditText) findViewById(R.id.dshemima2);
		}
	 

	 public static boolean isMobileNO(String mobiles){   
	        // matches() needs the whole string to fit, so it must be exactly 11 digits with a
	        // leading 1. For example, "10000000000" passes, while a 10-digit string or one with
	        // spaces fails.
	        Pattern p = Pattern.compile("1[0-9]{10}");  
	        Matcher m = p.matcher(mobiles);   
	        return m.matches();   
	 }
	
	 private void chuxianshezhi() {
		// Once the section is visible, isShown() is true, so further clicks on this step do
		// nothing. The section only becomes VISIBLE when the fade-in ends, which takes 1500 ms.
		if(!dshezhimimalay.isShown()){
		 Animation aniin=AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		 aniin.setDuration(1500);

		 aniin.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
			
			dshezhimimalay.setVisibility(View.VISIBLE);
			}
         	});

         	dshezhimimalay.startAnimation(aniin);
		}
	}


	 private void openfuwuqi(final String pp) {
		 
			ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);//获取手机所有连接管理对象
			    boolean wifi=StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
			    boolean internet=StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
			    // The request only starts if Wi-Fi or mobile data is reported as connected by
			    // StaticData.isConnected. Otherwise a toast is shown and nothing is sent.
			    if(wifi|internet){	  
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// This gives the worker thread its own Looper, but the thread
								// never loops; all UI work is posted to ymHandler.
								Looper.prepare();
								
								String url = "http://www.server.example/AndroidServer/"+pp;
								try {
									DefaultHttpClient httpClient = new DefaultHttpClient();
									HttpParams params = httpClient.getParams();
									url = new String(url.getBytes(
											"UTF-8"));

									HttpGet httpGet = new HttpGet(url);

									// Only the connection timeout is set, to 20000 ms; it is
									// applied to the client's params before execute, so it takes
									// effect for this request.
									HttpConnectionParams
											.setConnectionTimeout(
													params, 20000);

									// 获取返回的response数据
									HttpResponse response = httpClient
											.execute(httpGet);
									// 判断是否获取到数据
									if (response.getStatusLine()
											.getStatusCode() == HttpStatus.SC_OK) {
										// 获得数据
										String json = EntityUtils
												.toString(response
														.getEntity());
										JSONObject Json = new JSONObject(
												json);
										// A non-200 status, a missing "values" key or malformed
										// JSON sends no message, so the screen gets no feedback.
										// Exceptions are only printed by the catch below.
										String yanzhengma = Json.getString("values");
										if (yanzhengma.equals("HasMobile")) {
											ymHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
										} else if (yanzhengma.equals("false")) {
											ymHandler.sendEmptyMessageDelayed(UPDATE_UI4, 0);
							
										}else if(yanzhengma.equals("true")){	
											ymHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
							   }else{
											// Any reply other than the three keywords is taken as
											// the verification code itself. It is stored here, on
											// the worker thread, for the code check in the
											// dxiayibu handler.
											yyyanzheng=yanzhengma;
											if(zhanghuimi.equals("shi")){	
											ymHandler.sendEmptyMessageDelayed(UPDATE_UI5, 0);
										}else{
										
											ymHandler.sendEmptyMessageDelayed(UPDATE_UI2, 0);
										}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}).start();
					}else{
				    	Toast.makeText(DaoyouZhuce.this,"亲，网络连了么？",Toast.LENGTH_LONG).show();
				    }		 
		 }
}
