/*
 * Provides a generic list adapter that holds the current items, the paging state and a view cache
 * shared with its subclasses. setObjs replaces the list when the page index is 1 and appends to it
 * otherwise, then refreshes the list view. pullDown, pullUp and pullUpFail move the page index
 * that decides between those two cases. total bounds how far pullUp can go. getView returns no
 * view here; each subclass shown supplies its own.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterBase<T> extends BaseAdapter{
	/**
	 * The number of pages available; pullUp compares the next page index against it.
	 */
	private int total = 1;
	private int pageIndex = 1;
	/**
	 * Page size kept as a string; getDisplayNumberInt parses it on each call and throws
	 * NumberFormatException if it is not numeric.
	 */
	private String displayNumber = "15";
	private ArrayList<T> objs = new ArrayList<T>();
	public Activity activity;
	/**
	 * Public cache of inflated row views; each subclass chooses its own key, and nothing in this
	 * class clears it.
	 */
	public HashMap<String, View> viewMap = new HashMap<String, View>(); 
	public AdapterBase(Activity activity) {
		this.activity = activity;
	}
	
	public ArrayList<T> getObjs() {
		return objs;
	}
	
	public void setObjs(ArrayList<T> objs) {
		// On page 1 the adapter keeps the caller's list itself. On other pages it copies the new
		// items onto the end, e.g. 15 items plus a second page of 10 gives 25.
		if(1 == pageIndex) {
			this.objs = objs;
		} else {
			for(int i = 0; i < objs.size(); i++) {
				this.objs.add(objs.get(i));
			}
		}
		super.notifyDataSetChanged();
	}
	
	public void pullDown() {
		// Resets to the first page, so the next setObjs replaces the items instead of appending.
		pageIndex = 1;
	}
	
	/**
	 * The page advances only while the new index stays within total. With total 3: page 2 to 3
	 * returns true, while a call from page 3 reverts and returns false.
	 */
	public boolean pullUp() {
		if(total >= ++pageIndex) {
			return true;
		} else {
			--pageIndex;
			return false;
		}
	}
	
	public void pullUpFail() {
		// Takes back one page advance with no lower bound; called at page 1 it gives 0, and then
		// setObjs appends instead of replacing.
		--pageIndex;
	}
	
	public int getTotalInt() {
		return total;
	}
	
	public String getTotal() {
		return String.valueOf(total);
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getPageIndex() {
		return String.valueOf(pageIndex);
	}
	
	public int getPageIndexInt() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDisplayNumber() {
		return displayNumber;
	}

	public int getDisplayNumberInt() {
		return Integer.parseInt(displayNumber);
	}
	
	public void setDisplayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public HashMap<String, View> getViewMap() {
		return viewMap;
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public T getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
