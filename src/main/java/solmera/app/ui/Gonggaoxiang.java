/*
 * Loads one post by the id passed as "mxid" and shows its title and HTML body. A back button
 * closes the screen and a second button opens the dialer. A worker thread fetches a JSON "blogs"
 * array, folds every element into mywhichday, mytitle and myinfo, and then posts a code to
 * mHandler2, which updates the views on the main thread. Those fields are written on the worker
 * thread and read only after its message arrives.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class Gonggaoxiang extends Activity{
	private Button fanhuibu = null;
	private Button zixunbu = null;
	
	private TextView mybiaoti = null;
	private TextView myneirongtext = null;
	
	// Codes posted to mHandler2; only UPDATE_UI2 and UPDATE_UI7 change what the user sees.
	private final int UPDATE_UI2 = 0x11; // 获取成功
	private final int UPDATE_UI4 = 0x13; // 获取失败
	private final int UPDATE_UI7 = 0x16; // 还没有公告

	ConnectivityManager con = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.gonggaoxianglay);
		System.gc();
		
		//打开网络连接管理器
		con = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
	
		//取出传过来的数据，然后根据数据通过接口取出帖子内容  详细内容在 mHandler2
		String mText = getIntent().getExtras().getString("mxid");
		// The fetch starts before mybiaoti and myneirongtext are looked up below. mHandler2 runs
		// on the main thread, so no result is handled until onCreate has returned and the views
		// are assigned.
		if(mText != null && !mText.equals("")){
			//通过网络上的接口获取帖子内容数据。
			openfuwuqigonggao(mText); // 传入帖子id
		}else{
			Toast.makeText(this.getApplicationContext(), "对不起，出错了", Toast.LENGTH_LONG).show();
		}
		
		
		fanhuibu = (Button) findViewById(R.id.fanhuibu);
		zixunbu = (Button) findViewById(R.id.zixunbu);
		
		mybiaoti  = (TextView) findViewById(R.id.mybiaoti);
		myneirongtext = (TextView) findViewById(R.id.myneirongtext);
	
		zixunbu.setOnClickListener(new View.OnClickListener() {       
            @Override
            public void onClick(View view) {
                String number = "400-123-4567"; //电话号码
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number));          
                startActivity(intent);                  
            }
        });
		
        fanhuibu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Gonggaoxiang.this.finish();
			}
        });
        
        // Same press feedback as the other screens: alpha 150 while pressed, 255 on release. The
        // event is left unconsumed so the click still registers.
        fanhuibu.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					fanhuibu.getBackground().setAlpha(150);//0~255透明度值 
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					fanhuibu.getBackground().setAlpha(255);//0~255透明度值 
				}
				return false;
			}				
		});
        zixunbu.setOnTouchListener(new OnTouchListener(){
    		@Override
    		public boolean onTouch(View view, MotionEvent event) {
    			if(event.getAction()==MotionEvent.ACTION_DOWN){
    				zixunbu.getBackground().setAlpha(150);//0~255透明度值 
    			}else if(event.getAction()==MotionEvent.ACTION_UP){
    				zixunbu.getBackground().setAlpha(255);//0~255透明度值 
    			}
    			return false;
    		}				
    	});
	}
	// Results built by the worker thread: the first entry's day and title, and an HTML body made
	// from all entries.
	private String mywhichday = null;
	private String mytitle = null;
	private String myinfo = null;
	
	
	// Shows a toast instead when neither Wi-Fi nor mobile data is connected according to
	// StaticData.isConnected. A non-200 status posts nothing, while any exception, including a
	// missing "blogs" key, posts UPDATE_UI4.
	private void openfuwuqigonggao(final String pp){
		System.gc();
		
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi|internet){
			//建一个新的线程来进行网络链接。
			new Thread(new Runnable() {
            	public void run(){
            		
            		Looper.prepare();
            		final String url = "http://www.tourserver.example/AndroidServer/gettogetherdateil.aspx?xid=" + pp ;
            		try {
        				DefaultHttpClient httpClient = new DefaultHttpClient();
        						
        				HttpParams httpParams = httpClient.getParams();
        						
        				String url1 = new String(url.getBytes("UTF-8"));		
        				HttpGet httpGet = new HttpGet(url1);
        						
        				//在链接过程中如果出现超时就在下面设置。              	
        				HttpConnectionParams.setConnectionTimeout(httpParams, 20000);					
        				HttpResponse httpResponse = httpClient.execute(httpGet);
        				
        				if (httpResponse.getStatusLine().getStatusCode() == 200) {
        					//取出回应字符串 
        					String json = EntityUtils.toString(httpResponse.getEntity());
        					//从字符串获取返回的json对象
        					JSONObject jsonObject = new JSONObject(json);  
        				    //从json对象中获取json数组
        					JSONArray jsonArray = jsonObject.getJSONArray("blogs");//获取字段名
        				    
        					//判断帖子数组是否有内容
        					if (jsonArray.length() < 1){
        						 // An empty array posts UPDATE_UI7 and returns before the loop, so
        						 // UPDATE_UI2 is never sent and the result fields stay null.
        						 mHandler2.sendEmptyMessageDelayed(UPDATE_UI7, 0);
        						 return;
        					}		
        					for(int i = 0 ; i < jsonArray.length() ; i++){
        					  //取出第i个json对象
        					  JSONObject jsonObject2 = jsonArray.getJSONObject(i) ; 	  
        					  // The first entry sets the header and starts the body; each later
        					  // entry appends a bold heading and its Info. With entries (1, "A",
        					  // "x") and (2, "B", "y"), mytitle is "A" and myinfo becomes
        					  // x<p><b>第2天   B</b></p>y.
        					  if (i == 0) {
        						  mywhichday = jsonObject2.getString("WhichDay");
        						  mytitle = jsonObject2.getString("Title");
        						  myinfo = jsonObject2.getString("Info");
        					  } else {
        						  myinfo += "<p><b>第" + jsonObject2.getString("WhichDay") + "天" + "   " + jsonObject2.getString("Title") + "</b></p>" + jsonObject2.getString("Info");
        					  }
        					}
        					//数据获取成功后由handler2记载更新
        					mHandler2.sendEmptyMessageDelayed(UPDATE_UI2, 0);
        				}
            		} catch (Exception e) {
        				//如果获取失败就发送UPDATE_UI4消息
        				mHandler2.sendEmptyMessageDelayed(UPDATE_UI4, 0);
        				e.printStackTrace();
        			}
            	}
			}).start(); 
		}else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}
	
	// 消息处理队列
	private Handler mHandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
					case UPDATE_UI2:// 成功
						// Header from the first entry only, e.g. 第1天   A.
						mybiaoti.setText("第" + mywhichday + "天" + "   "+ mytitle);
						
						TextUtils.htmlEncode(myinfo);
						// Html.fromHtml turns the <p> and <b> tags added in the loop into
						// paragraph breaks and bold text.
						myneirongtext.setText(Html.fromHtml(myinfo));
						break;
					case UPDATE_UI4:// 获取失败
						// A failed fetch leaves both text views unchanged and shows no message.
						break;
					case UPDATE_UI7:// 还没有公告，提示
						Toast.makeText(Gonggaoxiang.this.getApplicationContext(), "还没有公告哦！", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}	
	};
}
