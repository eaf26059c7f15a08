/*
 * Rotating banner made of a FrameLayout with one ImageView, fed a list of image URLs and a
 * parallel list of links. setImageUrl downloads the first image with AQuery, sizes the view to the
 * screen width at the image's aspect ratio and publishes the matching link in the static
 * bannerUrl. It then starts a Timer that waits timeOffset ms and every timePeriod ms loads the
 * next image and link, wrapping around at the end. The timer is cancelled on detach and restarted
 * on reattach once an image has been shown.
 */
package com.privolor.libs.customs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends FrameLayout{
	/**
	 * Milliseconds between rotation ticks; a new value applies from the next startTimerTask.
	 */
	private int timePeriod = 7000;
	/**
	 * Milliseconds before the first tick; a new value applies from the next startTimerTask.
	 */
	private int timeOffset = 7000;
	/**
	 * Index of the next banner to load. It is above 0 once the first image has been shown, which
	 * onAttachedToWindow relies on.
	 */
	private int IndexBanner = 0;
	/**
	 * Static, so every BannerView shares it, and it holds the link of whichever banner updated
	 * last.
	 */
	public static String bannerUrl;
	private ImageView bannerImage;
	private Timer timer;
	/**
	 * urls and links pair by index, so links needs at least as many entries as urls.
	 */
	private ArrayList<String> urls;
	private ArrayList<String> links;
	private Context context;
	
	public BannerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		timer = new Timer();
		bannerImage = new ImageView(context);
		this.addView(bannerImage);
	}
	
	public void setImageUrl(ArrayList<String> urls, ArrayList<String> links){
		this.urls = urls;
		this.links = links;
		// A null or empty list still replaces the stored lists but loads nothing and leaves the
		// timer as it was.
		if(urls != null && urls.size() > 0) {
			setViewLayout(urls.get(0), links.get(0));
		}
	}
	
	private void startTimerTask(){
		// One rotation at a time: a new list replaces the running one.
		timer.cancel();
		// A cancelled Timer cannot schedule again, so each restart needs a new one.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// With 3 URLs, the tick after index 2 finds 3 and wraps to 0.
				if(IndexBanner >= urls.size())IndexBanner = 0;
				// Each tick takes its own index and advances it, so a slow response still pairs
				// its image with its link.
				final int index = IndexBanner++;
				AQuery aq = new AQuery(context);
				aq.ajax(urls.get(index), Bitmap.class,
						new AjaxCallback<Bitmap>() {
					@Override
					public void callback(String url, final Bitmap bitmap,
							AjaxStatus status) {
						// A failed download gives a null bitmap, which leaves the banner blank for
						// that tick while its link is still published.
						bannerImage.setImageBitmap(null);
						bannerImage.setImageBitmap(bitmap);
						BannerView.setBannerUrl(links.get(index));
					}
				});
			}
		}, timeOffset, timePeriod);
	}
	
	@SuppressWarnings("deprecation")
	private void setViewLayout(String url, final String link)
	{
		AQuery aq = new AQuery(context);
		aq.ajax(url, Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, final Bitmap bitmap,
					AjaxStatus status) {
						if (bitmap == null) return;
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						// Height at full screen width that keeps the aspect ratio: a width of 1080
						// and a 600x200 image give 1080 * 200 / 600 = 360. Multiplying first keeps
						// integer division from truncating before the scale is applied.
						int banner_height = width * bitmap.getHeight() / bitmap.getWidth();
						
						BannerView.this.setLayoutParams(new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								banner_height));						
						bannerImage.setLayoutParams(new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
						bannerImage.setImageBitmap(bitmap);
						BannerView.setBannerUrl(link);
						// The first image is index 0, so the first tick loads index 1; with a
						// single URL that tick wraps back to 0.
						IndexBanner++;
						// The timer starts only after the first image arrives. Each setImageUrl
						// with a non-empty list restarts it.
						startTimerTask();
					}
			});
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Back on screen after a removal: the rotation that had started goes on.
		if (IndexBanner > 0) startTimerTask();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops further ticks; a request already sent can still finish and set its image.
		timer.cancel();
	}
	
	public void setTimePeriod(int time){
		this.timePeriod = time;
	}
	
	public void setTimeOffset(int offset){
		this.timeOffset = offset;
	}
	
	public static String getBannerUrl() {
		return bannerUrl;
	}
	
	public static void setBannerUrl(String url) {
		bannerUrl = url;
	}
}
