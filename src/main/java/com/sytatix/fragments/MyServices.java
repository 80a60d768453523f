/*
 * Shows the signed-in member's services as a paged list, fetched one page at a time with Volley
 * GET requests whose address ends in the member id and the page number. Pages are parsed with Gson
 * into the shared services list that the adapter displays, and a null entry at its end stands for
 * the loading row while a further page is on its way. onCreateView loads page 1, the adapter's
 * load-more callback adds the loading row and asks for the next page, parseJson drops the row and
 * appends the results, and the error listener drops it and steps the page back.
 */
package com.sytatix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sytatix.R;
import com.sytatix.adapters.ServicesListAdapter;
import com.sytatix.beans.MemberDTO;
import com.sytatix.beans.ServiceDTO;
import com.sytatix.utils.AppController;
import com.sytatix.utils.CheckInternet;
import com.sytatix.utils.GsonConversions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyServices extends Fragment {
    RecyclerView recyclerView;
    ServicesListAdapter mAdapter;
    /**
     * Number of the last page asked for; onCreateView sets it to 1, load-more raises it and a
     * failed request lowers it again.
     */
    int current_page = 0;
    TextView emptyText;
    ArrayList<ServiceDTO> services = new ArrayList<>();
    Runnable checkConnectionRunnable;
    public MyServices() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_services, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.service_list);

        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        mAdapter = new ServicesListAdapter(services, recyclerView, getActivity());

        recyclerView.setAdapter(mAdapter);

        // The stored member; its id goes into every page address, so the callbacks below capture
        // it.
        final MemberDTO m = GsonConversions.memberConversion(getActivity());

        current_page = 1;
        // a view made again over the same fragment starts its list afresh
        services.clear();

        String s_url = "https://backend.example/services/myservices/" + m.getMemberId() + "/" + current_page;

        if (CheckInternet.checkInternetConnection(getActivity())) {
            callingUrl(s_url);
        } else {
            Toast.makeText(getActivity(), "No Internet!", Toast.LENGTH_LONG).show();
        }

        // Rechecks the connection and asks again for the current page, emptying the list first
        // when that page is 1 so its items are not shown twice.
        checkConnectionRunnable = new Runnable() {

            @Override
            public void run() {
                boolean chckNet = CheckInternet
                        .checkInternetConnection(getActivity());

                if (!chckNet) {
                    Toast.makeText(getActivity(), "No Internet!", Toast.LENGTH_LONG).show();
                } else {
                    if (current_page == 1) {
                        services.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    String surl = "https://backend.example/services/myservices/" + m.getMemberId() + "/" + current_page;
                    callingUrl(surl);
                }
            }
        };


        mAdapter.setOnLoadMoreListener(new ServicesListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so a failure must lower it again,
                // as the error listener does.
                current_page++;
                final String surl = "https://backend.example/services/myservices/" + m.getMemberId() + "/" + current_page;

                if (CheckInternet.checkInternetConnection(getActivity())) {
                    // With no items loaded there is nothing to page after, so no loading row is
                    // added and no request is made.
                    if (services.toString().equals("[]") || services.toString().equals("[{}]")) {
                        return;
                    }
                    // A null entry is the loading row; parseJson and the error listener both
                    // expect it to be the last item in the list.
                    services.add(null);

                    // The insert notice is posted to the view's queue, which keeps it out of any
                    // layout or scroll pass that may be running when load-more fires.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            mAdapter.notifyItemInserted(services.size() - 1);
                        }
                    });

                    Handler handler = new Handler();
                    // The request goes out two seconds after the loading row is added.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callingUrl(surl);
                        }
                    }, 2000);
                } else {
                    Toast.makeText(getActivity(), "No Internet!", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    public void callingUrl(String s_url) {
        System.out.println("calling url in my services " + s_url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, s_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {

                if (resp != null) {
                    try {
                        // Volley's StringRequest falls back to ISO-8859-1 when no charset is
                        // given; encoding back with that charset recovers the raw bytes, which are
                        // then read as UTF-8.
                        resp = new String(resp.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    parseJson(resp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // a failed next page drops its loading row, and the same page is asked for again
                if (!services.isEmpty() && services.get(services.size() - 1) == null) {
                    services.remove(services.size() - 1);
                    mAdapter.notifyItemRemoved(services.size());
                    // Example: with 10 items plus the null at index 10 on page 2, the row at 10 is
                    // removed and the page returns to 1, so the next load-more asks for page 2
                    // again.
                    current_page--;
                }
                mAdapter.setLoaded();
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    private void parseJson(String response) {
        // The last entry is taken to be the loading row added by load-more and is removed before
        // new items go in; for page 1 from onCreateView the list was just cleared, so nothing is
        // removed.
        if (services.size() != 0 && !services.isEmpty()) {
            services.remove(services.size() - 1);
            mAdapter.notifyItemRemoved(services.size());
        }

        // An empty body or an empty JSON array adds nothing; only on page 1 does that show the
        // empty text, since an empty later page just ends the list.
        if (!(response.equals("[]")) && response.length() != 0) {
            try {
                Gson gson = new Gson();

                Type collectionType = new TypeToken<List<ServiceDTO>>() {
                }.getType();

                List<ServiceDTO> servicesPage = gson.fromJson(response, collectionType);

                services.addAll(servicesPage);
                mAdapter.notifyDataSetChanged();

                mAdapter.setLoaded();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            if (current_page == 1)
                emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Factory that stores the given text under the key msg in the fragment's arguments.
     */
    public static MyServices newInstance(String text) {

        MyServices f = new MyServices();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
