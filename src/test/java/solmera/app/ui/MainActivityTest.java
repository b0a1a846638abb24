/*
 * Tests the home screen in three parts. Its grid must list a new guide with the uploaded picture,
 * and a tap must open Daoyouzhuye with the guide's id and like count. A Task whose download fails
 * must keep the file already cached and still put it into ALLSTATE.imageCache. The six menu items
 * must start their screens, the fourth switching to Daoyouziliao once a guide is logged in.
 */
package solmera.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cindy.example.slidingmenu.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import solmera.bitmap.util.ALLSTATE;
import solmera.bitmap.util.IconItem;
import solmera.bitmap.util.Person;
import solmera.bitmap.util.Task;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends ScreenTest {

	/**
	 * Scans the adapter for the Person with that productid, returning -1 while the guide is not
	 * listed yet, so until keeps polling.
	 */
	private static int positionOf(GridView grid, String id) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (id.equals(((Person) grid.getAdapter().getItem(i)).getProductid())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void listsGuidesWithPicturesAndOpensTheTappedOne() throws Exception {
		wifiOnly();
		String id = newGuide("韩梅", "250");
		uploadPhoto(id);
		values("guide_Commentcounts.aspx?productid=" + id);
		String url = "http://img.guide-app.example/upload/guide_" + id + ".png";
		// the grid is watched from onCreate on, before the main looper runs the screen's messages
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		AtomicBoolean redrawnWithPicture = new AtomicBoolean();
		// Records whether, at some change notification, the cache already held a live 48-pixel
		// bitmap for the guide's url. compareAndSet only writes while the flag is false, so once
		// true it stays true.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				SoftReference<Bitmap> cached = ALLSTATE.imageCache.get(url);
				redrawnWithPicture.compareAndSet(false, cached != null && cached.get() != null
						&& cached.get().getWidth() == 48);
			}
		});
		// The rest of the lifecycle runs only after the observer is in place, so no notification
		// is missed.
		controller.start().resume().visible();
		until(() -> positionOf(grid, id) >= 0 && redrawnWithPicture.get());
		Bitmap picture = ALLSTATE.imageCache.get(url).get();

		int position = positionOf(grid, id);
		// A fresh cell is built from the adapter to read what the adapter now binds for that
		// position.
		View cell = grid.getAdapter().getView(position, null, grid);
		assertEquals("韩梅", ((TextView) cell.findViewById(R.id.tuyatext)).getText().toString());
		assertEquals(picture, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.tuyadatu)).getDrawable())
				.getBitmap());

		grid.performItemClick(cell, position, position);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Daoyouzhuye.class.getName(), page.getComponent().getClassName());
		assertEquals(id, page.getStringExtra("DaoyouID"));
		assertEquals(1, page.getIntExtra("DaoyouGood", -1));
	}

	@Test
	public void cachedPictureIsKeptWhenItsDownloadFails() throws Exception {
		String url = "http://img.guide-app.example/upload/none.png";
		Context app = RuntimeEnvironment.getApplication();
		// The cache file is named by the url's hashCode, the name Task must read and keep.
		File cached = new File(app.getCacheDir(), String.valueOf(url.hashCode()));
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/xx1.png"));
		Files.write(cached.toPath(), photo);
		// The download of this url is expected to fail. run() must then leave the cached bytes
		// untouched and still put the 48-pixel image in the memory cache.
		new Task(app, new Handler(Looper.getMainLooper()), new IconItem(url)).run();
		assertArrayEquals(photo, Files.readAllBytes(cached.toPath()));
		assertEquals(48, ALLSTATE.imageCache.get(url).get().getWidth());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] screens = { Denglu.class, Yonghuzhongxin.class, Zuixingonggao.class, DaoyouDenglu.class,
				Yijian.class, ShezhiActivity.class };
		// Menu items 1 to 6 map to screens[item - 1], and only the login entry carries kehu1 111.
		for (int item = 1; item <= 6; item++) {
			shadowOf(main).clickMenuItem(item);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[item - 1].getName(), next.getComponent().getClassName());
			if (item == 1) {
				assertEquals("111", next.getStringExtra("kehu1"));
			}
		}
		// With the guide login flag set, item 4 must open Daoyouziliao instead of DaoyouDenglu.
		main.getSharedPreferences("user_info", 0).edit().putString("daodenglutai", "shi").commit();
		shadowOf(main).clickMenuItem(4);
		assertEquals(Daoyouziliao.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
