/*
 * Holds static UI and device checks. They report whether GPS or network location is on and whether
 * any network is connected, and they show an indefinite "No internet connection" snackbar or a
 * simple one-button alert. Each method is independent and keeps no state between calls.
 */
package com.sytatix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

public class CheckInternet {

		/**
		 * Returns true when either provider is enabled; a provider whose check throws counts as
		 * disabled.
		 */
		public static boolean enableLocationSettings(Context context){
			LocationManager locationManager = (LocationManager)
			        context.getSystemService(Context.LOCATION_SERVICE);
			boolean isLocationEnabled=false;
			boolean networkLocationEnabled=false;
			 try{
				 // Each provider is checked in its own try block, so a failure on GPS still lets
				 // the network check run.
				 isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			  }catch(Exception ex){}
			 
			try{
				networkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}catch(Exception ex){}
			 return (isLocationEnabled || networkLocationEnabled);
		}
		
	/**
	 * Returns true as soon as any network reports CONNECTED, without checking that the network
	 * actually reaches the internet.
	 */
	public static boolean checkInternetConnection(Context con) {

		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks = null;
		boolean isInternetAvailable = false;

		// A null manager or a null network list both give false.
		if (cm != null) {
			networks = cm.getAllNetworkInfo();

			if (networks != null) {
				for (int i = 0; i < networks.length; i++) {
					if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
						isInternetAvailable = true;
						break;
					}
				}
			}
		}
		return isInternetAvailable;
	}
	
	public static void showSnackbar(final View view)
	{
		// LENGTH_INDEFINITE keeps the bar visible until it is dismissed or its action is tapped.
		final Snackbar snackbar = Snackbar.make(view,
				"No internet connection.", Snackbar.LENGTH_INDEFINITE);
		// The listener does nothing, so tapping RETRY only dismisses the snackbar and performs no
		// new check.
		snackbar.setAction("RETRY", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		snackbar.setActionTextColor(Color.WHITE);
		snackbar.show();
	}
	
	public static void showAlertDialog(Context context, String title, String message) {
	        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	        alertDialog.setTitle(title);
	        alertDialog.setMessage(message);
	        // The button has an empty handler, so pressing OK only closes the dialog.
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        alertDialog.show();
	    }
}
