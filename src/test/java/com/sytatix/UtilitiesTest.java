/*
 * Covers CheckInternet, Conversions and the Example screen. The first test switches the shadowed
 * networks and location providers off, then reads the checks and how Splash reacts. The others
 * look for the snackbar text in the view tree with shows, and check the alert message, the order
 * of the category dialog and the parts of the Example screen.
 */
package com.sytatix;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytatix.activities.Example;
import com.sytatix.activities.LoginActivity;
import com.sytatix.activities.Splash;
import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.Conversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Searches the tree depth first for a TextView whose text equals text exactly. It returns true
     * at the first match and false when the tree has none.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theConnectionAndLocationChecksFollowTheDevice() throws Exception {
        // Device.at returns the context that the checks below use.
        Context app = Device.at(12.9716, 77.5946);
        assertTrue(CheckInternet.checkInternetConnection(app));
        assertTrue(CheckInternet.enableLocationSettings(app));

        // Every network the connectivity manager reports is marked disconnected, so none is left
        // for the internet check.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(CheckInternet.checkInternetConnection(app));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network providers are turned off, so no location source stays
        // enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(CheckInternet.enableLocationSettings(app));

        // Splash.lat is static. Clearing it first makes the null check below depend only on this
        // Splash run.
        Splash.lat = null;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Please turn on location services.", ShadowToast.getTextOfLatestToast());
        // Without location, Splash still goes on to LoginActivity after the toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, Splash.lat);
    }

    @Test
    public void theSnackbarAndTheAlertShowTheirMessages() throws Exception {
        final Example screen = Robolectric.buildActivity(Example.class).setup().get();
        // The snackbar is attached to the Example screen's message view. Its text is then looked
        // for anywhere under the decor view.
        CheckInternet.showSnackbar(screen.findViewById(R.id.message));
        Device.until(() -> shows(screen.getWindow().getDecorView(), "No internet connection."));
        CheckInternet.showAlertDialog(screen, "Invalid Details", "Please Enter Correct Details.");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter Correct Details.", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void theCategoryDialogListsTheCategoriesInTheOrderOfTheirValues() {
        RadioGroup group = (RadioGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.category_dialog, null).findViewById(R.id.category_radiogroup);
        // There are twenty-five categories, keyed from 1. Child i of the radio group is compared
        // with the entry for i + 1, so the first button must match key 1 and the last must match
        // key 25.
        assertEquals(25, Conversions.getServicesCategories().size());
        assertEquals(25, group.getChildCount());
        for (int i = 0; i < 25; i++) {
            assertEquals(Conversions.getServicesCategories().get(i + 1), ((RadioButton) group.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void theExampleScreenOpensWithItsMessageAndNavigation() {
        Example screen = Robolectric.buildActivity(Example.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.message).getVisibility());
        // The bottom navigation is expected to hold three menu items.
        assertEquals(3, ((BottomNavigationView) screen.findViewById(R.id.navigation)).getMenu().size());
    }
}
