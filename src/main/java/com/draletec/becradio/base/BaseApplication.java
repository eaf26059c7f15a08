package com.draletec.becradio.base;

import android.app.Application;
import android.content.Context;

import com.draletec.becradio.connect.GoogleEasyTracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up analytics and the image loader before the first screen, and keeps the application
 * context for the managers that have none of their own.
 */
public class BaseApplication extends Application {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// from the google_app_id resources, for push (FCM topics)
		FirebaseApp.initializeApp(this);
		GoogleEasyTracker.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
