/*
 * Lists a member's services and pages them in the same way as CommentsAdapter. A scroll listener
 * calls onLoadMore near the end, and the loading flag blocks repeats until setLoaded. Tapping a
 * service row opens ServiceView with that service's id. The caller owns the list, including the
 * null loading row, and notifies the adapter.
 */
package com.sytatix.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatix.R;
import com.sytatix.activities.ServiceView;
import com.sytatix.beans.ServiceDTO;

import java.util.ArrayList;

/**
 * A member's services. A null entry is the loading row that the list shows while the next page
 * comes; scrolling near the end asks the listener for that page once, until setLoaded.
 */
public class ServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * With 10 items and a threshold of 2, onLoadMore fires once position 8 is the last visible
	 * one.
	 */
	private static final int VIEW_ITEM = 1, VIEW_LOADING = 0, VISIBLE_THRESHOLD = 2;

	/**
	 * Owned by the caller; the adapter only reads it.
	 */
	private final ArrayList<ServiceDTO> services;
	private final Context context;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Guards against requesting the same page twice while it is on its way.
	 */
	private boolean loading;

	public ServicesListAdapter(ArrayList<ServiceDTO> services, RecyclerView recyclerView, Context context) {
		this.services = services;
		this.context = context;
		// Assumes a LinearLayoutManager is already set on the RecyclerView.
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// getItemCount counts the null loading row, so the threshold is measured against
				// the list including that row.
				if (!loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD
						&& onLoadMoreListener != null) {
					// Set first, so scroll events during the listener call do not trigger another
					// load.
					loading = true;
					onLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Must follow every load, or paging stops for good.
	 */
	public void setLoaded() {
		loading = false;
	}

	@Override
	public int getItemViewType(int position) {
		// Null marks the loading row.
		return services.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == VIEW_ITEM ? R.layout.service_item : R.layout.progress_bar;
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ServiceDTO service = services.get(position);
		// The loading row has nothing to bind or click.
		if (service == null) {
			return;
		}
		((TextView) holder.itemView.findViewById(R.id.service_name)).setText(service.getName());
		((TextView) holder.itemView.findViewById(R.id.service_address)).setText(service.getAddress());
		// The listener is attached again on each bind, so a recycled row always opens the service
		// it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceView.class);
				// ServiceView receives the id under "serviceId".
				intent.putExtra("serviceId", service.getServiceId());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Counts the loading row too.
		return services.size();
	}
}
