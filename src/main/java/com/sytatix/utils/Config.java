/*
 * Collects constants shared across the app: the S3 bucket and image base URL, the
 * shared-preferences file and key name, a log tag, the server base URL and a sender-id value.
 */
package com.sytatix.utils;

public interface Config {
	public static final String BUCKET_NAME = "com-club-images";
	public final static String Member="Member";
	public static final String TAG = "ClubTag";
	/**
	 * Endpoint paths such as servicemember/update/ are appended directly, so this value must end
	 * with a slash.
	 */
	public final static String SERVER_URL="https://club-server.example/";
	public static final String GOOGLE_SENDER_ID="YOUR_GOOGLE_SENDER_ID";
	public static final String s3ImageUrl="https://s3-ap-northeast-1.amazonaws.com/com-club-images/";
	
}
