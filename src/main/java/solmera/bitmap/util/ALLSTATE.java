/*
 * Keeps one static map, keyed by image URL in Task, of softly held bitmaps that the JVM may clear
 * under memory pressure.
 */
package solmera.bitmap.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ALLSTATE {
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

}
