/*
 * Static helpers for the request layer: makeJsonRequest builds the flat JSON body that
 * HttpRequestTask sends, with fixed protocol fields and a checker string read from resources.
 * getDnsAdress asks a server for its redirect and returns just the host part of the Location
 * header.
 */
package cn.com.telteza.think.engine.util.http.util;

import android.content.Context;

import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：将Http请求相关方法定义如静态方法，这些方法可用于调用网络资源
 */
public final class HttpRequestUtil {
	private static final String TAG = "HttpRequestUtil";
	private static final LogUtil log = new LogUtil(TAG);

	private HttpRequestUtil() {
	}

	/**
	 * 功能描述：返回重定向地址中的主机部分
	 *@param serverUrl 服务地址
	 * @return 主机地址
	 */
	public static String getDnsAdress(String serverUrl) {
		String adress = null;
		try {
			URL url = new URL(serverUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// Redirects are not followed, so the 3xx response's Location header can be read
			// directly; the 5-second connect timeout bounds the wait.
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(5000);
			urlConnection.connect();
			String location = urlConnection.getHeaderField("location");
			log.info("getDnsAdress", "location = " + location);
			if (CommonUtil.isEmpty(location)
					|| !location.startsWith("http://"))
				return adress;
			location = location.substring("http://".length());
			// Each separator cuts the rest away in turn, so with h:8080/p?q left after the scheme
			// the result is h:8080, which the colon step below turns into h.
			for (String sep : new String[] { "/", "?", "#" }) {
				if (location.indexOf(sep) != -1) {
					location = location.substring(0, location.indexOf(sep));
				}
			}
			// 去掉端口号
			log.info("getDnsAdress", "lastIndexOf = "
					+ location.lastIndexOf(":"));
			// Cuts at the last colon, which removes the port; any path was already cut off above.
			if (location.lastIndexOf(":") != -1) {
				location = location.substring(0, location.lastIndexOf(":"));
			}
			log.info("getDnsAdress", "location = " + location);
			adress = location;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adress;
	}

	/**
	 * 功能描述：解析参数封装为json格式
	 *@param map 参数
	 * @param context 上下文
	 * @return json格式的请求参数
	 */
	public static String makeJsonRequest(RequestParam map,Context context) throws JSONException {
		// json格式参数
		String httpDatas = null;
		AppsSettingManager settingManager = AppsSettingManager.getInstance(context);
		JSONObject commonData = new JSONObject();
		// 功能号
		commonData.put("dispcode", map.getDispCode());
		// 命令号
		commonData.put("cmdcode", map.getCmdCode());
		// 终端传输类型，固定为3
		commonData.put("clientType", "3");
		// 请求校验码
		commonData.put("requestChecker", context.getString(settingManager.getStringId("str_common_android_client_request_key")));
		
		// Conditions are copied after the fixed fields, so a condition with the same name, such as
		// dispcode, replaces the fixed value; a null map adds nothing.
		if (map.getConditions() != null) {
			for (String param : map.getConditions().keySet()) {
				commonData.put(param, map.getConditions().get(param));
			}
		}
		// 需传输的参数的json化
		httpDatas = commonData.toString();
		return httpDatas;
	}
}
