/*
 * Draws loading rows that pair a label from strs with a count from counts at the same index. It
 * extends BaseAdapter directly, outside AdapterBase's paging, and keeps its own view cache. The
 * row count comes from counts, so strs must hold at least that many labels before the list draws.
 * Neither setter refreshes the list view; the caller has to notify it.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFirstLoading extends BaseAdapter {
	private class ViewHolder {
		TextView textViewAuthority;
		TextView textViewCount;
	}

	/**
	 * Labels indexed by position; a null array or one shorter than counts makes getView throw when
	 * it builds a row.
	 */
	private String[] strs;
	private ArrayList<String> counts = new ArrayList<String>();
	private HashMap<String, View> viewMap = new HashMap<String, View>();
	private Activity activity;

	public AdapterFirstLoading(Activity activity) {
		this.activity = activity;
	}

	public ArrayList<String> getCounts() {
		return counts;
	}

	public void setCounts(ArrayList<String> counts) {
		// Replaces the list reference with no notifyDataSetChanged, so a list already on screen is
		// not redrawn by this call.
		this.counts = counts;
	}

	public String[] getStrs() {
		return strs;
	}

	public void setStrs(String[] strs) {
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// Only counts decides how many rows exist; strs is not checked here.
		return counts.size();
	}

	@Override
	public String getItem(int position) {
		return counts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		View view = viewMap.get(item);
		ViewHolder viewHolder;
		if (view == null) {
			view = LinearLayout.inflate(activity, R.layout.view_item_loading,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textViewAuthority = (TextView) view
					.findViewById(R.id.textview_loading_authority);
			viewHolder.textViewCount = (TextView) view
					.findViewById(R.id.textview_loading_authority_count);
			// Label and count are written only on this first-inflation path, e.g. position 2 gets
			// strs[2] and counts.get(2).
			viewHolder.textViewAuthority.setText(strs[position]);
			viewHolder.textViewCount.setText(item);
			view.setTag(viewHolder);
			viewMap.put(strs[position], view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// A cached view is returned with no rebinding.
		return view;
	}

}
