/*
 * Sends a MemberDTO as JSON in a PUT to the given URL while a progress dialog the user cannot
 * cancel is shown. A non-null, non-empty reply replaces the member record stored under
 * Config.Member in shared preferences. An empty or null reply only shows a toast. Either way the
 * task then opens MainActivity and finishes the calling Activity, so mcontext must be an Activity.
 */
package com.sytatix.memberasynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytatix.R;
import com.sytatix.activities.MainActivity;
import com.sytatix.beans.MemberDTO;
import com.sytatix.utils.Config;
import com.sytatix.utils.RestServices;

import java.net.URL;

import org.json.JSONObject;

public class UpdateProfileAsyncTask extends AsyncTask<String, Void, String>
{

	Context mcontext;
	String surl; 
	URL url;
	int navId;
	MemberDTO member;
	private ProgressDialog progress;
	public UpdateProfileAsyncTask( MemberDTO member,String surl,Context mcontext,int navId){
		this.member=member;
		this.surl=surl;
		this.mcontext=mcontext;
		this.navId=navId;
	}
	@Override
	protected void onPreExecute() {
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
		String s="";
		try {
			System.out.println("Connection to url ................."+surl);
			url= new URL(surl);
			Gson gson = new Gson();
			s=gson.toJson(member);
			System.out.println("list"+s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the URL or the JSON fails, the error is printed and the PUT is still
		// attempted with the current url and s.
		return RestServices.PUT(url,s);
	}

	
	@Override
	protected void onPostExecute(String result) {
		progress.dismiss();
		System.out.println("Result is :"+result);
		// Unlike the registration task, this check also treats a null result as a failure.
		if(result!=null &&!result.isEmpty()){
			SharedPreferences sp = mcontext.getSharedPreferences(Config.Member, 0);  
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(Config.Member, result);
			System.out.println("result in shared preferences is :"+result);
			editor.commit();
			try{
			// The reply is parsed and its memberId read, but the value is dropped and any parse
			// error is ignored, so this step never changes the outcome.
			JSONObject o = new JSONObject(result);
			o.getString("memberId");
			
			}catch(Exception e){ }
		}else{
			Toast.makeText(mcontext, "Profile is not updated please try again!", Toast.LENGTH_LONG).show();
		}
		// Navigation runs on success and on failure alike, so the user always leaves the current
		// screen.
		Intent a=new Intent(mcontext,MainActivity.class);

			mcontext.startActivity(a);
			((Activity)mcontext).finish();
		
	}
	
	


}
