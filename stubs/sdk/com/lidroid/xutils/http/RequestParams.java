// Stand-in for xUtils 2's RequestParams: the form fields and files of a multipart POST.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}
}
