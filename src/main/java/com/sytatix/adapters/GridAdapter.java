/*
 * Backs a category grid from two parallel lists, recycling cell views and filling both fields each
 * time.
 */
package com.sytatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatix.R;

import java.util.ArrayList;

/**
 * The category grid: icons.get(i) is shown above names.get(i).
 */
public class GridAdapter extends BaseAdapter {

	/**
	 * Drawable resource ids, which must be at least as many as names, since getView reads
	 * icons.get(position) for every name.
	 */
	private final ArrayList<Integer> icons;
	private final ArrayList<String> names;
	private final Context context;

	public GridAdapter(ArrayList<Integer> icons, ArrayList<String> names, Context context) {
		this.icons = icons;
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The cell count follows names alone.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// The item at a position is the category's name.
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when there is no view to reuse; both fields are set on every
		// call, so a reused cell never shows old content.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.category_icon)).setImageResource(icons.get(position));
		((TextView) convertView.findViewById(R.id.category_name)).setText(names.get(position));
		return convertView;
	}
}
