package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng share service's WeChat callback screen: a plain Activity base, since
 * nothing in the app calls a share service.
 */
public class WXCallbackActivity extends Activity {
}
