/*
 * Callback pair: typed result with response code, or error message.
 */
package com.wellatro.mobilewc.net;

public interface OnResponse<T> {
	public void responseOk(T result, int responseCode);

	public void responseFail(String errorMessage);
}
