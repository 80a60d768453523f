/*
 * Lists a service's comments and pages through them. A scroll listener attached in the constructor
 * calls onLoadMore once the last visible row is near the end and sets the loading flag. The flag
 * blocks further calls until the caller runs setLoaded. The caller owns the list: it appends a
 * null loading row and later the new comments, and notifies the adapter itself.
 */
package com.sytatix.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatix.R;
import com.sytatix.beans.CommentDTO;
import com.sytatix.imagehelper.CircularImageTranslation;
import com.sytatix.utils.Config;

import java.util.ArrayList;

/**
 * The comments of a service. A null entry is the loading row that the list shows while the next
 * page comes; scrolling near the end asks the listener for that page once, until setLoaded.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Called at most once per loading cycle, the cycle that setLoaded ends.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * With VISIBLE_THRESHOLD 2 and 20 items, loading starts when position 18 becomes visible (20
	 * <= 18 + 2).
	 */
	private static final int VIEW_ITEM = 1, VIEW_LOADING = 0, VISIBLE_THRESHOLD = 2;

	/**
	 * The caller's list; entries are read here and never changed.
	 */
	private final ArrayList<CommentDTO> comments;
	private final Context context;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * True from the onLoadMore call until setLoaded; it stops repeated requests while the list
	 * keeps scrolling.
	 */
	private boolean loading;

	public CommentsAdapter(ArrayList<CommentDTO> comments, RecyclerView recyclerView, Context context) {
		this.comments = comments;
		this.context = context;
		// The RecyclerView must already have a LinearLayoutManager when the adapter is built.
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Checked on every scroll event; nothing happens until a listener is set.
				if (!loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD
						&& onLoadMoreListener != null) {
					// Set before the call, so scroll events during the load are ignored.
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
	 * If the caller never calls this after a page, no further page is ever requested.
	 */
	public void setLoaded() {
		loading = false;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry gets the progress layout, and any other entry gets the comment layout.
		return comments.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == VIEW_ITEM ? R.layout.comment_item : R.layout.progress_bar;
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CommentDTO comment = comments.get(position);
		// The loading row has no data to bind.
		if (comment == null) {
			return;
		}
		((TextView) holder.itemView.findViewById(R.id.comment_name)).setText(comment.getMemberName());
		((TextView) holder.itemView.findViewById(R.id.comment_text)).setText(comment.getComment());
		((TextView) holder.itemView.findViewById(R.id.comment_date)).setText(comment.getcDate());
		// profilePic is a key appended to Config.s3ImageUrl; the user icon shows until the picture
		// loads, and the picture is drawn cut to a circle.
		Glide.with(context).load(Config.s3ImageUrl + comment.getProfilePic()).placeholder(R.drawable.user_icon)
				.transform(new CircularImageTranslation(context))
				.into((ImageView) holder.itemView.findViewById(R.id.comment_pic));
	}

	@Override
	public int getItemCount() {
		// The count includes the loading row while it is present.
		return comments.size();
	}
}
