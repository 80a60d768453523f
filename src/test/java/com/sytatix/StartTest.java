/*
 * Checks where Splash sends the user: to LoginActivity with no member stored and to MainActivity
 * with one, each run from the same device position.
 */
package com.sytatix;

import android.content.Intent;

import com.sytatix.activities.LoginActivity;
import com.sytatix.activities.MainActivity;
import com.sytatix.activities.Splash;
import com.sytatix.utils.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void device() throws Exception {
        // Every test starts from this position. The first test expects Splash to copy it into
        // Splash.lat and Splash.lon.
        Device.at(12.9716, 77.5946);
    }

    @Test
    public void withoutStoredMemberTheLauncherOpensSignIn() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12.9716, Splash.lat, 1e-9);
        assertEquals(77.5946, Splash.lon, 1e-9);
    }

    @Test
    public void withStoredMemberTheLauncherOpensHome() {
        // The same Config.Member string names both the preferences file and the key. The stored
        // value is member JSON with id 7.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.Member, 0).edit()
                .putString(Config.Member, "{\"memberId\":7,\"memberName\":\"Asha\"}").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
