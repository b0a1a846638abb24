/*
 * A feedback screen that uploads the text the user types. Tapping submit re-reads the "user_info"
 * preferences, stops with a toast if the text is empty or "denglutai" is not "shi", and otherwise
 * passes the stored "yonghuming" value and the text to openfuwuqi. openfuwuqi checks Wi-Fi or
 * mobile connectivity, then sends an HTTP GET on a worker thread. The worker turns the result into
 * a message code for mHandler, and the handler shows the matching toast on the UI thread.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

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
public class Yijian extends Activity {
	
	private Button fanhui=null;
	private Button tijiao=null;
	private TextView neirongtext=null;
	private SharedPreferences userInfo;
	
	// Refilled on every submit tap and passed by value into openfuwuqi, so later edits do not
	// change a request that is already running.
	String neirong=null;
	String shoujihao=null;
	
	// Message codes for mHandler. The worker thread posts 16 when the server reports "true" and 18
	// on every other outcome.
	private final int UPDATE_UI  = 16;
	private final int UPDATE_UI2 = 17;
	private final int UPDATE_UI3 = 18; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yijianlayout);

		System.gc();
		init();
	}
	
	@SuppressLint("ShowToast")
	private void init(){
		
		// The view is an EditText held through its TextView type, and getText() on it returns the
		// typed feedback.
		neirongtext=(EditText)findViewById(R.id.neirongtext);
		
		neirongtext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				neirongtext.setHint("");
			}
		});
		
		fanhui=(Button)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Yijian.this.finish();
			}
		});
	
		// Dims the background to alpha 150 while pressed and restores 255 on release. Returning
		// false leaves the event unconsumed, so the click listener still fires.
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
		tijiao=(Button)findViewById(R.id.tijiao);
		tijiao.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tijiao.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tijiao.getBackground().setAlpha(255);
				}
				return false;
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Preferences are read on each tap, so a login that happens after this screen
				// opened is still seen.
				userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
				neirong=neirongtext.getText().toString();
				shoujihao=userInfo.getString("yonghuming", "");
				
				// Only an exactly empty string is rejected. Whitespace-only text passes and is
				// uploaded.
				if(neirong.equals("")||neirong==null){
					Toast.makeText(Yijian.this, "您未输入任何内容", Toast.LENGTH_LONG).show();
				}else{
					// A missing "denglutai" key defaults to "", so a user who never logged in gets
					// the not-logged-in toast and nothing is sent.
					if(userInfo.getString("denglutai", "").equals("shi")){
						openfuwuqi(shoujihao,neirong);
						
					}else{
						Toast.makeText(getApplicationContext(), "亲,您还没有登陆！", Toast.LENGTH_LONG).show();
                        
					}
					
				}
			}
		});
		
		RadioGroup group= (RadioGroup) findViewById(R.id.radioGroup);
		// The listener does nothing, so the selected radio button has no effect on the request,
		// which always sends type=1.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
			}
		});
		
	}
	
	// Built as a field initializer while the activity is constructed on the main thread, so it
	// binds to the main Looper and can show toasts for results posted from the upload thread.
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case UPDATE_UI:
				Toast.makeText(getApplicationContext(), "谢谢您的意见,我们会尽快处理的！", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI2:
				Toast.makeText(getApplicationContext(), "亲，帐号或密码不对", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI3:
				Toast.makeText(getApplicationContext(), "亲，上传失败！", Toast.LENGTH_LONG).show();
				System.gc();
			break;
			}
		};
	};

	private void openfuwuqi(final String pp,final String tt) {
		ConnectivityManager con=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		
		// The non-short-circuit | evaluates both checks. One connected network type is enough;
		// with neither, no thread is started.
		if (wifi | internet) {//判断网络连接 
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					android.os.Looper.prepare();

					
					// Uri.encode escapes both values so spaces or '&' in the feedback cannot split
					// the query, e.g. "a&b" is sent as "a%26b".
					String url = "http://www.app-server.example/AndroidServer/Feedback.aspx?mobile="+Uri.encode(pp)+"&type=1&content="+Uri.encode(tt);
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams params = httpClient.getParams();
						 
						final HttpGet httpGet = new HttpGet(url);
				        // Only the connection timeout is set to 20000 ms. No read timeout is set
				        // here.
				        HttpConnectionParams.setConnectionTimeout(params, 20000);
				
				        // HttpResponse 对象 类似JSP中response对象,返回数据
				        HttpResponse response = httpClient.execute(httpGet);
				        
				        // Only HTTP 200 is parsed. The body must be JSON whose "values" field is
				        // the string "true", and a missing field makes getString throw, which the
				        // catch below turns into the failure message.
				        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				        	
				        	
				        	String strResult = EntityUtils.toString(response.getEntity());  
				        	JSONObject rsd=new JSONObject(strResult);
				        	
				        	if(rsd.getString("values").equals("true")){
				        		
				        		mHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
				        		
				        	}else{
				        		mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
				        	}
		
				        } else {
				        	mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
				        }
					} catch (Exception e) {
						mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
						e.printStackTrace();
					}
				}
			}).start();
			
		} else {
			Toast.makeText(Yijian.this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
		
	};

}
