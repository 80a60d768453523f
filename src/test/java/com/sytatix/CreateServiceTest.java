/*
 * Robolectric tests that reach the create-service screen from home and drive it the way a user
 * would: filling the form, choosing a category in a dialog, picking and cropping a picture,
 * pinning a location and saving. They then check what StubServers' API and S3 hold. The static
 * helpers picture, forResult and pickAndCrop hand results from started activities back to their
 * callers, and ProfileTest reuses them for its photo test.
 */
package com.sytatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytatix.activities.CreateService;
import com.sytatix.activities.MainActivity;
import com.sytatix.activities.PinLocation;
import com.sytatix.activities.ServiceView;
import com.sytatix.activities.Splash;
import com.sytatix.utils.Config;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.StubServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateServiceTest {

    /** A picture file on the device, as the user's gallery would hand it. */
    static Uri picture(int width, int height) throws Exception {
        // The pixels form a gradient so the JPEG has real content: red grows with x, green with y,
        // and blue is fixed at 0x40; at width 800, x = 400 gives red 400*255/800 = 127.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        // The width is part of the file name, so pictures of different widths get separate files
        // and a repeat width overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + width + ".jpg");
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }

    /** Runs the activity that `from` started for a result, lets `act` use it, and hands its result back. */
    static <T extends Activity> T forResult(Activity from, Class<T> type, java.util.function.Consumer<T> act) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The same intent also sits in the plain started list; taking it out keeps a later
        // Device.next from finding it again.
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready for
        // act.
        T opened = Robolectric.buildActivity(type, started.intent).setup().get();
        act.accept(opened);
        // Delivers the opened activity's result code and data to `from`, which runs its
        // onActivityResult as the system would.
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    /** Picks a picture, crops it, and lets the upload run; answers the cropped file. */
    static File pickAndCrop(Activity screen, View picker, Uri picture) throws Exception {
        picker.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // Answers the gallery chooser with RESULT_OK and the picture as data, which leads the
        // screen to start the crop activity.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        CropImageActivity crop = forResult(screen, CropImageActivity.class,
                c -> ((ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick());
        // The upload runs only once Device.runUploads starts the queued TransferService.
        Device.runUploads();
        // The cropped file comes from the crop result's URI; callers compare its bytes with what
        // reached S3.
        return new File(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
    }

    private static void tap(View view) {
        // Sends a down/up touch pair at (1,1) for views that react to touch events and not to
        // performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static CreateService fromHome() throws Exception {
        Device.at(13.05, 80.25);
        Device.signedIn("Priya Raman", "Dentist", "1986-09-09", 2);
        // Splash starts MainActivity for the signed-in member, and Device.next builds it from that
        // intent.
        MainActivity main = Device.next(Robolectric.buildActivity(Splash.class).setup().get(), MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_create);
        return Device.next(main, CreateService.class);
    }

    @Test
    public void aNewServiceWithPhotoAndPinnedPlaceIsSavedAndShown() throws Exception {
        final CreateService create = fromHome();
        ((EditText) create.findViewById(R.id.service_title)).setText("Smile Dental");
        ((EditText) create.findViewById(R.id.description)).setText("Teeth cleaning and braces");
        tap(create.findViewById(R.id.category));
        Dialog categories = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) categories.findViewById(R.id.category_radiogroup)).getChildAt(2)).setChecked(true);
        assertEquals("Doctors", ((EditText) create.findViewById(R.id.category)).getText().toString());
        File cropped = pickAndCrop(create, create.findViewById(R.id.service_image), picture(800, 1000));
        create.findViewById(R.id.next).performClick();
        // A valid first part makes Next reveal the second part of the form.
        assertEquals(View.VISIBLE, create.findViewById(R.id.service_details2).getVisibility());

        create.findViewById(R.id.location).performClick();
        forResult(create, PinLocation.class, pin -> {
            ((EditText) pin.findViewById(R.id.latitude)).setText("13.0418");
            ((EditText) pin.findViewById(R.id.longitude)).setText("80.2341");
            pin.findViewById(R.id.pin).performClick();
        });
        // The pinned point comes back as address parts joined by commas without spaces.
        assertEquals("T. Nagar,Chennai,Tamil Nadu,India", ((TextView) create.findViewById(R.id.location)).getText().toString());
        ((EditText) create.findViewById(R.id.mobile_no)).setText("9000012345");
        create.findViewById(R.id.save).performClick();
        // Saving is asynchronous, so the test waits until the screen starts its next activity.
        Device.until(() -> shadowOf(create).peekNextStartedActivity() != null);

        final ServiceView view = Device.next(create, ServiceView.class);
        // The serviceId extra selects the saved record; the default 0 would not match any service.
        JsonObject saved = StubServers.API.service(view.getIntent().getIntExtra("serviceId", 0));
        assertEquals(3, saved.get("category").getAsInt());
        assertEquals("Chennai", saved.get("city").getAsString());
        assertEquals("600017", saved.get("pincode").getAsString());
        assertEquals(13.0418, saved.get("latitude").getAsDouble(), 1e-9);
        // The upload can finish after the screen changes, so the test waits for the object under
        // imageId before comparing its bytes with the cropped file.
        Device.until(() -> StubServers.S3.get(Config.BUCKET_NAME, saved.get("imageId").getAsString()) != null);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), StubServers.S3.get(Config.BUCKET_NAME, saved.get("imageId").getAsString()));
        // The title appears upper-cased: "Smile Dental" shows as "SMILE DENTAL".
        Device.until(() -> "SMILE DENTAL".contentEquals(((TextView) view.findViewById(R.id.title)).getText()));
        assertEquals("9000012345", ((TextView) view.findViewById(R.id.mobile_no)).getText().toString());
        Device.until(() -> ((ImageView) view.findViewById(R.id.service_image)).getDrawable() != null);
    }

    @Test
    public void eachCheckOfTheFormGivesItsMessage() throws Exception {
        CreateService create = fromHome();
        // Next on an empty form puts the title error on the field and the category message in a
        // toast, and the first part stays visible.
        create.findViewById(R.id.next).performClick();
        assertEquals("Enter Service Title", ((EditText) create.findViewById(R.id.service_title)).getError().toString());
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, create.findViewById(R.id.service_details1).getVisibility());

        // Save on the second part runs both the location and the contact checks, each with its own
        // toast, and starts nothing.
        create.findViewById(R.id.save).performClick();
        assertTrue(ShadowToast.showedToast("Pin Service location"));
        assertTrue(ShadowToast.showedToast("Enter E-mail id or mobile No or website"));
        assertNull(shadowOf(create).peekNextStartedActivity());
    }
}
