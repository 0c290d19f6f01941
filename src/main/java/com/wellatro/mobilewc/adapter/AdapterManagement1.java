/*
 * Shows a list of plain strings as management rows, using the same row layout but filling only the
 * id text. Rows are cached by their string value instead of through convertView, and tapping a
 * row's delete button removes that entry from the backing list and notifies observers so the list
 * redraws. The list view passed in is kept for the optional extra button, which sets this adapter
 * on it again after removing an entry.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterManagement1 extends BaseAdapter{

	/**
	 * Row views keyed by the string itself, so equal strings in the list share one cached view.
	 */
	private HashMap<String, View> viewMap = new HashMap<String, View>();
	private Activity activity;
	
	
	private ArrayList<String> entityToiletInfos = new ArrayList<String>();
	
	private ListView listView;
	
	public AdapterManagement1(Activity activity,ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}
	
	
	public ArrayList<String> getEntityToiletInfos() {
		return entityToiletInfos;
	}


	/**
	 * Replaces the backing list by reference; the caller must then call notifyDataSetChanged, as
	 * this setter does not.
	 */
	public void setEntityToiletInfos(ArrayList<String> entityToiletInfos) {
		this.entityToiletInfos = entityToiletInfos;
	}


	@Override
	public int getCount() {
		
		return entityToiletInfos.size();
	}

	@Override
	public String getItem(int position) {
		
		return entityToiletInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String key = getItem(position);
		final ViewHolder viewHolder;
		View view = viewMap.get(key);
		if (view == null) {
			view = LinearLayout.inflate(activity, R.layout.view_item_management, null);
			viewHolder = new ViewHolder();
			viewHolder.imageViewPic = (ImageView) view.findViewById(R.id.imagevie_management_pic);
			viewHolder.ImageButtonModify = (ImageButton) view.findViewById(R.id.imagebutton_management_modify);
			viewHolder.ImageButtonDelete = (ImageButton) view.findViewById(R.id.imagebutton_management_delete);
			viewHolder.textViewId = (TextView) view.findViewById(R.id.textview_management_userid);
			viewHolder.textViewPositon = (TextView) view.findViewById(R.id.textview_management_position);
			viewHolder.textViewPraiseCount = (TextView) view.findViewById(R.id.textview_management_praise_count);
			viewHolder.textViewSearchCount = (TextView) view.findViewById(R.id.textview_management_search_count);
			
			viewHolder.textViewId.setText("ID:"+key);
			
			view.setTag(viewHolder);
			viewMap.put(key, view);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.ImageButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button keeps a second tap from removing another entry at the same
				// index before the list has redrawn.
				v.setClickable(false);
				// position is the index this row had when getView last ran for it.
				entityToiletInfos.remove(position);
				notifyDataSetChanged();
			}
		});
		
		// The row layout holds no such button, so it is left unset.
		if (viewHolder.button != null) {
			viewHolder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entityToiletInfos.remove(position);
					listView.setAdapter(AdapterManagement1.this);
				}
			});
		}
		
		return view;
	}
	
	

	private class ViewHolder{
		ImageView imageViewPic;
		ImageButton ImageButtonModify;
		ImageButton ImageButtonDelete;
		TextView textViewId;
		TextView textViewPositon;
		TextView textViewPraiseCount;
		TextView textViewSearchCount;
		Button button;
	}
}
