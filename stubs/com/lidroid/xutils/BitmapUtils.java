/*
 * Stand-in for the xUtils 2.x BitmapUtils, which no registry here serves: display(view, address)
 * hands the image on to Universal Image Loader (ImageLoader.getInstance(), configured by
 * MyApplication), which downloads, caches and sets it on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class BitmapUtils {

	public BitmapUtils(Context context) {
		// UIL is a process-wide singleton set up by the application; nothing to keep here.
	}

	/** Loads uri into container: an ImageView gets the image, any other view its background. */
	public void display(View container, String uri) {
		display(container, uri, null);
	}

	/** As display(container, uri); the config's load-failed drawable is shown if loading fails. */
	public void display(View container, String uri, BitmapDisplayConfig config) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		if (config != null && config.getLoadFailedDrawable() != null) {
			options.showImageOnFail(config.getLoadFailedDrawable());
		}
		ImageAware target = container instanceof ImageView
				? new ImageViewAware((ImageView) container)
				: new BackgroundAware(container);
		ImageLoader.getInstance().displayImage(uri, target, options.build());
	}

	/** Puts the image into a plain view's background. */
	private static class BackgroundAware extends ViewAware {
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackgroundDrawable(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
