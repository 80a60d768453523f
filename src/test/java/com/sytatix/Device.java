package com.sytatix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytatix.utils.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the device and the outside world give the app in a run. */
final class Device {

    private Device() {
    }

    /** The stand-ins up, the permissions granted and the device at the given position. */
    static Application at(double lat, double lon) throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // a device without Google Play services: its advertising id service can't be bound
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return app;
    }

    /** Calls the server stand-in as a client would, and answers its JSON object, or null. */
    static JsonObject call(String method, String path, String json) throws Exception {
        String body = new String(StubServers.API.handle(method, path, null, json.getBytes(StandardCharsets.UTF_8)).body,
                StandardCharsets.UTF_8);
        return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    /** A member registered on the server and stored on the device as the signed-in one. */
    static int signedIn(String name, String profession, String dob, int gender) throws Exception {
        JsonObject member = call("POST", "/servicemember/register", "{\"memberName\":\"" + name + "\",\"emailId\":\""
                + name.toLowerCase().replace(' ', '.') + "@mail.example\",\"profession\":\"" + profession
                + "\",\"cDate\":\"" + dob + "\",\"gender\":" + gender + "}");
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.Member, 0).edit()
                .putString(Config.Member, member.toString()).commit();
        return member.get("memberId").getAsInt();
    }

    /** A service of the member stored on the server; answers its id. */
    static int service(int memberId, String name, String extra) throws Exception {
        return call("POST", "/services/add", "{\"name\":\"" + name + "\",\"category\":3,\"createdBy\":" + memberId
                + ",\"latitude\":12.9756,\"longitude\":77.605,\"address\":\"Shivaji Nagar,Bengaluru,Karnataka,India\""
                + extra + "}").get("serviceId").getAsInt();
    }

    /** Runs the main looper, as time passes, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("the app did not get there in time");
    }

    /** Runs the activity that the given one started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the upload service that the app started, as the system would. */
    static void runUploads() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(TransferService.class.getName())) {
                Robolectric.buildService(TransferService.class, started).create().startCommand(0, 1);
            }
        }
    }
}
