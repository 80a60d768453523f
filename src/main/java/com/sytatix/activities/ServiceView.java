/*
 * Shows one service's detail page and its comments. The service id comes from the launching intent
 * and the member id from the stored member, and an AsyncTask fetches the details and fills the
 * views. The fields it sets (number, coordinates, title, creator id) are read later by the dial,
 * directions and menu handlers, so those only work properly after the load finishes. Comments
 * share one list with the adapter: the first batch comes with the details, later pages come
 * through Volley when the adapter asks for more, and new comments are shown locally before they
 * are posted. Edit and delete menu items appear only when the member is the service's creator.
 */
package com.sytatix.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.adapters.CommentsAdapter;
import com.sytatix.beans.CommentDTO;
import com.sytatix.beans.MemberDTO;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.commentshelper.CommentAsyncTask;
import com.sytatix.imagehelper.CircularImageTranslation;
import com.sytatix.servicehelper.DeleteAsyncTask;
import com.sytatix.utils.AppController;
import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.Config;
import com.sytatix.utils.GsonConversions;
import com.sytatix.utils.RestServices;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Loads the service details page content from the server and sets it to views,
 * comments
 *******************************************************************************/
public class ServiceView extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbar;
    ImageView directionsImage, callImage, serviceImageView;
    TextView title, addressValue, mobileNo, websiteValue, emailValue, memberName;
    ImageView profilePic;
    LinearLayout shareLayout, directionsLayout, callLayout, dialLayout, websiteLayout, emailLayout,
            addressLayout;
    CardView commentsCard;
    CoordinatorLayout serviceViewLayout;
    EditText commentText;
    RecyclerView commentsRecyclerView;
    CommentsAdapter commentsAdapter;
    /**
     * serviceId comes from the intent extra. createdId is filled from the loaded service and
     * compared with memId to decide whether edit and delete are offered.
     */
    int serviceId, createdId;
    /**
     * The same list instance is handed to the adapter, so rows appear by changing this list and
     * then notifying the adapter. A null entry marks the loading row while a page is being
     * fetched.
     */
    ArrayList<CommentDTO> commentsList = new ArrayList<>();
    /**
     * Page 1 counts as already covered by the comments that arrive with the service details. Each
     * load-more first increments this, and a failed request steps it back.
     */
    int currentPage = 1;
    /**
     * Zero means no member is signed in. It stays 0 when the stored member id is null or 0, and it
     * hides the comment box and the owner-only menu items.
     */
    int memId = 0;
    /**
     * mobileno and titleUpperCase stay null until the details load. The dial and directions
     * listeners read them when tapped, not when they are created.
     */
    String gcmKey, mobileno, serviceImage, titleUpperCase, createdBy;
    /**
     * Kept so onPostExecute can refresh item visibility once createdId is known. It is null until
     * onCreateOptionsMenu has run.
     */
    private Menu menu = null;
    /**
     * Runs checkConnectionRunnable after a short delay when the snackbar's retry action is tapped.
     */
    Handler handler = new Handler();
    Runnable checkConnectionRunnable;
    /**
     * Taken from the loaded service and put into the directions query. Boxed, so they stay null
     * until the load sets them.
     */
    Double lat, lon;

    /**
     * Order matters here: views and the adapter are set up before the load starts, and the
     * listeners are attached afterwards, but they only read fields when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_view);

        // Changing action bar properties
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initializing the views
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        serviceViewLayout = (CoordinatorLayout) findViewById(R.id.serice_view_layout);
        serviceImageView = (ImageView) findViewById(R.id.service_image);

        title = (TextView) findViewById(R.id.title);
        addressValue = (TextView) findViewById(R.id.address_value);
        mobileNo = (TextView) findViewById(R.id.mobile_no);
        websiteValue = (TextView) findViewById(R.id.website_value);
        emailValue = (TextView) findViewById(R.id.email_value);

        TextView call_text = (TextView) findViewById(R.id.call_text);
        TextView directions_text = (TextView) findViewById(R.id.directions_text);
        TextView share_text = (TextView) findViewById(R.id.share_text);

        callImage = (ImageView) findViewById(R.id.call_image);
        directionsImage = (ImageView) findViewById(R.id.directions_image);

        memberName = (TextView) findViewById(R.id.user_name);
        profilePic = (ImageView) findViewById(R.id.profile_pic);

        dialLayout= (LinearLayout) findViewById(R.id.dial_layout);
        directionsLayout = (LinearLayout) findViewById(R.id.directions_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        callLayout = (LinearLayout) findViewById(R.id.call_layout);
        websiteLayout = (LinearLayout) findViewById(R.id.website_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);

        commentsCard = (CardView) findViewById(R.id.card_view3);
        commentText = (EditText) findViewById(R.id.sendMessage_text);
        ImageButton sendButton = (ImageButton) findViewById(R.id.send_button);
        LinearLayout sendDiscussionLayout = (LinearLayout) findViewById(R.id.send_discussion_layout);

        commentsRecyclerView = (RecyclerView) findViewById(R.id.comments_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that adapter content changes don't alter its own size, so it can
        // skip a full relayout on each insert.
        commentsRecyclerView.setHasFixedSize(true);

        // The adapter receives the shared commentsList itself, not a copy made here, which is why
        // later add and remove calls on the list take effect after a notify.
        commentsAdapter = new CommentsAdapter(commentsList, commentsRecyclerView, this);
        commentsRecyclerView.setAdapter(commentsAdapter);

        // Setting typefaces
        call_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        directions_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        share_text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addressValue.setTypeface(Typeface.DEFAULT);
        mobileNo.setTypeface(Typeface.DEFAULT);
        websiteValue.setTypeface(Typeface.DEFAULT);
        emailValue.setTypeface(Typeface.DEFAULT);

        // getting the bundle data from intent
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, in which case the request asks for service 0.
        serviceId = intent.getIntExtra("serviceId", 0);

        System.out.println("service id is :" + serviceId);

        // The returned member is used directly below, so this code relies on getting a non-null
        // object back.
        final MemberDTO member = GsonConversions.memberConversion(ServiceView.this);

        // Checks for null before unboxing the Integer, so a missing member id cannot throw while
        // being assigned to the int.
        if (member.getMemberId() != null && member.getMemberId() != 0) {
            memId = member.getMemberId();
        }

        // Checking the network connection
        if (!CheckInternet.checkInternetConnection(ServiceView.this)) {
            serviceViewLayout.setVisibility(View.GONE);
            showSnackbar();
        } else {
            // The path carries the service id and then the member id, which is 0 for an anonymous
            // viewer.
            String surl = "https://api.example/services/serviceview/" + serviceId + "/" + memId;
            ServiceViewAsyncTask task = new ServiceViewAsyncTask(surl);
            task.execute();
        }

        // Retrying the load once the network connection is back
        checkConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                if (!CheckInternet.checkInternetConnection(ServiceView.this)) {
                    serviceViewLayout.setVisibility(View.GONE);
                    showSnackbar();
                } else {
                    String surl = "https://api.example/services/serviceview/" + serviceId + "/" + memId;
                    ServiceViewAsyncTask task = new ServiceViewAsyncTask(surl);
                    task.execute();
                }
            }
        };


        // Calling code
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so the app needs no call permission.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobileno));
                startActivity(callIntent);
            }
        });
        // Dialing from the call button
        dialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobileno));
                startActivity(callIntent);
            }
        });
        // Getting direction url to open maps
        directionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                     //Create a Uri from an intent string. Use the result to create an Intent.
                String directionsUrl = "http://maps.google.com/maps?daddr=" + lat + "," + lon + " (" + titleUpperCase + ")";
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
                 //Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");
                 //Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);
            }
        });

        // Only a signed-in member (memId not 0) gets the comment input row.
        if (memId != 0) {
            sendDiscussionLayout.setVisibility(View.VISIBLE);
        }

        commentsAdapter.setOnLoadMoreListener(new CommentsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the URL is built, so the first load-more after the details
                // asks for page 2.
                currentPage = currentPage + 1;
                final String surl = "https://api.example/servicecomments/searchall/" + serviceId + "/" + 1 + "/" + currentPage;
                if (CheckInternet.checkInternetConnection(ServiceView.this)) {
                    // More is requested only when the list already holds comments. An empty
                    // ArrayList prints as "[]", so an empty screen never starts paging.
                    if (!commentsList.toString().equals("[]") && !commentsList.toString().equals("[{}]")) {
                        //add progress item
                        commentsList.add(null);
                        // The insert notification is posted so it runs after the current scroll or
                        // layout pass. RecyclerView rejects adapter changes made during those
                        // passes.
                        commentsRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                commentsAdapter.notifyItemInserted(commentsList.size() - 1);
                            }
                        });
                        Handler handler = new Handler();
                        // Waits 2000 ms before sending the request, so the loading row stays on
                        // screen at least that long.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callingUrl(surl);
                            }
                        }, 2000);
                    }
                } else showSnackbar();
            }
        });

        // on click of send button
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dd", "dd");
                // Empty input is ignored, so nothing is shown or sent.
                if (!commentText.getText().toString().equals("")) {
                    // The card may have been hidden because the service had no comments, so it is
                    // shown again for the first new one.
                    commentsCard.setVisibility(View.VISIBLE);
                    String comment = commentText.getText().toString();
                    // This local copy carries the display fields (name, picture, time) so the
                    // comment appears at once, before the server has answered.
                    CommentDTO commentDto = new CommentDTO();
                    commentDto.setComment(commentText.getText().toString());
                    commentDto.setMemberName(member.getMemberName());
                    commentDto.setCommentedBy(member.getMemberId());
                    // A 12-hour clock time with a marker, for example "03:07 PM".
                    commentDto.setcDate(DateFormat.format("hh:mm a", System.currentTimeMillis()).toString());
                    commentDto.setProfilePic(member.getProfilePic());
                    // The creation timestamp is the current epoch time in milliseconds, stored as
                    // text.
                    commentDto.setCreatedTs(String.valueOf(System.currentTimeMillis()));
                    System.out.println("create time:" + String.valueOf(System.currentTimeMillis()));

                    commentsList.add(commentDto);
                    // notifyDataSetChanged rebinds every row, and the scroll below then moves to
                    // the new last index.
                    commentsAdapter.notifyDataSetChanged();
                    commentText.setText("");
                    scrollMyListViewToBottom();
                    hideSoftKeyboard();

                    // A separate object is sent to the server. It holds only the text, the author
                    // id, the service id as reference and a reference type.
                    CommentDTO commentDTO = new CommentDTO();
                    commentDTO.setComment(comment);
                    commentDTO.setCommentedBy(member.getMemberId());
                    commentDTO.setRefId(serviceId);
                    commentDTO.setRefType(1);

                    String url = "https://api.example/servicecomments/add";
                    CommentAsyncTask commentAsyncTask = new CommentAsyncTask(commentDTO, url, ServiceView.this);
                    commentAsyncTask.execute();
                }
            }
        });
    }

    // calling the url for comments pagination on scroll

    public void callingUrl(String surl) {
        // Fetches one comments page with Volley. A success is decoded and handed to parseJson,
        // which also drops the loading row. A failure drops the row here and rewinds the page
        // counter so the same page is asked for again.
        System.out.println("calling url in comments " + surl);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                surl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // Volley's StringRequest decodes the body as ISO-8859-1 when the response
                        // declares no charset. Taking those bytes back and decoding them as UTF-8
                        // restores multi-byte characters.
                        response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    parseJson(response);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // the loading row goes, and the same page is asked for on the next scroll
                commentsList.remove(commentsList.size() - 1);
                // After the removal, size() equals the removed row's old index. For example, 11
                // entries with the null at index 10 become 10, and position 10 is reported as
                // removed.
                commentsAdapter.notifyItemRemoved(commentsList.size());
                currentPage = currentPage - 1;
                commentsAdapter.setLoaded();
            }
        });
        // Queued on the app-wide Volley queue. Volley delivers both callbacks on the main thread,
        // so touching the list and adapter there is allowed.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /*******************************************************************************
     * Parsing Json
     *
     * @Param: Json
     *******************************************************************************/
    private void parseJson(String commentsJson) {

        // Removes the last entry, which is taken to be the loading row added by onLoadMore, before
        // any new comments are appended.
        if (commentsList.size() != 0 && !commentsList.isEmpty()) {
            commentsList.remove(commentsList.size() - 1);
            commentsAdapter.notifyItemRemoved(commentsList.size());
        }
        // An empty JSON array or an empty body adds nothing to the list.
        if (!commentsJson.equals("[]") && commentsJson.length() != 0) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<CommentDTO> type at
                // runtime, which Gson needs to build CommentDTO elements instead of maps.
                Type listType = new TypeToken<List<CommentDTO>>() {
                }.getType();
                // If the JSON is malformed, Gson throws JsonSyntaxException, which is caught
                // below, and the list keeps only the entries already present.
                List<CommentDTO> comments = gson.fromJson(commentsJson, listType);
                commentsList.addAll(comments);
                commentsAdapter.notifyDataSetChanged();
                commentsAdapter.setLoaded();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.service_menu, menu);
        // Stored so that onPostExecute can re-run the visibility check once the creator id is
        // known.
        this.menu = menu;
        updateMenuItems(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is about to be shown, so visibility is recomputed from the
        // current memId and createdId.
        this.menu = menu;
        updateMenuItems(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    private void updateMenuItems(Menu menu) {
        try {
            // Requires a signed-in member whose id equals the creator's. Before the details load,
            // createdId is 0 and memId 0 is excluded, so nothing shows. With memId 42 and
            // createdId 42, both items appear.
            if (memId != 0 && memId == createdId) {
                menu.findItem(R.id.edit).setVisible(true);
                menu.findItem(R.id.delete).setVisible(true);
            } else {
                menu.findItem(R.id.edit).setVisible(false);
                menu.findItem(R.id.delete).setVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handling the actions on menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow just closes this screen.
                finish();
                return true;
            case R.id.edit:
                Intent intent = new Intent(ServiceView.this, UpdateService.class);
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
                // Breaks out to the shared return true at the end, marking the item as handled.
                break;
            case R.id.delete:
                // Checks ownership again before asking for confirmation, so a delete item cannot
                // act for a non-owner even if it becomes visible.
                if (memId != 0 && memId == createdId) {

                    final Dialog dialog = new Dialog(ServiceView.this);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.delete_dialog);
                    // The fully transparent window background lets the dialog layout's own shape
                    // show without the default frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.CENTER;
                    // Stretches the dialog to full width. Its height follows the content, centred
                    // on screen.
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    TextView tv = (TextView) dialog.findViewById(R.id.name);
                    tv.setText("Are you sure you want to delete this Service ");
                    Button noButton = (Button) dialog.findViewById(R.id.no);
                    Button yesButton = (Button) dialog.findViewById(R.id.yes);

                    // The listeners are attached right after show on the same main thread, so they
                    // are in place before any tap can be handled.
                    dialog.show();

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            System.out.println("service id is :" + serviceId);
                            String surl = "https://api.example/services/delete/" + serviceId;

                            // the task tells the outcome and closes this screen once the service is gone
                            DeleteAsyncTask deleteService = new DeleteAsyncTask(surl, ServiceView.this);
                            deleteService.execute();
                        }
                    });
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void scrollMyListViewToBottom() {
        // size() - 1 is the index of the comment just appended, so the view scrolls to it.
        commentsRecyclerView.scrollToPosition(commentsList.size() - 1);

    }
    private void hideSoftKeyboard() {
        // Hides the keyboard only when an EditText has focus, using the comment box's window
        // token.
        if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }
    }

    // Calling the command to check for Internet connection
    private void showSnackbar() {
        // LENGTH_INDEFINITE keeps the bar on screen until its action is used or it is replaced.
        Snackbar snackbar = Snackbar
                .make(serviceViewLayout, "No internet connection.", Snackbar.LENGTH_INDEFINITE)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkConnection();
                    }
                });

        snackbar.show();
    }

    // handling the snackbar action for network check
    private void checkConnection() {
        // Waits 500 ms before re-checking the connection and reloading.
        handler.postDelayed(checkConnectionRunnable, 500);
    }

    // Getting the service details from server
    class ServiceViewAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * doInBackground uses this field and ignores its varargs, which is why execute() is called
         * without arguments.
         */
        String surl;
        private ProgressDialog progress;

        public ServiceViewAsyncTask(String surl) {
            this.surl = surl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the content while loading. onPostExecute shows it again whatever the result.
            serviceViewLayout.setVisibility(View.GONE);
            progress = new ProgressDialog(ServiceView.this, R.style.ProgressDialogTheme);
            progress.setTitle("Loading...");
            progress.setMessage("Please wait.");
            progress.setIndeterminate(true);
            progress.show();
            // Swaps the dialog's default content for the custom progress layout once the dialog
            // exists.
            progress.setContentView(R.layout.progress_bar);
            // Back dismisses the dialog, but the AsyncTask keeps running and still reaches
            // onPostExecute.
            progress.setCancelable(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            // url stays null when building it throws, and it is then passed to RestServices.GET
            // unchanged.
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
            // Setting up the service content to views
            System.out.println("json from serviceview" + result);
            serviceViewLayout.setVisibility(View.VISIBLE);
            // A null or empty result leaves the fields blank but still ends with the dialog
            // dismissed.
            if (result != null && !result.equals("")) {
                Gson gson = new Gson();
                Type serviceType = new TypeToken<ServiceDTO>() {
                }.getType();
                ServiceDTO serviceDto = null;
                try {
                    // On malformed JSON serviceDto remains null, so the block below is skipped.
                    serviceDto = gson.fromJson(result, serviceType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (serviceDto != null) try {
                    lat = serviceDto.getLatitude();
                    lon = serviceDto.getLongitude();
                    // Upper-cased and trimmed once, then reused for the page title, the toolbar
                    // title and the directions label.
                    titleUpperCase = serviceDto.getName().toUpperCase().trim();
                    title.setText(titleUpperCase);
                    collapsingToolbar.setTitle(titleUpperCase);
                    // The expanded toolbar title is drawn in the transperent colour, so the title
                    // shows in the bar only when the header collapses, while the title TextView
                    // shows it in the body.
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transperent));
                    addressValue.setText(serviceDto.getAddress());
                    mobileno = serviceDto.getMobile();
                    mobileNo.setText(serviceDto.getMobile());
                    websiteValue.setText(serviceDto.getWebsite());
                    emailValue.setText(serviceDto.getEmail());
                    createdId = serviceDto.getCreatedBy();
                    memberName.setText(serviceDto.getMemberName());
                    // Image names from the service are appended to Config.s3ImageUrl to form full
                    // URLs.
                    String pic = Config.s3ImageUrl + serviceDto.getProfilePic();
                    // The placeholder shows until the picture loads, and the loaded image is
                    // passed through CircularImageTranslation.
                    Glide.with(ServiceView.this).load(pic).placeholder(R.drawable.user_icon).transform(new CircularImageTranslation(ServiceView.this)).into(profilePic);

                    // hiding/canceling the calling, directions, website and email options based on
                    // condition

                    if (serviceDto.getMobile() == null || serviceDto.getMobile().isEmpty() || serviceDto.getMobile().equals("null")) {
                        // This block runs when the number is null, empty or the literal text
                        // "null". The call row is hidden, its icon is greyed and the dial row is
                        // disabled.
                        callLayout.setVisibility(View.GONE);
                        callImage.setColorFilter(Color.parseColor("#636363"));
                        dialLayout.setEnabled(false);
                    }

                    // Only latitude is tested. Null or exactly 0.0 disables directions and greys
                    // the icon, and the Double comparison autoboxes 0.0 for equals.
                    if (serviceDto.getLatitude() == null || serviceDto.getLatitude().equals(0.0)) {
                        directionsLayout.setEnabled(false);
                        directionsImage.setColorFilter(Color.parseColor("#636363"));
                    }
                    if (serviceDto.getWebsite() == null || serviceDto.getWebsite().isEmpty()) {
                        // Rows with no website or email are removed from the layout.
                        websiteLayout.setVisibility(View.GONE);
                    }

                    if (serviceDto.getEmail() == null || serviceDto.getEmail().isEmpty()) {
                        emailLayout.setVisibility(View.GONE);
                    }

                    serviceImage = serviceDto.getImageId();
                    String surl = Config.s3ImageUrl + serviceImage;
                    Glide.with(ServiceView.this).load(surl).into(serviceImageView);

                    // The comments embedded in the details response are the first page. If there
                    // are none, the card is hidden until a comment is sent.
                    if (serviceDto.getComments() != null && serviceDto.getComments().size() >= 1) {
                        System.out.println("the comments " + serviceDto.getComments());
                        commentsList.addAll(serviceDto.getComments());
                        commentsAdapter.notifyDataSetChanged();
                        commentsAdapter.setLoaded();
                    } else {
                        commentsCard.setVisibility(View.GONE);
                    }

                    // Now that createdId is set, the owner-only items are re-evaluated. If the
                    // menu is not created yet, the catch in updateMenuItems absorbs it, and
                    // onCreateOptionsMenu applies the same check later.
                    updateMenuItems(menu);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
            // Reached after both the success and the empty-result paths, so the dialog closes in
            // each of them.
            progress.dismiss();
        }
    }
}
