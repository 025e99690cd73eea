package cn.com.telteza.think.engine.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.telteza.think.engine.EngineTestApplication;
import cn.com.telteza.think.engine.TestEngineActivity;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * One request's way: doService → HttpRequestTask → HttpClientSetting → a local server →
 * HttpResult → the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EngineTestApplication.class)
public class HttpRoundTripTest {

	private HttpServer server;
	private TestEngineActivity activity;
	private Map<String, String> lastForm;
	private String lastCookie;

	/** What a callback got: "info", "check" or "error:" + code. */
	private class Recorder implements CheckInteractiveInterFace {
		/**
		 * Stays null until a callback fires; await stops on the first non-null value.
		 */
		String outcome;
		HttpResult result;

		@Override
		public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
			// Includes both codes so a test can check the callback got the request's own dispCode
			// and cmdCode.
			outcome = "info " + dispCode + "/" + cmdCode;
			this.result = result;
		}

		@Override
		public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			outcome = "error:" + errorCode;
		}

		@Override
		public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
			outcome = "check";
			this.result = result;
		}
	}

	@Before
	public void setUp() throws Exception {
		// A fixed port, so tests in this class must not run in parallel.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/pet/service", exchange -> {
			// Runs on the server's thread; lastForm and lastCookie are overwritten by every
			// request.
			lastForm = parseForm(exchange.getRequestBody());
			lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
			byte[] body = answer(lastForm).getBytes("UTF-8");
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
			// The exact body length is sent, so the client reads a fixed-length response.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		activity = Robolectric.buildActivity(TestEngineActivity.class).setup().get();
		// Each test starts without a stored session, so the JSESSIONID later sent back can only
		// come from this server's Set-Cookie.
		activity.getAsm().removeSessionId();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Map<String, String> parseForm(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<String, String>();
		// The body is URL-encoded key=value pairs; a pair without '=' maps its key to an empty
		// string.
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return form;
	}

	/** 900001: a normal dataKind 0 answer echoing the request; 900002: a check error; 900003: error "1" with resCode form[resCode]. */
	private static String answer(Map<String, String> form) throws java.io.IOException {
		try {
			return answerJson(form);
		} catch (org.json.JSONException e) {
			throw new java.io.IOException(e);
		}
	}

	private static String answerJson(Map<String, String> form) throws org.json.JSONException {
		JSONObject header = new JSONObject().put("dispCode", form.get("dispcode")).put("cmdCode", form.get("cmdcode"));
		JSONArray datas = new JSONArray();
		// The 900001 answer echoes three form fields as dataKind 0 rows, so the item map shows
		// what the client really sent.
		if ("900001".equals(form.get("dispcode"))) {
			header.put("error", "0").put("dataKind", "0").put("headerMsg", "done");
			for (String key : new String[] { "requestChecker", "clientType", "petName" }) {
				datas.put(new JSONObject().put("targetid", key).put("value", form.get(key)));
			}
		} else {
			// Any other dispcode returns error "1" with the form's resCode, or "" when none was
			// sent, plus one userName error row.
			header.put("error", "1").put("dataKind", "0").put("resCode", form.containsKey("resCode") ? form.get("resCode") : "");
			datas.put(new JSONObject().put("targetid", "userName").put("detailCode", "E01").put("detailMsg", "name taken"));
		}
		return new JSONObject().put("header", header).put("datas", datas).toString();
	}

	private void await(Recorder recorder) throws InterruptedException {
		// Gives up after 1000 rounds of 10 ms, about 10 seconds, running main-thread callbacks on
		// each round.
		for (int i = 0; i < 1000 && recorder.outcome == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no callback", recorder.outcome);
	}

	@Test
	public void normalAnswerReachesGetHttpInfoWithTheRequestFieldsAndSession() throws Exception {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("petName", "Mimi");
		Recorder recorder = new Recorder();
		RequestParam param = new RequestParam();
		param.setDispCode("900001");
		param.setCmdCode("1");
		param.setConditions(conditions);
		param.setCallback(recorder);
		param.setShowHeaderInfo(true);
		activity.doServiceSync(param);
		// While the request runs its map key is dispCode followed by cmdCode, "900001" and "1"
		// giving "9000011"; the map is empty again once the callback arrives.
		assertTrue(activity.getDoServiceMap().containsKey("9000011"));
		await(recorder);

		assertEquals("info 900001/1", recorder.outcome);
		Map<String, String> item = recorder.result.getDatas().getItem();
		// The client adds requestChecker and clientType to every form itself; only petName came
		// from the test's conditions.
		assertEquals("pet-android-client", item.get("requestChecker"));
		assertEquals("3", item.get("clientType"));
		assertEquals("Mimi", item.get("petName"));
		assertTrue(activity.getDoServiceMap().isEmpty());
		// With setShowHeaderInfo(true), the header's headerMsg is shown as a toast.
		assertEquals("done", ShadowToast.getTextOfLatestToast());
		// The session id from Set-Cookie is kept and sent with the next request.
		assertEquals("s1", activity.getAsm().getSessionId());
		Recorder second = new Recorder();
		activity.doService("900001", "2", null, second);
		await(second);
		assertEquals("JSESSIONID=s1", lastCookie);
	}

	@Test
	public void serverErrorsGoToCheckErrOrHttpRequestErrorOrUserLogin() throws Exception {
		Recorder check = new Recorder();
		// A CheckInteractiveInterFace callback receives error "1" answers through getHttpCheckErr,
		// with the server's rows in errDatas.
		activity.doService("900002", "1", null, check);
		await(check);
		assertEquals("check", check.outcome);
		assertEquals("name taken", check.result.getDatas().getErrDatas().get(0).getDetailMsg());

		// A plain callback gets the resCode through httpRequestError.
		Recorder wrapper = new Recorder();
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("resCode", "E77");
		// A plain InteractiveInterFace has no check method, so the same error reaches
		// httpRequestError with the resCode as the error code.
		activity.doService("900003", "1", conditions, new cn.com.telteza.think.engine.activiy.face.InteractiveInterFace() {
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				wrapper.outcome = "info";
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
				wrapper.outcome = "error:" + errorCode;
			}
		});
		await(wrapper);
		assertEquals("error:E77", wrapper.outcome);

		// The session-expired resCode makes the screen log in again with the request to repeat.
		assertNull(activity.loginInfo);
		// resCode "900" makes the screen call userLogin, and the info it passes names the request
		// to repeat, shown here by its cmdCode "2".
		conditions.put("resCode", "900");
		Recorder expired = new Recorder();
		activity.doService("900003", "2", conditions, expired);
		await(expired);
		assertNotNull(activity.loginInfo);
		assertEquals("2", activity.loginInfo.getHttpParam().getCmdCode());
	}

	@Test
	public void connectionErrorReachesHttpRequestError() throws Exception {
		// With the server down the request cannot connect, which the client reports as
		// RESPONSE_TIMEOUT_ERROR along with a network-error toast, and it removes the request's
		// map entry.
		server.stop(0);
		Recorder recorder = new Recorder();
		activity.doServiceSync("900001", "1", null, recorder);
		await(recorder);
		assertEquals("error:" + HttpResponseInfo.RESPONSE_TIMEOUT_ERROR, recorder.outcome);
		assertEquals(activity.getString(activity.getAsm().getStringId("str_common_network_error")),
				ShadowToast.getTextOfLatestToast());
		assertFalse(activity.getDoServiceMap().containsKey("9000011"));
	}
}
