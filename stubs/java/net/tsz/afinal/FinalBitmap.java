// Stand-in for afinal's FinalBitmap: display() hands the image on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(View imageView, String uri, Bitmap loadingBitmap) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// This stub casts the view to ImageView, so any other View throws ClassCastException;
		// afinal's FinalBitmap can also show the image as that view's background.
		ImageView view = (ImageView) imageView;
		if (loadingBitmap != null) {
			view.setImageBitmap(loadingBitmap);
		}
		loader.displayImage(uri, view);
	}
}
