/*
 * Draws comment rows with an icon, the comment text and a count. Inflated rows are kept in viewMap
 * keyed by the comment text. Text, count and icon are bound again on every call, so a cached row
 * follows changes to its item.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityCommentShow;

/**
 * The comment object is read fresh on every call, so one reused view can show a new count and
 * state.
 */
public class AdapterComment extends AdapterBase<EntityCommentShow> {
	public AdapterComment(Activity activity){
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EntityCommentShow entityComment = getItem(position);
		// Comments with identical text share one cached View.
		View view = viewMap.get(entityComment.content);
		ViewHolder viewHolder;
		if(view == null) {
			view = LinearLayout.inflate(activity, R.layout.view_item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView)view.findViewById(R.id.imageview_comment);
			viewHolder.textview_comment = (TextView)view.findViewById(R.id.textview_comment);
			viewHolder.textview_count = (TextView)view.findViewById(R.id.textview_comment_count);
			
			view.setTag(viewHolder);
			viewMap.put(entityComment.content, view);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// Text and count are set on every call, so a cached view shows the item's current count.
		viewHolder.textview_comment.setText(entityComment.content);
		viewHolder.textview_count.setText(entityComment.count);
		
		// A true state shows the blue icon and a false state shows the yellow one, on every call.
		if(entityComment.state) {
			viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_local_blue));
		} else {
			viewHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_local_yellow));
		}
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textview_comment;
		TextView textview_count;
		
	}
}
