package com.wellatro.mobilewc.net;

import java.io.UnsupportedEncodingException;

/**
 * getMultipart supplies the POST body; requestOk receives the body of a 200 response.
 */
public interface OnRequest {
	/**
	 * 请求数据成功
	 * 
	 * @param json
	 */
	public void requestOk(String json);

	/**
	 * 请求填入的参数
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public MultiPackaging getMultipart() throws UnsupportedEncodingException;
}
