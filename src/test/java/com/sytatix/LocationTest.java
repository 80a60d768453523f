/*
 * Tests of the location helpers, each on its own. They check reverse geocoding of a point into a
 * comma-joined address, the lookup of a place id into coordinates, the logging of a point's parts
 * by MemberLocation, and the mapping of place predictions and place details JSON into string maps,
 * including malformed input.
 */
package com.sytatix;

import android.content.Context;

import com.sytatix.beans.LocationVO;
import com.sytatix.location.LocationHelper;
import com.sytatix.location.MemberLocation;
import com.sytatix.location.PlaceDetailsJSONParser;
import com.sytatix.location.PlaceJSONParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aPointGetsItsAddressAndAPlaceIdItsLocation() throws Exception {
        // Device.at starts the servers and returns the Application, which serves as the Context.
        Context context = Device.at(12.9716, 77.5946);
        // Address parts are joined by ", " from street to country, with the postal code last.
        assertEquals("Usman Road, T. Nagar, Chennai, Tamil Nadu, India, 600017",
                LocationHelper.getCompleteAddressString(context, 13.04, 80.23));
        LocationVO place = LocationHelper.getPlace("place-shibuya");
        assertEquals(35.6595, place.getLat(), 1e-9);
        assertEquals(139.7005, place.getLng(), 1e-9);
        // An unknown place id gives coordinates of 0 and 0, not null or an exception.
        LocationVO unknown = LocationHelper.getPlace("no-such-place");
        assertEquals(0, unknown.getLat(), 0);
        assertEquals(0, unknown.getLng(), 0);
    }

    @Test
    public void memberLocationLogsThePartsOfItsPoint() throws Exception {
        // MemberLocation runs as a background task, so the test waits for its log entries to
        // appear.
        new MemberLocation(Device.at(12.9716, 77.5946)).execute();
        Device.until(() -> !ShadowLog.getLogsForTag(" CityName --->").isEmpty());
        assertTrue(!ShadowLog.getLogsForTag(" country --->").isEmpty());
    }

    @Test
    public void theParsersMapPredictionsAndDetailsAMalformedEntryIncluded() throws Exception {
        List<HashMap<String, String>> places = new PlaceJSONParser().parse(new JSONObject(
                "{\"predictions\":[{\"description\":\"MG Road, Bengaluru\",\"id\":\"a1\",\"reference\":\"r1\"},"
                        + "{\"description\":\"no id\"}]}"));
        // The malformed second prediction still counts as an entry, so the list holds 2, and its
        // map is empty.
        assertEquals(2, places.size());
        assertEquals("MG Road, Bengaluru", places.get(0).get("name"));
        assertEquals("a1", places.get(0).get("_id"));
        assertEquals("r1", places.get(0).get("reference"));
        assertTrue(places.get(1).isEmpty());
        // Without a predictions array the parser returns an empty list instead of failing.
        assertTrue(new PlaceJSONParser().parse(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).isEmpty());

        HashMap<String, String> details = new PlaceDetailsJSONParser().parse(new JSONObject(
                "{\"result\":{\"geometry\":{\"location\":{\"lat\":12.5,\"lng\":77.25}}}}")).get(0);
        // Details come back as strings, so 12.5 is compared as "12.5".
        assertEquals("12.5", details.get("lat"));
        assertEquals("77.25", details.get("lng"));
        HashMap<String, String> malformed = new PlaceDetailsJSONParser().parse(new JSONObject("{\"result\":{}}")).get(0);
        // A result without geometry still gives one map, with both coordinates as "0.0".
        assertEquals("0.0", malformed.get("lat"));
        assertEquals("0.0", malformed.get("lng"));
    }
}
