/*
 * Facade that holds one instance of each settings helper and forwards calls to it. HTTP posts go
 * to HttpClientSetting, SQL ids are resolved through DbConfigSetting and run by DataStoreSetting,
 * resource names become ids through ResourceUtil, and request-type checks go to
 * ControlConfigSetting. Session id, user bean and setting bean are kept both in
 * EnvironmentInfoManager memory and in shared preferences. Readers look in memory first, fall back
 * to preferences and write what they find back to both.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.telteza.think.engine.data.SettingBean;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.ResourceUtil;
import cn.com.telteza.think.engine.util.http.info.ConfigBean;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.util.setting.inter.EnvironmentInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理应用设置
 * 
 */
public final class AppsSettingManager {
	/**
	 * Built from the Context passed to the first getInstance call; later contexts are ignored
	 * until destroy clears it.
	 */
	private static AppsSettingManager instance;

	private static final String SETTING_BEAN_KEY = "SETTING_BEAN_KEY";
	private static final String USER_BEAN_KEY = "USER_BEAN_KEY";
	private static final String THEME_KEY = "APPLICATION_THEME_KEY";
	private static final String TAG = "AppsSettingManager";
	private static final LogUtil log = new LogUtil(TAG, true);

	/**
	 * Kept for isNetWorkAvailable, which asks it for the connectivity service.
	 */
	private Context context;

	private ConfigSetting configSetting;
	private EnvironmentInfoManager environmentInfoManager;
	private SharedPreferencesSetting sharedPreferencesSetting;
	private ControlConfigSetting controlConfigSetting;
	private DataStoreSetting dataStoreSetting;
	private HttpClientSetting httpClientSetting;
	private DbConfigSetting dbConfigSetting;
	private ResourceUtil resourceUtil;
	/**
	 * Address HttpRequestTask posts to; starts as str_common_http_service_url_1 and can be
	 * replaced by setServerHttpUrl.
	 */
	private String serverHttpUrl;
	/**
	 * The two plain-HTTP and two HTTPS addresses from the string resources, in the order 1 then 2.
	 */
	private String[] httpServiceUrls;
	private String[] httpsServiceUrls;

	private AppsSettingManager(Context context) {
		this.context = context;
		dbConfigSetting = DbConfigSetting.getInstance(context);
		configSetting = ConfigSetting.getInstance(context);
		environmentInfoManager = EnvironmentInfoManager.getInstance(context);
		sharedPreferencesSetting = SharedPreferencesSetting
				.getInstance(context);
		controlConfigSetting = ControlConfigSetting.getInstance(context);
		dataStoreSetting = DataStoreSetting.getInstance(context);
		httpClientSetting = HttpClientSetting.getInstance(context);

		// resourceUtil must be assigned before the URL lookups below, because getStringId
		// delegates to it.
		resourceUtil = ResourceUtil.getInstance(context);
		serverHttpUrl = context.getResources().getString(
				this.getStringId("str_common_http_service_url_1"));
		httpServiceUrls = new String[] {
				context.getResources().getString(
						this
								.getStringId("str_common_http_service_url_1")),
				context
						.getResources()
						.getString(
								this
										.getStringId("str_common_http_service_url_2")) };

		httpsServiceUrls = new String[] {
				context.getResources().getString(
						this
								.getStringId("str_common_https_service_url_1")),
				context
						.getResources()
						.getString(
								this
										.getStringId("str_common_https_service_url_2")) };
	}

	/**
	 * Creation is synchronized on the class, so concurrent first calls build only one manager.
	 */
	public static AppsSettingManager getInstance(Context context) {
		synchronized (AppsSettingManager.class) {
			if (instance == null) {
				instance = new AppsSettingManager(context);
			}
		}
		return instance;
	}

	/**
	 * Only clears the static reference; the next getInstance builds a new manager, but the helper
	 * singletons it gathers keep their own instances.
	 */
	public void destroy() {
		instance = null;
	}

