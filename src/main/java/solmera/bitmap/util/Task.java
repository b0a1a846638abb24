/*
 * Loads one icon bitmap for an IconItem. It first decodes any copy already cached on disk into the
 * shared soft-reference map. It then downloads the URL again into the cache file, decodes that
 * file, stores the bitmap in both the item and the map, and sends message 1 to the handler. The
 * cache folder is on external storage when it is mounted, and otherwise the app's private cache
 * directory.
 */
package solmera.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

public class Task implements Runnable {
	Handler refresh = null;
	private Context context;
	private IconItem iconItem;

	private File cacheDir;

	public Task(Context context, Handler refresh, IconItem iconItem) {
		this.refresh = refresh;
		this.iconItem = iconItem;
		this.context = context;
		// The disk location is chosen once per task, and mkdirs also creates any missing parent
		// folders.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"Axxx");
		else
			cacheDir = context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	@Override
	public void run() {
		// The file name is the URL's hashCode in decimal and may be negative, such as -12345. Two
		// URLs with equal hash codes share one file.
		String filename = String.valueOf(iconItem.getIconUrl().hashCode());
		File f = new File(cacheDir, filename);
		// 获取文件
		Bitmap bitmap = decodeFile(f);
		SoftReference<Bitmap> cache = new SoftReference<Bitmap>(bitmap);
		ALLSTATE.imageCache.put(iconItem.getIconUrl(), cache);
		getBitmapFromWeb(f);
	}

	private void getBitmapFromWeb(File f) {
		try {
			this.buffFile(f, iconItem.getIconUrl());
			Bitmap bitmap = decodeFile(f);
			SoftReference<Bitmap> cache = new SoftReference<Bitmap>(bitmap);
			ALLSTATE.imageCache.put(iconItem.getIconUrl(), cache);
			iconItem.setIcon(bitmap);
			refresh.sendEmptyMessage(1);
		} catch (Exception e) {
			return;
		} finally {	
			System.gc();
		}

	}

	// 流读写：先下载到旁边的文件，下载完才替换缓存文件，下载失败时缓存的图片还在
	private void buffFile(File f, String url) throws Exception {

		BufferedInputStream is = new BufferedInputStream(new URL(url)
				.openStream());

		File part = new File(f.getPath() + ".part");
		BufferedOutputStream fos = new BufferedOutputStream(
				new FileOutputStream(part));
		byte[] buf = new byte[512];
		// read接收缓冲区中的长度，如果等于－1那么读取完毕。
		while (true) {
			int len = is.read(buf, 0, 512);
			if (len == -1) {
				break;
			}
			fos.write(buf, 0, len);
		}
		// 关闭流
		fos.close();
		is.close();
		part.renameTo(f);

	}

	private Bitmap decodeFile(File f) {
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

}
