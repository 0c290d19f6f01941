/*
 * Holds one response's status code, which is 0 until set, and its body text, which starts empty
 * rather than null, through plain getters and setters.
 */
package com.wellatro.mobilewc.net;

/**
 * The status code and body of one HTTP response.
 */
public class EntityHttpResponse {

	private int statusCode;

	private String message = "";

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
