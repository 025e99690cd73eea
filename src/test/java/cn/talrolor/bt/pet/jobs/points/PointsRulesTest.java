package cn.talrolor.bt.pet.jobs.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.point.GoodsBuyConfrimActivity;
import cn.talrolor.bt.pet.activity.point.GoodsDetailInfoActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** The rules the shop rests on: points that must cover the order, the cap on points used, stock, features owned, the order form. */
@RunWith(RobolectricTestRunner.class)
public class PointsRulesTest {

	/**
	 * With only the 5 points of the log-in: the points goods can't be exchanged; on the food, more
	 * than the most usable points fall back to that most, every 100 points take 1 off, and the
	 * points used must stay below the balance; unticking restores the price.
	 */
	@Test
	public void pointsMustCoverTheOrderAndAreCappedPerGoods() {
		// The user starts with 0 points; the log-in's daily points bring the balance to 5, which
		// is why 5 is left at the end.
		Host host = new Host();
		Map<String, String> user = Shop.user("rulepoor", 0);
		Shop.logIn(host, "rulepoor");
		Shop.menu(host, R.string.buy_title);

		Activity toy = Shop.goods(host, "Ball toy");
		// The toy asks for more points than the 5 held, so its buy button is disabled and names
		// the reason.
		assertRefused(toy, "Not enough points");
		host.back();

		GoodsDetailInfoActivity food = (GoodsDetailInfoActivity) Shop.goods(host, "Pet food 2 kg");
		EditText points = (EditText) food.findViewById(R.id.input_point_edit);
		host.click(R.id.use_point_check);
		// 250 is more than the food allows, so the field falls back to its most usable points,
		// 100. At 100 points per 1 off, 100 points take 1 off the price of 30, leaving 29 to pay.
		points.setText("250");
		assertEquals("100", points.getText().toString());
		assertEquals("29", Shop.text(food, R.id.goods_pay));
		assertEquals("1", Shop.text(food, R.id.goods_point_use_price));
		assertEquals("You can use at most the points shown", ShadowToast.getTextOfLatestToast());
		// The 100 points shown exceed the balance of 5, so the order is refused even though the
		// price was reduced.
		assertRefused(food, "Not enough points");

		// 4 points are below the balance of 5, so buying is allowed; they are below 100, so
		// nothing comes off and the price stays 30.
		points.setText("4");
		assertEquals("30", Shop.text(food, R.id.goods_pay));
		assertTrue(food.findViewById(R.id.buy_confirm).isEnabled());

		// Unticking clears the points field and puts the full price back.
		host.click(R.id.use_point_check);
		assertEquals("", points.getText().toString());
		assertEquals("30", Shop.text(food, R.id.goods_pay));
		assertEquals("0", Shop.text(food, R.id.goods_point_use_price));
		// Nothing was bought, so there are no exchanges and the balance is still only the daily
		// points.
		assertEquals(0, Shop.exchanges(user).size());
		assertEquals("5", user.get("point_total"));
	}

	/** A feature the camera already has is not sold again; sold-out goods can't be exchanged. */
	@Test
	public void ownedFeatureAndSoldOutGoodsAreRefused() {
		Host host = new Host();
		Map<String, String> goods = new HashMap<String, String>();
		// Key and value pairs, read two at a time. goods_num "0" is what makes this leash sold
		// out.
		String[] kv = {"is_bonus", "1", "goods_name", "Old leash", "goods_num", "0", "goods_point", "10", "goods_price", "0",
				"goods_max_point", "10", "description", "Leash", "goods_rule", "Points only", "goods_brand", "", "goods_kind", "Toy",
				"goods_components", "", "goods_description", "A leash."};
		for (int i = 0; i < kv.length; i += 2) {
			goods.put(kv[i], kv[i + 1]);
		}
		StandIns.store().insert("goods", "goods_id", goods);
		// 100 points plus the daily 5 of the log-in gives the 105 checked at the end.
		Map<String, String> user = Shop.user("ruleowner", 100);
		// "0" gives the camera the up-down turning already, so that feature is the one not sold
		// again.
		Map<String, String> camera = Shop.camera(user, "0");
		Shop.logIn(host, "ruleowner");
		Shop.menu(host, R.string.buy_title);

		Shop.goods(host, "Camera up-down turning");
		host.click(R.id.buy_confirm);
		// An owned feature is refused only on the press, with a toast, not by disabling the
		// button.
		assertEquals(host.current().getString(R.string.str_goods_change_point_err), ShadowToast.getTextOfLatestToast());
		// The refused purchase leaves the camera's flag unchanged.
		assertEquals("0", camera.get("device_control_up_down"));
		host.back();

		Activity leash = Shop.goods(host, "Old leash");
		assertRefused(leash, "Sold out");
		assertEquals(0, Shop.exchanges(user).size());
		assertEquals("105", user.get("point_total"));
	}

	/**
	 * The order form wants a telephone before it orders; an order the server refuses (the points
	 * were spent meanwhile) shows the server's reason and is not placed; an order with fewer
	 * points then goes through and costs just those.
	 */
	@Test
	public void orderFormWantsEveryFieldAndShowsTheServersRefusal() {
		Host host = new Host();
		Map<String, String> user = Shop.user("ruleform", 200);
		Shop.logIn(host, "ruleform");
		Shop.menu(host, R.string.buy_title);
		GoodsDetailInfoActivity food = (GoodsDetailInfoActivity) Shop.goods(host, "Pet food 2 kg");
		host.click(R.id.use_point_check);
		((EditText) food.findViewById(R.id.input_point_edit)).setText("100");
		GoodsBuyConfrimActivity confirm = (GoodsBuyConfrimActivity) host.click(R.id.buy_confirm);
		EditText tel = (EditText) confirm.findViewById(R.id.confrim_tel_edit);
		((EditText) confirm.findViewById(R.id.confrim_address_edit)).setText("2 Cat Road");

		// The address is filled and the telephone is not, so only the telephone field carries the
		// error.
		host.click(R.id.confrim_buy_btn);
		assertEquals(confirm.getString(R.string.str_goods_confrim_input_empty), String.valueOf(tel.getError()));
		assertEquals(0, Shop.exchanges(user).size());

		tel.setText("555-0199");
		// Points drop on the server after the detail screen was shown. Only the server can refuse
		// now, and its own text is shown in the toast.
		user.put("point_total", "50");
		host.click(R.id.confrim_buy_btn);
		assertEquals("not enough points", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Shop.exchanges(user).size());
		assertEquals("50", user.get("point_total"));

		// Fewer points than the goods' own points: the order costs the points used.
		host.back();
		((EditText) food.findViewById(R.id.input_point_edit)).setText("50");
		confirm = (GoodsBuyConfrimActivity) host.click(R.id.buy_confirm);
		((EditText) confirm.findViewById(R.id.confrim_tel_edit)).setText("555-0199");
		((EditText) confirm.findViewById(R.id.confrim_address_edit)).setText("2 Cat Road");
		host.click(R.id.confrim_buy_btn);
		assertEquals(1, Shop.exchanges(user).size());
		assertEquals("0", user.get("point_total"));
	}

	/**
	 * A refused goods disables its buy button and shows the reason as the button's text.
	 */
	private static void assertRefused(Activity screen, String label) {
		Button buy = (Button) screen.findViewById(R.id.buy_confirm);
		assertFalse(buy.isEnabled());
		assertEquals(label, buy.getText().toString());
	}
}
