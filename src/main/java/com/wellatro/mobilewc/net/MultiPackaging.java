/*
 * Parts are appended to one entity in call order, and the same name may be added more than once. A
 * file part reads its file only when the entity is written out, so the file must still exist when
 * the request is sent.
 */
package com.wellatro.mobilewc.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Builds the multipart body that JAsyncPost sends: UTF-8 text parts and file parts.
 */
public class MultiPackaging {

	private MultipartEntity multipartEntity = new MultipartEntity();

	public void MultipartString(String name, String value) throws UnsupportedEncodingException {
		multipartEntity.addPart(name, new StringBody(value, Charset.forName("UTF-8")));
	}

	public void MultipartImage(String name, File file) {
		multipartEntity.addPart(name, new FileBody(file));
	}

	public MultipartEntity getMultipartEntity() {
		return multipartEntity;
	}

}
