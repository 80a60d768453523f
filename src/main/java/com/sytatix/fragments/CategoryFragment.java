/*
 * Shows the home grid of business categories: a list of names and a list of drawable icons are
 * built side by side and handed to GridAdapter, which is bound to the grid view. It also makes
 * MainActivity's shared location and search bars visible, which ProfileFragment hides.
 */
package com.sytatix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytatix.R;
import com.sytatix.activities.MainActivity;
import com.sytatix.adapters.GridAdapter;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    public CategoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // These bars are static views in MainActivity shared by its fragments, so each fragment
        // sets their visibility when its view is built; coming back here from the profile page
        // shows them again.
        MainActivity.locationLayout.setVisibility(View.VISIBLE);
        MainActivity.searchLayout.setVisibility(View.VISIBLE);

        // The two lists are paired by index, with name i shown beside icon i, for 25 entries.
        // Example: index 3 is Daily Needs paired with ic_groceries.
        ArrayList<Integer> categoryList = new ArrayList<>();
        ArrayList<String> categoryName = new ArrayList<>();

        categoryName.add("Shopping");
        categoryName.add("Restaurants");
        categoryName.add("Doctors");
        categoryName.add("Daily Needs");
        categoryName.add("Repairs");
        categoryName.add("Wedding");
        categoryName.add("Personal Care");
        categoryName.add("Hotel");
        categoryName.add("Car Rentals");
        categoryName.add("Bills & Recharge");
        categoryName.add("Pet Care");
        categoryName.add("B2B");
        categoryName.add("Loan");
        categoryName.add("Insurance");
        categoryName.add("Auto Care");
        categoryName.add("Health & Fitness");
        categoryName.add("Movies");
        categoryName.add("Travel");
        categoryName.add("Education");
        categoryName.add("Professional Training");
        categoryName.add("Job Seekers");
        categoryName.add("Party");
        categoryName.add("Cateres");
        categoryName.add("Home Services");
        categoryName.add("Others");

        // Icons must be added in the same order as the names above; a category added to or removed
        // from one list must change the other at the same position, or every later name gets the
        // wrong icon.
        categoryList.add(R.drawable.shopping_icon);
        categoryList.add(R.drawable.restaurants_icon);
        categoryList.add(R.drawable.doctors_icon);
        categoryList.add(R.drawable.ic_groceries);
        categoryList.add(R.drawable.repairs_icon);
        categoryList.add(R.drawable.wedding_icon);
        categoryList.add(R.drawable.personal_care_icon);
        categoryList.add(R.drawable.hotel_icon);
        categoryList.add(R.drawable.car_rental_icon);
        categoryList.add(R.drawable.bills_recharge_icon);
        categoryList.add(R.drawable.pet_care_icon);
        categoryList.add(R.drawable.b2b_icon);
        categoryList.add(R.drawable.loan_icon);
        categoryList.add(R.drawable.insurance_icon);
        categoryList.add(R.drawable.auto_care_icon);
        categoryList.add(R.drawable.health_fitness_icon);
        categoryList.add(R.drawable.movies_icon);
        categoryList.add(R.drawable.travel_icon);
        categoryList.add(R.drawable.education_icon);
        categoryList.add(R.drawable.professional_training_icon);
        categoryList.add(R.drawable.job_seekers_icon);
        categoryList.add(R.drawable.party_icon);
        categoryList.add(R.drawable.caterers_icon);
        categoryList.add(R.drawable.home_services_icon);
        categoryList.add(R.drawable.others_icon);

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);

        GridAdapter gridAdapter = new GridAdapter(categoryList, categoryName, getActivity());

        gridView.setAdapter(gridAdapter);

        return rootView;
    }
}
