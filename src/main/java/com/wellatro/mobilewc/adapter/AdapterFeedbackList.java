/*
 * Draws feedback rows with the user, time, question and an optional reply section. Unlike the
 * other adapters here, it reuses Android's convertView and has no viewMap. Every field and the
 * reply section's visibility are set again on each call.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityFeedback;

public class AdapterFeedbackList extends AdapterBase<EntityFeedback>
{

	private class ViewHolder
	{
		TextView textViewUsername;
		TextView textViewTime;
		TextView textViewContent;
		TextView textViewReply;
		LinearLayout linearLayout;
	}
	
	
	public AdapterFeedbackList(Activity activity) {

		super(activity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		EntityFeedback entityFeedback  = this.getItem(position);
		ViewHolder viewHolder;
		// A recycled view may still show another item's data, which is why every field below is
		// set on each call.
		View view = convertView;
		if(view == null)
		{
			viewHolder = new ViewHolder();
			view = LinearLayout.inflate(activity,R.layout.view_item_feedback, null);
			viewHolder.textViewUsername = (TextView)view.findViewById(R.id.textview_feedback_username);
			viewHolder.textViewTime = (TextView)view.findViewById(R.id.textview_feedback_datetime);
			viewHolder.textViewContent = (TextView)view.findViewById(R.id.textview_feedback_content);
			viewHolder.textViewReply = (TextView)view.findViewById(R.id.textview_feedback_reply);
			viewHolder.linearLayout = (LinearLayout)view.findViewById(R.id.linearlayout_);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)view.getTag();
		}
		if("0".equals(entityFeedback.uid))
		{
			// Changes the item itself, so a uid of "0" stays blank for every later use of this
			// entity, not only in this row.
			entityFeedback.uid = "";
		}
		viewHolder.textViewUsername.setText(entityFeedback.uid);
		
		// Status "0" hides the reply section; any other value, null included, shows it with the
		// reply after " :".
		if("0".equals(entityFeedback.status))
		{
			viewHolder.linearLayout.setVisibility(View.GONE);
		}
		else{
			// Both visibility branches are needed because a recycled view may still carry the
			// previous item's hidden state.
			viewHolder.linearLayout.setVisibility(View.VISIBLE);
			viewHolder.textViewReply.setText(" :"+entityFeedback.reply);
		}
		viewHolder.textViewTime.setText(entityFeedback.feedback_time);
		viewHolder.textViewContent.setText(entityFeedback.problem);
		return view;
	}
	
	

}
