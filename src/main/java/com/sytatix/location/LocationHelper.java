/*
 * Blocking reverse-geocoding and place-lookup helpers built on a private AsyncTask. Each public
 * method builds a URL and starts LocationAsyncTask. It then waits on execute().get(), so the
 * calling thread is held for the whole network round trip. getLocation fills a LocationVO from the
 * first geocode result, and getCompleteAddressString returns only that result's formatted address.
 * getPlace reads coordinates through PlaceDetailsJSONParser. Every failure is printed and ends in
 * an empty or partly filled result rather than an exception.
 */
package com.sytatix.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytatix.beans.LocationVO;
import com.sytatix.utils.RestServices;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  LocationHelper  {

    public static LocationVO getLocation(final Context ctx, double lat, double longt) {
        LocationVO location = new LocationVO();
        String url = String.format(java.util.Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), lat, longt);
        // The input coordinates are set before the request, so the returned LocationVO carries
        // them even when the lookup fails.
        location.setLat(lat);
        location.setLng(longt);

        // the API key is masked before printing
        System.out.println("the address url "+url.replaceFirst("key=[^&]*", "key=***"));


        try {
            // get() waits for doInBackground to finish and returns the raw response body.
            String s1 = new LocationAsyncTask(url, ctx).execute().get();
            // A null body returns a LocationVO that holds only lat and lng.
            if (s1 != null)
            {
            Log.i("location--??", s1);
            try {
                JSONObject jsonObject = new JSONObject(s1);

                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("OK")) {
                    JSONArray Results = jsonObject.getJSONArray("results");
                    JSONObject zero = Results.getJSONObject(0);
                    JSONArray address_components = zero.getJSONArray("address_components");
                    // This value is logged but not stored in the LocationVO. If the key is
                    // missing, the throw skips the whole component loop.
                    String formatted_address = zero.getString("formatted_address");
                    Log.d(" formatted_address --->", "" + formatted_address);

                    for (int j = 0; j < address_components.length(); j++)
                    {
                        JSONObject component = address_components.getJSONObject(j);
                        String long_name = component.getString("long_name");
                        JSONArray mtypes = component.getJSONArray("types");
                        // Components are matched by their first type only. When several components
                        // match the same branch, the later one overwrites the earlier.
                        String Type = mtypes.getString(0);

                        if (Type.equalsIgnoreCase("route")) {
                            Log.d(" route --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("political")) {
                            location.setLocality(long_name);
                            Log.d(" place --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("locality"))
                        {
                            location.setCity(long_name);
                            Log.d(" CityName --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_2"))
                        {
                            Log.d(" District --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_1"))
                        {
                            location.setState(long_name);
                            Log.d(" state --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("country"))
                        {
                            location.setCountry(long_name);
                            Log.d(" country --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("postal_code"))
                        {
                            // Postal code is the only extra field this method fills that
                            // GetLocation does not.
                            location.setPin(long_name);
                            Log.d(" postalcode --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("formatted_address"))
                        {
                            String address = component.getString("formatted_address");
                            Log.d(" Address --->", "" + address);
                        }
                    }
                }

            } catch (JSONException e1) {
                // Fields set before the failing component are kept in the returned object.
                e1.printStackTrace();
            }
        }}
        catch (InterruptedException e)
        {
            // On interruption or a failed task, the partly filled location is still returned.
            e.printStackTrace();
        }
            catch (ExecutionException e)
            {
                e.printStackTrace();
            }
        return location;
    }

    /**
     * Fetches the details of a place and takes its latitude and longitude. Both stay 0 when there
     * is no response or parsing fails.
     */
    public static LocationVO getPlace(String place_id) {

        LocationVO location = new LocationVO();
        // place_id is appended to the query string as it is.
        String url = "https://maps.googleapis.com/maps/api/place/details/json?key=YOUR_GOOGLE_API_KEY&placeid=" + place_id;

        try {
            // LocationAsyncTask never reads its context, so a null one is passed here.
            String s1 = new LocationAsyncTask(url, null).execute().get();
            if (s1 != null && !s1.isEmpty())
            {
                // get(0) always has an entry, because PlaceDetailsJSONParser.parse always returns
                // a one-element list. If a coordinate was missing there, it comes back as "0.0"
                // and parses to 0.
                HashMap<String, String> place = new PlaceDetailsJSONParser().parse(new JSONObject(s1)).get(0);
                location.setLat(Double.parseDouble(place.get("lat")));
                location.setLng(Double.parseDouble(place.get("lng")));
            }
        }
        catch (InterruptedException | ExecutionException | JSONException e)
        {
            e.printStackTrace();
        }
        return location;
    }


    /**
     * Fetches the fixed surl on a background thread and returns the body. Callers collect the
     * result through get(), not through a callback.
     */
    static class LocationAsyncTask extends AsyncTask<String, Void, String>
    {

        /**
         * The URL is set at construction, and any arguments passed to execute() are ignored.
         */
        String surl;

        Context mcontext;
        public LocationAsyncTask(String surl,Context mcontext) {
            super();

           this.surl = surl;
           this.mcontext= mcontext;

        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                // the API key is masked before printing
                System.out.println("Connection to url ................."+surl.replaceFirst("key=[^&]*", "key=***"));
                url = new URL(surl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return RestServices.GET(url);
        }



        /**
         * Left empty because every caller reads the result from get().
         */
        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Returns the first result's formatted_address. It returns "" on a null body, a non-OK status,
     * a JSON error or an interrupted or failed task.
     */
    public static String getCompleteAddressString(final Context ctx, double lat, double longt){
        String strAdd = "";
        // Built the same way as in getLocation: ENGLISH formatting keeps a '.' decimal separator.
        String url = String.format(java.util.Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), lat, longt);

        try {
            String s1 = new LocationAsyncTask(url, ctx).execute().get();
            if (s1 != null)
            {
                Log.i("location--??", s1);
                try {
                    JSONObject jsonObject = new JSONObject(s1);

                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray Results = jsonObject.getJSONArray("results");
                        JSONObject zero = Results.getJSONObject(0);
                        JSONArray address_components = zero.getJSONArray("address_components");
                        String formatted_address = zero.getString("formatted_address");

                        Log.d(" formatted_address --->", "" + formatted_address);

                        strAdd = formatted_address;


                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }}
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }

        return strAdd;
    }

}
