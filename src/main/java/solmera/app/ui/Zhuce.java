/*
 * Runs a phone-number sign-up screen that becomes a password-recovery screen when the "zhaohui"
 * preference holds "shi". The user asks for a code for a number that matches the pattern.
 * openfuwuqi sends a GET on a worker thread, reads the "values" field of the JSON reply and posts
 * a message code to ymHandler, which acts on the main thread. A reply other than "HasMobile",
 * "true" or "false" is kept as the expected code. The next-step button then compares the typed
 * code with it and reveals the password row, and the finish button submits the number and the
 * encoded password. A "true" reply stores the credentials in "user_info" and opens Yonghuzhongxin.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Suppresses lint for the Toast calls and for ymHandler being a non-static anonymous Handler
 * subclass.
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class Zhuce extends Activity
{
	private TextView ytop = null;// 上端的标题
	private Button yfanhui = null;// 返回按钮
	private Button yfasongbu = null;// 发送验证码的按钮
	private Button yxiayibu = null;// 下一步的按钮
	private Button ywanchengbu = null;// 完成的按钮
	private EditText yshoujihao = null;// 用户输入手机号的输入框
	private EditText yyanzhengtext = null;// 用户输入验证码的输入框
	private EditText yshemima = null;// 用户设置密码的输入框
	private EditText yshemima2 = null;// 用户确认密码的输入框
	private LinearLayout yshezhimimalay = null;// 设置密码那行的布局用于刚开始的时候隐藏
	String yyonghushouji = null; // 用户输入的手机
	// shoujihao1 is recorded when a code is requested, and shoujihao2 is re-read at each later
	// step. The two must be equal, so editing the number after requesting a code blocks both the
	// next and the finish steps.
	String shoujihao1 = null; // 获取的手机号和想改变密码的手机号认证是否一致
	String shoujihao2 = null; // 获取的手机号和想改变密码的手机号认证是否一致
	// Written on the worker thread from any reply that is not one of the three keywords. Until
	// then it is null, so pp.equals(yyyanzheng) is false and every typed code is rejected.
	String yyyanzheng = null; // 服务器返回的验证码
	String zhuanhao = null; // 用户提交的帐号
	String zhuanmima = null; // 用户提交的密码
	// Holds 6 when the field was non-empty and 0 when it was empty; only the value 6 is tested.
	int passwordFilled = 0; // 用于标记 第一次输入的两个密码框是否被填写
	int confirmFilled = 0; // 用于标记 第一次输入的两个密码框是否被填写
	String zhanghuimi = null;// 偏好中zhaohui的值为shi时，启动找回密码的功能
	private SharedPreferences userInfo = null;
	// Message codes that openfuwuqi sends and ymHandler dispatches on, so the five values 0x10 to
	// 0x14 must stay distinct.
	private final int UPDATE_UI = 0x10;// 如果用户名已经存在，就给用户提示并进入登录页面
	private final int UPDATE_UI2 = 0x11;// 注册时服务器返回验证码后给用户提示
	private final int UPDATE_UI3 = 0x12;// 如果返回的是true，就保存登录信息并进入用户中心
	private final int UPDATE_UI4 = 0x13;// 如果返回的是false，就提示并重新打开注册页面
	private final int UPDATE_UI5 = 0x14;// 找回密码时收到验证码，提示可以改密码
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhuce);	
		System.gc();
		init();
		userInfo = this.getSharedPreferences("user_info", MODE_PRIVATE);
		// The default "" selects normal sign-up. The back button writes "" again, so recovery mode
		// lasts only until the user leaves this screen that way.
		zhanghuimi = userInfo.getString("zhaohui", "");
		if (zhanghuimi.equals("shi"))
		{
			ytop.setText("找回密码");
			yxiayibu.setText("重置密码");
		}

		
		//点击发送验证码按钮
		yfasongbu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				yyonghushouji = yshoujihao.getText().toString();
				// The trimmed check rejects input made only of spaces. isMobileNO receives the
				// untrimmed text, so a number with surrounding spaces still fails the pattern.
				if (yyonghushouji != null && !"".equals(yyonghushouji.trim()))
				{

					if (isMobileNO(yyonghushouji))
					{
						shoujihao1 = yshoujihao.getText().toString();// 把手机号保存下来用于确认认证码时的使用
						Toast.makeText(getApplicationContext(), "亲,验证码即将收到,稍等！",
								Toast.LENGTH_LONG).show();
						// In recovery mode "&type=1" is added to the code request; sign-up sends
						// only the mobile parameter.
						if (zhanghuimi.equals("shi"))
						{
							openfuwuqi("mobilecode.aspx?mobile="
									+ yyonghushouji + "&type=1");
						} else
						{
							openfuwuqi("mobilecode.aspx?mobile="
									+ yyonghushouji);
						}

					}

					else
					{
						Toast.makeText(getApplicationContext(), "亲,请输入正确的手机号",
								Toast.LENGTH_LONG).show();
					}
				}

				else
				{
					Toast.makeText(getApplicationContext(), "请输入手机号",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		
		//点击下一步按钮
		yxiayibu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String pp = yyanzhengtext.getText().toString();
				// Compares the typed code with the last code stored from the server reply.
				if (pp.equals(yyyanzheng))
				{
					shoujihao2 = yshoujihao.getText().toString();
					// Compares the current number with the one used for the code request, so a
					// code is accepted only for the number it was requested for.
					if (shoujihao2.equals(shoujihao1))
					{
						chuxianshezhi();
					}

					else
					{
						Toast.makeText(getApplicationContext(),
								"获取验证码的手机号和要修改密码的手机号不一致", Toast.LENGTH_LONG).show();
					}
				} else
				{
					Toast.makeText(Zhuce.this, "验证码不对，请重新输入验证码",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		
		//点击完成注册按钮
		ywanchengbu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String pp1 = yshemima.getText().toString();
				String pp2 = yshemima2.getText().toString();
				// Only emptiness is checked, so a password of a single character passes.
				if (!pp1.equals("") && pp1 != null)
				{
					passwordFilled = 6;
				} else
				{
					passwordFilled = 0;
					Toast.makeText(Zhuce.this, "请设置密码", Toast.LENGTH_LONG).show();
				}
				if (!pp2.equals("") && pp2 != null)
				{
					confirmFilled = 6;
				} else
				{
					confirmFilled = 0;
					Toast.makeText(Zhuce.this, "密码确认", Toast.LENGTH_LONG).show();
				}
				// When either field is empty, its toast above is followed by the mismatch toast
				// from the else branch below.
				if (passwordFilled == 6 && confirmFilled == 6)
				{
					if (pp1.equals(pp2))
					{
						shoujihao2 = yshoujihao.getText().toString();
						if (shoujihao2.equals(shoujihao1))
						{
							zhuanhao = yshoujihao.getText().toString();
							zhuanmima = yshemima.getText().toString();
							// 密码编码后再放进请求地址
							String tt = zhuanhao + "&passwd=" + Uri.encode(zhuanmima);
							// The reply to this request is matched in openfuwuqi against "true",
							// "false" and "HasMobile".
							openfuwuqi("ResterGuide.aspx?mobile=" + tt);
						} else
						{
							Toast.makeText(getApplicationContext(),
									"获取验证码的手机号和要修改密码的手机号不一致", Toast.LENGTH_LONG)
									.show();
						}

					} else
					{
						Toast.makeText(Zhuce.this, "两次密码不一致",
								Toast.LENGTH_LONG).show();
					}
				} else
				{
					Toast.makeText(Zhuce.this, "两次密码不一致",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	
	//初始化函数
	private void init()
	{
		yfanhui = (Button) findViewById(R.id.yfanhui);
		// Dims the background to alpha 150 while pressed and restores 255 on release. Returning
		// false leaves the event unconsumed, so the click listener still fires; the other three
		// buttons repeat this pattern.
		yfanhui.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							yfanhui.getBackground().setAlpha(150);
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							yfanhui.getBackground().setAlpha(255);
						}
						return false;
					}
				});
		yfanhui.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Clearing "zhaohui" makes the next opening of this screen start in
						// sign-up mode.
						userInfo.edit().putString("zhaohui", "").commit();
						System.gc();
						finish();
					}
				});
		ytop = (TextView) findViewById(R.id.ytop);
		yfasongbu = (Button) findViewById(R.id.yfasongbu);
		yfasongbu.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							yfasongbu.getBackground().setAlpha(150);
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							yfasongbu.getBackground().setAlpha(255);
						}
						return false;
					}
				});
		yxiayibu = (Button) findViewById(R.id.yxiayibu);
		yxiayibu.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							yxiayibu.getBackground().setAlpha(150);
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							yxiayibu.getBackground().setAlpha(255);
						}
						return false;
					}
				});
		ywanchengbu = (Button) findViewById(R.id.ywanchengbu);
		ywanchengbu.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							ywanchengbu.getBackground().setAlpha(150);
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							ywanchengbu.getBackground().setAlpha(255);
						}
						return false;
					}
				});
		yshoujihao = (EditText) findViewById(R.id.yshoujihao);
		yyanzhengtext = (EditText) findViewById(R.id.yyanzhengtext);
		yshezhimimalay = (LinearLayout) findViewById(R.id.yshezhimimalay);
		yshemima = (EditText) findViewById(R.id.yshemima);
		yshemima2 = (EditText) findViewById(R.id.yshemima2);

	}

// 正则表达式判断输入的是不是手机号码
	public static boolean isMobileNO(String mobiles)
	{
		// matches() needs the whole string to fit, which is a 1 followed by exactly ten digits.
		// Example: "13812345678" passes, while "23812345678" and "+8613812345678" fail.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	
	//显示出楼下的设置密码的行和按钮
	private void chuxianshezhi()
	{
		// Once the row is visible, isShown is true, so further clicks do not restart the fade.
		if (!yshezhimimalay.isShown())
		{
			Animation aniin = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			aniin.setDuration(1500);
			aniin.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The row is made VISIBLE only when the 1500 ms fade-in ends.
					yshezhimimalay.setVisibility(View.VISIBLE);

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			yshezhimimalay.startAnimation(aniin);
		}
	}

	
	//开子线程，提交用户信息给服务器
	private void openfuwuqi(String pp)
	{
		ConnectivityManager con = (ConnectivityManager) this
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		boolean internet = StaticData.isConnected(con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		// Either a Wi-Fi or a mobile connection lets the request go out. The non-short-circuit |
		// evaluates both checks.
		if (wifi | internet)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Prepares a Looper for the worker thread. Results still reach the UI through
					// ymHandler, which is bound to the main looper because it was created on the
					// main thread.
					Looper.prepare();
					String url = "http://www.appserver.example/AndroidServer/" + pp;
					HttpParams params;
					try
					{
						DefaultHttpClient httpClient = new DefaultHttpClient();
						params = httpClient.getParams();
						String url1 = new String(url.getBytes("UTF-8"));
						HttpGet httpGet = new HttpGet(url1);
						// A 20000 ms connection timeout, set on the client's params before execute
						// so that it applies to this request.
						HttpConnectionParams.setConnectionTimeout(params, 20000);
						HttpResponse response = httpClient.execute(httpGet);
						// Non-200 responses send no message and exceptions are only printed, so in
						// both cases the user sees nothing beyond the earlier toast.
						if (response.getStatusLine().getStatusCode() == 200)
						{
							String json = EntityUtils.toString(response
									.getEntity());
							JSONObject jsonObject = new JSONObject(json);
							String yanzhengma = jsonObject.getString("values");
							// The keywords are checked first; any other string is taken to be a
							// verification code.
							if (yanzhengma.equals("HasMobile"))
							{

								ymHandler.sendEmptyMessageDelayed(UPDATE_UI, 0);
							} else
							{
								if (yanzhengma.equals("false"))
								{

									ymHandler.sendEmptyMessageDelayed(
											UPDATE_UI4, 0);
								} else
								{
									if (yanzhengma.equals("true"))
									{
										ymHandler.sendEmptyMessageDelayed(
												UPDATE_UI3, 0);

									} else
									{
										// The code is stored before the message is sent, so it is
										// already set when the handler's toast appears.
										yyyanzheng = yanzhengma;
										if (zhanghuimi.equals("shi"))
										{
											ymHandler.sendEmptyMessageDelayed(
													UPDATE_UI5, 0);
										} else
										{
											ymHandler.sendEmptyMessageDelayed(
													UPDATE_UI2, 0);
										}

									}

								}

							}

						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		} else
		{
			Toast.makeText(this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
		}

	}

	
	// Created on the main thread during construction, so handleMessage runs there and can show
	// toasts and start activities.
	private Handler ymHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_UI:
				Toast.makeText(getApplicationContext(), "对不起该帐号已存在，30秒后即将进入登录页面",
						Toast.LENGTH_LONG).show();
				Intent ti2 = new Intent(Zhuce.this, Denglu.class);
				// Passes the extra "kehu1" with the value "111" to Denglu before this screen
				// closes.
				ti2.putExtra("kehu1", "111");
				Zhuce.this.startActivity(ti2);
				Zhuce.this.finish();
				break;
			case UPDATE_UI2:
				Toast.makeText(getApplicationContext(), "亲，验证码已发送，请查收！",
						Toast.LENGTH_LONG).show();
				break;
			case UPDATE_UI3:
				// Saves the submitted account and password, and sets "denglutai" to "shi", in the
				// same preference file that holds "zhaohui".
				userInfo.edit().putString("yonghuming", zhuanhao).commit();
				userInfo.edit().putString("yonghumima", zhuanmima).commit();
				userInfo.edit().putString("denglutai", "shi").commit();
				Intent ti = new Intent();
				ti.setClass(Zhuce.this, Yonghuzhongxin.class);
				startActivity(ti);
				Zhuce.this.finish();
				break;
			case UPDATE_UI4:
				Toast.makeText(getApplicationContext(), "亲，注册失败,请重新注册",
						Toast.LENGTH_LONG).show();
				// Starts a fresh instance of this screen, which clears the fields and the stored
				// code. The "zhaohui" preference is untouched, so the mode is kept.
				ti = new Intent();
				ti.setClass(Zhuce.this, Zhuce.class);
				startActivity(ti);
				Zhuce.this.finish();
				break;
			case UPDATE_UI5:
				Toast.makeText(getApplicationContext(), "可以改密码了！",
						Toast.LENGTH_LONG).show();
				System.gc();
				break;
			default:
				break;
			}
		}
	};
}
