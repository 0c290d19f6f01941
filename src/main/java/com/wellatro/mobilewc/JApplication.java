/*
 * Keeps a static handle to the running Application, set in onCreate, for code without a Context.
 */
package com.wellatro.mobilewc;

import android.app.Application;

public class JApplication extends Application {

	private static JApplication jApplication;
	@Override
	public void onCreate() {
		jApplication = this;
		super.onCreate();
	}
	
	public static JApplication get() {
		return jApplication;
	}
	
}
