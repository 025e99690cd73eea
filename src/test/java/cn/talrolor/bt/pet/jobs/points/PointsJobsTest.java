package cn.talrolor.bt.pet.jobs.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.point.GoodsBuyConfrimActivity;
import cn.talrolor.bt.pet.activity.point.GoodsBuyHisActivity;
import cn.talrolor.bt.pet.activity.point.GoodsDetailInfoActivity;
import cn.talrolor.bt.pet.activity.point.GoodsListActivity;
import cn.talrolor.bt.pet.activity.point.PointGetHisActivity;
import cn.talrolor.bt.pet.activity.point.PointGetRuleActivity;
import cn.talrolor.bt.pet.activity.point.PointGoodsDetailInfoActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** My points, the rules and my history; buying goods and camera features with points. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

	/**
	 * The points of the log-in and of a praise on the home page show on the rules (the balance,
	 * today's 6, each rule's progress) and in the history.
	 */
	@Test
	public void myPointsRulesAndHistory() {
		Host host = new Host();
		Shop.post("j41poster");
		// 20 points to start. The log-in adds 5 and the praise 1, giving the balance 26 and
		// today's 6 checked below.
		Map<String, String> user = Shop.user("j41user", 20);
		Activity home = Shop.logIn(host, "j41user");
		host.click(home.findViewById(R.id.praise_area));

		PointGetRuleActivity rules = (PointGetRuleActivity) Shop.menu(host, R.string.coin_get_title);
		assertEquals("26", Shop.text(rules, R.id.tv_coin_added));
		assertEquals("6", Shop.text(rules, R.id.tv_coin_get_today));
		ViewGroup ruleList = (ViewGroup) rules.findViewById(R.id.coin_list_view);
		// startsWith lets further rules follow the ones checked.
		assertTrue(Shop.rows(ruleList, R.id.tv_title).startsWith("Daily login|Share a status|Comment|Add a favourite|Praise|"));
		assertTrue(Shop.rows(ruleList, R.id.tv_text1).startsWith("Done|Not done yet|Not done yet|Not done yet|"));
		// the rules stand one under another, each as wide as the list
		assertTrue(ruleList.getWidth() > 0);
		for (int i = 0; i < ruleList.getChildCount(); i++) {
			assertEquals(ruleList.getWidth(), ruleList.getChildAt(i).getWidth());
			assertEquals(i == 0 ? 0 : ruleList.getChildAt(i - 1).getBottom(), ruleList.getChildAt(i).getTop());
		}
		// Praise: 1 of its 10 points a day so far.
		View praise = ruleList.getChildAt(4);
		assertEquals("1", ((TextView) praise.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("Up to 10 points", ((TextView) praise.findViewById(R.id.tv_coin_all)).getText().toString());

		PointGetHisActivity history = (PointGetHisActivity) host.click(R.id.coin_get_his_icon);
		ViewGroup his = (ViewGroup) history.findViewById(R.id.coin_his_list_view);
		// Newest first: the praise comes before the log-in.
		assertEquals("Praise|Daily login", Shop.rows(his, R.id.tv_title));
		assertEquals("1|5", Shop.rows(his, R.id.tv_coin_one));
		// The user map is the server's own row, so it shows the balance after both awards.
		assertEquals("26", user.get("point_total"));
	}

	/**
	 * A toy bought with points and the camera's four features unlocked with points; each order
	 * is mailed and all are in the exchange history.
	 */
	@Test
	public void buyGoodsAndUnlockFeatureWithPoints() throws Exception {
		Host host = new Host();
		// 190 points: 145 after the toy, 115 after up-down turning, and 25 after the other three
		// features (90 together).
		Map<String, String> user = Shop.user("j42points", 190);
		Map<String, String> camera = Shop.camera(user, "1");
		Shop.logIn(host, "j42points");
		Shop.menu(host, R.string.buy_title);

		PointGoodsDetailInfoActivity toy = (PointGoodsDetailInfoActivity) Shop.goods(host, "Ball toy");
		assertTrue(toy.findViewById(R.id.buy_confirm).isEnabled());
		host.click(R.id.buy_confirm);
		List<Map<String, String>> exchanges = Shop.exchanges(user);
		assertEquals(1, exchanges.size());
		// The code in the success dialog is the exchange's bonus_id.
		assertEquals(exchanges.get(0).get("bonus_id"), code());
		assertEquals("145", user.get("point_total"));
		assertEquals("4", StandIns.store().find("goods", "goods_id", "2").get("goods_num"));
		assertTrue(Shop.orderMail("j42points").startsWith("Order: Ball toy"));
		ok(host);

		Shop.goods(host, "Camera up-down turning");
		host.click(R.id.buy_confirm);
		assertEquals(2, Shop.exchanges(user).size());
		assertEquals(Shop.exchanges(user).get(1).get("bonus_id"), code());
		// "0" in the camera row is what the purchase writes for an unlocked feature.
		assertEquals("0", camera.get("device_control_up_down"));
		assertEquals("115", user.get("point_total"));
		ok(host);
		// a second purchase of the unlocked feature says so and takes nothing
		Shop.goods(host, "Camera up-down turning");
		host.click(R.id.buy_confirm);
		assertEquals(toy.getString(R.string.str_goods_change_point_err), ShadowToast.getTextOfLatestToast());
		assertEquals("115", user.get("point_total"));
		// No success dialog closes the goods screen this time, so back is what returns to the
		// goods list.
		host.back();
		String[][] features = {{"Camera left-right turning", "device_control_left_right"}, {"Camera talk", "device_voice_speak"},
				{"Camera listen", "device_voice_listen"}};
		for (String[] feature : features) {
			Shop.goods(host, feature[0]);
			host.click(R.id.buy_confirm);
			assertEquals(feature[0], "0", camera.get(feature[1]));
			ok(host);
		}
		assertEquals("25", user.get("point_total"));

		GoodsBuyHisActivity his = (GoodsBuyHisActivity) host.click(R.id.text_confrim);
		ViewGroup rows = (ViewGroup) his.findViewById(R.id.buy_his_list_view);
		// Newest first, so the toy is the last row.
		assertEquals("Camera listen|Camera talk|Camera left-right turning|Camera up-down turning|Ball toy",
				Shop.rows(rows, R.id.buy_title));
		// The goods row shows its code again.
		host.click(rows.getChildAt(4).findViewById(R.id.buy_id));
		assertEquals(exchanges.get(0).get("bonus_id"), code());
	}

	/** Food bought with money and 100 points, confirmed with the delivery address, which the order mail carries. */
	@Test
	public void buyGoodsWithMoneyAndPoints() throws Exception {
		Host host = new Host();
		Map<String, String> user = Shop.user("j42money", 200);
		Shop.logIn(host, "j42money");
		Shop.menu(host, R.string.buy_title);

		GoodsDetailInfoActivity food = (GoodsDetailInfoActivity) Shop.goods(host, "Pet food 2 kg");
		host.click(R.id.use_point_check);
		((EditText) food.findViewById(R.id.input_point_edit)).setText("100");
		// 100 points used leaves 29 to pay in money.
		assertEquals("29", Shop.text(food, R.id.goods_pay));
		GoodsBuyConfrimActivity confirm = (GoodsBuyConfrimActivity) host.click(R.id.buy_confirm);
		// The contact is filled in from the login.
		assertEquals("j42money", Shop.text(confirm, R.id.confrim_contact_edit));
		((EditText) confirm.findViewById(R.id.confrim_tel_edit)).setText("555-0142");
		((EditText) confirm.findViewById(R.id.confrim_address_edit)).setText("1 Dog Lane");
		host.click(R.id.confrim_buy_btn);

		assertEquals(1, Shop.exchanges(user).size());
		// A purchase with money is stored with is_bonus "0".
		assertEquals("0", Shop.exchanges(user).get(0).get("is_bonus"));
		assertEquals(Shop.exchanges(user).get(0).get("bonus_id"), code());
		// 200, plus the daily log-in's 5 (as the first test shows), minus the 100 points used,
		// gives 105.
		assertEquals("105", user.get("point_total"));
		String mail = Shop.orderMail("j42money");
		assertTrue(mail, mail.startsWith("Order: Pet food 2 kg") && mail.contains("555-0142") && mail.contains("1 Dog Lane"));
	}

	/** Closes the success dialog, and with it the goods screen; returns to the goods list. */
	private static void ok(Host host) {
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin_get));
		// Clicking the dialog's button must also close the goods screen, leaving the goods list
		// current.
		host.current(GoodsListActivity.class);
	}

	/** The code that the success dialog shows. */
	private static String code() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// getLatestDialog still returns a dialog after it has closed, so isShowing is what proves
		// this step opened one.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tv_invite_code)).getText().toString();
	}
}
