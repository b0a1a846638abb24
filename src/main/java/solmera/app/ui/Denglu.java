/*
 * Runs a login screen. A button click checks the typed phone number and password, and a worker
 * thread sends them to the server as a GET query. The JSON reply is passed to mHandler on the main
 * thread, which either shows an error or stores the credentials and leaves the screen. The "kehu1"
 * extra read in onCreate decides whether a successful login only closes the screen or first opens
 * Yonghuzhongxin.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//登陆部
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class Denglu extends Activity {
	private Button fanhui = null;
	private Button denglubu = null;
	
	private EditText shoujihao = null;
	private EditText yonghumingma = null;
	
	private TextView wangjimima = null;
	private TextView quzhuce = null;
	
	// Copies of the phone number and password taken on each login click. mHandler reads them later
	// when the reply arrives, so a second click before that overwrites them.
	String kyonghuming = null;
	String kyonghumima = null;
	
	//保存数据
	private SharedPreferences userInfo = null;
	
	private final int UPDATE_UI = 0x10;
    private final int UPDATE_UI2 = 0x11;
    private final int UPDATE_UI3 = 0x12;
	
    String clientType = null;
    // Set to 8 when "kehu1" equals "333" and to 0 otherwise; only the successful-login branch of
    // mHandler reads it.
    int clientMode = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.denglu);
	    System.gc();
		// 先接收从其他类过来的值，看从哪里过来以及过来的客户端
	    clientType = getIntent().getStringExtra("kehu1");
	    // Callers must supply "kehu1", because equals is called on the value itself.
	    if(clientType.equals("333")){
	    	clientMode = 8 ;
	    }else{
	    	clientMode = 0;
	    }
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yonghumingma = (EditText)findViewById(R.id.yonghumingma);
		
		//找回密码
		wangjimima = (TextView)findViewById(R.id.wangjimima);
		wangjimima.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent ti = new Intent();
				ti.setClass(Denglu.this, Zhaohuimima.class);
				startActivity(ti);
				// Finishing after startActivity takes the login screen off the back stack, so
				// backing out of the next screen does not return here.
				finish();
			}	
		});

		//去注册
		quzhuce = (TextView)findViewById(R.id.quzhuce);
		quzhuce.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent ti = new Intent();
				ti.setClass(Denglu.this, Zhuce.class);
				startActivity(ti);
				finish();
			}	
		});
		
		// init must run first, because it assigns fanhui and denglubu, which anxiaxiaoguo
		// dereferences.
		init();
		anxiaxiaoguo();
	}
	
	// Dims each button's background to alpha 150 of 255 on ACTION_DOWN and restores 255 on
	// ACTION_UP. Returning false leaves the event unconsumed, so the click listeners set in init
	// still fire.
	private void anxiaxiaoguo(){
		fanhui.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					fanhui.getBackground().setAlpha(150);//0~255透明度值 
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					fanhui.getBackground().setAlpha(255);//0~255透明度值 
				}
				return false;
			}				
		});
		denglubu.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					denglubu.getBackground().setAlpha(150);//0~255透明度值 
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					denglubu.getBackground().setAlpha(255);//0~255透明度值 
				}
				return false;
			}				
		});
	}
  
	// matches() tests the whole string, so only exactly eleven digits starting with 1 pass:
	// "12345678901" passes, while ten digits, a leading 2, or a space or plus sign fails.
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "1[0-9]{10}";//第1位为数字1，后面是10位0～9的数字

		Pattern p = Pattern.compile(telRegex);  
		Matcher m = p.matcher(mobiles);  
		return m.matches();
	}
		
	private void init(){
		fanhui = (Button) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				Denglu.this.finish();
			}
		});
		
		denglubu = (Button) findViewById(R.id.denglubu);
		denglubu.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v){
			//点登陆时，得到用户输入的数据，然后生成接口到服务器判断有没有这个客户数据
			kyonghuming = shoujihao.getText().toString();
			kyonghumima = yonghumingma.getText().toString();
			
			if (isMobileNO(kyonghuming)) {
			if (kyonghumima != null && (!kyonghumima.equals(""))) {
				// Builds the relative path that openfuwuqi appends to the server base address. The
				// phone number goes in raw because it passed the digit check; the password is
				// Uri.encoded so characters such as & or = stay inside the passwd value.
				String tt = "guidelogin.aspx?mobile=" + kyonghuming + "&passwd=" + Uri.encode(kyonghumima) ;
				
				//把找回密码变量清空
	            userInfo.edit().putString("zhaohui", "").commit();
				
				openfuwuqi(tt);
			}else {
				Toast.makeText(Denglu.this.getApplicationContext(), "亲，请输入密码", Toast.LENGTH_LONG).show();
			}
			//如果手机号不是登陆的格式
			} else{
				Toast.makeText(Denglu.this, "亲,输入的手机号格式不对", Toast.LENGTH_LONG).show();
			}
			
			
		}
		   });
	}
	// Sends the request only when Wi-Fi or mobile data is connected according to
	// StaticData.isConnected, and shows a toast otherwise. A non-200 status, an unrecognised
	// "values" string or any exception posts no message, so only a printed stack trace results.
	private void openfuwuqi(final String pp){
		
		//打开网络连接管理器
		ConnectivityManager con = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		
		if (wifi|internet){
			new Thread(new Runnable() {
            	public void run(){
            		
            		// Gives this worker thread a Looper. loop() is never called, so results travel
            		// through mHandler instead.
            		Looper.prepare();
            		final String url = "http://www.tourserver.example/AndroidServer/" + pp ;
            		try {
        				DefaultHttpClient httpClient = new DefaultHttpClient();
        						
        				HttpParams httpParams = httpClient.getParams();
        						
        				String url1 = new String(url.getBytes("UTF-8"));		
        				HttpGet httpGet = new HttpGet(url1);
        						
        				//在链接过程中如果出现超时就在下面设置。              	
        				HttpConnectionParams.setConnectionTimeout(httpParams, 20000);					
        				// The connection attempt waits at most 20000 ms, that is 20 seconds.
        				HttpResponse httpResponse = httpClient.execute(httpGet);
        				
        				if (httpResponse.getStatusLine().getStatusCode() == 200) {
        					//取出回应字符串 
        					String json = EntityUtils.toString(httpResponse.getEntity());
        					//从字符串获取返回的json对象
        					JSONObject jsonObject = new JSONObject(json);  
        					
        					//判断里面有没某字段，即返回的值是什么
    						String yanzhengma = jsonObject.getString("values");//获取字段名
        					// All three checks test the same string, so at most one message is
        					// posted per reply.
        					if(yanzhengma.equals("HasMobile")){
        						mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
        					}
        					
        					//返回true是登陆成功，返回false是帐号或密码不对
        					if(yanzhengma.equals("false")){
        						mHandler.sendEmptyMessageDelayed(UPDATE_UI2, 0);
        					}
        					
        					if(yanzhengma.equals("true")){
        						mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
        					}
        					
        				}
            		} catch (Exception e) {
        				e.printStackTrace();
        			}        		
            	}
			}).start(); 
		}else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}
	
	// 消息处理队列
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mHandler is created in a field initializer during construction on the main thread,
			// so the no-argument Handler binds to the main Looper. That lets this switch show
			// toasts and start activities.
			switch (msg.what) {
			case UPDATE_UI:
				break;
			case UPDATE_UI2:
				//登陆失败，帐号或密码不对
				Toast.makeText(Denglu.this.getApplicationContext(), "亲，帐号或密码不对", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI3:
				//登陆成功，保存用户名和密码
				userInfo.edit().putString("yonghuming", kyonghuming).commit();
				userInfo.edit().putString("yonghumima", kyonghumima).commit();
				
				//登陆 如果是在预定页面进行的 则像退出一样只进行finish不跳转
				userInfo.edit().putString("denglutai", "shi").commit();
				
				// With clientMode 8 the screen only closes and returns to its caller; otherwise
				// Yonghuzhongxin is started first.
				if(clientMode == 8){
					//直接退出
					Denglu.this.finish();
				}else{
					//登陆成功跳到用户中心页面
					Intent ti2 = new Intent();
					ti2.setClass(Denglu.this, Yonghuzhongxin.class);
					startActivity(ti2);
					//退出
					Denglu.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
