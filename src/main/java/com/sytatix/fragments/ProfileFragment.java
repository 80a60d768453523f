/*
 * Shows the signed-in member's profile page: a collapsing header with name, cover and round
 * profile picture, above a two-tab pager holding About and My Services. onCreateView reads the
 * stored member, starts ProfileViewAsync to fetch that member by id behind a progress dialog, and
 * builds the tabs; when a non-empty reply arrives, displayingValues parses it into the static
 * memberDTO and fills the header. Tabs and pager are linked both ways: a swipe moves the tab
 * through TabLayoutOnPageChangeListener, and a tab tap moves the pager through the selection
 * listener.
 */
package com.sytatix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.activities.MainActivity;
import com.sytatix.activities.ProfileUpdate;
import com.sytatix.beans.MemberDTO;
import com.sytatix.imagehelper.CircularImageTranslation;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.RestServices;

import java.net.URL;
import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    ImageView profilePic, coverImage;
    TextView userName;
    /**
     * This is static so the Profile tab can read it. It holds the stored member until
     * displayingValues assigns the fetched one.
     */
    public static MemberDTO memberDTO;
    CollapsingToolbarLayout collapsingToolbar;
    CoordinatorLayout profileLayout;
    /**
     * Tab titles in pager order: index 0 is About and index 1 is My Services, matching getItem.
     */
    ArrayList<String> tabs = new ArrayList<>();

    public ProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.profile_info, container, false);
        profileLayout = (CoordinatorLayout) rootView.findViewById(R.id.profile_layout);

        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);

        profilePic = (ImageView) rootView.findViewById(R.id.profile_pic);
        coverImage = (ImageView) rootView.findViewById(R.id.cover_image);
        userName = (TextView) rootView.findViewById(R.id.username);

        ImageView edit = (ImageView) rootView.findViewById(R.id.edit);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // The stored member gives the id to fetch, and the About tab its values until the fetched
        // ones arrive: the tab may be built before the request returns.
        memberDTO = GsonConversions.memberConversion(getActivity());
        String baseURL = "https://backend.example/servicemember/search/" + memberDTO.getMemberId();

        // The fetch runs while the rest of the view is built; ProfileViewAsync hides profileLayout
        // until a reply comes.
        new ProfileViewAsync(baseURL).execute();

        // The shared location and search bars in MainActivity are hidden here, and
        // CategoryFragment shows them again.
        MainActivity.locationLayout.setVisibility(View.GONE);
        MainActivity.searchLayout.setVisibility(View.GONE);

        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout1);
        // A fragment's view can be created again on the same instance, and this list is a field,
        // so it is cleared first; without that a second pass would make four tabs.
        tabs.clear();
        tabs.add("About");
        tabs.add("My Services");

        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        PostsDiscussionsTabAdapter myAdapter = new PostsDiscussionsTabAdapter(getChildFragmentManager());
        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.my_list_view);
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        myAdapter.notifyDataSetChanged();

        // A tap anywhere on the toolbar opens ProfileUpdate.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("the edit");
                startActivity(new Intent(getActivity(), ProfileUpdate.class));
            }
        });

        // The font is loaded once and shared by every tab title.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        for (int i = 0; i < tabs.size(); i++) {
            View tabView = getLayoutInflater().inflate(R.layout.custom_tab_item, null);

            TextView title = (TextView) tabView.findViewById(R.id.text1);
            title.setTypeface(typeface);
            title.setText(tabs.get(i));
            // Tabs are added in title order, so the tab at position i matches pager page i.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("pos", "pos" + tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return rootView;
    }


    /**
     * Serves the two tab pages from instances built once in the constructor, so each tab keeps the
     * same fragment for the adapter's life.
     */
    private class PostsDiscussionsTabAdapter extends FragmentPagerAdapter {

        private Profile profileFragment;
        private MyServices servicesFragment;

        PostsDiscussionsTabAdapter(FragmentManager fm) {
            super(fm);
            profileFragment = Profile.newInstance("profile");
            servicesFragment = MyServices.newInstance("MyServices");
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return profileFragment;
                case 1:
                    return servicesFragment;
                default:
                    // getCount is 2, so the pager asks only for positions 0 and 1.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it drops and re-adds them.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Fetches the member reply as a string off the main thread, with a blocking dialog shown
     * before the request and dismissed after it.
     */
    private class ProfileViewAsync extends AsyncTask<String, Void, String> {

        String surl;
        private ProgressDialog dialog;

        public ProfileViewAsync(String s_url) {
            surl = s_url;
        }

        @Override
        protected void onPreExecute() {
            profileLayout.setVisibility(View.GONE);
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
            dialog.setTitle("Loading...");
            dialog.setMessage("Please wait.");
            dialog.setIndeterminate(true);
            dialog.show();
            // The custom layout is set after show, once the dialog has built its own content, so
            // it replaces that content.
            dialog.setContentView(R.layout.progress_bar);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            try {
                System.out.println("Connection to url ................." + surl);
                url = new URL(surl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return RestServices.GET(url);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("json from profile view" + result);
            // An empty reply leaves profileLayout hidden and the stored member in memberDTO; the
            // dialog is dismissed either way.
            if (!result.equals("")) {
                profileLayout.setVisibility(View.VISIBLE);
                displayingValues(result);
            }
            dialog.dismiss();
        }
    }

    private void displayingValues(String result) {
        System.out.println("json from members" + result);

        try {
            Gson gson = new Gson();
            // Replacing the static memberDTO here changes what the About tab shows only if that
            // tab's view is built after this point.
            memberDTO = gson.fromJson(result, new TypeToken<MemberDTO>() {
            }.getType());
            collapsingToolbar.setTitle(memberDTO.getMemberName());
            userName.setText(memberDTO.getMemberName());

            // The cover is loaded only for a non-empty name and requested at 1000 by 750 pixels;
            // the profile picture is always requested, with user_icon showing until it loads.
            if (memberDTO.getCoverImage() != null && !memberDTO.getCoverImage().isEmpty()) {
                String cover_url = Config.s3ImageUrl + memberDTO.getCoverImage();
                Glide.with(FacebookSdk.getApplicationContext())
                        .load(cover_url)
                        .asBitmap()
                        .override(1000, 750)
                        .into(coverImage);
            }
            String profile = Config.s3ImageUrl + memberDTO.getProfilePic();
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(profile)
                    .placeholder(R.drawable.user_icon)
                    .transform(new CircularImageTranslation(FacebookSdk.getApplicationContext()))
                    .into(profilePic);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
