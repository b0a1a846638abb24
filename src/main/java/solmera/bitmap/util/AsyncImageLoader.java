/*
 * Keeps a per-instance memory cache of soft bitmap references and, optionally, a file cache.
 * downloadImage checks memory on the caller's thread; otherwise it starts one thread per call,
 * which runs loadImage and posts back through a main-looper handler, where the memory cache is
 * filled.
 */
package solmera.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a picture in the background and hands it to the callback on the main thread. Pictures
 * are kept in memory by URL and, when setCache2File(true), as files in the cached directory.
 */
public class AsyncImageLoader {
	private boolean cache2File = false;
	private String cachedDir;
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper whatever thread builds the loader, so callbacks after a download
	 * always run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		cachedDir = context.getCacheDir().getAbsolutePath();
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	/**
	 * With cache2Memory, a picture already loaded from this URL is handed back at once.
	 */
	public void downloadImage(final String url, final boolean cache2Memory,
			final ImageCallback callback) {
		SoftReference<Bitmap> cached = imageCache.get(url);
		Bitmap inMemory = cached == null ? null : cached.get();
		// A hit calls back at once on the caller's own thread, not through handler. Without
		// cache2Memory every call downloads again, even when an entry exists.
		if (cache2Memory && inMemory != null) {
			callback.onImageLoaded(inMemory, url);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImage(url);
				handler.post(new Runnable() {
					public void run() {
						// A failed load still calls back, with a null bitmap; only non-null
						// pictures are cached.
						if (cache2Memory && bitmap != null) {
							imageCache.put(url, new SoftReference<Bitmap>(bitmap));
						}
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}).start();
	}

	// 先读文件缓存，没有再下载
	private Bitmap loadImage(String url) {
		// The file name is the URL's hashCode as decimal text, which may be negative, placed in
		// whatever cachedDir holds at call time.
		File file = new File(cachedDir, String.valueOf(url.hashCode()));
		if (cache2File && file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int len;
			while ((len = is.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			is.close();
			byte[] data = bytes.toByteArray();
			// The raw bytes are written before decoding, so a download that does not decode is
			// still stored, and later decodes to null from the file.
			if (cache2File) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			// Any URL or I/O error returns null.
			return null;
		}
	}
}
