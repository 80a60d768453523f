/*
 * Fills the About tab from the member held in ProfileFragment.memberDTO, which must already be set
 * when this view is created; each row whose value is missing or blank is hidden rather than shown
 * empty.
 */
package com.sytatix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatix.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class Profile extends Fragment {
	TextView dobDate, profession, gender;
	LinearLayout professionalLayout, DOBLayout, genderLayout;

	public Profile() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile, container, false);

		profession = (TextView) rootView.findViewById(R.id.profession_value);
		dobDate = (TextView) rootView.findViewById(R.id.dob_value);
		gender = (TextView) rootView.findViewById(R.id.gender);

		professionalLayout = (LinearLayout) rootView.findViewById(R.id.profession_layout);
		DOBLayout = (LinearLayout) rootView.findViewById(R.id.dob_layout);
		genderLayout = (LinearLayout) rootView.findViewById(R.id.gender_layout);

		// Trimming means a value made only of spaces also hides the row.
		if (ProfileFragment.memberDTO.getProfession() != null && ProfileFragment.memberDTO.getProfession().trim().length() > 0) {
			profession.setText(ProfileFragment.memberDTO.getProfession());
		} else {
			professionalLayout.setVisibility(View.GONE);
		}
		if (ProfileFragment.memberDTO.getcDate() != null && ProfileFragment.memberDTO.getcDate().trim().length() > 0) {
			dobDate.setText(ProfileFragment.memberDTO.getcDate());
		} else {
			DOBLayout.setVisibility(View.GONE);
		}
		// Gender is a code: 1 shows Male, 2 shows Female, and null or any other number hides the
		// row; the null checks come first because unboxing a null value for the comparison would
		// throw.
		if (ProfileFragment.memberDTO.getGender() != null && ProfileFragment.memberDTO.getGender() == 1) {
			gender.setText("Male");
		} else if (ProfileFragment.memberDTO.getGender() != null && ProfileFragment.memberDTO.getGender() == 2) {
			gender.setText("Female");
		} else {
			genderLayout.setVisibility(View.GONE);
		}

		return rootView;
	}


	/**
	 * Factory that stores the given text under the key msg in the fragment's arguments.
	 */
	public static Profile newInstance(String text) {

		Profile f = new Profile();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}
}
