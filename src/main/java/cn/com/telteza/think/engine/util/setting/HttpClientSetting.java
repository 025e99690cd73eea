/*
 * Wraps Apache HttpClient for the app. A single shared instance, obtained through getInstance,
 * owns a pooled thread-safe client that doPost uses, while doGet and downFile each build and shut
 * down their own short-lived client. doPost sends URL-encoded form data, attaches a JSESSIONID
 * cookie when given one, and reads a new session id from Set-Cookie headers when none was sent.
 * getSessionId and saveSessionId keep that id in both EnvironmentInfoManager and
 * SharedPreferencesSetting. downFile streams a file to disk, reports progress to a per-thread
 * listener and stops early when the shared cancel flag is set; disConnect shuts the pool down and
 * clears the singleton.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;

import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.HttpSSLSocketFactory;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.util.setting.inter.EnvironmentInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpClient封装工具
 * 
 * @类 名 称：HttpClientSetting
 */
public final class HttpClientSetting {

	/**
	 * 请求响应进度条监听器
	 * @类 名 称：HttpAsyncTaskListener
	 */
	public interface HttpAsyncTaskListener{
		/**
		 * downFile calls this once per buffer it writes, with the arguments (percent, total
		 * content length, bytes read so far).
		 */
		void returnProgress(Object...params) ;
	}
	/**
	 * 日志出力设定
	 */
	private static final String TAG = "HttpClientSetting";

	/**
	 * The LogUtil instance is created with the tag and true, and is shared by every
	 * HttpClientSetting.
	 */
	private static final LogUtil LOG = new LogUtil(TAG, true);
	
	/** * 定义HttpClient中的最大连接数 */
	private static final int MAX_TOTAL_CONNECTIONS = 100;

	/** * 定义HttpClient中每个route的最大连接数 */
	private static final int MAX_CONNECTIONS_PER_ROUTE = 100;

	/** * 定义将Socket连接从连接池取出的超时时间 */
	private static final int WAIT_TIMEOUT = 50000;
	
	private static final int BUFFER_SIZE = 8096;

	/**
	 * Set on the first getInstance call and cleared by disConnect, so the next getInstance after a
	 * disconnect builds a new object with a new connection pool.
	 */
	private static HttpClientSetting instance = null;
	/**
	 * Used in milliseconds for both the connect and socket timeouts of the pooled client and of
	 * doGet's client. It must stay declared above the httpClient field, because field initializers
	 * run in textual order and createHttpClient reads it.
	 */
	private int timeout = 30 * 1000;
	
	/**
	 * Read by downFile between buffer reads and written by setCancel, so another thread can stop a
	 * running download.
	 */
	private Boolean cancel = false;
	
	private Context context;
	private SharedPreferencesSetting sharedPreferencesSetting;
	private EnvironmentInfoManager environmentInfoManager;

	/**
	 * Only stored and returned here; nothing in this class reads it for a request.
	 */
	private String loginDispCmd;
	
	/**
	 * Each thread registers its own listener, so setProgressBarListener must be called on the same
	 * thread that later calls downFile.
	 */
	private ThreadLocal<HttpAsyncTaskListener> progressBarListener = new ThreadLocal<HttpClientSetting.HttpAsyncTaskListener>();

	/**
	 * 构造方法
	 * 
	 * @param context       上下文
	 */
	private HttpClientSetting(Context context) {
		// The context is kept, and it is also used to look up the environment manager and
		// preference store that hold the session id.
		this.context = context;
		this.environmentInfoManager = EnvironmentInfoManager.getInstance(context);
		this.sharedPreferencesSetting = SharedPreferencesSetting.getInstance(context);
	}

