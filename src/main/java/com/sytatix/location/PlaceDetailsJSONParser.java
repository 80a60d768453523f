package com.sytatix.location;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsJSONParser {

   
    /**
     * Always returns a one-element list holding "lat" and "lng". A coordinate not read, or not a
     * number, keeps 0 and is stored as "0.0". Once lat fails, lng is not read.
     */
    public ArrayList<HashMap<String,String>> parse(JSONObject jObject){


        Double lat = 0d;
        Double lng = 0d;

        HashMap<String, String> hmPlaceDetails = new HashMap<String, String>();
        ArrayList<HashMap<String,String>> detailsList = new ArrayList<HashMap<String,String>>();

        try {

            lat = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            lng = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        hmPlaceDetails.put("lat", Double.toString(lat));
        hmPlaceDetails.put("lng", Double.toString(lng));

        detailsList.add(hmPlaceDetails);

        return detailsList;
    }
}
