/*
 * Wraps a loading panel already present in the activity's layout: it looks up the panel, its
 * message text and its animated image once, starts the image animation at construction, and
 * afterwards only toggles the panel's visibility and sets the message text.
 */
package com.wellatro.mobilewc.custom;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

/**
 * 加载进度显示框 
 */
public class FrameLoading {

	private TextView textView;
	private ImageView imageView;
	private LinearLayout linearLayout;
	
	public FrameLoading(Activity activity) {
		/** 加载中控件 */
		textView = (TextView)activity.findViewById(R.id.textview_frame_loading);
		imageView = (ImageView)activity.findViewById(R.id.imageview_frame_loading);
		linearLayout = (LinearLayout) activity.findViewById(R.id.linearlayout_frame_loading);
		// The image must exist and its background must be an AnimationDrawable, as both are used
		// here without checks; the later methods do check for null.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 显示加载进度
	 */
	public void showFrameLoading() {
		if (linearLayout != null) {
			linearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载进度
	 */
	public void hideFrameLoading() {
		if (linearLayout != null) {
			linearLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置加载进度信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		if (textView != null) {
			textView.setText(message);
		}
	}
	
}
