/*
 * Gives access to a title bar already in the activity's layout: a centre text and left and right
 * image buttons, looked up once when it is built. The setter methods put an image or text on a
 * part, usually show it, and return the view so callers can attach listeners; if the layout lacks
 * a part, the method changes nothing and returns null.
 */
package com.wellatro.mobilewc.custom;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellatro.mobilewc.R;

/**
 * 页面标题栏控件
 */
public class TitleView {

	/**
	 * Getters return the same views the setters below work on, which may be null.
	 */
	public TextView TextView_mid() {
		return textView_mid;
	}

	public ImageButton ImageButton_left(){
		return imageButton_left;
	}

	public ImageButton ImageButton_right() {
		return imageButton_right;
	}
	
	private TextView textView_mid;
	private ImageButton imageButton_left;
	private ImageButton imageButton_right;
	
	/**
	 * Each lookup yields null if the activity's layout has no view with that id; the methods below
	 * check for it.
	 */
	public TitleView(Activity activity) {
		textView_mid = (TextView) activity.findViewById(R.id.textview_title_mid);
		imageButton_left = (ImageButton) activity.findViewById(R.id.imagebutton_title_left);
		imageButton_right = (ImageButton) activity.findViewById(R.id.imagebutton_title_right);
	}
	
	/**
	 * 初始化标题左部Button (自定义设置图片,透明背景)
	 * 
	 * @param res
	 * @return
	 */
	public ImageButton LeftButton(int res) {
		if(imageButton_left!=null){
			imageButton_left.setImageResource(res);
			imageButton_left.setVisibility(View.VISIBLE);
			// A transparent colour replaces the button's own background.
			imageButton_left.setBackgroundColor(Color.TRANSPARENT);
		}
		return imageButton_left;
	}
	
	/**
	 * 初始化标题左部Button (自定义设置图片,按钮背景)
	 * 
	 * @param res
	 * @param background
	 * @return
	 */
	public ImageButton LeftButton(int res , int background) {
		if(imageButton_left!=null){
			imageButton_left.setImageResource(res);
			// A background of 0 means no resource, so the button gets a transparent background
			// instead.
			if (background==0) {
				imageButton_left.setBackgroundColor(Color.TRANSPARENT);
			} else {
				imageButton_left.setBackgroundResource(background);
			}
			imageButton_left.setVisibility(View.VISIBLE);
		}
		return imageButton_left;
	}

	/**
	 * 初始化标题右部Button (自定义设置图片,透明背景)
	 * 
	 * @param res
	 * @return
	 */
	public ImageButton RightButton(int res) {
		if(imageButton_right!=null){
			imageButton_right.setImageResource(res);
			imageButton_right.setVisibility(View.VISIBLE);
			imageButton_right.setBackgroundColor(Color.TRANSPARENT);
		}
		return imageButton_right;
	}
	
	/**
	 * 初始化标题右部Button (自定义设置图片,按钮背景)
	 * 
	 * @param res
	 * @param background
	 * @return
	 */
	public ImageButton RightButton(int res , int background) {
		if(imageButton_right!=null){
			imageButton_right.setImageResource(res);
			// Same rule as the left button: 0 gives a transparent background.
			if (background==0) {
				imageButton_right.setBackgroundColor(Color.TRANSPARENT);
			} else {
				imageButton_right.setBackgroundResource(background);
			}
			imageButton_right.setVisibility(View.VISIBLE);
		}
		return imageButton_right;
	}
	
	/**
	 * 初始化标题中部TextView (设置文字并显示)
	 * 
	 * @param msg
	 * @return
	 */
	public TextView MidTextView(String msg) {
		if(textView_mid!=null){
			textView_mid.setText(msg);
			textView_mid.setVisibility(View.VISIBLE);
		}
		return textView_mid;
	}
	
	/**
	 * 初始化标题中部TextView (自定义设置背景图片)
	 * 
	 * @param msg
	 * @param background	
	 * @return
	 */
	public TextView MidTextView(String msg ,int background) {
		// Unlike the one-argument form, this does not change visibility, so a hidden centre text
		// stays hidden; a background of 0 keeps the current background.
		if(textView_mid!=null){
			textView_mid.setText(msg);
			if (background != 0) {
				textView_mid.setBackgroundResource(background);
			}
		}
		return textView_mid;
	}
	
}
