/*
 * Collects sign-up profile details and saves them through the shared LoginActivity.mem member
 * object. The fields are a name, a birth date from a date picker, a gender from a radio dialog, a
 * profession, a company, an email confirmed with a mailed six-digit code, and a picture picked
 * from the gallery and cropped to an oval. onCreate fills the form from the member and wires the
 * listeners. The send button calls showingSnackbar, which creates otp and mails it; the submit
 * button checks the typed code against otp before submitForm copies every field back into the
 * member and starts the registration task.
 */
package com.sytatix.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.sytatix.R;
import com.sytatix.imagehelper.CircularImageTranslation;
import com.sytatix.imagehelper.UploadS3;
import com.sytatix.memberasynctasks.MemberRegistrationAsynTask;
import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.SendMail;
import com.sytatix.utils.Util;
import com.sytatix.utils.Validation;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.security.SecureRandom;
import java.util.Calendar;

public class ProfileRegistration extends AppCompatActivity {
    String emailResult = "";
    LinearLayout email_otp_layout;
    EditText gender_value, profession_value, Company_value, inputEmail, inputName, inputOtp;
    String gcmKey;
    TextInputLayout inputLayoutOtp ,inputLayoutName,inputLayoutEmail;
    /**
     * otp holds the last mailed confirmation code as text; only showingSnackbar assigns it, and
     * the submit handler compares the typed code against it.
     */
    String memEmail = "", textEmail = "", otp;
    /**
     * Holds the checked radio button id from the gender dialog (1, 2 or 3, as set in
     * selectGender), which submitForm stores as the member's gender.
     */
    int genderValue;
    int navId;
    TextView ageValue;
    ImageView profile_img;
    /**
     * Starts as the member's existing picture and is replaced by the local file path of a newly
     * cropped image; submitForm writes whichever value is current back to the member.
     */
    String imagePath;
    private TransferUtility transferUtility;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_register_form);
        // The up arrow shown here is handled in onOptionsItemSelected, which hides the keyboard
        // and finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar=getSupportActionBar();
        setTitle("Sign Up");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setElevation(0);
        inputName = (EditText) findViewById(R.id.userid_value);
        profession_value = (EditText) findViewById(R.id.profession_value);
        Company_value = (EditText) findViewById(R.id.Company_value);
        profile_img = findViewById(R.id.profile_img);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.email_layout);
        inputEmail = (EditText) findViewById(R.id.emailid_value);
        TextView send_mail = (TextView) findViewById(R.id.send_mail);
        email_otp_layout = findViewById(R.id.email_otp_layout);
        inputOtp = (EditText) findViewById(R.id.emailotp_value);
        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        TextInputLayout InputLayoutAge = (TextInputLayout) findViewById(R.id.input_layout_age);
        TextInputLayout InputLayoutGender = (TextInputLayout) findViewById(R.id.input_layout_gender);
        TextInputLayout InputLayoutProfession = (TextInputLayout) findViewById(R.id.input_layout_profession);
        TextInputLayout InputLayoutCompany = (TextInputLayout) findViewById(R.id.input_layout_company);
        Button submit = (Button) findViewById(R.id.submit);
        ageValue = (TextView) findViewById(R.id.age_value);
        gender_value = (EditText) findViewById(R.id.gender_value);
        inputLayoutOtp = (TextInputLayout) findViewById(R.id.otp_layout);
        transferUtility = UploadS3.getTransferUtility(this);
        // Tapping the age field opens the date picker, which writes the chosen date back into this
        // same TextView.
        ageValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(ageValue);
            }
        });

        // selectGender returns true only on ACTION_UP, so the dialog opens when the finger lifts;
        // other touch events fall through to the EditText.
        gender_value.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return selectGender(motionEvent, gender_value);
            }
        });
        inputName.setText(LoginActivity.mem.getMemberName());
        // When the member already has an email, the email row and send button are hidden and the
        // field is filled. Because inputLayoutEmail is then GONE, submit skips the
        // confirmation-code check and sends the stored address.
        if (LoginActivity.mem != null && !LoginActivity.mem.equals("") && LoginActivity.mem.getEmailId() != null && !LoginActivity.mem.getEmailId().equals("")) {
            inputLayoutEmail.setVisibility(View.GONE);
            inputEmail.setText(LoginActivity.mem.getEmailId());
            inputEmail.setVisibility(View.GONE);
            send_mail.setVisibility(View.GONE);
        }
        imagePath = LoginActivity.mem.getProfilePic();

        // The current picture is shown cropped to a circle, and the add_image drawable appears if
        // loading fails.
        Glide.with(this).load(LoginActivity.mem.getProfilePic()).asBitmap().transform(new CircularImageTranslation(this)).error(R.drawable.add_image).into(profile_img);
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From API 23 onward, storage permission is checked first; if it is missing, only
                // the request is made and the picker does not open, so the user must tap again.
                // Request code 1 is the one onActivityResult treats as a gallery pick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Util.checkPermissions(ProfileRegistration.this)) {
                        Util.requestPermission(ProfileRegistration.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                }
            }


        });

        send_mail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A code is sent only when a connection exists and the address passes validation.
                // The button is then greyed and disabled, so one code goes out per address until
                // the text is edited.
                if (CheckInternet.checkInternetConnection(ProfileRegistration.this)) {
                    if (Validation.isValidEmail(inputEmail.getText().toString())) {
                        if (!inputEmail.getText().toString().isEmpty()) {
                            email_otp_layout.setVisibility(View.VISIBLE);
                            send_mail.setTextColor(Color.parseColor("#aaaaaa"));
                            send_mail.setEnabled(false);
                            showingSnackbar();
                            hideKeyboard();
                        }
                    } else {
                        inputEmail.setError("Please enter valid email id.");
                    }
                } else {

                    Toast.makeText(ProfileRegistration.this, "You don't have internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any edit to the email re-enables the send button, so a new address can get a new code,
        // which overwrites otp.
        inputEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                send_mail.setTextColor(getResources().getColor(R.color.colorPrimary));
                send_mail.setEnabled(true);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submission runs in two layers: field validation first, then, only while the
                // email row is visible, the code check, before submitForm runs.
                if (checkValidation()) {
                    if (inputLayoutEmail.getVisibility()== View.VISIBLE) {
                        if (inputLayoutOtp.getVisibility() == View.VISIBLE) {
                            // The check is an exact string match; for example, a mailed code of
                            // 482913 only passes when the user types "482913".
                            if (!inputOtp.getText().toString().isEmpty() && otp.equals(inputOtp.getText().toString())) {

                                submitForm();

                            } else {
                                Toast.makeText(ProfileRegistration.this, "Please, Enter valid confirmation code.", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(ProfileRegistration.this, "Please, Confirm email.", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        submitForm();
                    }
                }
            }
        });
    }

    /**
     * Copies the form into the shared member before the registration task runs. cDate receives the
     * birth date text in selectDate's day-month-year form, and emailId comes from inputEmail,
     * which holds the stored address when its row is hidden.
     */
    private void submitForm() {

        hideKeyboard();
        String profession = profession_value.getText().toString();

        String company = Company_value.getText().toString();
        String userName = inputName.getText().toString();
        String emailId = inputEmail.getText().toString();

        LoginActivity.mem.setMemberName(userName);
        LoginActivity.mem.setcDate(ageValue.getText().toString());
        LoginActivity.mem.setProfession(profession);
        LoginActivity.mem.setCompany(company);
        LoginActivity.mem.setGender(genderValue);
        LoginActivity.mem.setEmailId(emailId);
        LoginActivity.mem.setProfilePic(imagePath);
        // The task gets this activity as its context along with the register endpoint and reads
        // the member state set just above.
        new MemberRegistrationAsynTask("https://api.example/servicemember/"+"register", this).execute();
    }

    /**
     * Generates a new code, stores it in otp, mails it to the typed address and shows a long
     * snackbar confirming the send.
     */
    private void showingSnackbar() {
        System.out.println("in else send mail is disables....");
        Snackbar snackbar = Snackbar
                .make(getWindow().getDecorView().findViewById(android.R.id.content), "A confirmation email has been sent to your new email address.", Snackbar.LENGTH_LONG);

        // six-digit confirmation code
        int n = new SecureRandom().nextInt(900000) + 100000;

        // nextInt(900000) yields 0 to 899999; adding 100000 gives 100000 to 999999, so the code
        // never has a leading zero.
        otp = String.valueOf(n);
        String emailTitle = "Verify that you own  " + inputEmail.getText().toString() + "\n" + "You may be asked to enter this confirmation code:" + n;
        // The mailed message carries the address and the same number n that was stored in otp, so
        // what the user reads matches what submit compares.
        new SendMail(emailTitle, "Acme Email Verification.", inputEmail.getText().toString()).execute();
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Handles two consecutive results: the gallery pick with request code 1, then the cropper's
     * result, which arrives under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                //the image URI
                imageUri = data.getData();
                if (imageUri != null) {

                    try {
                        CropImageView.CropShape shape = CropImageView.CropShape.OVAL;

                        // Opens the cropper on the picked image with an oval shape and JPEG-style
                        // quality 30. The result size is bounded between 480x720 and 1500x1920,
                        // and the crop comes back to this method.
                        CropImage.activity(data.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setCropShape(shape)
                                .setOutputCompressQuality(30)
                                .setMinCropResultSize(480, 720)
                                .setMaxCropResultSize(1500, 1920)
                                .start(this);
                        System.out.println("after cropping ......");
                    } catch (Exception e) {
                        Toast.makeText(this, "Unable to get the file from the given URI.  See error log for details",
                                Toast.LENGTH_LONG).show();
                        Log.e("ContentValues", "Unable to upload file from the given uri", e);
                    }
                }
            }
        }
        // A successful crop turns the result URI into a file path for imagePath and previews it as
        // a circle. Any other result code, such as a cancel, leaves imagePath unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            System.out.println("in image uploading method...");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imagePath = UploadS3.getPath(this, resultUri);
                System.out.println("path is :" + imagePath);
                Glide.with(this).load(resultUri).asBitmap().transform(new CircularImageTranslation(this)).into(profile_img);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Unable to crop the image.  See error log for details", Toast.LENGTH_LONG).show();
                Log.e("ContentValues", "Unable to crop the image", error);
            }
        }


    }

    /**
     * The picker opens on today's date; the text is set only when the user confirms a date.
     */
    private void selectDate(final TextView textView) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(ProfileRegistration.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Months are zero-based in the picker, hence the +1. For example, 5 March 1990
                // arrives as monthOfYear 2 and is written as "5-3-1990", with no zero padding.
                textView.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, year, month, day);
        // A maximum of now minus one second keeps today selectable while blocking future dates.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Uses inputName's window token only to identify the window, so the keyboard closes whichever
     * field in the activity has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(inputName.getWindowToken(), 0);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                this.finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a cancelable gender dialog on finger lift and returns true to consume that event.
     * Dismissing the dialog without a choice keeps the previous text and genderValue.
     */
    private boolean selectGender(MotionEvent motionEvent, final EditText input_gender) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            final Dialog dialog = new Dialog(ProfileRegistration.this);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gender_dialog);
            dialog.show();
            final RadioGroup gender_list_radiogroup = (RadioGroup) dialog.findViewById(R.id.gender_list_radiogroup);
            RadioButton male = (RadioButton) dialog.findViewById(R.id.radio2);
            RadioButton female = (RadioButton) dialog.findViewById(R.id.radio3);
            RadioButton other = (RadioButton) dialog.findViewById(R.id.radio4);

            // Reassigning the ids lets the checked id double as the stored gender code; for
            // example, picking the button with id 2 sets genderValue to 2.
            male.setId(1);
            female.setId(2);
            other.setId(3);

            gender_list_radiogroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // This will get the radiobutton that has changed in its check state

                            if (gender_list_radiogroup.getCheckedRadioButtonId() != -1) {
                                int getRadioButtonId = gender_list_radiogroup.getCheckedRadioButtonId();
                                //gets the radio button id which is checked
                                View radioButton = gender_list_radiogroup.findViewById(getRadioButtonId);
                                // The checked view is located by index so its label can be copied
                                // into the gender field before the dialog closes.
                                int idx = gender_list_radiogroup.indexOfChild(radioButton);
                                RadioButton r = (RadioButton) gender_list_radiogroup.getChildAt(idx);
                                String selectedtext = r.getText().toString();
                                input_gender.setText(selectedtext);
                                genderValue = getRadioButtonId;
                                dialog.dismiss();
                            }
                        }
                    }
            );
            return true;
        } else {
            return false;
        }

    }


    /**
     * Both validations run before the results combine, so the name and email fields can show their
     * errors at once; the result is true only when both pass.
     */
    private boolean checkValidation() {

        boolean userName = Validation.hasText(inputName, "Enter your full name", inputLayoutName, this);
         boolean email = Validation.checkEmail(inputEmail, "Enter valid email address", inputLayoutEmail, this);
        if (!email) {
            return false;
        } else {
            return userName;
        }

    }


}
