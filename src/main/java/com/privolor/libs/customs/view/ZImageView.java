/*
 * RelativeLayout with one ImageView that loads a bitmap from a URL through AQuery. setImageUrl and
 * setImageUrlOnGridView resize the whole view to the screen width at the image's aspect ratio,
 * halving the height when isTablet is true, and stretch the image to fill it. setImageUrlUnfit
 * only stretches the image into the view's current bounds. Each call sends its own request, and
 * whichever request completes last sets the image.
 */
package com.privolor.libs.customs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class ZImageView extends RelativeLayout
{
	private ImageView bannerImage;
	private Context context;
	
	public ZImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public ZImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public ZImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView()
	{
		bannerImage = new ImageView(context);
		this.addView(bannerImage);
	}
	
	public void setImageUrl(String url)
	{
		// Null URLs are ignored, leaving the current image and size.
		if (url != null)
			setViewLayout(url, false);
	}
	
	public void setImageUrlOnGridView(String url, boolean isTablet)
	{
		if (url != null)
			setViewLayout(url, isTablet);
	}
	
	public void setImageUrlUnfit(String url)
	{
		if (url != null)
			setViewLayoutUnFit(url);
	}
	
	@SuppressWarnings("deprecation")
	private void setViewLayout(String url, final boolean isTablet)
	{
		AQuery aq = new AQuery(context);
		aq.ajax(url, Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, final Bitmap bitmap,
					AjaxStatus status) {
						// A failed load returns here, keeping the previous image and size.
						if (bitmap == null) return;
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						// For example, a width of 1080 and an 800x600 image give 810, or 405 on a
						// tablet.
						int banner_height = width * bitmap.getHeight() / bitmap.getWidth();
						if (isTablet)
							banner_height = banner_height / 2;
						// Replaces the view's own layout params, so any height from XML is
						// overridden.
						ZImageView.this.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								banner_height));						
						bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
						bannerImage.setImageBitmap(bitmap);
					}
			});
	}
	
	@SuppressWarnings("deprecation")
	private void setViewLayoutUnFit(String url){
		AQuery aq = new AQuery(context);
		aq.ajax(url, Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, final Bitmap bitmap,
					AjaxStatus status) {
						// This path has no null check, so a failed load clears the image; the
						// view's size is left alone.
						bannerImage.setLayoutParams(new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
						bannerImage.setImageBitmap(bitmap);
					}
			});
	}
}
