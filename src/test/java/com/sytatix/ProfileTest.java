/*
 * Robolectric tests of the profile tab and of ProfileUpdate. Each test first registers a member on
 * the server and stores it as signed in, usually through profileOf, which also adds the requested
 * number of services and waits for the profile to show the name. The tests cover the About fields,
 * paged loading of the member's services, reloading the list when the fragment returns, the empty
 * state, editing the profile with its validation and failure toast, and uploading and deleting the
 * profile photo.
 */
package com.sytatix;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytatix.activities.MainActivity;
import com.sytatix.activities.ProfileUpdate;
import com.sytatix.activities.ServiceView;
import com.sytatix.activities.Splash;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.StubServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static MainActivity profileOf(String name, String profession, String dob, int gender, int services) throws Exception {
        Device.at(12.9716, 77.5946);
        int id = Device.signedIn(name, profession, dob, gender);
        // Services are named "Service 1" to "Service n" in creation order, which later checks rely
        // on.
        for (int i = 1; i <= services; i++) {
            Device.service(id, "Service " + i, "");
        }
        final MainActivity main = Device.next(Robolectric.buildActivity(Splash.class).setup().get(), MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // The username view may not exist until the profile fragment has been added, hence the
        // null check before reading it.
        Device.until(() -> main.findViewById(R.id.username) != null
                && name.contentEquals(((TextView) main.findViewById(R.id.username)).getText()));
        return main;
    }

    private static int rows(RecyclerView list) {
        // The count is the adapter's, so it includes rows not yet laid out.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void theProfileShowsTheMemberAndTheAboutTab() throws Exception {
        MainActivity main = profileOf("Meera Iyer", "Architect", "1988-02-29", 2, 0);
        assertEquals("Architect", ((TextView) main.findViewById(R.id.profession_value)).getText().toString());
        assertEquals("1988-02-29", ((TextView) main.findViewById(R.id.dob_value)).getText().toString());
        // Gender 2 is shown as "Female".
        assertEquals("Female", ((TextView) main.findViewById(R.id.gender)).getText().toString());
    }

    @Test
    public void myServicesLoadTenThenTheRestAndARowOpensItsService() throws Exception {
        MainActivity main = profileOf("Karan Shah", "Plumber", "1985-06-01", 1, 12);
        final RecyclerView list = main.findViewById(R.id.service_list);
        // The first page holds 10 of the 12 services.
        Device.until(() -> rows(list) == 10);
        // Scrolling far past the end reaches the last row, which loads the remaining 2.
        list.scrollBy(0, 100000);
        Device.until(() -> rows(list) == 12);
        assertEquals(View.GONE, main.findViewById(R.id.empty_text).getVisibility());

        // The row must be scrolled into view before it has a view holder to click.
        list.scrollToPosition(11);
        Device.until(() -> list.findViewHolderForAdapterPosition(11) != null);
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        ServiceView view = Device.next(main, ServiceView.class);
        // Row 11 is the twelfth service, and the title shows it upper-cased as "SERVICE 12".
        Device.until(() -> "SERVICE 12".contentEquals(((TextView) view.findViewById(R.id.title)).getText()));
    }

    @Test
    public void theProfileMadeAgainShowsTwoTabsAndItsServicesOnce() throws Exception {
        final MainActivity main = profileOf("Anu Pillai", "Tailor", "1990-08-08", 2, 3);
        Device.until(() -> rows(main.findViewById(R.id.service_list)) == 3);
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching the fragment rebuilds its view, and the service is added in
        // between.
        main.getSupportFragmentManager().beginTransaction().detach(profile).commitNow();
        Device.service(GsonConversions.memberConversion(main).getMemberId(), "Service 4", "");
        main.getSupportFragmentManager().beginTransaction().attach(profile).commitNow();
        // A count of 4 rather than 7 shows the reloaded list replaces the earlier rows instead of
        // appending to them.
        Device.until(() -> rows(main.findViewById(R.id.service_list)) == 4);
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabLayout1)).getTabCount());
    }

    @Test
    public void aFailedProfileUpdateSaysSo() throws Exception {
        // The stored member id has no record on the server, so the update request fails.
        Device.at(12.9716, 77.5946).getSharedPreferences(Config.Member, 0).edit()
                .putString(Config.Member, "{\"memberId\":99999,\"memberName\":\"Removed Member\"}").commit();
        ProfileUpdate update = Robolectric.buildActivity(ProfileUpdate.class).setup().get();
        ((EditText) update.findViewById(R.id.userid_value)).setText("Removed Member");
        RoboMenu menu = new RoboMenu(update);
        // The activity fills a RoboMenu so that its update item can be clicked directly.
        update.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.update)).click();
        Device.until(() -> "Profile is not updated please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberWithoutServicesSeesTheEmptyText() throws Exception {
        final MainActivity main = profileOf("Nila Rao", "Teacher", "1992-11-30", 2, 0);
        Device.until(() -> main.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editProfileFillsTheFormAndUpdateSendsTheChanges() throws Exception {
        MainActivity main = profileOf("Vikram Das", "Driver", "1979-01-15", 1, 0);
        main.findViewById(R.id.toolbar).performClick();
        final ProfileUpdate update = Device.next(main, ProfileUpdate.class);
        final EditText name = update.findViewById(R.id.userid_value);
        Device.until(() -> "Vikram Das".contentEquals(name.getText()));
        assertEquals("1979-01-15", ((TextView) update.findViewById(R.id.dob)).getText().toString());
        assertEquals("Driver", ((EditText) update.findViewById(R.id.profession_value)).getText().toString());
        RadioGroup gender = update.findViewById(R.id.gender_value);
        // Gender 1 checks the first radio button.
        assertTrue(((RadioButton) gender.getChildAt(0)).isChecked());
        int id = GsonConversions.memberConversion(update).getMemberId();

        RoboMenu menu = new RoboMenu(update);
        update.onCreateOptionsMenu(menu);
        // An empty name stops the update with a toast, and no activity starts.
        name.setText("");
        ((RoboMenuItem) menu.findItem(R.id.update)).click();
        assertEquals("Please, Enter Username", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(update).getNextStartedActivity());

        name.setText("Vikram D.");
        ((EditText) update.findViewById(R.id.profession_value)).setText("Pilot");
        ((TextView) update.findViewById(R.id.dob)).setText("15-1-1980");
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        ((RoboMenuItem) menu.findItem(R.id.update)).click();
        // The update is asynchronous; starting the next activity marks that it finished.
        Device.until(() -> shadowOf(update).peekNextStartedActivity() != null);
        JsonObject stored = StubServers.API.member(id);
        assertEquals("Vikram D.", stored.get("memberName").getAsString());
        assertEquals("Pilot", stored.get("profession").getAsString());
        assertEquals("15-1-1980", stored.get("dob").getAsString());
        // The second radio button is saved as gender 2.
        assertEquals(2, stored.get("gender").getAsInt());
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewProfilePhotoIsUploadedAndDeletingItEmptiesIt() throws Exception {
        MainActivity main = profileOf("Sara Khan", "Designer", "1994-05-05", 2, 0);
        final int id = GsonConversions.memberConversion(main).getMemberId();
        main.findViewById(R.id.toolbar).performClick();
        final ProfileUpdate update = Device.next(main, ProfileUpdate.class);
        Device.until(() -> "Sara Khan".contentEquals(((EditText) update.findViewById(R.id.userid_value)).getText()));
        update.findViewById(R.id.change_image).performClick();
        View addPhoto = ShadowDialog.getLatestDialog().findViewById(R.id.add_photo);
        // The photo goes through the same pick, crop and upload path as the service picture.
        File photo = CreateServiceTest.pickAndCrop(update, addPhoto, CreateServiceTest.picture(600, 800));
        // Both the member's profilePic key and the stored object must exist before the bytes can
        // be compared.
        Device.until(() -> StubServers.API.member(id).has("profilePic")
                && StubServers.S3.get(Config.BUCKET_NAME, StubServers.API.member(id).get("profilePic").getAsString()) != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                StubServers.S3.get(Config.BUCKET_NAME, StubServers.API.member(id).get("profilePic").getAsString()));

        // Built without an intent, this ProfileUpdate reads the member from the stored
        // preferences.
        final ProfileUpdate again = Robolectric.buildActivity(ProfileUpdate.class).setup().get();
        Device.until(() -> "Sara Khan".contentEquals(((EditText) again.findViewById(R.id.userid_value)).getText()));
        again.findViewById(R.id.change_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_photo).performClick();
        // Deleting the photo leaves profilePic as an empty string rather than removing the key.
        Device.until(() -> StubServers.API.member(id).get("profilePic").getAsString().isEmpty());
    }
}
