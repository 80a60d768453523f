/*
 * Registers the member held in LoginActivity.mem by posting it as JSON to the given URL on a
 * background thread, behind a progress dialog the user cannot cancel. A non-empty reply is stored
 * under Config.Member in shared preferences. The profile picture is then handed to
 * UploadS3.beginUpload keyed by the member id, and an UpdateProfileAsyncTask PUTs the returned
 * image name to the servicemember update endpoint. An empty reply shows an invalid-details alert
 * instead.
 */
package com.sytatix.memberasynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.gson.Gson;
import com.sytatix.R;
import com.sytatix.activities.LoginActivity;
import com.sytatix.beans.MemberDTO;
import com.sytatix.imagehelper.UploadS3;
import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.RestServices;

import java.net.URL;

public class MemberRegistrationAsynTask extends AsyncTask<String,String,String> {
	Context mcontext;
	private ProgressDialog dialog;
	private String surl;
	URL url;
	public MemberRegistrationAsynTask(String surl,Context mcontext){
		this.surl=surl;
		this.mcontext=mcontext;
	}
	 @Override
     protected void onPreExecute() {
         super.onPreExecute();
         // The dialog is built on the caller's context, so mcontext must be a live Activity when
         // execute() is called.
         dialog = new ProgressDialog(mcontext,  R.style.ProgressDialogTheme);
        dialog.setTitle("Loading...");
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
         dialog.show();
         // The custom layout replaces the title and message content, and it is set only after
         // show().
         dialog.setContentView(R.layout.progress_bar);
         dialog.setCancelable(false);
        
	  }
	@Override
	protected String doInBackground(String... arg) {
		String s="";
		try{
			
			// If the URL or the serialization throws, the exception is only printed and the POST
			// below still runs with whatever url and s hold at that point.
			url= new URL(surl);
			Gson gson = new Gson();
			s=gson.toJson(LoginActivity.mem);	
			
			System.out.println("the member json is"+s);	
			
			
		}catch(Exception e)
		{
			System.out.println("the error is"+e);
		}
		return RestServices.POST(url, s);
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
		
		// Any non-empty body counts as success, and no status code is checked here.
		if(!result.equals("")){
			SharedPreferences sp = mcontext.getSharedPreferences(Config.Member, 0);  
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(Config.Member, result);
			editor.commit();
			TransferUtility transferUtility = UploadS3.getTransferUtility(mcontext);
			// The id is obtained only after the reply has been committed, so this lookup runs on
			// the newly stored member.
			Integer memberId = GsonConversions.memberConversion(mcontext).getMemberId();
			String imageName= UploadS3.beginUpload(LoginActivity.mem.getProfilePic(), transferUtility, memberId);
			System.out.println("the result image name"+imageName);
			MemberDTO member=new MemberDTO();
			member.setMemberId(memberId);
			member.setProfilePic(imageName);
			String url=Config.SERVER_URL+"servicemember/update/"+memberId;
			// Passes navId 1; the profile task that follows opens MainActivity and finishes this
			// Activity.
			new UpdateProfileAsyncTask(member,url,mcontext,1).execute();
		}else{
			CheckInternet.showAlertDialog(mcontext, "Invalid Details", "Please Enter Correct Details.");
			}
		
		
	}}
