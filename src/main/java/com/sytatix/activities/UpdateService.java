/*
 * Lets a member edit one of their services: on creation it fetches the service record and fills a
 * two-step form, and on save it sends the edited fields in an update request. The first step
 * (title, description, category) must pass validation before the second (location, contact) is
 * shown, and save validates the second step. The shared `service` object collects location fields,
 * either from the fetched record or from a newly pinned location, while `imageName` holds either
 * the fetched image id or the name returned by an upload after cropping. Results from the gallery
 * pick (code 1), the crop screen and the location pin (code 2) are routed through
 * onActivityResult.
 */
package com.sytatix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.beans.LocationVO;
import com.sytatix.beans.MemberDTO;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.imagehelper.UploadS3;
import com.sytatix.location.LocationHelper;
import com.sytatix.servicehelper.UpdateServiceAsyncTask;
import com.sytatix.utils.Config;
import com.sytatix.utils.Conversions;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.RestServices;
import com.sytatix.utils.Util;
import com.sytatix.utils.Validation;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.net.URL;

/**
 * Implements the touch listener only so the category field can open a selection dialog instead of
 * taking typed input.
 */
public class UpdateService extends AppCompatActivity implements View.OnTouchListener {
    EditText serviceTitle, description, category, mobileNo, emailId, website;
    ImageView serviceImage;
    TextView location;

    /**
     * Starts empty and is passed to Validation.isLocationSelected on save; it is replaced by the
     * fetched address or by the address composed from a pinned location.
     */
    String addressVal = "";
    /**
     * Sent to PinLocation as extras, and set from the fetched record or the pinned result.
     */
    double lat, lon;

