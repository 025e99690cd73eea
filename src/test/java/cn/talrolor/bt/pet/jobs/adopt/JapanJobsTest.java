package cn.talrolor.bt.pet.jobs.adopt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.AddAdoptInfoActivity;
import cn.talrolor.bt.pet.activity.other.MatchDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivityJapan;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

/** J34, J35 and J37 on the Japanese services screen, which the side menu opens when the phone runs in Japanese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class JapanJobsTest {

	/** Filter by a third-level type, post my pet (a poodle) for adoption, then read the match tab's one-per-row list. */
	@Test
	public void filtersByTypePostsMyPetAndReadsMatches() {
		Host host = new Host();
		String other = Accounts.create("japan_other");
		Services.notice("adopts", "adopt_id", other, "ja Poodle", "pet_type", "6");
		Services.notice("adopts", "adopt_id", other, "ja Retriever", "pet_type", "8");
		Services.notice("matches", "match_id", other, "ja Kuro");
		String me = Accounts.create("japan_me");
		Map<String, String> pet = StandIns.store().insert("pets", "pet_id", AdoptJobsTest.row("user_id", me, "name", "ja Mochi",
				"pic", MatchJobsTest.SEED_PIC, "sex", "0", "birthday", "24", "type", "6"));
		StandIns.store().insert("pet_images", "pic_id", AdoptJobsTest.row("pet_id", pet.get("pet_id"), "pic", MatchJobsTest.SEED_PIC));
		OtherServiceActivityJapan list = (OtherServiceActivityJapan) Services.logIn(host, "japan_me");
		assertEquals("[ja Retriever, ja Poodle]", AdoptJobsTest.names(list, "ja"));

		host.click(R.id.type_choose);
		host.click(R.id.tv_race);
		pick(host, R.id.pet_first_type_list, 0);
		pick(host, R.id.pet_second_type_list, 0);
		pick(host, R.id.pet_third_type_list, 0);
		assertEquals("Poodle", Services.text(host.current(), R.id.tv_race));
		host.click(R.id.tv_confrim);
		assertEquals("[ja Poodle]", AdoptJobsTest.names(list, "ja"));

		host.click(R.id.right_btn);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.adopt_select_my));
		pick(host, R.id.pet_info_list, 0);
		AddAdoptInfoActivity add = host.current(AddAdoptInfoActivity.class);
		assertEquals("ja Mochi", Services.text(add, R.id.pet_name));
		host.click(R.id.right_btn);
		Map<String, String> stored = StandIns.store().find("adopts", "pet_id", pet.get("pet_id"));
		assertEquals("6", stored.get("pet_type"));
		assertEquals("24", stored.get("pet_age"));
		assertEquals(1, StandIns.store().count("adopt_images", "adopt_id", stored.get("adopt_id")));
		assertEquals("[ja Mochi, ja Poodle]", AdoptJobsTest.names(host.current(OtherServiceActivityJapan.class), "ja"));

		// The type filter holds on the match tab too, until "all".
		host.click(R.id.tab_right);
		host.click(R.id.all_search);
		CustomListViewLayout matches = (CustomListViewLayout) list.findViewById(R.id.match_list_view);
		assertEquals("ja Kuro", matches.getDataMaps().get(0).get("pet_name"));
		Services.tapRow(host, matches, 0);
		assertEquals("ja Kuro", Services.text(host.current(MatchDetailInfoActivity.class), R.id.pet_name));
	}

	static Activity pick(Host host, int list, int i) {
		((ListView) host.current().findViewById(list)).performItemClick(null, i, 0);
		return host.follow();
	}
}
