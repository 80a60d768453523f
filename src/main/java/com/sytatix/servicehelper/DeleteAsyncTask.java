/*
 * Requests a service deletion with a plain GET to the given URL behind a progress dialog the user
 * cannot cancel. Any non-empty reply is treated as success: a toast is shown and the calling
 * Activity is finished. An empty reply shows a failure toast and keeps the screen open.
 */
package com.sytatix.servicehelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytatix.R;
import com.sytatix.utils.RestServices;

import java.net.URL;

public class DeleteAsyncTask extends  AsyncTask<String,Void,String>{
	
	Context mcontext;
	private ProgressDialog progress;
	 URL url;
	 String surl; 
public DeleteAsyncTask(String surl,Context mcontext){
	this.surl=surl;
	this.mcontext=mcontext;
}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(this.mcontext);
        progress.setTitle("Loading...");
       progress.setMessage("Please wait.");
       progress.setIndeterminate(true);
         progress.show();
        progress.setContentView(R.layout.progress);
        progress.setCancelable(false);
        
	  }
	@Override
	protected String doInBackground(String... arg0) {
		try {
			System.out.println("Connection to url ................."+surl);
			// The delete is encoded entirely in surl, so there is no body; a bad URL is printed
			// and GET is still called.
			url= new URL(surl);
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RestServices.GET(url);
		
	}

	
	@Override
	protected void onPostExecute(String result) {
		progress.dismiss();
		// Only empty versus non-empty is checked, and the body's content is not inspected.
		if(result.isEmpty()){
			Toast.makeText(mcontext, "Service is not deleted please try again!", Toast.LENGTH_LONG).show();
		}else{
			// Finishing requires mcontext to be an Activity.
			Toast.makeText(mcontext, "Service deleted successfully", Toast.LENGTH_LONG).show();
			((Activity)mcontext).finish();
		}
	}
}
