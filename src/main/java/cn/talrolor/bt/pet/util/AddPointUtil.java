package cn.talrolor.bt.pet.util;

import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Awards the user the points of an action (service 100009/1 with the action's point code) as
 * soon as it is built. The new balance is kept in the user info ("pointNum") and the points
 * earned are shown in a toast, unless the user has reached the limit of that action.
 * <p>
 * Codes: 0001 login, 0004 share, 0005 comment, 0006 favourite, 0007 praise, 0008 report,
 * 0010 follow, 0012 moderation, 0013 share of a file.
 */
public class AddPointUtil {

	/** The screen stays open: nothing follows the award. */
	private static final int TYPE_STAY = 0;

	/** The login award: the home page opens once the award is answered, whatever the answer. */
	private static final int TYPE_LOGIN = 2;

	private final CustomCommonActivity activity;

	private final int type;

	public AddPointUtil(CustomCommonActivity activity, String pointCode) {
		// Type 0 does nothing after the award.
		this(activity, pointCode, TYPE_STAY);
	}

	/**
	 * @param type what follows the award: 1 the screen closes at once, 2 the login award,
	 *            after which the home page opens, 3 the screen goes on with its next item
	 */
	public AddPointUtil(CustomCommonActivity activity, String pointCode, int type) {
		this.activity = activity;
		this.type = type;
		// The request is sent from the constructor, so building the object is the whole call.
		addPoint(pointCode);
	}

	private void addPoint(String pointCode) {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("point_code", pointCode);

		activity.doService("100009", "1", conditions, new InteractiveInterFace() {
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				Map<String, String> item = result.getDatas().getItem();
				UserBean userBean = activity.getAsm().getUserInfo();
				// The balance from the answer replaces the stored one rather than adding to it.
				userBean.setUserInfo("pointNum", item.get("point_total"));
				activity.getAsm().saveUserInfo(userBean);

				// Only "1" holds back the toast; an answer without isLimit still shows it.
				if (!"1".equals(item.get("isLimit"))) {
					// The application context keeps the toast alive when the screen has closed.
					String msg = String.format(activity.getString(R.string.coin_notice_title),
							item.get("point_num"));
					Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				}
				afterAward();
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
				// An error runs the same follow-up, so a login still reaches the home page without
				// the award.
				afterAward();
			}
		});
	}

	private void afterAward() {
		// Only the login type acts here; every other type does nothing once the award is answered.
		if (type == TYPE_LOGIN) {
			activity.changeActivity(activity, MainPageActivity.class);
		}
	}
}
