/*
 * Relies entirely on the inherited Umeng WeChat callback handling, adding nothing.
 */
package com.wellatro.mobilewc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
