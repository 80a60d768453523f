/*
 * Tries to fill the static lat and lon from the last known fix before leaving. With permission
 * already granted it reads and moves on at once. Otherwise it waits for the permission dialog and
 * then does the same, whatever the answer. moveOn picks the next screen from the stored member.
 */
package com.sytatix.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.GsonConversions;

/**
 * The launcher: reads the device's last known location, then opens the home screen for a stored
 * member, or the sign-in screen.
 */
public class Splash extends AppCompatActivity {

    /**
     * These stay null when location services are off, permission is denied or no provider has a
     * fix. city is not set here; MainActivity.setCity shows it once it is non-null.
     */
    public static Double lat, lon;
    public static String city;
    /**
     * Tag for the single permission request this activity makes.
     */
    private static final int LOCATION_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            readLocation();
            moveOn();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether or not the permission was granted; when it was denied, getLastKnownLocation
        // throws a SecurityException, which readLocation catches, and lat and lon stay unset.
        readLocation();
        moveOn();
    }

    private void readLocation() {
        // When this answers false, no location is read, but the caller still calls moveOn
        // afterwards.
        if (!CheckInternet.enableLocationSettings(this)) {
            Toast.makeText(this, "Please turn on location services.", Toast.LENGTH_LONG).show();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first and network second, and the first non-null fix wins; with no GPS
            // fix but a network fix, lat and lon take the network values.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void moveOn() {
        // memberConversion answers an empty member when nothing is stored; that member's id is
        // null, which sends the user to sign-in.
        boolean signedIn = GsonConversions.memberConversion(this).getMemberId() != null;
        startActivity(new Intent(this, signedIn ? MainActivity.class : LoginActivity.class));
        // Removes the splash screen from the back stack.
        finish();
    }
}
