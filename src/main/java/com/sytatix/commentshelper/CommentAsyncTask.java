/*
 * Posts a comment to a given address off the main thread: doInBackground stamps the comment with
 * the current date and time, turns it into JSON with Gson and sends it through RestServices.POST,
 * and onPostExecute only prints the reply.
 */
package com.sytatix.commentshelper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.sytatix.beans.CommentDTO;
import com.sytatix.utils.RestServices;
import com.sytatix.utils.Util;

import java.net.URL;

public class CommentAsyncTask extends AsyncTask<String, Void, String> {
	CommentDTO comment;
	String surl;
	Context mcontext;

	public CommentAsyncTask(CommentDTO comment, String surl, Context mcontext) {

		this.comment = comment;
		this.surl = surl;
		this.mcontext = mcontext;
	}

	@Override
	protected String doInBackground(String... params) {
		URL url = null;
		String json = "";
		try {
			System.out.println("Connection to url ................." + surl);
			url = new URL(surl);
			// The date is set just before serializing, so the JSON sent carries the time of
			// sending.
			comment.setcDate(Util.getCurrentDateTime());
			json = new Gson().toJson(comment);
			System.out.println("json" + json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return RestServices.POST(url, json);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("Result is :" + result);
	}
}
