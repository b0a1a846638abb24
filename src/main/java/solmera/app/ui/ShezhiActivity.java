/*
 * Runs the settings screen: five text rows and two buttons, each with press feedback and a click
 * action. Rows show a version toast, share text and an image, clear image caches, open
 * GuyuwomenActivity, and open GuideViewyingdao. The exit button writes two login flags, brings up
 * the home screen and ends the process. init looks up every view and sets click listeners, and
 * anxiaxiaoguo must follow it because its touch listeners read the fields init fills.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import solmera.bitmap.util.ALLSTATE;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class ShezhiActivity extends Activity {
    // Rows are numbered 1, 3, 4, 5 and 6; no second row is looked up.
    private TextView smytext1=null;
    private TextView smytext3=null;
    private TextView smytext4=null;
    private TextView smytext5=null;
    private TextView smytext6=null;
    private Button stuichu=null;
    private Button sfanhui=null;
    // Assigned only when the exit button is clicked.
    private SharedPreferences userInfo=null;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_activity);
        System.gc();
       init();
       anxiaxiaoguo();
    }
    // Adds press feedback: rows turn green on DOWN and white on UP, buttons drop to alpha 150 and
    // return to 255. Every listener returns false, so the click listeners set in init still run.
    private void anxiaxiaoguo(){
    	sfanhui.setOnTouchListener(new OnTouchListener(){
    		 @Override
         	public boolean onTouch(View arg0, MotionEvent event) {
         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				           sfanhui.getBackground().setAlpha(150);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
					      sfanhui.getBackground().setAlpha(255);
				}
				return false;
			}});
	    	smytext1.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				        	 smytext1.setBackgroundColor(Color.GREEN);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
				        	smytext1.setBackgroundColor(Color.WHITE);
				}
				return false;
			}});
	    	smytext3.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				        	 smytext3.setBackgroundColor(Color.GREEN);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
				        	smytext3.setBackgroundColor(Color.WHITE);
				}
				return false;
			}});
	    	smytext4.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				        	 smytext4.setBackgroundColor(Color.GREEN);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
				        	smytext4.setBackgroundColor(Color.WHITE);
				}
				return false;
			}});
	    	smytext5.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				        	 smytext5.setBackgroundColor(Color.GREEN);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
				        	smytext5.setBackgroundColor(Color.WHITE);
				}
				return false;
			}});
	    	smytext6.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
				        	 smytext6.setBackgroundColor(Color.GREEN);
				        }else if(event.getAction()==MotionEvent.ACTION_UP){
				        	smytext6.setBackgroundColor(Color.WHITE);
				}
				return false;
			}});
	    	stuichu.setOnTouchListener(new OnTouchListener(){
	    		 @Override
	         	public boolean onTouch(View arg0, MotionEvent event) {
	         		 if(event.getAction()==MotionEvent.ACTION_DOWN){
			           stuichu.getBackground().setAlpha(150);
			        }else if(event.getAction()==MotionEvent.ACTION_UP){
				      stuichu.getBackground().setAlpha(255);
			}
			return false;
		   }
		});
	}
    // Looks up all views and sets click listeners; must run after setContentView and before
    // anxiaxiaoguo.
    private void init(){
    	smytext1=(TextView)findViewById(R.id.smytext1);
    	
    	smytext3=(TextView)findViewById(R.id.smytext3);
    	
    	smytext4=(TextView)findViewById(R.id.smytext4);
    	
    	smytext5=(TextView)findViewById(R.id.smytext5);
    	smytext6=(TextView)findViewById(R.id.smytext6);
    	
    	 stuichu=(Button)findViewById(R.id.tuichu);
    	sfanhui=(Button)findViewById(R.id.sfanhui);
    	sfanhui.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.gc();
				ShezhiActivity.this.finish();
			}
    	});
    	// Shows a fixed message; no version check is made.
    	smytext1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.gc();
				Toast.makeText(getApplicationContext(), "亲:您的版本不需更新!", Toast.LENGTH_LONG).show();
			}
    	});
    	smytext3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same share flow as in GuyuwomenActivity: the image is written once to the fixed
				// path, then attached as a stream to a send chooser.
				Intent intent=new Intent(Intent.ACTION_SEND);
			     intent.setType("image/*");
			     intent.putExtra(Intent.EXTRA_TITLE, "乐水导游App");
			     intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
			     intent.putExtra(Intent.EXTRA_TEXT, "嗨,选择优秀导游,轻松畅游目的地!乐水导游APP!");
			     
			    String imagepath="/sdcard/leshuiapp.jpg";
						File file=new File(imagepath); 
						if(!file.exists()){ 
				    	    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.kkk4);
				    	    savePicture(bm);
						}
						
				     Uri uri=Uri.fromFile(file); 
				     intent.putExtra(Intent.EXTRA_STREAM,uri);
				     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(Intent.createChooser(intent,getTitle()));
			}
    	});
    	smytext4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.gc();
				Toast.makeText(getApplicationContext(), "清空缓存中。。。", Toast.LENGTH_LONG).show();
				// Clears the shared in-memory image cache before deleting the files on disk.
				ALLSTATE.imageCache.clear();
				// Task 与 AsyncImageLoader 存图片文件的目录
				for (File dir : new File[] { getCacheDir(), new File(Environment.getExternalStorageDirectory(), "Axxx") }) {
					// listFiles returns null when the folder does not exist, and the loop
					// condition then skips it; only direct children are deleted, and delete leaves
					// non-empty subfolders in place.
					File[] files = dir.listFiles();
					for (int i = 0; files != null && i < files.length; i++) {
						files[i].delete();
					}
				}
			}
    	});
    	smytext5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				   Intent ti5=new  Intent();
	               // Opens the about screen defined in GuyuwomenActivity.
	               ti5.setClass(ShezhiActivity.this, GuyuwomenActivity.class);
	               startActivity(ti5);
			}
    	});
    	smytext6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//导引页面
				Intent intent=new Intent();
				// Tags the intent with extra kkshe set to she before opening GuideViewyingdao.
				intent.putExtra("kkshe", "she");
				intent.setClass(ShezhiActivity.this, GuideViewyingdao.class);
				startActivity(intent);
			}
    	});
    	stuichu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//先清理
				userInfo=getSharedPreferences("user_info", MODE_PRIVATE);
				// Sets both login flags to fou; commit writes synchronously, so the values are
				// stored before the process is ended below.
				userInfo.edit().putString("denglutai", "fou").commit();
				userInfo.edit().putString("daodenglutai", "fou").commit();
				  // Launches the home screen so the user lands there when this process exits.
				  Intent i = new Intent(Intent.ACTION_MAIN);
                  i.addCategory(Intent.CATEGORY_HOME);
                  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(i);
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
    	});
    }
  
	// Same as savePicture in GuyuwomenActivity: writes a quality-100 JPEG to the fixed path only
	// when external storage is mounted, logging an open failure and closing the stream only if it
	// was opened.
	public void savePicture(Bitmap bm) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
			
			String name = "/sdcard/leshuiapp.jpg"; 
			
			FileOutputStream outStream = null;
		       try {
		           outStream = new FileOutputStream(name);
		           bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		       }catch (FileNotFoundException e) {
		           e.printStackTrace();
		       }finally{
		           if (outStream != null) {
		           try {
		               outStream.flush();
		               outStream.close();
		           } catch (IOException e) {
		               e.printStackTrace();
		           }
		           }
		       }
		}
}
}
