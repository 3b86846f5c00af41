package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.entity.MediaGridItem;

import java.util.List;

/**
 * One page per photo: an ImageView showing the file at MediaGridItem.path, decoded at about the
 * screen's size.
 */
public class LocalImageAdapter extends PagerAdapter {

	private Context context;
	private List<MediaGridItem> data;

	public LocalImageAdapter(Context context, List<MediaGridItem> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(decode(data.get(position).path));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Halves the size until neither side of the picture is longer than the screen's longer side.
	 * For example, a 4000x3000 photo on a 1080x1920 screen is decoded at a quarter, 1000x750. Gives
	 * null when the file cannot be decoded.
	 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxSide
				|| options.outHeight / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
