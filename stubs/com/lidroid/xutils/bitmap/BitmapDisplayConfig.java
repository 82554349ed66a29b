/*
 * Stand-in for the xUtils 2.x BitmapDisplayConfig, which no registry here serves: holds the
 * drawable BitmapUtils shows when an image fails to load.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

	private Drawable loadFailedDrawable;

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
