/*
 * Draws EntityState items as grid cells. Each cell has a label and a location icon whose look
 * follows the item's enabled flag and state. Inflated cells are kept in the shared viewMap, keyed
 * by the item's name, instead of using convertView. The label text is set only when a cell is
 * first inflated. Background, text colour, icon and enabled flag are applied again on every call.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityState;

public class AdapterAuthorityGrid extends AdapterBase<EntityState> {
	private class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
	
	public AdapterAuthorityGrid(Activity activity) {
		super(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityState entityState = getItem(position);
		String key = entityState.name;
		// Items with the same name share one cached View, and a cell's label keeps the name it had
		// when it was first inflated.
		View view = viewMap.get(key);
		ViewHolder viewHolder;
		if(view == null) {
			viewHolder = new ViewHolder();
			view = LinearLayout.inflate(activity, R.layout.view_item, null);
			viewHolder.textView = (TextView)view.findViewById(R.id.textview_item);
			viewHolder.imageView = (ImageView)view.findViewById(R.id.imageview_item);
			viewHolder.textView.setText(entityState.name);
			view.setTag(viewHolder);
			viewMap.put(key, view);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		if(entityState.isEnabled) {
			// State 0 and state 1 choose between two backgrounds; any other state leaves whatever
			// background the cell already had.
			if(entityState.state == 0) {
				viewHolder.textView.setBackgroundResource(R.drawable.btn_item);
			} else if(entityState.state == 1) {
				viewHolder.textView.setBackgroundResource(R.drawable.btn_item_);
			}
			viewHolder.textView.setTextColor(activity.getResources().getColor(R.color.text_authority_gray));
			viewHolder.imageView.setImageResource(R.drawable.icon_local_blue);
		} else {
			// Disabled cells get a new icon and colour but no background change, so they keep the
			// last background set while enabled.
			viewHolder.imageView.setImageResource(R.drawable.icon_local_yellow);
			viewHolder.textView.setTextColor(activity.getResources().getColor(android.R.color.white));
		}
		// The text view's enabled flag follows the item, so a drawable that depends on enabled
		// state can change with it.
		viewHolder.textView.setEnabled(entityState.isEnabled);
		return view;
	}

}
