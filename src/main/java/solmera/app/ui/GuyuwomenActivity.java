/*
 * Shows an about screen whose three text rows each open their own popup, a back button that
 * finishes the activity, and a share row that sends fixed text plus an image through a chooser.
 * Screen width and height are read once in onCreate and later size every popup. The three row
 * handlers build their popups lazily on first touch, and each build overwrites the shared
 * mytextbiao, mydeneirong and fabiao fields with views from that popup. The share image is decoded
 * from a drawable and written to external storage by savePicture the first time the file is
 * missing.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("SdCardPath")
public class GuyuwomenActivity extends Activity {
     private Button sfanhui2=null;
     private TextView gsmytext1=null;
     private TextView gsmytext2=null;
     private TextView gsmytext3=null;
     /**
      * Popup and inflated view for the first row; note that pop2 serves the second row and pop1
      * the third.
      */
     private PopupWindow pop=null;
     private View mypopview=null;
    private PopupWindow pop1=null;
    private View mypopview1=null;
    private PopupWindow pop2=null;
    private View mypopview2=null;
     /**
      * Assigned in init and used only when a row is first touched to inflate its popup layout.
      */
     LayoutInflater layoutinflater=null;
     /**
      * These three fields are overwritten by whichever popup was built most recently, so after
      * several rows are opened they refer only to the last one.
      */
     private TextView mytextbiao=null;
     private Button fabiao=null;
     private TextView mydeneirong=null;
	 /**
	  * Display size in pixels, read in onCreate; each popup is width-30 wide and height/2+90 tall,
	  * so a 1080x1920 screen gives a 1050x1050 popup.
	  */
	 int width=0,height=0;
	 private TextView fengxiangtext=null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.guanyuwomenlay);
		WindowManager wm=this.getWindowManager();
	     width=wm.getDefaultDisplay().getWidth();
		height=wm.getDefaultDisplay().getHeight();
		 // Both helpers call findViewById, so they must run after setContentView has attached the
		 // layout.
		 fanhui();
		init();
		fengxiangtext=(TextView)findViewById(R.id.fengxiangtext);
		fengxiangtext.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					   Intent intent=new Intent(Intent.ACTION_SEND);
					     intent.setType("image/*");
					     intent.putExtra(Intent.EXTRA_TITLE, "乐水导游App");
					     intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
					     intent.putExtra(Intent.EXTRA_TEXT, "嗨,选择优秀导游,轻松畅游目的地!乐水导游APP!");
					     
					    // The image is saved once and reused; if savePicture wrote nothing, the
					    // Uri below still points at this path.
					    String imagepath="/sdcard/leshuiapp.jpg";
								File file=new File(imagepath); 
								if(!file.exists()){ 
						    	    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.kkk4);
						    	    savePicture(bm);
								}
								
						     Uri uri=Uri.fromFile(file); 
						     intent.putExtra(Intent.EXTRA_STREAM,uri);
						     // Adds NEW_TASK to the flags of the send intent, which the chooser
						     // then wraps.
						     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    // Wraps the send intent in a chooser titled with this activity's
						    // title, so the user picks the target app.
						    startActivity(Intent.createChooser(intent,getTitle()));
				 }
			});
		
		
	}
	  private void init(){
		   layoutinflater=this.getLayoutInflater();
		 
		   gsmytext1=(TextView)findViewById(R.id.gmytext2);
		   gsmytext2=(TextView)findViewById(R.id.gmytext3);
		   gsmytext3=(TextView)findViewById(R.id.gmytext4);
		  gsmytext1.setOnTouchListener(new OnTouchListener(){
			  @Override
			  public boolean onTouch(View arg0, MotionEvent event) {
				   // DOWN highlights the row green and shows its popup, UP restores white;
				   // returning false leaves the event unconsumed.
				   if(event.getAction()==MotionEvent.ACTION_DOWN){
					  gsmytext1.setBackgroundColor(Color.GREEN);
					   // The popup is built on the first touch only and reused after that.
					   if(pop==null){
            mypopview=	layoutinflater.inflate(R.layout.guanyuwomenlaypop, null);
            // The last argument makes the popup focusable; the size comes from the display
            // dimensions read in onCreate.
            pop=new PopupWindow(mypopview,width-30,height/2+90,true);
            // Giving the popup a background together with outside-touchable lets a tap outside
            // dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            
            mytextbiao=(TextView)mypopview.findViewById(R.id.guanyubiaoti);
            
            mydeneirong=(TextView)mypopview.findViewById(R.id.mydeneirong);
            // Scrolling movement lets the long string resource scroll inside the fixed-height
            // popup.
            mydeneirong.setMovementMethod(ScrollingMovementMethod.getInstance());
            mydeneirong.setText(R.string.fuwu);
            mytextbiao.setText("服务宗旨");
            
            // The popup's close button only dismisses the popup; it does not finish the activity.
            fabiao=(Button)mypopview.findViewById(R.id.hfanhui2);
            pop.showAtLocation((View) findViewById(R.id.yudinglayout),Gravity.CENTER, 0,-20);
            fabiao.setOnClickListener(new OnClickListener(){
  				@Override
  				public void onClick(View v) {
                     pop.dismiss();
  				}});
		   }
		   // On the first touch the popup was already shown just above, so it is dismissed here
		   // and shown again below; on later touches this ensures the show call starts from a
		   // hidden popup.
		   if(pop.isShowing()){
			   pop.dismiss();
		   }
			   
			     pop.showAtLocation((View) findViewById(R.id.yudinglayout), Gravity.CENTER, 0,-20);
			   }else if(event.getAction()==MotionEvent.ACTION_UP){
				   gsmytext1.setBackgroundColor(Color.WHITE);
			   }
			  return false;
			}
 });
		  gsmytext2.setOnTouchListener(new OnTouchListener(){
			  @Override
			  public boolean onTouch(View arg0, MotionEvent event) {
				   if(event.getAction()==MotionEvent.ACTION_DOWN){
						  gsmytext2.setBackgroundColor(Color.GREEN);
						   // Second row uses pop2, built and shown the same way as the first row's
						   // popup, with its own title and string resource.
						   if(pop2==null){
	            mypopview2=	layoutinflater.inflate(R.layout.guanyuwomenlaypop, null);
	            pop2=new PopupWindow(mypopview2,width-30,height/2+90,true);
	            pop2.setBackgroundDrawable(new BitmapDrawable());
	            pop2.setOutsideTouchable(true);
	            
	            mytextbiao=(TextView)mypopview2.findViewById(R.id.guanyubiaoti);
	            mytextbiao.setText("关于导游");
	            mydeneirong=(TextView)mypopview2.findViewById(R.id.mydeneirong);
	            mydeneirong.setMovementMethod(ScrollingMovementMethod.getInstance());
	            mydeneirong.setText(R.string.guanyudao);
	            
	            fabiao=(Button)mypopview2.findViewById(R.id.hfanhui2);
	            pop2.showAtLocation((View) findViewById(R.id.yudinglayout),Gravity.CENTER, 0,-20);
	            fabiao.setOnClickListener(new OnClickListener(){
	  				@Override
	  				public void onClick(View v) {
	                     pop2.dismiss();
	  				}});
			   }
			   if(pop2.isShowing()){
				   pop2.dismiss();
			   }
				   pop2.showAtLocation((View) findViewById(R.id.yudinglayout), Gravity.CENTER, 0,-20);
				   }else if(event.getAction()==MotionEvent.ACTION_UP){
					   gsmytext2.setBackgroundColor(Color.WHITE);
				   }
				  return false;
				}
	 });
		  
		  gsmytext3.setOnTouchListener(new OnTouchListener(){
			  @Override
			  public boolean onTouch(View arg0, MotionEvent event) {
				   if(event.getAction()==MotionEvent.ACTION_DOWN){
					  gsmytext3.setBackgroundColor(Color.GREEN);
					   // Third row uses pop1, built and shown the same way, with its own title and
					   // string resource.
					   if(pop1==null){
          mypopview1=	layoutinflater.inflate(R.layout.guanyuwomenlaypop, null);
          pop1=new PopupWindow(mypopview1,width-30,height/2+90,true);
          pop1.setBackgroundDrawable(new BitmapDrawable());
          pop1.setOutsideTouchable(true);
          
          mytextbiao=(TextView)mypopview1.findViewById(R.id.guanyubiaoti);
          mytextbiao.setText("关于乐山乐水");
          mydeneirong=(TextView)mypopview1.findViewById(R.id.mydeneirong);
          mydeneirong.setMovementMethod(ScrollingMovementMethod.getInstance());
          mydeneirong.setText(R.string.guanyuleshan);
          
          fabiao=(Button)mypopview1.findViewById(R.id.hfanhui2);
          pop1.showAtLocation((View) findViewById(R.id.yudinglayout),Gravity.CENTER, 0,-20);
          fabiao.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
                   pop1.dismiss();
				}});
		   }
		   if(pop1.isShowing()){
			   pop1.dismiss();
		   }
			   pop1.showAtLocation((View) findViewById(R.id.yudinglayout), Gravity.CENTER, 0,-20);
			   }else if(event.getAction()==MotionEvent.ACTION_UP){
				   gsmytext3.setBackgroundColor(Color.WHITE);
			   }
			  return false;
			}
 });
	  }
	 
	/**
	 * Wires the back button: a click finishes the activity, and touches dim its background to
	 * alpha 150 while pressed and restore 255 on release.
	 */
	private void fanhui(){
		sfanhui2=(Button)findViewById(R.id.sfanhui2);
		sfanhui2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				System.gc();
				GuyuwomenActivity.this.finish();
			}
		});
		sfanhui2.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 if(event.getAction()==MotionEvent.ACTION_DOWN){
			           sfanhui2.getBackground().setAlpha(150);
			        }else if(event.getAction()==MotionEvent.ACTION_UP){
				      sfanhui2.getBackground().setAlpha(255);
			}
			// Returning false lets the button's normal touch handling run, so the click listener
			// above still fires.
			return false;
		   }
		});
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to the fixed share-image path, but only when
	 * external storage is mounted; otherwise it does nothing.
	 */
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
			           // The stream is null when opening failed, so flush and close run only for a
			           // stream that was opened.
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
