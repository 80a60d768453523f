/*
 * Checks the service detail screen against members, services and comments created through Device
 * and StubServers.API. open builds ServiceView for a service id, with the upper-cased title
 * showing as its condition. The tests cover the shown fields and the dial and map intents, and
 * that only the creator gets the edit and delete items. They also check that comments load in
 * pages and a sent one reaches the server, that an edit keeps untouched fields, and that delete
 * succeeds once and fails the second time.
 */
package com.sytatix;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatix.activities.ServiceView;
import com.sytatix.activities.UpdateService;
import com.sytatix.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubs.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceViewTest {

    /**
     * The service id goes in the "serviceId" extra. The expected title is upper case: service City
     * Clinic is awaited as CITY CLINIC.
     */
    private static ServiceView open(final int serviceId, String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceView.class).putExtra("serviceId", serviceId);
        final ServiceView view = Robolectric.buildActivity(ServiceView.class, intent).setup().get();
        Device.until(() -> title.contentEquals(((TextView) view.findViewById(R.id.title)).getText()));
        return view;
    }

    private static String text(ServiceView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Adds up getItemViewType over every adapter position rather than counting positions. The 10,
     * 12 and 13 expected in the tests are such sums.
     */
    private static int comments(RecyclerView list) {
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown += list.getAdapter().getItemViewType(i);
        }
        return shown;
    }

    @Test
    public void aServiceShowsItsFieldsAndItsCreatorsActions() throws Exception {
        Device.at(12.9716, 77.5946);
        int creator = Device.signedIn("Anil Menon", "Doctor", "1970-03-03", 1);
        // The last argument is a JSON fragment that starts with a comma. This one gives only a
        // mobile number, and the website and email rows are expected to be hidden.
        int id = Device.service(creator, "City Clinic", ",\"mobile\":\"9876543210\"");
        ServiceView view = open(id, "CITY CLINIC");
        assertEquals("Shivaji Nagar,Bengaluru,Karnataka,India", text(view, R.id.address_value));
        assertEquals("9876543210", text(view, R.id.mobile_no));
        assertEquals("Anil Menon", text(view, R.id.user_name));
        assertEquals(View.GONE, view.findViewById(R.id.website_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.email_layout).getVisibility());
        // A RoboMenu filled by onCreateOptionsMenu lets the test read whether edit and delete are
        // visible.
        RoboMenu menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.edit).isVisible() && menu.findItem(R.id.delete).isVisible());

        // The call row is expected to open the dialer with ACTION_DIAL and the tel: number, not to
        // place a call.
        view.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
        view.findViewById(R.id.directions_layout).performClick();
        // The directions URL carries the service's coordinates as daddr. The same 12.9756 is read
        // back as the service's latitude in the edit test.
        assertTrue(shadowOf(view).getNextStartedActivity().getDataString()
                .startsWith("http://maps.google.com/maps?daddr=12.9756,77.605"));

        // A second member signs in, so the viewer is no longer the creator of the same service.
        Device.signedIn("Someone Else", "Clerk", "1991-01-01", 2);
        view = open(id, "CITY CLINIC");
        menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.edit).isVisible() || menu.findItem(R.id.delete).isVisible());

        // Clearing the Config.Member preferences leaves no member signed in, and id + 1000 is an
        // id that no test created. The menu items must stay hidden in this case too.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.Member, 0).edit().clear().commit();
        view = Robolectric.buildActivity(ServiceView.class, new Intent().putExtra("serviceId", id + 1000)).setup().get();
        menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.edit).isVisible() || menu.findItem(R.id.delete).isVisible());
    }

    @Test
    public void aSentCommentReachesTheServerAndCommentsLoadPageByPage() throws Exception {
        Device.at(12.9716, 77.5946);
        int member = Device.signedIn("Leela Nair", "Chef", "1983-07-07", 2);
        int id = Device.service(member, "Spice Kitchen", "");
        // Twelve comments are posted straight to the API before the screen opens.
        for (int i = 1; i <= 12; i++) {
            Device.call("POST", "/servicecomments/add", "{\"comment\":\"Comment " + i + "\",\"commentedBy\":" + member
                    + ",\"refId\":" + id + ",\"refType\":1}");
        }
        ServiceView view = open(id, "SPICE KITCHEN");
        final RecyclerView list = view.findViewById(R.id.comments_list);
        // Read right after open, the sum is 10, one page. The condition below then requires all
        // 12.
        assertEquals(10, comments(list));
        Device.until(() -> comments(list) == 12);

        ((EditText) view.findViewById(R.id.sendMessage_text)).setText("Lovely dosa");
        view.findViewById(R.id.send_button).performClick();
        // This is checked right after the click with no wait, so the sent comment must be in the
        // list before any server reply.
        assertEquals(13, comments(list));
        // The condition asks StubServers.API directly, with an empty body, for the comment search
        // path. It then looks for the new text in the UTF-8 response.
        Device.until(() -> new String(StubServers.API.handle("GET", "/servicecomments/searchall/" + id + "/1/2", null,
                new byte[0]).body, StandardCharsets.UTF_8).contains("Lovely dosa"));
    }

    @Test
    public void editSendsTheChangesAndDeleteRemovesTheService() throws Exception {
        Device.at(12.9716, 77.5946);
        int member = Device.signedIn("Joseph Thomas", "Mechanic", "1975-12-12", 1);
        // Website, image and city are set on the record so the edit can be checked not to drop
        // them.
        int id = Device.service(member, "Quick Fix", ",\"website\":\"quickfix.example\",\"imageId\":\"garage.jpg\",\"city\":\"Bengaluru\"");
        // first keeps the original screen for the second delete at the end.
        ServiceView first = open(id, "QUICK FIX"), view = first;

        shadowOf(view).clickMenuItem(R.id.edit);
        // Device.next is asked for the UpdateService that the edit item starts.
        final UpdateService edit = Device.next(view, UpdateService.class);
        final EditText title = edit.findViewById(R.id.service_title);
        Device.until(() -> "Quick Fix".contentEquals(title.getText()));
        // The category shows Doctors, which the fragment above does not set.
        assertEquals("Doctors", ((EditText) edit.findViewById(R.id.category)).getText().toString());
        title.setText("Quick Fix Garage");
        // next and then save are pressed on the same form; only the title was changed.
        edit.findViewById(R.id.next).performClick();
        edit.findViewById(R.id.save).performClick();
        Device.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        // The stored record has the new name, while website, imageId, city and latitude keep the
        // values set earlier.
        assertEquals("Quick Fix Garage", StubServers.API.service(id).get("name").getAsString());
        assertEquals("quickfix.example", StubServers.API.service(id).get("website").getAsString());
        assertEquals("garage.jpg", StubServers.API.service(id).get("imageId").getAsString());
        assertEquals("Bengaluru", StubServers.API.service(id).get("city").getAsString());
        assertEquals(12.9756, StubServers.API.service(id).get("latitude").getAsDouble(), 1e-9);
        // After saving, the edit screen leads to a new ServiceView that must show the new title.
        view = Device.next(edit, ServiceView.class);
        final ServiceView edited = view;
        Device.until(() -> "QUICK FIX GARAGE".contentEquals(((TextView) edited.findViewById(R.id.title)).getText()));

        shadowOf(view).clickMenuItem(R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Pressing yes in the confirmation dialog starts the delete; the condition below is that
        // the screen is finishing.
        confirm.findViewById(R.id.yes).performClick();
        Device.until(edited::isFinishing);
        assertNull(StubServers.API.service(id));
        assertEquals("Service deleted successfully", ShadowToast.getTextOfLatestToast());

        // The first screen still shows the service that is now gone. Deleting again must fail with
        // the retry toast and leave that screen open.
        shadowOf(first).clickMenuItem(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Device.until(() -> "Service is not deleted please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isFinishing());
    }
}
