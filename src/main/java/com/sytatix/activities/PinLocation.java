/*
 * Shows the two extras as editable text and, on pin, sends them back parsed as doubles with
 * RESULT_OK. A value that does not parse keeps the screen open with no result.
 */
package com.sytatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytatix.R;

/**
 * Lets the user pin a point: it opens at the "latitude" and "longitude" extras and hands the
 * pinned point back under the same names.
 */
public class PinLocation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_location);
        setTitle("Pin location");

        final EditText latitude = (EditText) findViewById(R.id.latitude);
        final EditText longitude = (EditText) findViewById(R.id.longitude);
        // A missing extra reads as 0, so a caller that passes no location opens the screen at 0,
        // 0.
        latitude.setText(String.valueOf(getIntent().getDoubleExtra("latitude", 0)));
        longitude.setText(String.valueOf(getIntent().getDoubleExtra("longitude", 0)));

        findViewById(R.id.pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Both fields are parsed before the result is set, so one invalid field cancels
                // the whole pin.
                try {
                    result.putExtra("latitude", Double.parseDouble(latitude.getText().toString()));
                    result.putExtra("longitude", Double.parseDouble(longitude.getText().toString()));
                } catch (NumberFormatException e) {
                    // No result is set and the screen stays open, so the user can correct the
                    // text.
                    Toast.makeText(PinLocation.this, "Enter a valid latitude and longitude", Toast.LENGTH_LONG).show();
                    return;
                }
                // The caller reads "latitude" and "longitude" as doubles from this intent when it
                // receives the result.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
