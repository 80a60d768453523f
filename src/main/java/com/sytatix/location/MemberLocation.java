/*
 * Sends the same reverse-geocode request as GetLocation, but always for the fixed point 13.0, 45.0
 * rather than for caller-supplied coordinates. doInBackground fetches the body through
 * RestServices.GET. onPostExecute parses the first result on the UI thread and only logs each
 * address component by its first type. No field or other class is updated, and the strings passed
 * to execute() are ignored.
 */
package com.sytatix.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytatix.utils.RestServices;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberLocation extends AsyncTask<String, Void, String>
{

    /**
     * Stored by the constructor but never read in this class.
     */
    Context mcontext;

    public MemberLocation(Context mcontext)
    {
        super();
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

            // The point is hardcoded, so this formats to "latlng=13.000000,45.000000" whatever the
            // device's location is. ENGLISH formatting keeps the '.' separator, and the language
            // comes from the default locale.
            String surl = String.format(java.util.Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), 13.0, 45.0);
            // the API key is masked before printing
            System.out.println("Connection to url ................."+surl.replaceFirst("key=[^&]*", "key=***"));
            url = new URL(surl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RestServices.GET(url);
    }



    @Override
    protected void onPostExecute(String s) {
        // A null body logs nothing further.
        if (s != null) {
            Log.i("location--??", s);
            try {
                JSONObject jsonObject = new JSONObject(s);

                String status = jsonObject.getString("status");
                // Statuses other than OK skip all parsing.
                if (status.equalsIgnoreCase("OK")) {
                    JSONArray Results = jsonObject.getJSONArray("results");
                    // Only the first result is read. An empty array throws and is caught below.
                    JSONObject zero = Results.getJSONObject(0);
                    JSONArray address_components = zero.getJSONArray("address_components");


                    // If formatted_address is missing, this throws and the component loop is
                    // skipped.
                    String formatted_address = zero.getString("formatted_address");
                    Log.d(" formatted_address --->", "" + formatted_address);


                    for (int j = 0; j < address_components.length(); j++)
                    {
                        JSONObject component = address_components.getJSONObject(j);
                        String long_name = component.getString("long_name");
                        JSONArray mtypes = component.getJSONArray("types");
                        // The branch is chosen by the first type only, so a
                        // ["locality","political"] component logs as CityName.
                        String Type = mtypes.getString(0);

                        if (Type.equalsIgnoreCase("route")) {
                            Log.d(" route --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("political")) {
                            Log.d(" place --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("locality"))
                        {
                            Log.d(" CityName --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_2"))
                        {
                            Log.d(" District --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_1"))
                        {
                            Log.d(" state --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("country"))
                        {
                            Log.d(" country --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("postal_code"))
                        {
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
                // Logging stops at the first component that fails to parse.
                e1.printStackTrace();
            }
        }
    }
}