	/**
	 * 读取流数据
	 *
	 * @param inputStream
	 *            流数据
	 * @return 读取结果
	 */
	private String readStream(InputStream inputStream) {
		// InputStreamReader without a charset decodes with the platform default, unlike doGet,
		// which forces UTF-8.
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder builder = new StringBuilder();
		String line;
		try {
			while ((line = bufferReader.readLine()) != null) {
				// Empty lines are dropped and every other line gets a trailing newline, so
				// "a\n\nb" comes back as "a\nb\n".
				if (CommonUtil.isNotEmpty(line)) {
					builder.append(line + "\n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed even after a read error, and whatever was read up to that
				// point is still returned.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * 读取服务器响应信息
	 * 
	 * @param response
	 *            服务器响应
	 * @return 响应信息
	 * @throws IOException 抛出错误
	 */
	private String readResponse(HttpResponse response) throws IOException {
		// Reading the whole entity also releases the pooled connection for reuse by the next
		// doPost.
		InputStream inputStream = response.getEntity().getContent();
		String result = readStream(inputStream);
		LOG.info("getHttpResponseInfo", "end", "result = " + result);
		return result;
	}

	/**
	 * 初期化HttpClient
	 * 
	 * @return HttpClient HttpClient
	 */
	private DefaultHttpClient createHttpClient() {
		SSLSocketFactory sslSocketFactory = null;
		try {
			sslSocketFactory = new HttpSSLSocketFactory(null);
		} catch (KeyManagementException e2) {
			e2.printStackTrace();
		} catch (UnrecoverableKeyException e2) {
			e2.printStackTrace();
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (KeyStoreException e2) {
			e2.printStackTrace();
		}
		// Browser-compatible hostname checking is applied to the https scheme registered below.
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		BasicHttpParams params = new BasicHttpParams();
		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(params,
				MAX_TOTAL_CONNECTIONS);
		// 设置获取连接的最大等待时间
		ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
		// 设置每个路由最大连接数
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
				MAX_CONNECTIONS_PER_ROUTE);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// Connect and read timeouts both come from the timeout field, 30 seconds by default.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered, so the pool can open
		// connections for no other scheme.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",sslSocketFactory, 443));
		// The thread-safe connection manager is what lets concurrent doPost calls share this one
		// client.
		ClientConnectionManager conman = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(conman, params);
	}

	/**
	 * HttpClient的单例方法
	 * 
	 * @param context       上下文
	 * @return HttpClientSetting HttpClientSetting的单例
	 */
	public static HttpClientSetting getInstance(Context context) {
		// Only the first caller's context is used; later calls return the existing instance and
		// ignore their argument.
		synchronized (HttpClientSetting.class) {
			if (null == instance) {
				instance = new HttpClientSetting(context);
			}
		}
		return instance;
	}
	/**
	 * Runs during construction, before the constructor body, so every instance starts with a ready
	 * pooled client.
	 */
	private DefaultHttpClient httpClient = createHttpClient();
	/**
	 * 释放链接池的资源
	 */
	public void disConnect() {
		if(null != httpClient){
			// The pool is shut down on a background thread, so the shared client may still be
			// non-null for a short time after this method returns.
			new Thread() {
				@Override
				public void run() {
					httpClient.getConnectionManager().shutdown() ;
					httpClient = null ;
				}
			}.start() ;
		}
		// Clearing the singleton here means any caller still holding the old instance keeps using
		// a client that is being shut down.
		instance = null ;
		
	}

	/**
	 * HttpGet
	 * 
	 * @param urlPath
	 *            访问路径
	 * @return String 服务器响应信息
	 */
	public String doGet(String urlPath) {
		HttpClient httpClient=null;
		InputStream inputStream =null;
		GZIPInputStream unGzip=null;
		BufferedReader br=null; 
		StringBuffer sb = new StringBuffer();
		try {
			// A fresh client is used per call instead of the pooled one, and it is shut down in
			// the finally block.
			httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	
			HttpGet httpget = new HttpGet(urlPath); // 用的是Get请求
			httpget.setHeader("Accept-Encoding", "gzip, deflate");
			HttpEntity entity = httpClient.execute(httpget).getEntity();
			inputStream = entity.getContent();
			Header encoding = entity.getContentEncoding();
			InputStream content = inputStream;
			// The response body is unwrapped according to Content-Encoding; for example "gzip"
			// goes through GZIPInputStream and "deflate" goes through InflaterInputStream, and any
			// other value is read as it is.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				unGzip = new GZIPInputStream(inputStream);
				content = unGzip;
			} else if (encoding != null && encoding.getValue().toLowerCase().contains("deflate")) {
				content = new InflaterInputStream(inputStream);
			}
			
			br = new BufferedReader(new InputStreamReader(content, "utf-8")); // 读取
			String line = null;

			while ((line = br.readLine()) != null) { // 逐行读取
				// Unlike readStream, this keeps empty lines, so blank lines in the body survive.
				sb.append(line + "\n"); // 写入

			
			}

			return sb.toString(); // String类型
		}  catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace(); 
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(unGzip!=null){
				try {
					unGzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpClient!=null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		return sb.toString(); // 出错时返回已读取的内容
	}

	/**
	 * HttpPost请求
	 * 
	 * @param urlPath
	 *            请求路径
	 * @param params
	 *            请求参数
	 * @param sessionId
	 *            会话ID
	 * @return HttpResponseInfo 服务器返回信息
	 */
	public HttpResponseInfo doPost(String urlPath,
			List<NameValuePair> params,String sessionId) {
		HttpResponseInfo responseInfo = new HttpResponseInfo();
		int code = 0 ;
		// If disConnect's background shutdown has already cleared the client, the returned info is
		// empty, with no result code and no body.
		if (null != httpClient) {
			// The cookie policy is set on the shared client's parameters, so it affects every
			// later pooled request as well.
			httpClient.getParams().setParameter(
					ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						params, HTTP.UTF_8);
				HttpPost post = new HttpPost(urlPath);
				LOG.info("doPost", "请求之前", "sessionId = " + (CommonUtil.isNotEmpty(sessionId) ? "******" : ""));
				if(CommonUtil.isNotEmpty(sessionId))
					post.setHeader("Cookie", "JSESSIONID="+sessionId);
				post.setEntity(entity);
				HttpResponse response = httpClient.execute(post);
				code = response.getStatusLine().getStatusCode() ;
				LOG.info("doPost", "请求之后", "code = " + code,"sessionId = " + (CommonUtil.isNotEmpty(sessionId) ? "******" : ""));
				if (code== HttpStatus.SC_OK) {
					// The session id is only pulled from the response when the caller sent none,
					// which is how a login request gets its first id.
					if(CommonUtil.isEmpty(sessionId)){
						Header[] cookieHeaders = response.getHeaders("Set-Cookie");
						LOG.info("doPost", "请求之后", "length = " + cookieHeaders.length);
						for (int i = 0; i < cookieHeaders.length; i++) {
							String sessionid = cookieHeaders[i].getValue();
							LOG.info("doPost", "请求之后", "cookieValue = ******");
							if (sessionid.indexOf("JSESSIONID") != -1) {
								if (sessionid.indexOf(";") != -1) {
									// A header such as "JSESSIONID=abc123; Path=/" is cut to
									// "JSESSIONID=abc123" and then split on "=" to give "abc123".
									// If several headers contain JSESSIONID, the last one wins.
									sessionid = sessionid.substring(0, sessionid.indexOf(";"));
								}
								if (sessionid.indexOf("=") != -1) {
									sessionid = sessionid.split("=")[1];
								}
								responseInfo.setSessionId(sessionid) ;
							}
						}
					}
					responseInfo.setResCode("RESPONSE_RESULT_OK");
					responseInfo.setResult(readResponse(response));
				} else {
					responseInfo.setResCode("RESPONSE_RESULT_ERROR") ;
					if (response.getEntity() != null) {
						// Consuming the unused body returns the connection to the pool so later
						// posts do not wait on it.
						response.getEntity().consumeContent();
					}
				}
				
			} catch (SocketTimeoutException e) {
				responseInfo.setResCode("RESPONSE_TIMEOUT_ERROR");
				e.printStackTrace();
			} catch (IOException e) {
				// A socket timeout and any other I/O failure both produce the same timeout result
				// code.
				responseInfo.setResCode("RESPONSE_TIMEOUT_ERROR");
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Runtime failures leave the result code unset, so callers see neither success nor
				// a named error.
				e.printStackTrace();
			} catch (Exception e) {
				responseInfo.setResCode("RESPONSE_CONNECTION_ERROR");
				e.printStackTrace();
			}
		}
		return responseInfo;
	}

	/**
	 * 下载文件
	 * 
	 * @param savePath
	 *            保存路径
	 * @param url
	 *            下载url
	 * @return boolean 成功or失败
	 */
	public boolean downFile(String savePath, String url) {
		synchronized (cancel) {
			// The flag is reset on entry, so a setCancel(true) made before this call has no
			// effect; cancelling must happen while the download loop runs.
			cancel=false;
			HttpClient httpClient=null;
			long countsize;
			long readbyte =0;
			int returnbyte=0;
			int percent = 0;
			FileOutputStream output =null;
			InputStream inputStream =null;
			HttpEntity entity =null;
			try {
				httpClient = new DefaultHttpClient();
				// Downloads use a fixed 5-second connect and read timeout instead of the timeout
				// field.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
				HttpGet httpget = new HttpGet(url); // 用的是Get请求
				HttpResponse response = httpClient.execute(httpget);
				// Any status other than 200 returns false before a file is created, and the
				// finally block still shuts the client down.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return false;
				}
				entity = response.getEntity();
				// 获取网络返回的输入流
				inputStream = entity.getContent();
				countsize=entity.getContentLength();
				output = new FileOutputStream(new File(savePath));
				// 读取流写入到文件
				byte buffer[] = new byte[BUFFER_SIZE];
				while ((returnbyte = inputStream.read(buffer)) != -1) {
					// After a cancel the loop stops without writing the buffer that was just read,
					// and the partial file is left at savePath.
					if(cancel){
						break;
					}
					readbyte += returnbyte;
					// 获取读取的百分比
					percent = (int) ((readbyte * 100) / countsize);
					// 更新进度条
					progressBarListener.get().returnProgress(percent, countsize,readbyte);
					output.write(buffer, 0, returnbyte);
				}
				output.flush();
				// The result is false when the loop ended because of a cancel, and true when the
				// stream ran to its end.
				boolean result = !cancel;
				// 仅在下载正常结束时移除监听器
				progressBarListener.remove() ;
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return false ;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}

	public String getLoginDispCmd() {
		return loginDispCmd;
	}

	public String getSessionId(){
		// The in-memory id is preferred; when it is empty, the stored preference, or "" if there
		// is none, is read and written back to both stores.
		String sessionId = environmentInfoManager.getSessionId();
		if(!CommonUtil.isNotEmpty(sessionId)){
			sessionId = sharedPreferencesSetting.read("JSESSIONID","");
			saveSessionId(sessionId);
		}
		return sessionId;
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Both stores are updated together so the id survives an app restart and is also available in
	 * memory.
	 */
	public void saveSessionId(String sessionId) {
		environmentInfoManager.setSessionId(sessionId);
		sharedPreferencesSetting.write("JSESSIONID", sessionId);
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public void setLoginDispCmd(String loginDispCmd) {
		this.loginDispCmd = loginDispCmd;
	}

	public void setProgressBarListener(HttpAsyncTaskListener progressBarListener) {
		// Binds the listener to the calling thread only; other threads' downloads do not see it.
		this.progressBarListener.set(progressBarListener);
	}
}
