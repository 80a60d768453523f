/*
 * Stand-in for Google's geocoding and place details services (maps.googleapis.com). It answers
 * from a small table of places (stubs/places.tsv): a point gets the nearest place, a place id its
 * own place, in the JSON shape that the app's parsers read; anything else a status that is not OK.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Geocoder implements StubServers.Service {

    private static final String[] TYPES = {"place_id", "lat", "lng", "route", "political", "locality",
            "administrative_area_level_1", "country", "postal_code"};

    private final List<String[]> places = new ArrayList<>();

    Geocoder(String table) {
        try {
            for (String line : Files.readAllLines(Paths.get(table), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    places.add(line.split("\t"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("no places table " + table, e);
        }
    }

    @Override
    public StubServers.Reply handle(String method, String path, String query, byte[] body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject reply = new JsonObject();
        // A point always gets exactly one result, the nearest place in the table however far away
        // it lies, whereas Google's geocoder can answer several results or ZERO_RESULTS; no key
        // parameter is read here, while Google refuses requests without a valid key.
        if (path.endsWith("/geocode/json") && params.containsKey("latlng")) {
            String[] point = params.get("latlng").split(",");
            String[] nearest = null;
            try {
                nearest = nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
            } catch (RuntimeException e) {
                reply.addProperty("status", "INVALID_REQUEST");
            }
            if (nearest != null) {
                JsonArray results = new JsonArray();
                results.add(result(nearest));
                reply.add("results", results);
                reply.addProperty("status", "OK");
            }
        } else if (path.endsWith("/place/details/json")) {
            String id = params.containsKey("placeid") ? params.get("placeid") : params.get("place_id");
            for (String[] place : places) {
                if (place[0].equals(id)) {
                    reply.add("result", result(place));
                    reply.addProperty("status", "OK");
                }
            }
        }
        if (!reply.has("status")) {
            reply.addProperty("status", "NOT_FOUND");
            reply.add("results", new JsonArray());
        }
        return new StubServers.Reply(200, reply.toString());
    }

    private String[] nearest(double lat, double lng) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : places) {
            double dLat = Double.parseDouble(place[1]) - lat;
            double dLng = (Double.parseDouble(place[2]) - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        return nearest;
    }

    private static JsonObject result(String[] place) {
        JsonObject result = new JsonObject();
        JsonArray components = new JsonArray();
        StringBuilder address = new StringBuilder();
        for (int i = 3; i < TYPES.length; i++) {
            JsonObject component = new JsonObject();
            component.addProperty("long_name", place[i]);
            JsonArray types = new JsonArray();
            types.add(TYPES[i]);
            // Every component except the one typed political also gets the political type, so
            // route and postal_code come out marked political here, unlike Google's answers, which
            // give those two types without it.
            if (i != 4) {
                types.add("political");
            }
            component.add("types", types);
            components.add(component);
            address.append(address.length() == 0 ? "" : ", ").append(place[i]);
        }
        result.add("address_components", components);
        result.addProperty("formatted_address", address.toString());
        result.addProperty("place_id", place[0]);
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.parseDouble(place[1]));
        location.addProperty("lng", Double.parseDouble(place[2]));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        return result;
    }
}
