/*
 * Holds what every screen shares: the subclass sets up its layout in initView during onCreate,
 * back handling goes through the overridable keyBack, and the per-instance tag ties network
 * requests to the screen's lifetime. The two start helpers only wrap a class in an explicit
 * Intent.
 */
package com.wellatro.mobilewc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.mobilewc.net.JApi;

/**
 * Base of every screen: onCreate calls initView(), the back key calls keyBack(), and the screen's
 * requests, sent under getTAG(), are cancelled when it is destroyed.
 */
public abstract class ActivityBase extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public abstract void initView();

	public ActivityBase getActivity() {
		return this;
	}

	/**
	 * One tag per screen instance, so a screen opened twice cancels only its own requests.
	 */
	public String getTAG() {
		return getClass().getSimpleName() + "@" + hashCode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			// Returning true stops the default back handling, so a subclass changes what back does
			// by overriding keyBack alone.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void keyBack() {
		finish();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy drops the responses still pending for this screen
		// while it is being torn down.
		JApi.getInstance(this).cancelAllByTag(getTAG());
		super.onDestroy();
	}
}
