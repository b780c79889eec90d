package com.dorvaza.mysio.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

/**
 * ImageLoader that can also scale images down to about a requested size and clip them to a
 * circle (round avatars).
 */
public class ImageLoaderRounded extends ImageLoader {

	public ImageLoaderRounded(Context context) {
		super(context);
	}

	/**
	 * Shows the image at url in view, decoded at about reqWidth x reqHeight, and drawn in a circle
	 * when rounded is true.
	 */
	public void DisplayImage(String url, ImageView view, int reqWidth, int reqHeight, int placeholderResId,
			boolean rounded) {
		display(url, view, placeholderResId, reqWidth, reqHeight, rounded);
	}

	@Override
	protected Bitmap decode(byte[] data, int reqWidth, int reqHeight, boolean rounded) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Halves the size while both sides stay at least as large as requested.
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || !rounded) {
			return bitmap;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
