/*
 * Supplies rows for a list of toilet records, each row showing an id, description, praise and
 * search counts and a picture, with buttons to delete or edit the record. Row views are cached per
 * toilet id in viewMap instead of being recycled through convertView, so getView builds a row once
 * and then reuses it. Deleting calls the delete API and, on success, drops the item and
 * re-attaches this adapter to the list view given to setListView, so that list view must be set
 * before any delete completes.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.activity.ActivityModify;
import com.wellatro.mobilewc.entity.EntityToiletInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utils;

/**
 * 管理适配器
 */
public class AdapterManagement extends AdapterBase<EntityToiletInfo> {

	/**
	 * List this adapter is attached to; the delete callback sets the adapter on it again to redraw
	 * the rows.
	 */
	private ListView listView;
	
	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public AdapterManagement(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EntityToiletInfo entityToiletInfo = this.getItem(position);
		String key = entityToiletInfo.id;
		ViewHolder viewHolder;
		// The cache key is the record id, so a record keeps its row view across calls and
		// convertView is not used.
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
			
			// Texts are filled only when the row is first built; a cached row keeps what it showed
			// then.
			viewHolder.textViewId.setText("ID:"+entityToiletInfo.id);
			viewHolder.textViewPositon.setText(entityToiletInfo.describe);
			viewHolder.textViewPraiseCount.setText(entityToiletInfo.praise);
			viewHolder.textViewSearchCount.setText(entityToiletInfo.searches);
			
			view.setTag(viewHolder);
			viewMap.put(key, view);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		/*加载图片*/
		JVolley.getInstance(activity).LoadImage(Utils.url_image +entityToiletInfo.picture, viewHolder.imageViewPic, R.drawable.pic_default, R.drawable.pic_default);
		
		
		/*删除厕所信息*/
		viewHolder.ImageButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The third argument is passed as an empty string. On success the item at the
				// position this listener was bound with is removed, and setAdapter makes the list
				// rebuild from the changed data; a failure leaves the list as it was.
				JApi.getInstance(activity ).delToilet(entityToiletInfo.id , entityToiletInfo.uid,"" , new OnResponse<String>() {
					
					@Override
					public void responseOk(String temp, int len) {
						getObjs().remove(position);
						listView.setAdapter(AdapterManagement.this);
					}
					
					@Override
					public void responseFail(String error) {
					}
				});
			}
		});
		
		/**
		 * 修改厕所信息
		 */
		viewHolder.ImageButtonModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ActivityModify.class);
				// The whole record goes to the edit screen under the key entityToiletInfo, which
				// that screen must read back by the same key; putExtra only accepts it because the
				// type can be stored in an Intent.
				intent.putExtra("entityToiletInfo", entityToiletInfo);
				activity.startActivity(intent);
			}
		});		
		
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
	}
	
}
