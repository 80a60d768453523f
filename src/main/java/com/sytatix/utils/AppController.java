/*
 * Sets up the Facebook SDK when the application starts and keeps one lazily created Volley queue
 * for the whole app. Each added request is tagged with TAG, so they can all be cancelled together.
 */
package com.sytatix.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

/**
 * The application: it starts the Facebook SDK and holds the one Volley queue that the paged
 * lists use.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	/**
	 * Set in onCreate; getInstance answers null until the application has been created.
	 */
	private static AppController mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Runs before any activity starts, so the login button in LoginActivity finds the SDK
		// ready.
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use and then reused for every request.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// A shared tag, so cancelAll(TAG) on the queue stops every request added here.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
}
