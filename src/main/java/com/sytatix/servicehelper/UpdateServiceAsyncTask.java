/*
 * PUTs an edited ServiceDTO as JSON to the given URL behind a progress dialog. It then reads the
 * reply back as a ServiceDTO, opens ServiceView with the returned serviceId and finishes the
 * caller. An empty or unparseable reply shows a "not saved" toast instead. The dialog is dismissed
 * on each path before the method returns.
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
import com.sytatix.activities.ServiceView;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.utils.RestServices;

import java.lang.reflect.Type;
import java.net.URL;

public class UpdateServiceAsyncTask extends AsyncTask<String,Void,String> {
	Context mcontext;
	ServiceDTO serviceDTO;
	String surl; 
	URL url;
	private ProgressDialog progress;
	public UpdateServiceAsyncTask(  ServiceDTO serviceDTO,String surl,Context mcontext){
		this.serviceDTO=serviceDTO;
		this.surl=surl;
		this.mcontext=mcontext;
	}
	  @Override
      protected void onPreExecute() {
          super.onPreExecute();
          // Unlike the other tasks, this dialog keeps the default cancelable setting and the plain
          // message style.
          progress = new ProgressDialog(this.mcontext);
          progress.setMessage("Loading...");

           progress.show();
      }

	@Override
	protected String doInBackground(String... arg0) {
		String s="";
		try {
			System.out.println("Connection to url ................."+surl);
			url= new URL(surl);
			Gson gson = new Gson();
			s=gson.toJson(serviceDTO);
			System.out.println("list"+s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RestServices.PUT(url,s);
	}

	
	@Override
	protected void onPostExecute(String result) {
		System.out.println("Result is :"+result);
		// Each branch dismisses the dialog itself, because the failure paths return early.
		if(result.isEmpty()){
			progress.dismiss();
			Toast.makeText(mcontext, "Service is not saved please try again!", Toast.LENGTH_LONG).show();
		}else{
			Intent a=new Intent(mcontext,ServiceView.class);
			ServiceDTO serviceDTO=null;
			try{
			Type  serviceType = new TypeToken<ServiceDTO>(){}.getType(); 
			   serviceDTO=new Gson().fromJson(result,serviceType);
			}catch(Exception e){ e.printStackTrace(); }
			// A null DTO here means Gson could not parse the body, or the body was JSON null.
			if(serviceDTO==null){
				progress.dismiss();
				Toast.makeText(mcontext, "Service is not saved please try again!", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(mcontext, "saved successfully!", Toast.LENGTH_LONG).show();
			// The id is taken from the server's copy, so ServiceView opens the saved record.
			a.putExtra("serviceId", serviceDTO.getServiceId());
			progress.dismiss();
			mcontext.startActivity(a);
			((Activity)mcontext).finish();
		}
		
		
	}


}
