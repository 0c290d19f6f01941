/*
 * Draws contact rows showing a name and a phone number. Inflated rows are kept in viewMap keyed by
 * position, and both fields are bound again on every call.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityContact;

/**
 * Row lookups ignore convertView; rows come only from the position-keyed viewMap.
 */
public class AdapterCotact extends AdapterBase<EntityContact> {

	private class ViewHolder
	{
		TextView textViewName;
		TextView txTextViewNum;
	}
	
	
	public AdapterCotact(Activity activity) {

		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A cached position gets the name and number of the item now at that position.
		String key =  String.valueOf(position);
		View view = viewMap.get(key);
		ViewHolder viewHolder;
		
		// One view is made for each position ever shown and kept in viewMap, so the cache grows
		// with the longest list displayed.
		if(view == null)
		{
			
			view = LinearLayout.inflate(activity, R.layout.row_list_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.textViewName = (TextView)view.findViewById(R.id.textview_phone_name);
			viewHolder.txTextViewNum = (TextView)view.findViewById(R.id.textview_phone_num);
			
			view.setTag(viewHolder);
			viewMap.put(String.valueOf(position), view);		
		}
		else
		{	
		  viewHolder = (ViewHolder)view.getTag();
		}
		viewHolder.textViewName.setText(getItem(position).name);
		viewHolder.txTextViewNum.setText(getItem(position).phone);

		return view;
	}

}
