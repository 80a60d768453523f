/*
 * POSTs a ServiceDTO as JSON to the given URL behind a progress dialog. When the reply parses back
 * into a ServiceDTO, it shows a success toast, opens ServiceView with the returned serviceId and
 * finishes the calling Activity. An empty or unparseable reply shows a "not saved" toast and
 * leaves the user on the current screen.
 */
package com.sytatix.servicehelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.activities.ServiceView;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.utils.RestServices;

import java.lang.reflect.Type;
import java.net.URL;

	public class CreateServiceHelper extends AsyncTask<String, Void, String> {
		ProgressDialog progress;
		URL url;
		ServiceDTO serviceDTO;
		String surl;
		 Context mcontext;
		public CreateServiceHelper(ServiceDTO serviceDTO,String surl,Context mcontext){
			this.serviceDTO=serviceDTO;
			this.surl=surl;
			this.mcontext=mcontext;
		}
		 @Override
		protected void onPreExecute() {
			 
			   progress = new ProgressDialog(mcontext,  R.style.ProgressDialogTheme);
		        progress.setTitle("Loading...");
		       progress.setMessage("Please wait.");
		       progress.setIndeterminate(true);
		         progress.show();
		        progress.setContentView(R.layout.progress_bar);
		        // This dialog can be cancelled by the user, but that only closes it; the request
		        // keeps running and onPostExecute still follows.
		        progress.setCancelable(true);
		  }
		@Override
		protected String doInBackground(String... arg0) {
			String s="";
			try {
				System.out.println("Connection to url ................."+surl);
				url= new URL(surl);
				Gson gson = new Gson();
				 s=gson.toJson(serviceDTO);
				System.out.println("final list :"+s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RestServices.POST(url,s);
		}

		
		@Override
		protected void onPostExecute(String result) {
			System.out.println("Result is :"+result);
			progress.dismiss();
			// This assumes POST returns a non-null string; an empty string means the save failed.
			if(result.isEmpty()){
				Toast.makeText(mcontext, "Service is not saved please try again!", Toast.LENGTH_LONG).show();
			}else{
			Intent a=new Intent(mcontext,ServiceView.class);
			ServiceDTO serviceDTO=null;
			try{
			// The reply must be a single ServiceDTO object, and a malformed body leaves serviceDTO
			// null, which the next check turns into the failure toast.
			Type  serviceType = new TypeToken<ServiceDTO>(){}.getType(); 
			   serviceDTO=new Gson().fromJson(result,serviceType);}
			   catch(Exception e){ e.printStackTrace(); }
			if(serviceDTO==null){
				Toast.makeText(mcontext, "Service is not saved please try again!", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(mcontext, "saved successfully!", Toast.LENGTH_LONG).show();
			// The new service's id comes from the server reply, not from the DTO that was sent,
			// because the field here is shadowed by the local variable.
			a.putExtra("serviceId", serviceDTO.getServiceId());
			// mcontext is cast to Activity so it can be finished after ServiceView starts.
			mcontext.startActivity(a);
			((Activity)mcontext).finish();}
			
		}
		
		
	}
