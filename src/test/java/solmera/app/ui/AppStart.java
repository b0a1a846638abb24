package solmera.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.TourServer;

/**
 * Starts the app: the backend stand-in, then the manifest's launcher activity, following the
 * screens it opens and saving a PNG of each under target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TourServer.start();
		launch("first-run");
		launch("later-run");
	}

	private void launch(String run) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).activityInfo.name;
		for (int n = 1; intent != null; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(launcher).asSubclass(Activity.class), intent).setup().get();
			// the splash waits 2 s; other screens get the time to load from the server
			for (int i = 0; i < 25; i++) {
				Thread.sleep(40);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			save(screen, run + "-" + n + "-" + screen.getClass().getSimpleName());
			intent = shadowOf(screen).getNextStartedActivity();
			launcher = intent == null ? null : intent.getComponent().getClassName();
		}
	}

	private static void save(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/" + name + ".png");
	}
}
