/*
 * Outcome of one request, passed from the background step to the UI step: failure flag, exception
 * and JSON.
 */
package com.wellatro.mobilewc.net;

public class EntityRequest {

	/**
	 * Starts true, so the request counts as failed until success is set.
	 */
	private boolean isFail = true;// 请求是否失败

	private Exception e=null;

	private String json = "";// 返回的json值

	public boolean isFail() {
		return isFail;
	}
	
	public void setFail(boolean isFail) {
		this.isFail = isFail;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public Exception getE() {
		return e;
	}

	public void setE(Exception e) {
		this.e = e;
	}

}
