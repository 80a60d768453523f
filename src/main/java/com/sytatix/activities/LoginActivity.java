/*
 * Signs a member in with the Facebook login button, or at once when a still-valid access token
 * exists, and then asks the Graph API for the account's profile. The callback manager only reaches
 * the button's callback because onActivityResult forwards the login result to it. A successful
 * profile answer fills the static mem and hands over to ProfileRegistration. A failed login or a
 * failed profile request keeps the user on this screen with a message.
 */
package com.sytatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.sytatix.R;
import com.sytatix.beans.MemberDTO;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook sign-in. The signed-in account's name, e-mail and picture go into mem, which
 * ProfileRegistration then completes.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Static so that ProfileRegistration can read it after this activity has finished; each
     * successful profile read replaces it with a new object, so no field from an earlier read
     * carries over.
     */
    public static MemberDTO mem = new MemberDTO();
    /**
     * Created in onCreate before the button is registered; onActivityResult must pass results to
     * it.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        // The email field asked for in readProfile is only answered when this permission is
        // granted.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                readProfile(loginResult.getAccessToken());
            }

            // Cancelling leaves the user on the sign-in screen with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Sign-in failed, please try again.", Toast.LENGTH_LONG).show();
            }
        });

        // A token from an earlier sign-in skips the button, and the profile is fetched straight
        // away.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            readProfile(accessToken);
        }
    }

    private void readProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request gave no profile; the user stays here and
                // can retry.
                if (object == null) {
                    Toast.makeText(LoginActivity.this, "Sign-in failed, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                mem = new MemberDTO();
                // optString answers "" for a missing key, so an account without a shared e-mail
                // gets an empty e-mail rather than null.
                mem.setMemberName(object.optString("name"));
                mem.setEmailId(object.optString("email"));
                JSONObject picture = object.optJSONObject("picture");
                // The URL sits two levels deep, under picture.data.url; if either level is
                // missing, profilePic stays null.
                if (picture != null && picture.optJSONObject("data") != null) {
                    mem.setProfilePic(picture.optJSONObject("data").optString("url"));
                }
                // finish drops the sign-in screen, so going back from ProfileRegistration does not
                // return here.
                startActivity(new Intent(LoginActivity.this, ProfileRegistration.class));
                finish();
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture.type(large)");
        request.setParameters(parameters);
        // The request runs asynchronously, so mem is only filled later, inside onCompleted.
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the FacebookCallback registered in onCreate never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
