/*
 * Lets a guide edit a profile form, pick and crop a portrait, and send both to a remote server.
 * onCreate wires every widget, restores saved values from the "user_info" preferences and
 * registers the listeners. Three text popups store their text in preferences, and the booking
 * popup stores its days in keyudingkong. The submit button reads those values back and passes them
 * to openfuwuqi. Network calls run on new threads and report back to the UI thread as message
 * codes handled by mHandler, while the portrait moves from camera or gallery through a crop into a
 * fixed PNG path that the upload button later reads.
 */
package solmera.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cindy.example.slidingmenu.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import solmera.bitmap.util.StaticData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Form state lives in instance fields shared by all the listeners; popups and their views are
 * built on first use and reused for the rest of the activity's life.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class Daoyouziliao extends Activity {
	private Spinner spinner1 = null;
	private Button fanhui = null;
	private Button city = null;
	private LinearLayout yuyanxuan = null;
	private Button daoyoufencaibu = null;
	private Button daituanjinlibu = null;
	private Button jiangjiebu = null;
	// Assigned in tankuangshuru; the booking popup also inflates with it, so tankuangshuru has to
	// run before any popup can be opened.
	LayoutInflater layoutinflater = null;
	// pop2, pop3 and pop4 hold the style, tour-experience and sights popups; each stays null until
	// its button is first pressed.
	private PopupWindow pop2 = null;
	View mypopview2 = null;
	private PopupWindow pop3 = null;
	View mypopview3 = null;
	private PopupWindow pop4 = null;
	View mypopview4 = null;
	// fabunei, fabiao, quxiao, textbiaoti and myrealpop are overwritten by whichever text popup
	// was built last, so the save listeners look their EditText up again from their own popup
	// view.
	private EditText fabunei = null;
	private Button fabiao = null;
	private Button quxiao = null;
	private TextView textbiaoti = null;
	private RelativeLayout myrealpop = null;
	private RadioButton zhongwendao = null;
	private RadioButton waiyudao = null;
	private RadioButton nande = null;
	private RadioButton nvde = null;
	private ImageView huan1 = null;
	private TextView huan2 = null;
	// Screen size in pixels read in onCreate and used to size popups; on a 720x1280 screen a text
	// popup is 690 by 610 and the booking popup 690 by 620.
	int width = 0;
	int height = 0;
	private Button bt_Playing = null;
	// Upload endpoint; uploadFile appends the product id read from preferences to it.
	private String actionUrl = "http://www.guide-server.example/AndroidServer/UploadGuidHeadImg.aspx?productid=";
	private Button tijiaobu = null;
	private EditText daoyouxinming = null;
	private EditText daoyouzhenghao = null;
	private EditText biyeyuanxiao = null;
	private EditText baojia = null;
	private EditText kdaoyoumingzi = null;
	// Values gathered at submit time; the k-prefixed popup texts are copied from preferences only
	// when every required popup text is present.
	private String daoyoumingzi = null;
	private String waiyuyan = null;
	private String daoyouzheng = null;
	private String daoyouxinbie = null;
	private String biyetext = null;
	private String kdaoyoudemingzi = null;
	private String baojiatext = null;
	private String kdaoyoufencaitext = null;
	private String kjiangjiejingdiantext = null;
	private String kdaituanjinlitext = null;
	private SharedPreferences userInfo = null;
	private SharedPreferences chengshi_info = null;
	final String start = Environment.getExternalStorageState();
	Intent m_Intent = null;
	private Button keyudingbu = null;
	private PopupWindow popyuding = null;
	View mypopviewyuding = null;
	private TextView time1 = null;
	private Button rqitijiaobu = null;
	private CheckBox mycheck1 = null;
	private CheckBox mycheck2 = null;
	private CheckBox mycheck3 = null;
	private CheckBox mycheck4 = null;
	// Comma-separated booking day numbers such as "2,4" or "1,3,"; submit refuses to send while
	// this is null or empty, and it is not restored from preferences.
	private String keyudingkong = null;

	private RadioGroup radioGroup;
	// Spinner position saved under "waiyuyan3" and restored as the selection; it starts at 1 like
	// yuyanPosition.
	private int dijige;
	// Sent as the language code whenever the language is not the Chinese label.
	int yuyanPosition;
	private String mWay;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String imgUrl;
	private String iUrl;
	private String newName;
	private String uploadFile;
	// Every assignment uses the same fixed text, so the saved portrait name and the uploaded
	// portrait name match.
	private String sendTime = "leshan";

	// Message codes posted to mHandler from worker threads; each one selects a single toast or
	// dialog.
	private final int UPDATE_UI = 16;
	private final int UPDATE_UI2 = 17;
	private final int UPDATE_UI3 = 18;
	private final int UPDATE_UI4 = 19;
	private final int UPDATE_UI5 = 20;
	private final int UPDATE_UI6 = 21;

	// Order matters here. init sets the spinner adapter before the saved index is selected. The
	// texiao language listener is added after the first radioGroup.check, so that check leaves
	// waiyuyan null. The sex listener is added before the saved sex is restored, so restoring it
	// also sets daoyouxinbie.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoyouziliao);
		System.gc();
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		fanhui = (Button) findViewById(R.id.fanhui);
		kdaoyoumingzi = (EditText) findViewById(R.id.kdaoyoumingzi);
		city = (Button) findViewById(R.id.city);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		yuyanxuan = (LinearLayout) findViewById(R.id.yuyanxuan);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tijiaobu = (Button) findViewById(R.id.tijiaobu);
		daoyouxinming = (EditText) findViewById(R.id.daoyouxinming);
		daoyouzhenghao = (EditText) findViewById(R.id.daoyouzhenghao);
		biyeyuanxiao = (EditText) findViewById(R.id.biyeyuanxiao);
		baojia = (EditText) findViewById(R.id.baojia);
		zhongwendao = (RadioButton) findViewById(R.id.radioMale);
		waiyudao = (RadioButton) findViewById(R.id.radioFemale);
		zhongwendao.setChecked(true);
		nande = (RadioButton) findViewById(R.id.radioMale2);
		nvde = (RadioButton) findViewById(R.id.radioFemale2);
		daoyoufencaibu = (Button) findViewById(R.id.daoyoufencaibu);
		daituanjinlibu = (Button) findViewById(R.id.daituanjinlibu);
		jiangjiebu = (Button) findViewById(R.id.jiangjiebu);
		radioGroup.check(R.id.radioMale);
		init();
		texiao();
		tankuangshuru();
		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup2);
		bt_Playing = (Button) findViewById(R.id.bt_Playing);
		keyudingbu = (Button) findViewById(R.id.keyudingbu);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the sex code sent to the server: the male button
				// gives "1" and the female button gives "2".
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radioMale2:
					daoyouxinbie = "1";
					break;
				case R.id.radioFemale2:
					daoyouxinbie = "2";
					break;
				}
			}
		});
		huanxiang();
		bt_Playing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the path of the saved portrait; because sendTime is fixed, this matches
				// the file written by saveImgToFile.
				newName = "portrait_" + sendTime + ".png";
				uploadFile = StaticData.FilePath + newName;
				new Thread(new Runnable() {
					public void run() {
						// The upload blocks on network I/O, so it runs on its own thread; its
						// result reaches the user through mHandler.
						Looper.prepare();
						String productid = userInfo.getString(
								"ddaoyouproduid", "");
						uploadFile(productid);
					}
				}).start();
			}
		});

		keyudingbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The booking popup is built only once, and the date label below is filled only on
				// that first build, so it keeps the day the popup was first opened.
				if (popyuding == null) {

					mypopviewyuding = layoutinflater.inflate(
							R.layout.daoyouyudingr, null);
					popyuding = new PopupWindow(mypopviewyuding, width - 30,
							height / 2 - 20, true);
					popyuding.setBackgroundDrawable(new BitmapDrawable());
					popyuding.setOutsideTouchable(true);
					time1 = (TextView) mypopviewyuding.findViewById(R.id.time1);
					rqitijiaobu = (Button) mypopviewyuding
							.findViewById(R.id.rqitijiaobu);
					mycheck1 = (CheckBox) mypopviewyuding
							.findViewById(R.id.mycheck1);
					mycheck2 = (CheckBox) mypopviewyuding
							.findViewById(R.id.mycheck2);
					mycheck3 = (CheckBox) mypopviewyuding
							.findViewById(R.id.mycheck3);
					mycheck4 = (CheckBox) mypopviewyuding
							.findViewById(R.id.mycheck4);
					rqitijiaobu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mycheck1.isChecked() == false
									&& mycheck2.isChecked() == false
									&& mycheck3.isChecked() == false
									&& mycheck4.isChecked() == false) {
								Toast.makeText(getApplicationContext(),
										"亲,您还没有勾选选项", Toast.LENGTH_LONG).show();
							} else {
								// Builds the list from a null start; Java writes null as "null"
								// when concatenating, and the replace strips it. Example: boxes 2
								// and 4 give "null2,", then "null2,4", and finally "2,4". Boxes 1
								// and 3 give "1,3," with a trailing comma.
								String keyudingri = null;
								if (mycheck1.isChecked()) {
									keyudingri = "1,";
								}
								if (mycheck2.isChecked()) {
									keyudingri = keyudingri + "2" + ",";
								}
								if (mycheck3.isChecked()) {
									keyudingri = keyudingri + "3" + ",";
								}
								if (mycheck4.isChecked()) {
									keyudingri = keyudingri + "4";
								}
								keyudingri = keyudingri.replace("null", "");
								keyudingkong = keyudingri;
								popyuding.dismiss();
							}
						}
					});

					rqitijiaobu.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Dims the button while pressed and restores it on release;
								// returning false lets the click listener still run.
								rqitijiaobu.getBackground().setAlpha(150);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								// 释放
								rqitijiaobu.getBackground().setAlpha(255);
							}
							return false;
						}
					});

					// Shows the freshly built popup; the code after the build dismisses it and
					// shows it again, so a first press ends with the popup displayed once.
					popyuding.showAtLocation(
							(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
							0, -20);
					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is
					// mapped to its Chinese weekday suffix.
					Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
					if ("1".equals(mWay)) {
						mWay = "天";
					} else if ("2".equals(mWay)) {
						mWay = "一";
					} else if ("3".equals(mWay)) {
						mWay = "二";
					} else if ("4".equals(mWay)) {
						mWay = "三";
					} else if ("5".equals(mWay)) {
						mWay = "四";
					} else if ("6".equals(mWay)) {
						mWay = "五";
					} else if ("7".equals(mWay)) {
						mWay = "六";
					}
					// MONTH is zero-based, so 1 is added before zero-padding; 5 March prints as
					// year-03-05, with the weekday on a second line.
					time1.setText(new StringBuilder().append(mYear)
							.append("-")
							.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
									: (mMonth + 1))
							.append("-")
							.append((mDay < 10) ? "0" + mDay : mDay)
							.append("\n").append("星期").append(mWay));
				}
				// A popup that is already up is dismissed first so that the call below shows it
				// again at the centre.
				if (popyuding.isShowing()) {
					popyuding.dismiss();
				}
				popyuding.showAtLocation((View) findViewById(R.id.yudinglayout2),
						Gravity.CENTER, 0, -20);
			}
		});

		// Preferences load here, after the listeners are registered; those listeners read userInfo
		// only when fired, which happens after onCreate returns.
		userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		SharedPreferences setting = getSharedPreferences("CitiGame.ini", MODE_PRIVATE);
		// The flag is cleared on the first run so this label is set only once; the saved-area
		// check further down sets the city text again in every case.
		Boolean user_first = setting.getBoolean("FIRST", true);// 判断。第一次使用本软件
		if (user_first) {// 第一次
			setting.edit().putBoolean("FIRST", false).commit();

			city.setText("选择所服务地区");
		}
		// getString with an empty default returns either the saved text or "", so each field gets
		// the saved value or is cleared.
		String daoyou = userInfo.getString("daoyouming", "");
		if (daoyou != null) {
			daoyouxinming.setText(daoyou);
		}
		String kkdaoyou = userInfo.getString("kdaoyouming", "");
		if (kkdaoyou != null) {
			kdaoyoumingzi.setText(kkdaoyou);
		}
		// An empty or Chinese saved language hides the language row. Any other value checks the
		// foreign-language button, which fires the texiao listener to show the row, and reselects
		// the saved spinner index.
		String dxing2 = userInfo.getString("waiyuyan2", "");
		if (dxing2 == "" || dxing2.equals("")) {
			zhongwendao.setChecked(true);
			yuyanxuan.setVisibility(View.GONE);
		} else {
			if (dxing2.equals("中文")) {
				zhongwendao.setChecked(true);
				yuyanxuan.setVisibility(View.GONE);
			} else {
				int dx3 = userInfo.getInt("waiyuyan3", 0);
				waiyudao.setChecked(true);
				yuyanxuan.setVisibility(View.VISIBLE);
				spinner1.setSelection(dx3);
			}
		}
		String daoyoutt = userInfo.getString("daoyouzheng", "");
		if (daoyoutt != null) {
			daoyouzhenghao.setText(daoyoutt);
		}
		// "1" checks the male button; any other value, including the empty default, checks the
		// female one, and either check runs the radioGroup2 listener.
		String daoyoutt2 = userInfo.getString("daoyouxinbie", "");
		if (daoyoutt2 != null) {
			if (daoyoutt2.equals("1")) {
				nande.setChecked(true);
			} else {
				nvde.setChecked(true);
			}
		}
		String daoyoutt3 = userInfo.getString("biyetext", "");
		if (daoyoutt3 != null) {
			biyeyuanxiao.setText(daoyoutt3);
		}
		// Falls back to a fixed city name when no area was saved; onResume repeats this check each
		// time the screen returns.
		String dizhi2 = userInfo.getString("daoyoudidianshi", "");// 地区
		if(dizhi2!=null&&dizhi2!=""){
			city.setText(dizhi2);
		}else{
			city.setText("北京");
		}
		String dbaojia = userInfo.getString("baojiatext", "");
		if (dbaojia != null) {
			baojia.setText(dbaojia);
		}

		tijiaobu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// formState is 3 while the form is valid and becomes 6 when any check fails; each
				// failing group shows its own toast, so up to three can queue.
				int formState = 3;
				daoyoumingzi = daoyouxinming.getText().toString();// 导游名称
				kdaoyoudemingzi = kdaoyoumingzi.getText().toString();// 代表导游名

				// A language never chosen counts as Chinese and is sent as code "100"; otherwise
				// the spinner position is sent, so position 2 becomes "2".
				if (waiyuyan == null || waiyuyan.equals("")) {
					waiyuyan = "中文";
				}
				String yuyanCode = null;
				if (waiyuyan.equals("中文")) {
					yuyanCode = "100";
				} else {
					yuyanCode = yuyanPosition + "";
				}
				daoyouzheng = daoyouzhenghao.getText().toString();// 导游证
				if (kdaoyoudemingzi.equals("") || kdaoyoudemingzi == null
						|| daoyouzheng.equals("") || daoyouzheng == null) {
					formState = 6;
					Toast.makeText(Daoyouziliao.this, "亲,您还有资料没填！", Toast.LENGTH_LONG).show();
				}

				if (daoyouxinbie == null || daoyouxinbie.equals("")) {
					daoyouxinbie = "1";
				}
				biyetext = biyeyuanxiao.getText().toString();// 毕业院校
				baojiatext = baojia.getText().toString();// 报价
				if (baojiatext.equals("") || baojiatext == null) {
					formState = 6;
					Toast.makeText(Daoyouziliao.this, "亲,您还有资料没填！", Toast.LENGTH_LONG).show();
				}
				// Popup texts are taken from preferences, so only text saved with a popup's save
				// button counts; all three texts and the booking days must be non-empty.
				String dfencai = userInfo.getString("daoyoufencaitext", "");
				String dfenjiang = userInfo.getString("jiangjiejingdiantext", "");
				String dfenjing = userInfo.getString("daituanjinlitext", "");

				if ((dfencai == null || dfencai.equals(""))
						|| (dfenjiang == null || dfenjiang.equals(""))
						|| (dfenjing == null || dfenjing.equals(""))
						|| (keyudingkong == null || keyudingkong.equals(""))) {
					formState = 6;
					Toast.makeText(Daoyouziliao.this, "亲,您还有资料没填！", Toast.LENGTH_LONG).show();
				} else {
					kdaoyoufencaitext = dfencai;
					kdaituanjinlitext = dfenjing;
					kjiangjiejingdiantext = dfenjiang;
				}
				// All fields are written to preferences before the request starts, so the form
				// reopens with these values even if sending fails.
				if (formState != 6) {
					String productid = userInfo.getString("ddaoyouproduid", "");
					userInfo.edit().putString("daoyouming", daoyoumingzi).commit();
					userInfo.edit().putString("kdaoyouming", kdaoyoudemingzi).commit();
					userInfo.edit().putString("waiyuyan2", waiyuyan).commit();
					userInfo.edit().putInt("waiyuyan3", dijige).commit();
					userInfo.edit().putString("daoyouzheng", daoyouzheng).commit();
					userInfo.edit().putString("daoyouxinbie", daoyouxinbie).commit();
					userInfo.edit().putString("biyetext", biyetext).commit();
					// The city label is kept in the static daodao and used as the key into the
					// "chengshi_info" preferences to get the value sent as cityid; an unknown
					// label sends an empty string.
					daodao = city.getText().toString();
					userInfo.edit().putString("daoyoudidianshi", daodao).commit();
					chengshi_info = getSharedPreferences("chengshi_info",
							MODE_PRIVATE);
					String chengshiname = chengshi_info.getString(daodao, "");
					userInfo.edit().putString("baojiatext", baojiatext).commit();
					openfuwuqi(productid, yuyanCode, daoyouzheng, daoyouxinbie,
							biyetext, chengshiname, baojiatext,
							kdaoyoufencaitext, kjiangjiejingdiantext,
							kdaituanjinlitext, keyudingkong, kdaoyoudemingzi);
				}
			}
		});
		anxiatexiao();
	}

	// Sends the portrait as one multipart part named file1, then reads the whole response and
	// discards it. Reaching the end posts UPDATE_UI5. Any exception, including a missing file or
	// an error status raised by getInputStream, posts UPDATE_UI4.
	private void uploadFile(String pp) {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL(actionUrl + pp);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Body layout: boundary line, part header, blank line, raw file bytes, line break,
			// then the closing boundary with trailing dashes.
			ds.writeBytes(twoHyphens + boundary + end);
			ds
					.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\""
							+ newName + "\"" + end);
			ds.writeBytes(end);
			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Copies the file in 1024-byte chunks; read returns -1 at the end of the file.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			// A delay of 0 posts the message to the UI thread at once.
			mHandler.sendEmptyMessageDelayed(UPDATE_UI5, 0);
			ds.close();
		} catch (Exception e) {
			mHandler.sendEmptyMessageDelayed(UPDATE_UI4, 0);
		}
	}

	// Shows a titled result dialog whose only button closes it and does nothing else.
	private void showDialog(String mess) {
		new AlertDialog.Builder(Daoyouziliao.this).setTitle("上传结果")
				.setMessage(mess).setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	// Gives the back and submit buttons the same press feedback as the popup buttons; returning
	// false keeps their click listeners working.
	private void anxiatexiao() {
		fanhui.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fanhui.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放
					fanhui.getBackground().setAlpha(255);
				}
				return false;
			}
		});

		tijiaobu.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tijiaobu.getBackground().setAlpha(150);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放
					tijiaobu.getBackground().setAlpha(255);
				}
				return false;
			}
		});
	}

	// 查询参数编码，避免拼接时参数被篡改
	private static String encodeParam(String value) {
		// A null value stays null, so the URL carries the text "null" for that parameter. Form
		// encoding turns "A B&C" into "A+B%26C". UTF-8 is always available in Java, so the catch
		// branch does not run in practice.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/* 上传资料 */
	private void openfuwuqi(final String productid, final String language,
			final String guideno, final String sex, final String school,
			final String cityid, final String price, final String fengcai,
			final String jiangjie, final String jingli, final String topDays,
			final String mingzi) {
		// Sends the whole profile as query parameters of a single GET. The worker thread starts
		// only when wifi or mobile data reports connected; the single | evaluates both checks.
		ConnectivityManager con = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		if (wifi | internet) {
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					// Each value is encoded on its own, so an & or = typed into a field stays
					// inside its own parameter.
					String url = "http://www.guide-server.example/AndroidServer/UpdateGudieInfo.aspx?productid="
							+ encodeParam(productid)
							+ "&language="
							+ encodeParam(language)
							+ "&GuideNo="
							+ encodeParam(guideno)
							+ "&sex="
							+ encodeParam(sex)
							+ "&school="
							+ encodeParam(school)
							+ "&cityid="
							+ encodeParam(cityid)
							+ "&price="
							+ encodeParam(price)
							+ "&fengcai="
							+ encodeParam(fengcai)
							+ "&jiangjie="
							+ encodeParam(jiangjie)
							+ "&jingli="
							+ encodeParam(jingli)
							+ "&topdays=" + encodeParam(topDays) + "&ProName=" + encodeParam(mingzi);
					System.out.println("TTTTTTTTTTTTTTTTTTTTTT");
					System.out.println("TTTTT======" + url);
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpParams params = httpClient.getParams();
						String url1 = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(url1);
						// Only a 20-second connect timeout is set here; no read timeout is
						// configured.
						HttpConnectionParams.setConnectionTimeout(params, 20000);
						HttpResponse response = httpClient.execute(httpGet);
						// Only status 200 is parsed; any other status posts no message, so no
						// toast appears.
						if (response.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(response
									.getEntity());
							JSONObject oo = new JSONObject(json);
							// The reply's "values" field decides the outcome. "true" means saved,
							// and one specific error text maps to UPDATE_UI6, whose toast says the
							// guide is still under review. Anything else is reported as a failure.
							String zhuangtai = oo.getString("values");
							if (zhuangtai.equals("true")) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI,
										0);
							} else if (zhuangtai.equals("导游ID错误")) {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI6,
										0);
							} else {
								mHandler.sendEmptyMessageDelayed(UPDATE_UI3,
										0);
							}
						}
					} catch (Exception e) {
						// A reply without "values", malformed JSON and network errors all end here
						// and report failure.
						mHandler.sendEmptyMessageDelayed(UPDATE_UI3, 0);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}
	}

	// Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	// show toasts and dialogs for the worker threads.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				Toast.makeText(Daoyouziliao.this, "资料已提交成功", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI2:
				Toast.makeText(Daoyouziliao.this, "亲，帐号或密码不对", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI3:
				Toast.makeText(Daoyouziliao.this, "亲，上传失败！", Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI4:
				showDialog("照片上传失败");
				break;
			case UPDATE_UI5:
				showDialog(" 照片上传成功");
				break;
			case UPDATE_UI6:
				Toast
						.makeText(
								Daoyouziliao.this,
								"亲，您的导游资格在审核中，稍等,审核通过会同步更新到网站！",
								Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// Re-reads the saved area each time the activity comes to the front, so an area stored while
	// another activity was in front shows on return.
	@Override
	public void onResume() {
				String dizhi3 = userInfo.getString("daoyoudidianshi", "");
				if(dizhi3!=null&&dizhi3!=""){
					city.setText(dizhi3);
				}else{
					city.setText("北京");
				}
		super.onResume();

	}

	// Returns the external storage root; paipai checks that storage is mounted before calling it,
	// since sdDir stays null otherwise.
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.toString();
	}

	// Both the portrait image and its caption open the same picker and reveal the upload button.
	// At start, a portrait saved earlier at the fixed path is shown as it is, without the rounding
	// applied after a new pick.
	private void huanxiang() {
		huan1 = (ImageView) this.findViewById(R.id.genghuantouxiang1);
		huan1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_Playing.setVisibility(View.VISIBLE);
				paipai();
			}
		});
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imgUrl = "portrait_leshan.png";
			imgUrl = StaticData.FilePath + imgUrl;
			File mfile = new File(imgUrl);
			if (mfile.exists() == true) {
				Bitmap bm = BitmapFactory.decodeFile(imgUrl);
				huan1.setImageBitmap(bm);
			}
		}
		huan2 = (TextView) this.findViewById(R.id.genghuantouxiang2);
		huan2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_Playing.setVisibility(View.VISIBLE);
				paipai();
			}
		});
	}

	// Offers camera or gallery. The camera writes a full photo to img_leshan.jpg at the storage
	// root and returns request 1. The gallery asks the picker to crop to a 120x120 PNG and return
	// it inline as request 2.
	private void paipai() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("最佳导游");
		String[] strs = new String[] { "打开相机", "本地图片" };
		builder.setItems(strs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// 相机的照片要存到sd卡上，没有sd卡就没有地方存
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(Daoyouziliao.this, "SD卡不存在或不可用", Toast.LENGTH_LONG).show();
						break;
					}
					m_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					sendTime = "leshan";
					iUrl = "/img_" + sendTime + ".jpg";
					String sdPath = getSDPath();
					iUrl = sdPath + iUrl;
					m_Intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(iUrl)));
					startActivityForResult(m_Intent, 1);
					break;
				case 1:
					m_Intent = new Intent();
					m_Intent.setType("image/*");
					m_Intent.setAction(Intent.ACTION_GET_CONTENT);
					m_Intent.putExtra("crop", "true");
					m_Intent.putExtra("aspectX", 1);
					m_Intent.putExtra("aspectY", 1);
					m_Intent.putExtra("outputX", 120);
					m_Intent.putExtra("outputY", 120);
					m_Intent.putExtra("scale", true);
					m_Intent.putExtra("outputFormat", "PNG");
					m_Intent.putExtra("return-data", true);
					startActivityForResult(m_Intent, 2);
					break;
				}
			}
		});
		builder.create().show();
	}

	// Request 1 sends the camera file to the system crop action, which comes back as request 3;
	// requests 2 and 3 both carry the cropped bitmap in the "data" extra. Any result other than
	// RESULT_OK skips all of this.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD卡不存在或不可用", Toast.LENGTH_LONG).show();
			}
			// 打开照相功能
			if (requestCode == 1) {
				File file3 = new File(iUrl);
				Uri uri = Uri.fromFile(file3);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 120);
				intent.putExtra("outputY", 120);
				intent.putExtra("scale", true);
				intent.putExtra("outputFormat", "PNG");
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			}
			// 本地图片
			if (requestCode == 2) {
				// The rounded copy is only displayed; saveImg writes the unrounded bitmap, and
				// that file is what gets uploaded later.
				Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
				if (bmp != null) {
					huan1.setImageBitmap(getRoundedCornerBitmap(bmp));
					saveImg(bmp);
				}
			}
			if (requestCode == 3) {
				Bitmap bmp = (Bitmap) data.getParcelableExtra("data");
				if (bmp != null) {
					huan1.setImageBitmap(getRoundedCornerBitmap(bmp));
					saveImg(bmp);
				}
			}
		}
	}

	// PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held in
	// memory before it is written.
	private void saveImg(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		saveImgToFile(bytes);
	}

	// Always writes to the same path, replacing any earlier portrait, and creates
	// StaticData.FilePath first if it is absent; write errors are only printed.
	private void saveImgToFile(byte[] bytes) {
		sendTime = "leshan";
		imgUrl = "portrait_" + sendTime + ".png";
		imgUrl = StaticData.FilePath + imgUrl;
		File uuFile = new File(StaticData.FilePath);
		if (uuFile.exists() == false) {
			uuFile.mkdirs();
		}
		File file = new File(imgUrl);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (bytes != null) {
				fos.write(bytes, 0, bytes.length);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Draws an opaque rounded rectangle, then draws the source with SRC_IN so only pixels inside
	// that shape survive and the rest stays transparent. The radius is half the width, so a
	// 120x120 crop gets radius 60 and becomes a full circle.
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = bitmap.getWidth() / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// Each of the three buttons opens its own popup built from the same layout, and the popup
	// appears on touch down rather than on click. Save writes the text to that popup's preferences
	// key and relabels the button. Cancel closes without saving, but the typed text stays in the
	// reused popup.
	private void tankuangshuru() {
		layoutinflater = getLayoutInflater();
		daoyoufencaibu.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					daoyoufencaibu.getBackground().setAlpha(150);
					if (pop2 == null) {
						mypopview2 = layoutinflater.inflate(
								R.layout.poppinglun, null);
						pop2 = new PopupWindow(mypopview2, width - 30,
								height / 2 - 30, true);
						fabunei = (EditText) mypopview2
								.findViewById(R.id.wodepinlun);
						myrealpop = (RelativeLayout) mypopview2
								.findViewById(R.id.myrealpop);
						myrealpop.setBackgroundColor(Color.RED);
						textbiaoti = (TextView) mypopview2
								.findViewById(R.id.textbiaoti);
						textbiaoti.setText("导游风采:");
						// The popup is prefilled only when it is first built; later openings show
						// whatever was last typed into it.
						String dfencai = userInfo.getString(
								"daoyoufencaitext", "");
						if (dfencai != null) {
							fabunei.setText(dfencai);
						}
						fabiao = (Button) mypopview2.findViewById(R.id.fabiao);
						quxiao = (Button) mypopview2.findViewById(R.id.quxiao);
						pop2.showAtLocation(
								(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
								0, -20);
						quxiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								pop2.dismiss();
							}
						});
						fabiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Looks the EditText up from this popup's own view, because
								// fabunei may by now point into another popup.
								String kdaoyoufencaitext = ((EditText) mypopview2.findViewById(R.id.wodepinlun)).getText()
										.toString();
								userInfo.edit().putString("daoyoufencaitext",
										kdaoyoufencaitext).commit();
								pop2.dismiss();
								daoyoufencaibu.setText("今天编辑过");
							}
						});
					}
					if (pop2.isShowing()) {
						pop2.dismiss();
					}
					pop2.showAtLocation(
							(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
							0, -20);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放
					daoyoufencaibu.getBackground().setAlpha(255);
				}
				return false;
			}
		});

		// Same flow as the style popup, with the text stored under "daituanjinlitext".
		daituanjinlibu.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					daituanjinlibu.getBackground().setAlpha(150);
					if (pop3 == null) {
						mypopview3 = layoutinflater.inflate(
								R.layout.poppinglun, null);
						pop3 = new PopupWindow(mypopview3, width - 30,
								height / 2 - 30, true);
						fabunei = (EditText) mypopview3
								.findViewById(R.id.wodepinlun);
						myrealpop = (RelativeLayout) mypopview3
								.findViewById(R.id.myrealpop);
						myrealpop.setBackgroundColor(Color.RED);
						textbiaoti = (TextView) mypopview3
								.findViewById(R.id.textbiaoti);
						textbiaoti.setText("带团经历:");
						String dfencai = userInfo.getString("daituanjinlitext",
								"");
						if (dfencai != null) {
							fabunei.setText(dfencai);
						}
						fabiao = (Button) mypopview3.findViewById(R.id.fabiao);
						quxiao = (Button) mypopview3.findViewById(R.id.quxiao);
						pop3.showAtLocation(
								(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
								0, -20);
						quxiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								pop3.dismiss();
							}
						});
						fabiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String daituanjinlitext = ((EditText) mypopview3.findViewById(R.id.wodepinlun)).getText()
										.toString();
								userInfo.edit().putString("daituanjinlitext",
										daituanjinlitext).commit();
								pop3.dismiss();
								daituanjinlibu.setText("今天编辑过");
							}
						});
					}
					if (pop3.isShowing()) {
						pop3.dismiss();
					}
					pop3.showAtLocation(
							(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
							0, -20);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放
					daituanjinlibu.getBackground().setAlpha(255);
				}
				return false;
			}
		});

		// Same flow again, with the text stored under "jiangjiejingdiantext".
		jiangjiebu.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					jiangjiebu.getBackground().setAlpha(150);
					if (pop4 == null) {
						mypopview4 = layoutinflater.inflate(
								R.layout.poppinglun, null);
						pop4 = new PopupWindow(mypopview4, width - 30,
								height / 2 - 30, true);
						fabunei = (EditText) mypopview4
								.findViewById(R.id.wodepinlun);
						myrealpop = (RelativeLayout) mypopview4
								.findViewById(R.id.myrealpop);
						myrealpop.setBackgroundColor(Color.RED);
						textbiaoti = (TextView) mypopview4
								.findViewById(R.id.textbiaoti);
						textbiaoti.setText("可讲解景点:");
						String dfencai = userInfo.getString(
								"jiangjiejingdiantext", "");
						if (dfencai != null) {
							fabunei.setText(dfencai);
						}
						fabiao = (Button) mypopview4.findViewById(R.id.fabiao);
						quxiao = (Button) mypopview4.findViewById(R.id.quxiao);
						pop4.showAtLocation(
								(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
								0, -20);
						quxiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								pop4.dismiss();
							}
						});
						fabiao.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String jiangjiejingdiantext = ((EditText) mypopview4.findViewById(R.id.wodepinlun)).getText()
										.toString();
								userInfo.edit().putString(
										"jiangjiejingdiantext",
										jiangjiejingdiantext).commit();
								pop4.dismiss();
								jiangjiebu.setText("今天编辑过");
							}
						});
					}
					if (pop4.isShowing()) {
						pop4.dismiss();
					}
					pop4.showAtLocation(
							(View) findViewById(R.id.yudinglayout2), Gravity.CENTER,
							0, -20);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 释放
					jiangjiebu.getBackground().setAlpha(255);
				}
				return false;
			}
		});

	}

	// Public static copy of the last submitted area label; it is set only after every form check
	// has passed.
	public static String daodao = "";

	// Choosing Chinese hides and disables the language row and sets waiyuyan to the Chinese label.
	// Choosing foreign shows the row and sets a placeholder label, which the spinner listener
	// replaces when an item is selected.
	private void texiao() {
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				Daoyouziliao.this.finish();
			}
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (radioGroup.getCheckedRadioButtonId()) {
						case R.id.radioMale:
							yuyanxuan.getBackground().setAlpha(150);
							yuyanxuan.setEnabled(false);
							spinner1.setEnabled(false);
							yuyanxuan.setVisibility(View.GONE);
							waiyuyan = "中文";
							break;
						case R.id.radioFemale:
							yuyanxuan.setVisibility(View.VISIBLE);
							yuyanxuan.getBackground().setAlpha(255);
							yuyanxuan.setEnabled(true);
							spinner1.setEnabled(true);
							waiyuyan = "外文";
							break;
						}
					}
				});
	}

	private ArrayAdapter adapter1;

	// Binds the language spinner to the yuzhong array; each selection updates the position used as
	// the language code, the saved index and waiyuyan. The area button opens Cheshiqiehuan with
	// extra "zzz" set to "daoyou".
	private void init() {
		adapter1 = ArrayAdapter.createFromResource(this, R.array.yuzhong,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		dijige = 1;
		yuyanPosition = 1;
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						yuyanPosition = position;
						dijige = position;
						// waiyuyan takes the item's text, so only an item whose text equals the
						// Chinese label is sent as code "100".
						waiyuyan = parent.getItemAtPosition(position)
								.toString();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ti = new Intent();
				ti.setClass(Daoyouziliao.this, Cheshiqiehuan.class);
				ti.putExtra("zzz", "daoyou");
				Daoyouziliao.this.startActivity(ti);
			}
		});
	}
}
