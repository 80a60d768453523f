/*
 * Shows and edits the signed-in member's profile: name, date of birth, profession, gender, profile
 * picture and cover image. onCreate fetches the member record by id in ProfileViewAsyncTask and
 * fills the form from its JSON. The menu's update item sends the edited text fields in an
 * UpdateProfileAsyncTask. The image dialog either clears an image through the same update endpoint
 * or opens a picker whose request code says which image is changed. onActivityResult uploads the
 * chosen file through UploadS3 and stores the returned name on the member.
 */
package com.sytatix.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.beans.MemberDTO;
import com.sytatix.imagehelper.CircularImageTranslation;
import com.sytatix.imagehelper.UploadS3;
import com.sytatix.memberasynctasks.UpdateProfileAsyncTask;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.RestServices;
import com.sytatix.utils.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.Calendar;

public class ProfileUpdate extends AppCompatActivity {

	EditText userName, profession;
	TextView dob;
	RadioGroup gender;
	RadioButton male, female;
	ImageView profilePic, changeprofilepic, coverImage, changeCover;
	LinearLayout profileLayout;

	/**
	 * Built once in onCreate and reused by every upload in onActivityResult.
	 */
	private TransferUtility transferUtility;
	int navId;
	int id;
	/**
	 * Server image names, set only when the profile loads; a missing one disables the delete
	 * option in the change-image dialog.
	 */
	String coverimg, profileimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_update);

		// Keeps the keyboard closed when the screen opens, even though the first field is an
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActionBar actionBar = getSupportActionBar();
		setTitle("Profile");
		actionBar.setDisplayShowHomeEnabled(true);

		userName = (EditText) findViewById(R.id.userid_value);
		dob = (TextView) findViewById(R.id.dob);
		profession = (EditText) findViewById(R.id.profession_value);

		gender = (RadioGroup) findViewById(R.id.gender_value);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);

		coverImage = (ImageView) findViewById(R.id.cover_image);
		profilePic = (ImageView) findViewById(R.id.profile_img);
		changeprofilepic = (ImageView) findViewById(R.id.change_image);
		changeCover = (ImageView) findViewById(R.id.change_cover);
		profileLayout = (LinearLayout) findViewById(R.id.profile_details);

		transferUtility = UploadS3.getTransferUtility(this);

		// Only the member id is taken from this object; it keys the load URL and every update
		// request.
		MemberDTO member = GsonConversions.memberConversion(this);
		id = member.getMemberId();
		navId = getIntent().getIntExtra("navId", 0);

		String surl = "https://members-api.example/servicemember/search/" + id;
		// The form stays hidden until this load returns usable JSON.
		new ProfileViewAsyncTask(surl).execute();

		changeprofilepic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so the dialog sees the name set by the finished
				// load, or null before it.
				changeImageDialog(profilePic, profileimg, 1);
			}
		});

		changeCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageDialog(coverImage, coverimg, 2);
			}
		});

		dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDate(dob);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.update, menu);
		menu.findItem(R.id.update).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				hideKeyboard();  //to hide the soft key board after selecting menu update item.

				MemberDTO member = new MemberDTO();
				// Gives 1 or 2 once the load has renumbered the radio buttons, and -1 when neither
				// is checked.
				int selectedGender = gender.getCheckedRadioButtonId();

				// An empty name blocks the whole update; the other fields may be empty.
				if (!userName.getText().toString().isEmpty()) {
					member.setMemberId(id);
					member.setMemberName(userName.getText().toString());
					// Sends whatever text the date view shows, either the loaded date or the
					// day-month-year text set by the picker.
					member.setcDate(dob.getText().toString());
					member.setProfession(profession.getText().toString());
					member.setGender(selectedGender);

					String surl = "https://members-api.example/servicemember/update/" + id;
					new UpdateProfileAsyncTask(member, surl, ProfileUpdate.this, 2).execute();
				} else {
					Toast.makeText(ProfileUpdate.this, "Please, Enter Username", Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the item unconsumed, so normal menu handling still runs;
				// onOptionsItemSelected only acts on the home item.
				return false;
			}
		});
		return true;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				hideKeyboard();
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the member record off the main thread and fills the form on the main thread, showing a
	 * cancelable progress dialog meanwhile.
	 */
	class ProfileViewAsyncTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress;
		String surl;

		public ProfileViewAsyncTask(String surl) {
			this.surl = surl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(ProfileUpdate.this);
			progress.setTitle("Loading...");
			progress.setMessage("Please wait.");
			progress.setIndeterminate(true);
			progress.show();
			// Replaces the dialog's content with a custom layout, after show() has built the
			// dialog.
			progress.setContentView(R.layout.progress);
			progress.setCancelable(true);
			profileLayout.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			URL url = null;
			try {
				System.out.println("Connection to url ................." + this.surl);
				url = new URL(this.surl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RestServices.GET(url);
		}

		@Override
		protected void onPostExecute(String json) {
			System.out.println("json from profile update" + json);
			// A null or empty body keeps the details hidden; only a non-empty body is parsed.
			if (json != null && !json.equals("")) {
				profileLayout.setVisibility(View.VISIBLE);
				try {

					Gson gson = new Gson();
					Type type = new TypeToken<MemberDTO>() {
					}.getType();
					MemberDTO member = gson.fromJson(json, type);

					if (member.getDob() != null) {
						String dobdate = member.getDob();
						// Keeps the date part of a date-time value, e.g. "1990-05-12T00:00:00"
						// gives "1990-05-12".
						String[] dobArr = dobdate.split("T");
						dob.setText(dobArr[0]);
					}

					if (member.getMemberName() != null) {
						userName.setText(member.getMemberName());
					}


					if (member.getProfession() != null) {
						profession.setText(member.getProfession());
					}

					// Renumbering the buttons makes getCheckedRadioButtonId return the same 1 or 2
					// codes the server uses for gender.
					male.setId(1);
					female.setId(2);

					if (member.getGender() != null && member.getGender() == 1) {
						male.setChecked(true);
					} else if (member.getGender() != null && member.getGender() == 2) {
						female.setChecked(true);
					} else {
						// Any other gender value leaves both buttons unchecked.
						male.setChecked(false);
						female.setChecked(false);
					}

					// The literal text "null" counts as no image, the same as null or empty.
					if (member.getProfilePic() != null && !member.getProfilePic().isEmpty() && !member.getProfilePic().equals("null")) {
						profileimg = member.getProfilePic();

						// The stored value is only an image name; it is appended to the configured
						// S3 base URL to form the address Glide loads.
						String img = Config.s3ImageUrl + profileimg;
						Glide.with(getApplicationContext())
								.load(img)
								.placeholder(R.drawable.user_icon)
								.transform(new CircularImageTranslation(ProfileUpdate.this))
								.into(profilePic);
					} else {
						profilePic.setImageResource(R.drawable.user_icon);
					}

					if (member.getCoverImage() != null && !member.getCoverImage().isEmpty() && !member.getCoverImage().equals("null")) {
						coverimg = member.getCoverImage();
						String img = Config.s3ImageUrl + coverimg;
						Glide.with(getApplicationContext())
								.load(img)
								.into(coverImage);
					}
				} catch (JsonSyntaxException e) {
					// A parse failure leaves the form partly filled, but the progress dialog below
					// is still dismissed.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				profileLayout.setVisibility(View.GONE);
			}
			progress.dismiss();
		}
	}

	/**
	 * Opens a bottom-sheet dialog for one image; nav 1 means profile picture and nav 2 means
	 * cover, and it doubles as the picker's request code.
	 */
	private void changeImageDialog(ImageView img, String url, int nav) {
		final Dialog profileDialog = new Dialog(ProfileUpdate.this);
		profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileDialog.setContentView(R.layout.setting_change_photo_dialog);
		// A fully transparent background, so only the layout's own shapes show.
		profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

		WindowManager.LayoutParams wmlp = profileDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		profileDialog.setCanceledOnTouchOutside(true);

		profileDialog.show();

		LinearLayout addphoto = (LinearLayout) profileDialog.findViewById(R.id.add_photo);
		LinearLayout deletephoto = (LinearLayout) profileDialog.findViewById(R.id.delete_photo);

		TextView cancelDialog = (TextView) profileDialog.findViewById(R.id.cancel);
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileDialog.dismiss();
			}
		});

		// With no current image there is nothing to delete, so that option is disabled.
		if (url == null || url.isEmpty() || url.equals("null")) {
			deletephoto.setEnabled(false);
		}

		addphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileDialog.dismiss();
				// Runtime permissions apply from API 23; without them this tap only requests
				// permission and does not open the picker.
				if (Build.VERSION.SDK_INT >= 23) {
					if (Util.checkPermissions(ProfileUpdate.this)) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent, "Select Picture"), nav);
					} else {
						Util.requestPermission(ProfileUpdate.this);
					}
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), nav);
				}
			}
		});

		deletephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileDialog.dismiss();
				// The image is cleared on screen right away, before the server answers.
				img.setImageDrawable(null);

				MemberDTO member = new MemberDTO();
				if (nav == 1) {
					// An empty string is the value sent to clear the image, and only the chosen
					// image field is set.
					member.setProfilePic("");
				} else {
					member.setCoverImage("");
				}
				member.setMemberId(id);
				String surl = "https://members-api.example/servicemember/update/" + id;
				new UpdateProfileAsyncTask(member, surl, ProfileUpdate.this, 1).execute();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				try {
					// Only request code 1, the profile picture, goes through the cropper: oval
					// guide, quality 30, result between 480x720 and 1500x1920.
					CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.OVAL)
							.setOutputCompressQuality(30).setMinCropResultSize(480, 720).setMaxCropResultSize(1500, 1920).start(this);
					System.out.println("after cropping ......");
				} catch (Exception e) {
					Toast.makeText(this, "Unable to get the file from the given URI.  See error log for details", Toast.LENGTH_LONG).show();
					Log.e("ContentValues", "Unable to upload file from the given uri", e);
				}
			}
		}

		// The cropper reports back under its own request code; a successful crop is always saved
		// as the profile picture.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			System.out.println("in image uploading method...");
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				String path = UploadS3.getPath(this, resultUri);

				System.out.println("path is :" + path);
				MemberDTO member = new MemberDTO();
				// The image name comes back from beginUpload and is written into the update at
				// once, without waiting for the transfer to finish.
				String imgname = UploadS3.beginUpload(path, transferUtility, id);
				System.out.println("the result image name" + imgname);
				member.setMemberId(id);
				member.setProfilePic(imgname);
				String surl = "https://members-api.example/servicemember/update/" + id;
				new UpdateProfileAsyncTask(member, surl, ProfileUpdate.this, 1).execute();
				// Shows the local cropped file straight away instead of reloading it from S3.
				Glide.with(this).load(resultUri).asBitmap().transform(new CircularImageTranslation(this)).into(profilePic);
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
				Toast.makeText(this, "Unable to crop the image.  See error log for details", Toast.LENGTH_LONG).show();
				Log.e("ContentValues", "Unable to crop the image", error);
			}
		}

		// A cover image, request code 2, is uploaded as picked, without cropping.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Uri resultUri = data.getData();
			String path = UploadS3.getPath(this, resultUri);

			System.out.println("path is :" + path);
			MemberDTO member = new MemberDTO();
			String imgname = UploadS3.beginUpload(path, transferUtility, id);
			System.out.println("the result image name" + imgname);
			member.setMemberId(id);
			member.setCoverImage(imgname);
			String surl = "https://members-api.example/servicemember/update/" + id;
			new UpdateProfileAsyncTask(member, surl, ProfileUpdate.this, 1).execute();
			Glide.with(ProfileUpdate.this).load(resultUri).asBitmap().into(coverImage);
		}
	}

	/**
	 * Opens a date picker set to today and writes the picked date into the given view.
	 */
	private void selectDate(final TextView dob) {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month counts from zero, so 12 May 1990 arrives as month 4 and is
				// written as "12-5-1990".
				dob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
			}
		}, mYear, mMonth, mDay);
		// Capping the picker one second before now blocks any future date of birth.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
		datePickerDialog.show();
	}
}
