package com.sytatix.location;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser {


    /**
     * Returns one map per entry of "predictions", in the same order.
     */
    public ArrayList<HashMap<String,String>> parse(JSONObject jObject){

        JSONArray jPlaces = new JSONArray();
        try {
            /** Retrieves all the elements in the 'predictions' array */
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        return getPlaces(jPlaces);
    }


    private ArrayList<HashMap<String, String>> getPlaces(JSONArray jPlaces){
        int placesCount = jPlaces.length() ;
        ArrayList<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> place = null;

        /** Taking each place, parses and adds to list object */
        for(int i=0; i<placesCount;i++){
            try {
                /** Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject)jPlaces.get(i));
                placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }


    /** Parsing the Place JSON object */
    private HashMap<String, String> getPlace(JSONObject jPlace){

        // The puts run only after all three reads succeed, so the map holds name, _id and
        // reference, or no keys at all. Either way it is added to the list.
        HashMap<String, String> place = new HashMap<String, String>();
        String placeName = "";
        String _id = "";
        String reference = "";

        try {
            placeName = jPlace.getString("description");
            _id = jPlace.getString("id");
            reference = jPlace.getString("reference");

            place.put("name","" + placeName);
            place.put("_id","" + _id);
            place.put("reference","" + reference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
