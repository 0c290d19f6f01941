/*
 * Posts a multipart body to a URL off the UI thread and hands the result back. doInBackground asks
 * OnRequest for the body, sends it with a fresh HTTP client, and records success, body text or
 * error in an EntityRequest. onPostExecute then runs on the UI thread and passes the JSON to
 * OnRequest.requestOk or the error message to OnResponse.responseFail.
 */
package com.wellatro.mobilewc.net;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JAsyncPost extends AsyncTask<String, Integer, EntityRequest> {
	private OnRequest onRequest;

	private OnResponse<?> onResponse;

	private String tag = "";

	public JAsyncPost(OnResponse<?> onResponse, OnRequest onRequest) {
		this.onRequest = onRequest;
		this.onResponse = onResponse;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	protected EntityRequest doInBackground(String... url) {

		EntityRequest entityRequest = new EntityRequest();
		try {
			// UnsupportedEncodingException from getMultipart is an IOException, so it lands in
			// that catch below.
			MultipartEntity multipartEntity = onRequest.getMultipart()
					.getMultipartEntity();
			// A null entity fails the request without contacting the network.
			if (multipartEntity == null) {
				// 返回null
				entityRequest.setE(new Exception("请填写请求的参数"));
			} else {
				// Only the first URL passed to execute is used, so at least one is required.
				EntityHttpResponse entityHttpResponse = Post(url[0],
						multipartEntity);

				// Only status 200 counts; 201 or 404 alike send the body text on as the error
				// message.
				if (HttpStatus.SC_OK == entityHttpResponse.getStatusCode()) {
					entityRequest.setFail(false);
					entityRequest.setJson(entityHttpResponse.getMessage());
				} else {
					entityRequest.setE(new Exception(entityHttpResponse
							.getMessage()));
				}

			}
		} catch (ParseException e) {
			entityRequest.setE(e);
		} catch (IOException e) {
			entityRequest.setE(e);
		} catch (IllegalArgumentException e) {
			entityRequest.setE(e);
		}

		return entityRequest;
	}

	@Override
	protected void onPostExecute(EntityRequest result) {

		// When the task is cancelled or onRequest is null, neither callback runs.
		if (onRequest != null && !isCancelled()) {
			if (result.isFail()) {
				// Each failure path sets an exception, so getE is non-null here, though its
				// message may be null.
				onResponse.responseFail(result.getE().getMessage());
			} else {
				onRequest.requestOk(result.getJson());
			}

		}

	}

	private EntityHttpResponse Post(String url, MultipartEntity multipartEntity)
			throws ParseException, IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(multipartEntity);
		// A new client per request, shut down after it; the whole body is read before the status
		// is recorded.
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			EntityHttpResponse entityHttpResponse = new EntityHttpResponse();

			entityHttpResponse.setMessage(EntityUtils.toString(httpResponse
					.getEntity()));
			entityHttpResponse.setStatusCode(httpResponse.getStatusLine()
					.getStatusCode());
			return entityHttpResponse;
		} finally {
			defaultHttpClient.getConnectionManager().shutdown();
		}

	}

}
