/*
 * Builds the home screen: the bottom navigation swaps the category and profile fragments in
 * R.id.container and opens CreateService as a separate screen. The city label and the two bars are
 * kept in static fields so that the static setCity and other classes can reach them. The city is
 * shown once at start-up, and a new location lookup is started on each creation.
 */
package com.sytatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatix.R;
import com.sytatix.fragments.CategoryFragment;
import com.sytatix.fragments.ProfileFragment;
import com.sytatix.location.GetLocation;

/**
 * Home: the location bar with the city, the search bar, and a bottom navigation between the
 * categories, a new service and the profile.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static so that other classes can show or hide these bars; they refer to the views of the
     * most recently created MainActivity.
     */
    public static LinearLayout locationLayout, searchLayout;
    /**
     * Null until onCreate has run, which setCity checks before writing.
     */
    static TextView cityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        cityText = (TextView) findViewById(R.id.city);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        show(new CategoryFragment());
                        return true;
                    case R.id.navigation_create:
                        startActivity(new Intent(MainActivity.this, CreateService.class));
                        // Returning false leaves the previous tab marked, since this item opens
                        // another screen instead of a tab.
                        return false;
                    case R.id.navigation_profile:
                        show(new ProfileFragment());
                        return true;
                }
                // Any other item is not selected.
                return false;
            }
        });

        // After a recreation the fragment manager restores the shown fragment itself; showing
        // categories here would throw away the tab the user had open.
        if (savedInstanceState == null) {
            show(new CategoryFragment());
        }
        // Shows a city that is already known when the screen opens.
        setCity();
        new GetLocation(this).execute();
    }

    private void show(Fragment fragment) {
        // replace removes the fragment in the container, so tabs never stack, and no back-stack
        // entry is added, so back leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** Shows Splash.city in the location bar once it is known. */
    public static void setCity() {
        // Either may be null: the label before onCreate runs, or the city before any lookup; in
        // that case the label keeps its current text.
        if (cityText != null && Splash.city != null) {
            cityText.setText(Splash.city);
        }
    }
}
