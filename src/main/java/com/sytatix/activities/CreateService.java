/*
 * Runs a two-page form for creating a service listing. The first page takes title, description and
 * a category picked from a full-screen radio dialog, and the second takes a pinned location and
 * contact details. Picked photos go to a cropper and then to S3, and the name returned by the
 * upload is kept for later. The PinLocation result is turned into a LocationVO and an address
 * string. Save runs buildObject only when the second page validates, so the image name and
 * location must already have been filled in by onActivityResult.
 */
package com.sytatix.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.sytatix.R;
import com.sytatix.beans.LocationVO;
import com.sytatix.beans.MemberDTO;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.imagehelper.UploadS3;
import com.sytatix.location.LocationHelper;
import com.sytatix.servicehelper.CreateServiceHelper;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.Util;
import com.sytatix.utils.Validation;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CreateService extends AppCompatActivity implements View.OnTouchListener
{

    ImageView serviceImage;
    EditText serviceTitle,description,category,mobileNo,emailId,website;
    /**
     * 1-based position of the chosen category radio button; 0 means nothing has been chosen yet,
     * which checkValidation1 rejects.
     */
    int categoryValue;

    TextView location;
    private TransferUtility transferUtility;
    /**
     * addressVal stays empty until a location result arrives; imageName stays null until an upload
     * has started.
     */
    String addressVal = "",imageName;
    /**
     * Set only by a request-code-2 result in onActivityResult and read field by field in
     * buildObject.
     */
    LocationVO locationVO;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_service);

        // Created once here and reused by every later uploadImage call.
        transferUtility = UploadS3.getTransferUtility(this);

        final RelativeLayout serviceDetails1=(RelativeLayout)findViewById(R.id.service_details1);
        final RelativeLayout serviceDetails2=(RelativeLayout)findViewById(R.id.service_details2);
        serviceImage=(ImageView)findViewById(R.id.service_image);
        serviceTitle=(EditText)findViewById(R.id.service_title);
        description=(EditText)findViewById(R.id.description);
        category=(EditText)findViewById(R.id.category);
        TextView next=(TextView)findViewById(R.id.next);

        location=(TextView)findViewById(R.id.location);
        mobileNo=(EditText)findViewById(R.id.mobile_no);
        emailId=(EditText)findViewById(R.id.email);
        website=(EditText)findViewById(R.id.website);
        TextView save=(TextView)findViewById(R.id.save);
        ImageView back1=(ImageView)findViewById(R.id.back1);
        ImageView back2=(ImageView)findViewById(R.id.back2);


        // A touch listener rather than a click listener, so a tap on the category field opens the
        // picker dialog through onTouch.
        category.setOnTouchListener(this);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Page two is shown only after title, description and category pass; the views are
                // swapped, not replaced, so entered values survive back2.
                if(checkValidation1())
                {
                    serviceDetails1.setVisibility(View.GONE);
                    serviceDetails2.setVisibility(View.VISIBLE);

                }
            }
        });


        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                serviceDetails1.setVisibility(View.VISIBLE);
                serviceDetails2.setVisibility(View.GONE);
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });



        serviceImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // From API 23 storage permission is checked at run time; if it is missing, the
                // request is made and the user must tap again to open the picker.
                if(Build.VERSION.SDK_INT >= 23)
                {
                    if(Util.checkPermissions(CreateService.this))
                    {
                        Intent photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"),1);

                    }
                    else
                    {
                        Util.requestPermission(CreateService.this);

                    }

                }
                else
                {
                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"),1);

                }

            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the pin screen from the coordinates stored by Splash; request code 2
                // routes the answer to the location branch of onActivityResult.
                Double latitude = Splash.lat;
                Double longitude = Splash.lon;
                Intent i=new Intent(CreateService.this,PinLocation.class);
                i.putExtra("latitude",latitude);
                i.putExtra("longitude",longitude);
                startActivityForResult(i,2);

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(checkValidation2())
                {
                    buildObject();
                }
            }
        });

    }

    private void buildObject()
    {
        // Copies every form field plus the current member's id into one DTO and hands it to
        // CreateServiceHelper, which sends it to the service-add endpoint.
        ServiceDTO serviceDto=new ServiceDTO();
        MemberDTO memberDTO= GsonConversions.memberConversion(CreateService.this);
        serviceDto.setName(serviceTitle.getText().toString());
        serviceDto.setCategory(categoryValue);
        serviceDto.setDescription(description.getText().toString());
        serviceDto.setAddress(addressVal);
        serviceDto.setWebsite(website.getText().toString());
        serviceDto.setMobile(mobileNo.getText().toString());
        serviceDto.setImageId(imageName);
        serviceDto.setCreatedBy(memberDTO.getMemberId());
        serviceDto.setEmail(emailId.getText().toString());
        serviceDto.setLatitude(locationVO.getLat());
        serviceDto.setLongitude(locationVO.getLng());
        serviceDto.setArea(locationVO.getLocality());
        serviceDto.setCity(locationVO.getCity());
        serviceDto.setState(locationVO.getState());
        serviceDto.setCountry(locationVO.getCountry());
        serviceDto.setPincode(locationVO.getPin());

        new CreateServiceHelper(serviceDto, "https://api-server.example/services/add", CreateService.this).execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only the finger-up event opens the dialog, and returning true consumes it; returning
        // false for the other actions leaves them to the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            final Dialog dialog=new Dialog(CreateService.this);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.category_dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.show();
            // The full-screen width and height are applied after show(), when the dialog's window
            // attributes are in use.
            dialog.getWindow().setAttributes(lp);
            final RadioGroup categoryRadioGroup=(RadioGroup)dialog.findViewById(R.id.category_radiogroup);
            categoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i)
                {
                    if(categoryRadioGroup.getCheckedRadioButtonId()!=-1)
                    {
                        int id= categoryRadioGroup.getCheckedRadioButtonId();

                        View radioButton = categoryRadioGroup.findViewById(id);
                        // The button's position in the group, not its view id, gives the category:
                        // the third button has index 2 and sets categoryValue to 3.
                        int radioId = categoryRadioGroup.indexOfChild(radioButton);
                        RadioButton btn = (RadioButton) categoryRadioGroup.getChildAt(radioId);
                        String selection = btn.getText().toString();
                        category.setText(selection);
                        System.out.println("category "+radioId);
                        categoryValue=radioId+1;
                        dialog.dismiss();
                    }
                }
            });

            return true;
        }

        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of pick image chooser
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null
               )
        {
            try {
                Uri imageUriR = data.getData();
                CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
                // Crops to a rectangle at compression quality 30, with the output kept between
                // 480x720 and 1500x1920.
                CropImage.activity(imageUriR).setGuidelines(CropImageView.Guidelines.ON).setCropShape(cropShape).setOutputCompressQuality(30)
                        .setMinCropResultSize(480,720)
                        .setMaxCropResultSize(1500,1920).start(this);
                System.out.println("after cropping ......");

            } catch (Exception e)
            {
                Toast.makeText(CreateService.this, "Unable to get the file from the given URI.  See error log for details",
                        Toast.LENGTH_LONG).show();
                Log.e("ContentValues", "Unable to upload file from the given uri", e);
            }
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            System.out.println("in image uploading method...");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri imageUri = result.getUri();
                String selectedImagePath=UploadS3.getPath(this, imageUri);
                System.out.println("path is :"+selectedImagePath);
                // Shows the cropped image at once while the upload of the file path runs
                // separately.
                Glide.with(CreateService.this).load(imageUri).asBitmap().into(serviceImage);
               uploadImage(selectedImagePath);
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                Exception error = result.getError();
                Toast.makeText(CreateService.this, "Unable to crop the image.  See error log for details", Toast.LENGTH_LONG).show();
                Log.e("ContentValues", "Unable to crop the image", error);
            }
        }

        // Checked separately from the image branches; a missing extra defaults to 0 for latitude
        // or longitude.
        if(requestCode==2 && resultCode==RESULT_OK)
        {
            Double latitude=data.getDoubleExtra("latitude",0);
            Double longitude=data.getDoubleExtra("longitude",0);
            locationVO= LocationHelper.getLocation(CreateService.this,latitude,longitude);

            // Joins locality, city, state and country into four comma-separated parts, each passed
            // through Util.locationChecking, and shows the result on the location field.
            addressVal=(Util.locationChecking(locationVO.getLocality()))+","
                    +(Util.locationChecking(locationVO.getCity()))+","
                    +(Util.locationChecking(locationVO.getState()))+","
                    +(Util.locationChecking(locationVO.getCountry()));
            location.setText(addressVal);

        }

    }

    private void uploadImage(String path)
    {
        System.out.println("In image uploading method...");
        System.out.println("images paths is :"+path);
        // The returned name is what buildObject stores as the image id; picking again overwrites
        // it.
        imageName=UploadS3.beginUpload(path, transferUtility, 1);
        System.out.println("the result image name"+imageName);

    }

    /**
     * Checks every field before returning, so each failing field shows its own message instead of
     * stopping at the first.
     */
    private boolean checkValidation1()
    {  boolean valid=true;

        if (!Validation.hasText(serviceTitle,"Enter Service Title",this))
            valid = false;
        if (!Validation.hasText(description,"Enter description",this))
            valid = false;
        if(categoryValue==0)
        {
            Toast.makeText(CreateService.this,"Select Category",Toast.LENGTH_LONG).show();
            valid=false;
        }
        return valid;
    }

    private boolean checkValidation2()
    {  boolean valid=true;

        // Needs a picked location and at least one of e-mail, mobile or website.
        if (!Validation.isLocationSelected(location,addressVal,"Pin Service location",this))
            valid = false;
        if (!Validation.optionalText(emailId,mobileNo,website,"Enter E-mail id or mobile No or website",this))
            valid = false;

        return valid;
    }


}
