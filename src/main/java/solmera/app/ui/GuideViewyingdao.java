/*
 * Shows the guide pictures side by side, each as wide as the display, with an enter button.
 * Entering opens MainActivity only when the screen came from the first start; otherwise it just
 * closes.
 */
package solmera.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cindy.example.slidingmenu.R;

//导引页面：横向翻看导引图片，进入按钮
public class GuideViewyingdao extends Activity {
	private static final int[] DAOYINTU = { R.drawable.feature_guide_0,
			R.drawable.feature_guide_1, R.drawable.feature_guide_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// 从首次启动过来是yindao，从设置过来是she
		final String kkshe = getIntent().getStringExtra("kkshe");
		// With three pictures on a 480-pixel-wide display the row is 1440 pixels, one full picture
		// per screen width; FIT_XY stretches each picture to fill its slot.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		for (int tu : DAOYINTU) {
			ImageView image = new ImageView(this);
			image.setImageResource(tu);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			viewGroup.addView(image, new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT));
		}
		Button jinrubu = (Button) findViewById(R.id.jinrubu);
		jinrubu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing extra behaves like the settings case.
				if ("yindao".equals(kkshe)) {
					startActivity(new Intent(GuideViewyingdao.this, MainActivity.class));
				}
				finish();
			}
		});
	}
}
