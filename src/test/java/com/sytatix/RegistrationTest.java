/*
 * Drives the profile registration screen end to end under Robolectric. signIn adds a Graph account
 * and a matching Facebook access token, launches Splash and follows it through LoginActivity to
 * ProfileRegistration, and each test then fills or checks that form. One test expects the Graph
 * name and email to prefill the form. One follows the emailed confirmation code to a registered
 * member whose fields and uploaded photo are read back from StubServers.API and StubServers.S3.
 * One expects validation errors and no next screen.
 */
package com.sytatix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.sytatix.activities.LoginActivity;
import com.sytatix.activities.MainActivity;
import com.sytatix.activities.ProfileRegistration;
import com.sytatix.activities.Splash;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import stubs.StubServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** Signs the account in with Facebook, starts the app, and runs the registration it opens. */
    private static ProfileRegistration signIn(String token, String name, String email) throws Exception {
        // The position is set before Splash runs; StartTest shows Splash copying it into
        // Splash.lat and Splash.lon.
        Device.at(12.9716, 77.5946);
        // The Graph account id "fb-" + token must match the user id given to the AccessToken
        // below; for example, token-asha gives fb-token-asha in both places.
        StubServers.GRAPH.addAccount(token, "fb-" + token, name, email, "https://graph.facebook.com/pic-" + token);
        // The token is made current before Splash starts. It carries the app's own Facebook app id
        // from resources and the public_profile and email permissions, and its remaining
        // constructor arguments are null.
        AccessToken.setCurrentAccessToken(new AccessToken(token, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id),
                "fb-" + token, Arrays.asList("public_profile", "email"), null, null, null, null, null));
        // Splash is built and set up, and Device.next is asked for the LoginActivity it leads to.
        final LoginActivity login = Device.next(Robolectric.buildActivity(Splash.class).setup().get(), LoginActivity.class);
        // The condition given to Device.until is that LoginActivity has started another activity.
        // peek does not consume that intent, so it is still there when Device.next is called
        // below.
        Device.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Device.next(login, ProfileRegistration.class);
    }

    /**
     * Returns the current text of the view with the given id as a String. The view must be a
     * TextView or a subclass such as EditText, or the cast throws.
     */
    private static String text(ProfileRegistration form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void aSignedInAccountFillsTheForm() throws Exception {
        // This Graph account has both a name and an email.
        ProfileRegistration form = signIn("token-asha", "Asha Verma", "asha@mail.example");
        assertEquals("Asha Verma", text(form, R.id.userid_value));
        assertEquals("asha@mail.example", text(form, R.id.emailid_value));
        // When the email comes from the Graph account, the email field layout and its send-code
        // button are expected to be hidden.
        assertEquals(View.GONE, form.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.send_mail).getVisibility());
    }

    @Test
    public void withTheEmailedCodeTheMemberIsRegisteredWithThePickedPhoto() throws Exception {
        // A null email in the Graph account makes the form show the email field, checked on the
        // next line.
        final ProfileRegistration form = signIn("token-rahul", "Rahul Sen", null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.email_layout).getVisibility());
        ((EditText) form.findViewById(R.id.emailid_value)).setText("rahul@mail.example");
        form.findViewById(R.id.send_mail).performClick();
        // The condition is that the mail server holds a message for mail.example and that the
        // first such message lists a recipient containing rahul@.
        Device.until(() -> StubServers.mail.getReceivedMessagesForDomain("mail.example").length > 0
                && Arrays.toString(StubServers.mail.getReceivedMessagesForDomain("mail.example")[0].getAllRecipients()).contains("rahul@"));
        MimeMessage mail = StubServers.mail.getReceivedMessagesForDomain("mail.example")[0];
        // The code is the six digits that follow "code:" in the mail body. If it is not found, the
        // assertion below fails at once.
        Matcher code = Pattern.compile("code:(\\d{6})").matcher(String.valueOf(mail.getContent()));
        assertTrue(code.find());

        // Opening the birth date picker; its maximum date must not lie in the future.
        form.findViewById(R.id.age_value).performClick();
        assertTrue(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate() <= System.currentTimeMillis());
        ((TextView) form.findViewById(R.id.age_value)).setText("12-4-1990");
        // A touch release stamped with the current uptime is dispatched to the gender field
        // instead of a click. The dialog it opens is then taken as the latest dialog.
        long now = SystemClock.uptimeMillis();
        form.findViewById(R.id.gender_value).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog gender = ShadowDialog.getLatestDialog();
        ((RadioButton) gender.findViewById(1)).setChecked(true);
        ((EditText) form.findViewById(R.id.profession_value)).setText("Photographer");
        ((EditText) form.findViewById(R.id.Company_value)).setText("Lens Works");
        // A 600x800 picture is picked and cropped for the profile image. The returned file is what
        // S3 must later hold byte for byte.
        File photo = CreateServiceTest.pickAndCrop(form, form.findViewById(R.id.profile_img), CreateServiceTest.picture(600, 800));

        ((EditText) form.findViewById(R.id.emailotp_value)).setText("000000".equals(code.group(1)) ? "111111" : "000000");
        // The code typed just above always differs from the mailed one: 111111 when the mail says
        // 000000, and 000000 otherwise. Submit must therefore be refused with the toast checked
        // below.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please, Enter valid confirmation code.", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.emailotp_value)).setText(code.group(1));
        // With the mailed code, submit is expected to start MainActivity.
        form.findViewById(R.id.submit).performClick();
        Device.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The new member's id is taken from GsonConversions.memberConversion on the form and is
        // used to fetch the record from StubServers.API.
        int id = GsonConversions.memberConversion(form).getMemberId();
        // Device.runUploads is called before the record and the photo are read back.
        Device.runUploads();
        JsonObject member = StubServers.API.member(id);
        assertEquals("Rahul Sen", member.get("memberName").getAsString());
        assertEquals("rahul@mail.example", member.get("emailId").getAsString());
        assertEquals("12-4-1990", member.get("dob").getAsString());
        // Gender 1 is the id of the radio button checked in the gender dialog above.
        assertEquals(1, member.get("gender").getAsInt());
        assertEquals("Photographer", member.get("profession").getAsString());
        assertEquals("Lens Works", member.get("company").getAsString());
        // The profilePic value is the key looked up in Config.BUCKET_NAME. The condition is that
        // an object exists under it, and the next line compares that object's bytes with the
        // cropped file.
        Device.until(() -> StubServers.S3.get(Config.BUCKET_NAME, member.get("profilePic").getAsString()) != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), StubServers.S3.get(Config.BUCKET_NAME, member.get("profilePic").getAsString()));
    }

    @Test
    public void anInvalidEmailOrAnEmptyNameRegistersNothing() throws Exception {
        // The Graph email is null again, so the email field is shown and editable.
        ProfileRegistration form = signIn("token-ben", "Ben Roy", null);
        ((EditText) form.findViewById(R.id.emailid_value)).setText("ben@");
        form.findViewById(R.id.send_mail).performClick();
        // "ben@" has no domain and is refused. The error is set on the EditText itself, not on its
        // TextInputLayout.
        assertEquals("Please enter valid email id.", ((EditText) form.findViewById(R.id.emailid_value)).getError().toString());

        ((EditText) form.findViewById(R.id.userid_value)).setText("");
        // Submit with an empty name and the still invalid email puts separate errors on the two
        // TextInputLayouts. Their wording differs from the send-code check above.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Enter valid email address", ((TextInputLayout) form.findViewById(R.id.email_layout)).getError().toString());
        assertEquals("Enter your full name", ((TextInputLayout) form.findViewById(R.id.input_layout_name)).getError().toString());
        // No activity was started, so the form did not move on.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }
}
