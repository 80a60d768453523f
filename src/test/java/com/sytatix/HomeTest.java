/*
 * Robolectric tests of the home screen reached through Splash with a member signed in. They check
 * that the location bar shows the city geocoded from the device's position, that the grid shows 25
 * categories each with its own icon, and that choosing the profile tab hides the location and
 * search bars while home shows them again.
 */
package com.sytatix;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatix.activities.MainActivity;
import com.sytatix.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static MainActivity home(double lat, double lon) throws Exception {
        // Device.at must come before the activity is built, because the screen reads the last
        // known position while it starts.
        Device.at(lat, lon);
        Device.signedIn("Ravi Kumar", "Engineer", "1990-04-12", 1);
        return Device.next(Robolectric.buildActivity(Splash.class).setup().get(), MainActivity.class);
    }

    @Test
    public void theLocationBarShowsTheCityOfTheDevicesPosition() throws Exception {
        final MainActivity inBengaluru = home(12.9716, 77.5946);
        // The city is looked up asynchronously, so the test polls until the text appears.
        Device.until(() -> "Bengaluru".contentEquals(((TextView) inBengaluru.findViewById(R.id.city)).getText()));

        // A second home screen in the same test re-sets the position, so the city shown follows
        // the new point.
        final MainActivity inMumbai = home(19.07, 72.87);
        Device.until(() -> "Mumbai".contentEquals(((TextView) inMumbai.findViewById(R.id.city)).getText()));
    }

    @Test
    public void homeShowsTheCategoriesEachWithItsIconAndTheProfileHidesTheBars() throws Exception {
        MainActivity main = home(12.9716, 77.5946);
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        assertEquals(25, grid.getAdapter().getCount());
        Set<Integer> icons = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            // Passing null as convertView makes the adapter build a fresh cell for each position.
            View cell = grid.getAdapter().getView(i, null, grid);
            // Cells are told apart by the resource each icon drawable was made from; 25 distinct
            // ids at the end mean no icon repeats.
            icons.add(shadowOf(((ImageView) cell.findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());
            // Position 3 is checked as one concrete pairing of name and icon.
            if (i == 3) {
                assertEquals("Daily Needs", ((TextView) cell.findViewById(R.id.category_name)).getText().toString());
                assertEquals(R.drawable.ic_groceries,
                        shadowOf(((ImageView) cell.findViewById(R.id.category_icon)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(25, icons.size());
        // locationLayout and searchLayout are static fields of MainActivity, so they are read
        // without the instance.
        assertEquals(View.VISIBLE, MainActivity.locationLayout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.searchLayout.getVisibility());

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_profile);
        // The bars change after the tab switch is handled, so the test waits for them.
        Device.until(() -> MainActivity.locationLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, MainActivity.searchLayout.getVisibility());

        navigation.setSelectedItemId(R.id.navigation_home);
        Device.until(() -> MainActivity.locationLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, MainActivity.searchLayout.getVisibility());
    }
}
