package com.sytatix.imagehelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.sytatix.utils.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads pictures to the bucket Config.BUCKET_NAME, which Config.s3ImageUrl serves.
 */
public class UploadS3 {

	public static TransferUtility getTransferUtility(Context context) {
		AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
		Uri images = Uri.parse(Config.s3ImageUrl);
		s3.setEndpoint(images.getScheme() + "://" + images.getHost());
		s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		return new TransferUtility(s3, context.getApplicationContext());
	}

	/**
	 * Starts the upload of the file at path and answers the name it is stored under, or null when
	 * path is no local file.
	 */
	public static String beginUpload(String path, TransferUtility transferUtility, Integer id) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		File file = new File(path);
		String name = id + "_" + System.currentTimeMillis() + "_" + file.getName();
		transferUtility.upload(Config.BUCKET_NAME, name, file);
		return name;
	}

	/**
	 * The file behind a picked picture: the file itself, the media store's file, or else a copy
	 * of the content in the cache folder.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			try {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
					return cursor.getString(column);
				}
			} finally {
				cursor.close();
			}
		}
		try {
			File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return copy.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
