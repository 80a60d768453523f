/*
 * Turns the coordinates held in Splash.lat and Splash.lon into place names with a Google geocoding
 * request. doInBackground builds the request URL and fetches the body through RestServices.GET off
 * the main thread. onPostExecute then parses that body on the UI thread and reads only the first
 * result. Each address component is sorted by its first type, and the city is pushed to
 * MainActivity. The locality, state and country fields live only on this task instance and are not
 * read anywhere in this file.
 */
package com.sytatix.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sytatix.activities.MainActivity;
import com.sytatix.activities.Splash;
import com.sytatix.utils.RestServices;

import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse-geocodes the current Splash coordinates and copies the first result's city into
 * Splash.city. It also keeps the "political" name as locality, and the state and country.
 */
public class GetLocation extends AsyncTask<String, Void, String>
{

    /**
     * Stored by the constructor but not used by any method in this class.
     */
    Context mcontext;
    String locality,state,country;

    public GetLocation(Context mcontext)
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

            // Locale.ENGLISH keeps the decimal point a '.' whatever the device locale is. The %f
            // pattern writes six decimals, so lat 12.5 and lon 77.25 become
            // "latlng=12.500000,77.250000". Results come back in the device's default language.
            String surl = String.format(java.util.Locale.ENGLISH, "https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&latlng=%1$f,%2$f&sensor=true&language=" + Locale.getDefault().getLanguage(), Splash.lat, Splash.lon);
            // the API key is masked before printing
            System.out.println("Connection to url ................."+surl.replaceFirst("key=[^&]*", "key=***"));
            url = new URL(surl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPostExecute receives this value, and a null result is skipped there.
        return RestServices.GET(url);
    }



    @Override
    protected void onPostExecute(String s) {
        // With no response nothing is updated, so Splash.city keeps its earlier value.
        if (s != null) {
            Log.i("location--??", s);
            try {
                JSONObject jsonObject = new JSONObject(s);

                String status = jsonObject.getString("status");
                // Any other status, such as ZERO_RESULTS, skips parsing and leaves every field
                // unchanged.
                if (status.equalsIgnoreCase("OK")) {
                    JSONArray Results = jsonObject.getJSONArray("results");
                    // An empty results array throws here, and the catch below handles it.
                    JSONObject zero = Results.getJSONObject(0);
                    JSONArray address_components = zero.getJSONArray("address_components");
                    // throws if the result has no formatted address
                    zero.getString("formatted_address");
                    Log.d(" formatted_address --->", "" + address_components);

                    for (int j = 0; j < address_components.length(); j++)
                    {
                        JSONObject component = address_components.getJSONObject(j);
                        String long_name = component.getString("long_name");
                        JSONArray mtypes = component.getJSONArray("types");
                        // Only the first type decides the branch. A component typed
                        // ["locality","political"] counts as the city, not as the political name.
                        String Type = mtypes.getString(0);

                        if (Type.equalsIgnoreCase("route")) {
                            Log.d(" route --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("political")) {
                            // Later "political" components overwrite earlier ones, so the last one
                            // wins.
                            locality=long_name;
                            Log.d(" place --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("locality"))
                        {
                            Splash.city=long_name;
                            // This runs once for every locality component, each time after
                            // Splash.city has been overwritten. onPostExecute runs on the UI
                            // thread, so this call also happens on that thread.
                            MainActivity.setCity();
                            Log.d(" CityName --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_2"))
                        {
                            Log.d(" District --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("administrative_area_level_1"))
                        {
                            state=long_name;
                            Log.d(" state --->", "" + long_name);
                        }
                        if (Type.equalsIgnoreCase("country"))
                        {
                            country=long_name;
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
                // If a component fails partway, the values assigned before it stay in place.
                e1.printStackTrace();
            }
        }
    }
}