    LocationVO locationVO;
    int serviceId;
    /**
     * One shared instance: location fields are written in onPostExecute and in the code-2 result,
     * the remaining fields in buildObject, and it is reused on every save.
     */
    ServiceDTO service = new ServiceDTO();
    /**
     * Null until the fetch completes; it then holds the fetched image id or the name returned by
     * the latest upload.
     */
    String imageName;
    /**
     * One-based index of the chosen radio button, or the fetched category; zero means nothing
     * chosen, which checkValidation1 rejects.
     */
    int categoryValue;
    private TransferUtility transferUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_service);

        // Created once here and reused by every uploadImage call.
        transferUtility = UploadS3.getTransferUtility(this);

        final RelativeLayout serviceDetails1 = (RelativeLayout) findViewById(R.id.service_details1);
        final RelativeLayout serviceDetails2 = (RelativeLayout) findViewById(R.id.service_details2);


        serviceImage = (ImageView) findViewById(R.id.service_image);
        serviceTitle = (EditText) findViewById(R.id.service_title);
        description = (EditText) findViewById(R.id.description);
        category = (EditText) findViewById(R.id.category);
        TextView next = (TextView) findViewById(R.id.next);
        location = (TextView) findViewById(R.id.location);
        mobileNo = (EditText) findViewById(R.id.mobile_no);
        emailId = (EditText) findViewById(R.id.email);
        website = (EditText) findViewById(R.id.website);
        TextView save = (TextView) findViewById(R.id.save);

        ImageView back1 = (ImageView) findViewById(R.id.back1);
        ImageView back2 = (ImageView) findViewById(R.id.back2);

        category.setOnTouchListener(this);

        // Defaults to 0 if the extra is missing, and that 0 then goes into both the fetch and
        // update URLs.
        serviceId = getIntent().getIntExtra("serviceId", 0);

        MemberDTO memberDTO = GsonConversions.memberConversion(this);
        // The fetch runs asynchronously, so the form stays empty and `service` lacks location data
        // until onPostExecute runs.
        String sUrl = "https://api.example/services/serviceview/" + serviceId + "/" + memberDTO.getMemberId();
        EditServiceAsyncTask editServiceAsyncTask = new EditServiceAsyncTask(sUrl);
        editServiceAsyncTask.execute();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the second panel only when step-one validation passes; the fields
                // keep their values.
                if (checkValidation1()) {
                    serviceDetails1.setVisibility(View.GONE);
                    serviceDetails2.setVisibility(View.VISIBLE);
                }
            }
        });


        // The save button's label is set in code to Update.
        save.setText("Update");
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to step one without clearing anything entered on step two.
                serviceDetails1.setVisibility(View.VISIBLE);
                serviceDetails2.setVisibility(View.GONE);
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without saving.
                finish();
            }
        });

        //getting image for service Details
        serviceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On API 23 and above, permissions are checked through Util first; if they are
                // missing they are requested, and this tap does not open the picker, so the user
                // must tap again.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Util.checkPermissions(UpdateService.this)) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 1 is handled in onActivityResult, which passes the chosen
                        // image on to the crop screen.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                    } else {
                        Util.requestPermission(UpdateService.this);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                }

            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current coordinates go as extras; the picked location comes back under
                // request code 2.
                Intent i = new Intent(UpdateService.this, PinLocation.class);
                i.putExtra("latitude", lat);
                i.putExtra("longitude", lon);
                startActivityForResult(i, 2);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkValidation2()) {
                    buildObject();
                }
            }
        });
    }

    /**
     * Copies the form into the shared service and sends it to the update URL, with this activity
     * passed to the task. Location fields are not set here; they must already hold the fetched or
     * pinned values.
     */
    private void buildObject() {


        MemberDTO memberDTO = GsonConversions.memberConversion(this);
        service.setServiceId(serviceId);
        service.setName(serviceTitle.getText().toString());
        // Either the one-based radio index or the category value from the fetched record.
        service.setCategory(categoryValue);

        service.setDescription(description.getText().toString());
        service.setAddress(addressVal);
        service.setWebsite(website.getText().toString());
        service.setMobile(mobileNo.getText().toString());
        // If no new image was chosen, this is the fetched image id, so the existing image is sent
        // back unchanged.
        service.setImageId(imageName);
        // The creator is set to the member stored on the device.
        service.setCreatedBy(memberDTO.getMemberId());
        service.setEmail(emailId.getText().toString());


        String url = "https://api.example/services/update/" + serviceId;
        UpdateServiceAsyncTask updateServiceAsyncTask = new UpdateServiceAsyncTask(service, url, UpdateService.this);
        updateServiceAsyncTask.execute();
    }

    /**
     * Opens the category dialog on ACTION_UP and returns true to consume it; other actions return
     * false. Each release builds a new dialog.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            final Dialog category_dialog = new Dialog(this);
            category_dialog.setCancelable(true);
            category_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            category_dialog.setContentView(R.layout.category_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The window attributes are copied, widened to fill the screen, and applied after
            // show().
            lp.copyFrom(category_dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            category_dialog.show();
            category_dialog.getWindow().setAttributes(lp);

            final RadioGroup categoryRadioGroup = (RadioGroup) category_dialog.findViewById(R.id.category_radiogroup);
            categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int position) {
                    if (categoryRadioGroup.getCheckedRadioButtonId() != -1) {

                        String val = "";
                        int id = categoryRadioGroup.getCheckedRadioButtonId();
                        View radioButton = categoryRadioGroup.findViewById(id);
                        // Position of the checked button among the group's children; for example,
                        // the third child gives radioId 2, category text from that button, and
                        // categoryValue 3.
                        int radioId = categoryRadioGroup.indexOfChild(radioButton);
                        RadioButton btn = (RadioButton) categoryRadioGroup.getChildAt(radioId);
                        val = btn.getText().toString();

                        category.setText(val);

                        System.out.println("category " + radioId);

                        // Adding one keeps zero reserved for "no category chosen".
                        categoryValue = radioId + 1;
                        category_dialog.dismiss();
                    }
                }
            });

            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null checks skip a cancelled pick or one that returned no URI.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

            try {
                CropImage.ActivityBuilder builder = CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.RECTANGLE).setOutputCompressQuality(30).setMinCropResultSize(480, 720).setMaxCropResultSize(1500, 1920);
                builder.start(this);
                System.out.println("after cropping ......");

            } catch (final Exception ex) {
                Toast.makeText(this, "Unable to get the file from the given URI.  See error log for details", Toast.LENGTH_LONG).show();
                Log.e("ContentValues", "Unable to upload file from the given uri", ex);
            }
        }
        // The crop library returns under its own request code; the result is read from the intent
        // before resultCode is checked.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            System.out.println("in image uploading method...");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                String path = UploadS3.getPath(this, resultUri);
                System.out.println("path is :" + path);
                // The cropped image is shown from its local URI at the same time the upload is
                // started.
                Glide.with(this).load(resultUri).asBitmap().into(serviceImage);
                uploadImage(path);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Unable to crop the image.  See error log for details", Toast.LENGTH_LONG).show();
                Log.e("ContentValues", "Unable to crop the image", error);
            }
        }


        // Result of PinLocation; a missing extra falls back to 0.0.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            lat = data.getDoubleExtra("latitude", 0.0);
            lon = data.getDoubleExtra("longitude", 0.0);
            locationVO = LocationHelper.getLocation(this, lat, lon);

            // Builds a comma-joined address from locality, city, state and country, each passed
            // through Util.locationChecking first; for example, four parts A, B, C and D give
            // "A,B,C,D".
            addressVal = Util.locationChecking(locationVO.locality) + "," + Util.locationChecking(locationVO.city) +
                    "," + Util.locationChecking(locationVO.state) + "," + Util.locationChecking(locationVO.country);
            location.setText(addressVal);
            // A newly pinned location overwrites all the location fields copied from the fetched
            // record.
            service.setLatitude(locationVO.getLat());
            service.setLongitude(locationVO.getLng());
            service.setArea(locationVO.getLocality());
            service.setCity(locationVO.getCity());
            service.setState(locationVO.getState());
            service.setCountry(locationVO.getCountry());
            service.setPincode(locationVO.getPin());

        }
    }

    /**
     * The name returned by beginUpload is stored in imageName, and buildObject sends it on the
     * next save.
     */
    private void uploadImage(String imagePaths) {

        System.out.println("In image uploading method...");
        System.out.println("images paths is :" + imagePaths);
        imageName = UploadS3.beginUpload(imagePaths, transferUtility, 1);
        System.out.println("the result image name" + imageName);
    }

    /**
     * Both text checks always run, so each field can show its own message; a missing category
     * shows a toast and returns false at once.
     */
    private boolean checkValidation1() {
        boolean ret = true;
        if (!Validation.hasText(serviceTitle, "Enter Service Title", this)) ret = false;
        if (!Validation.hasText(description, "Enter description", this)) ret = false;
        if (categoryValue == 0) {
            Toast.makeText(this, "Select Category", Toast.LENGTH_LONG).show();
            return false;
        }
        return ret;
    }

    /**
     * Both checks run regardless of the first result. The contact check's message asks for an
     * email, a mobile number or a website.
     */
    private boolean checkValidation2() {
        boolean ret = true;
        if (!Validation.isLocationSelected(location, addressVal, "Pin Service location", this))
            ret = false;
        if (!Validation.optionalText(emailId, mobileNo, website, "Enter E-mail id or mobile No or website", this))
            ret = false;
        return ret;
    }

    /**
     * Loads the service behind a non-cancelable progress dialog, then fills the form and the
     * shared service from the returned JSON.
     */
    private class EditServiceAsyncTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progress;
        String surl;

        public EditServiceAsyncTask(String url) {
            surl = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(UpdateService.this);
            progress.setTitle("Loading...");
            progress.setMessage("Please wait.");
            progress.setIndeterminate(true);
            progress.show();
            progress.setContentView(R.layout.progress);
            progress.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("Connection to url ................." + surl);
            URL url = null;
            try {
                // A malformed URL is only logged, leaving url null for RestServices.GET.
                url = new URL(surl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return RestServices.GET(url);
        }

        @Override
        protected void onPostExecute(String json) {
            System.out.println("json from updateservice" + json);
            // An empty response leaves the form unfilled, but the dialog is still dismissed below.
            if (!json.equals("")) {
                try {
                    ServiceDTO serviceDTO = new Gson().fromJson(json, new TypeToken<ServiceDTO>() {
                    }.getType());

                    serviceTitle.setText(serviceDTO.getName());
                    description.setText(serviceDTO.getDescription());
                    location.setText(serviceDTO.getAddress());
                    // Setting addressVal lets checkValidation2 accept the stored location without
                    // a new pin.
                    addressVal = serviceDTO.getAddress();
                    website.setText(serviceDTO.getWebsite());
                    mobileNo.setText(serviceDTO.getMobile());
                    emailId.setText(serviceDTO.getEmail());

                    categoryValue = serviceDTO.getCategory();
                    // The label is looked up in the Conversions category map using the stored
                    // value as the key.
                    category.setText(Conversions.getServicesCategories().get(serviceDTO.getCategory()));

                    lat=serviceDTO.getLatitude();
                    lon=serviceDTO.getLongitude();
                    // kept unless a new place is pinned or a new image uploaded
                    service.setLatitude(lat);
                    service.setLongitude(lon);
                    service.setArea(serviceDTO.getArea());
                    service.setCity(serviceDTO.getCity());
                    service.setState(serviceDTO.getState());
                    service.setCountry(serviceDTO.getCountry());
                    service.setPincode(serviceDTO.getPincode());
                    // Keeps the existing image id so that saving without a new picture sends it
                    // back.
                    imageName = serviceDTO.getImageId();

                    // The stored image is loaded from the S3 base URL only when the id is
                    // non-empty.
                    if (!"".equals(serviceDTO.getImageId()) && serviceDTO.getImageId() != null) {
                        String imagePath = Config.s3ImageUrl + serviceDTO.getImageId();
                        Glide.with(UpdateService.this).load(imagePath)
                                .asBitmap()
                                .into(serviceImage);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            // Runs after both success and a JSON parse error, so the dialog is dismissed in either
            // case.
            progress.dismiss();
        }
    }

}
