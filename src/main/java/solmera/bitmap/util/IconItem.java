package solmera.bitmap.util;

import android.graphics.Bitmap;

/**
 * One icon to load: its URL, and the bitmap once Task has fetched it.
 */
public class IconItem {
	private String iconUrl;
	private Bitmap icon;

	public IconItem(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
