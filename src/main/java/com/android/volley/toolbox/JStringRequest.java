/*
 * Collects form fields in a map that Volley reads through getParams when it builds the request
 * body. A later putParams with the same key replaces the earlier value, so every put must happen
 * before the request is queued.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request whose parameters, added with putParams, are sent as the POST form.
 */
public class JStringRequest extends StringRequest {

	private Map<String, String> params = new HashMap<String, String>();

	public JStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void putParams(String key, String value) {
		params.put(key, value);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