	/**
	 * Flattens a JSON object into form parameters: each top-level name becomes one pair with its
	 * getString value, and the dispcode and cmdcode values are also kept to tag the response. For
	 * example a makeJsonRequest body with dispcode 10 and cmdcode 2 yields pairs for dispcode,
	 * cmdcode, clientType, requestChecker and every condition, and a response whose codes are 10
	 * and 2. Codes stay empty strings when those names are absent.
	 */
	public HttpResponseInfo doPost(String serverUrl, String httpParam,
			String sessionId) throws JSONException {

		JSONObject jsonObject = new JSONObject(httpParam);
		JSONArray jsonArray = jsonObject.names();
		// 将Json字符串的内容填入POST的参数中
		String key = null;
		String value = null;
		String dispCode = "";
		String cmdCode = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < jsonArray.length(); i++) {
			key = jsonArray.optString(i);
			value = jsonObject.getString(key);
			if ("dispcode".equals(key)) {
				dispCode = value;
			} else if ("cmdcode"
					.equals(key)) {
				cmdCode = value;
			}
			params.add(new BasicNameValuePair(key, value));
		}
		log.info("doPost", null, "dispCode = " + dispCode, "cmdCode = "
				+ cmdCode);
		// Codes are set after the transport call, so they replace whatever the client setting put
		// on the response.
		HttpResponseInfo responseInfo = doPost(serverUrl, params, sessionId);
		responseInfo.setDispCode(dispCode);
		responseInfo.setCmdCode(cmdCode);
		return responseInfo;
	}

	public HttpResponseInfo doPost(String serverUrl, List<NameValuePair> params,
			String sessionId) {
		return httpClientSetting.doPost(serverUrl, params, sessionId);
	}

	public void execute(String sqlId) {
		dataStoreSetting.execute(this.getSql(sqlId));
	}

	public void execute(String sqlId, Map<String, String> params) {
		dataStoreSetting.execute(this.getSql(sqlId), params);
	}

	public int getAnimId(String rString) {
		return resourceUtil.getAnimId(rString);
	}

	/**
	 * The theme is written with the object writer in saveAppTheme, so it is read back through the
	 * object reader and cast to String; a stored value of another type gives null.
	 */
	public String getAppTheme(String defValue) {
		return (String) this.readSharedPreference(THEME_KEY, defValue,
				String.class);
	}

	public int getColorId(String rString) {
		return resourceUtil.getColorId(rString);
	}

	public ConfigBean getConfigBean() {
		return configSetting.getConfigBean();
	}

	public List<String> getCreateSqlList() {
		return dbConfigSetting.getSqlBeanMap().getCreateSqlList();
	}

	public int getDimenId(String rString) {
		return resourceUtil.getDimenId(rString);
	}

	public int getDrawableId(String rString) {
		return resourceUtil.getDrawableId(rString);
	}

	public int getId(String rString) {
		return resourceUtil.getId(rString);
	}

	public int getLayoutId(String rString) {
		return resourceUtil.getLayoutId(rString);
	}

	public String getServerHttpUrl() {
		return this.serverHttpUrl;
	}

	/**
	 * When memory holds no session id, the stored JSESSIONID value, or an empty string if none, is
	 * read and saved back to memory and preferences, so a non-empty stored id is served from
	 * memory on later calls.
	 */
	public String getSessionId() {
		String sessionId = environmentInfoManager.getSessionId();
		if (!CommonUtil.isNotEmpty(sessionId)) {
			sessionId = this.readSharedPreference(
					"JSESSIONID", "");
			this.saveSessionId(sessionId);
		}
		return sessionId;
	}

	/**
	 * 功能描述：读取设置信息
	 * 
	 * @return 设置信息
	 */
	public SettingBean getSettingInfo() {
		// Never returns null: memory first, then the preference under SETTING_BEAN_KEY, then a new
		// default bean; either fallback is saved to both places before returning.
		SettingBean settingBean = environmentInfoManager.getSettingBean();

		if (settingBean == null) {
			settingBean = (SettingBean) this.readSharedPreference(
					SETTING_BEAN_KEY, null, SettingBean.class);
			if (settingBean == null) {
				settingBean = new SettingBean();
			}
			this.saveSettingInfo(settingBean);

		}
		return settingBean;
	}

	/**
	 * 功能描述：读取sql语句
	 * 
	 * @param sqlId
	 *            sql语句对应id
	 * @return sql语句
	 */
	public String getSql(String sqlId) {
		return dbConfigSetting.getSqlBeanMap().getSql(sqlId);
	}

	public int getStringId(String rString) {
		return resourceUtil.getStringId(rString);
	}

	public int getStyleId(String rString) {
		return resourceUtil.getStyleId(rString);
	}

	public UserBean getUserInfo() {
		// Same fallback as getSettingInfo under USER_BEAN_KEY, so calling it creates and stores an
		// empty UserBean when none exists.
		UserBean userBean = environmentInfoManager.getUserBean();
		if (userBean == null) {
			userBean = (UserBean) this.readSharedPreference(USER_BEAN_KEY,
					null, UserBean.class);
			if (userBean == null) {
				userBean = new UserBean();
			}
			this.saveUserInfo(userBean);

		}
		return userBean;
	}

	public int getXmlId(String rString) {
		return resourceUtil.getXmlId(rString);
	}

	/**
	 * Looks at the in-memory bean only, without the preference fallback that getUserInfo uses.
	 */
	public boolean hasUserInfo() {
		return environmentInfoManager.getUserBean() != null;
	}

	/**
	 * 功能描述：判断http请求是否有效
	 * 
	 * @param requestType
	 * @param dispCode
	 * @return
	 */
	public boolean isHttp(String requestType, String dispCode) {
		// Answered from the rules read from the request_type XML when ControlConfigSetting was
		// created.
		return controlConfigSetting.getConfiguration().isHttp(requestType,
				dispCode);
	}

	/**
	 * 功能描述：判断https请求是否有效
	 * 
	 * @param requestType
	 * @param dispCode
	 * @return
	 */
	public boolean isHttps(String requestType, String dispCode) {
		return controlConfigSetting.getConfiguration().isHttps(requestType,
				dispCode);
	}

	/**
	 * Returns true only when an active network exists and its state name equals CONNECTED ignoring
	 * case; a missing connectivity service or no active network gives false.
	 */
	public boolean isNetWorkAvailable() {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo info = connManager.getActiveNetworkInfo();
			if (info != null) {
				String detailedState = info.getDetailedState().name();
				if (detailedState == null) {
				}
				String extraInfo = info.getExtraInfo();
				if (extraInfo == null) {
				}
				String reason = info.getReason();
				if (reason == null) {
				}
				NetworkInfo.State state = info.getState();
				String stateName = "";
				if (state != null && state.name() != null) {
					stateName = state.name();
				}
				boolean isAvailable = "CONNECTED"
						.equalsIgnoreCase(stateName);
				String subtype = "" + info.getSubtype();
				if (subtype == null) {
				}
				String subtypeName = info.getSubtypeName();
				if (subtypeName == null) {
				}
				String typeName = info.getTypeName();
				if (typeName == null) {
				}
				result = isAvailable;
			}
		}
		return result;
	}

	public Map<String, String> query(String sqlId) {
		return dataStoreSetting.query(this.getSql(sqlId));
	}

	public Map<String, String> query(String sqlId, Map<String, String> params) {
		return dataStoreSetting.query(this.getSql(sqlId), params);
	}

	public List<Map<String, String>> querys(String sqlId) {
		return dataStoreSetting.querys(this.getSql(sqlId));
	}

	public List<Map<String, String>> querys(String sqlId,
			Map<String, String> params) {
		return dataStoreSetting.querys(this.getSql(sqlId), params);
	}

	public int readSharedPreference(String key, int defValue) {
		return sharedPreferencesSetting.read(key, defValue);
	}

	public Object readSharedPreference(String key, Object defValue) {
		return sharedPreferencesSetting.readObject(key, defValue);
	}

	/**
	 * Reads the stored object and casts it to aClass; a null class, a null value or a value of
	 * another type all give null, the last after printing the ClassCastException. E is not checked
	 * against aClass, so the caller must assign the result to a matching type.
	 */
	@SuppressWarnings("unchecked")
	public <E> E readSharedPreference(String key, Object defValue, Class<?> aClass) {
		E result = null;
		try {
			Object object = sharedPreferencesSetting.readObject(key, defValue);
			if (aClass != null && object != null) {
				result = (E) aClass.cast(object);
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String readSharedPreference(String key, String defValue) {
		return sharedPreferencesSetting.read(key, defValue);
	}

	public boolean readSharedPreference(String key, boolean defValue) {
		return sharedPreferencesSetting.read(key, defValue);
	}

	/**
	 * Clears both copies, so getSessionId cannot restore the old id from preferences.
	 */
	public void removeSessionId() {
		environmentInfoManager.setSessionId(null);
		this.removeSharedPreference("JSESSIONID");
	}

	public void removeSharedPreference(String key) {
		sharedPreferencesSetting.remove(key);
	}

	/**
	 * Clears both copies; a later getUserInfo then creates and stores a fresh empty bean.
	 */
	public void removeUserInfo() {
		environmentInfoManager.setUserBean(null);
		this.removeSharedPreference(USER_BEAN_KEY);
	}

	public void saveAppTheme(String themeId) {
		this.writeSharedPreferenceObject(THEME_KEY, themeId);
	}

	/**
	 * Writes memory and preferences together, keeping in step the two copies that getSessionId
	 * reads.
	 */
	public void saveSessionId(String sessionId) {
		environmentInfoManager.setSessionId(sessionId);
		this.writeSharedPreference("JSESSIONID",
				sessionId);
	}

	/**
	 * 功能描述：保存设置信息
	 * 
	 * @param settingBean
	 *            设置信息
	 */
	public void saveSettingInfo(SettingBean settingBean) {
		environmentInfoManager.setSettingBean(settingBean);
		this.writeSharedPreferenceObject(SETTING_BEAN_KEY, settingBean);
	}

	public void saveUserInfo(UserBean userBean) {
		environmentInfoManager.setUserBean(userBean);
		this.writeSharedPreferenceObject(USER_BEAN_KEY, userBean);
	}

	/**
	 * Affects every later request task, since HttpRequestTask reads the address for each request.
	 */
	public void setServerHttpUrl(String serverHttpUrl) {
		this.serverHttpUrl = serverHttpUrl;
	}

	public void writeSharedPreference(String key, int value) {
		sharedPreferencesSetting.write(key, value);
	}

	public void writeSharedPreference(String key, String value) {
		sharedPreferencesSetting.write(key, value);
	}

	public void writeSharedPreference(String key, boolean value) {
		sharedPreferencesSetting.write(key, value);
	}

	public void writeSharedPreferenceObject(String key, Object value) {
		sharedPreferencesSetting.writeObject(key, value);
	}

}
