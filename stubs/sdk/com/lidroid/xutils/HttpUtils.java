// Stand-in for xUtils 2's HttpUtils: starts multipart uploads and file downloads over HTTP.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15000;

	private final int timeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(url, timeout, params == null ? new RequestParams() : params,
				null, false, callBack);
		handler.start();
		return handler;
	}

	/**
	 * Downloads url to target; autoResume asks only for the bytes the target does not have yet. The file
	 * keeps the target name (autoRename is not done), since the caller plays the target path.
	 */
	public HttpHandler<java.io.File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<java.io.File> callBack) {
		HttpHandler<java.io.File> handler = new HttpHandler<java.io.File>(url, timeout, null, target, autoResume,
				callBack);
		handler.start();
		return handler;
	}
}
