package cn.talrolor.bt.pet.jobs.adopt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.AddMatchInfoActivity;
import cn.talrolor.bt.pet.activity.other.MatchDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

/** J37-J38: match notices. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {
	static final String SEED_PIC = "http://127.0.0.1:18080/pet/files/seed/hospital1.png";

	/** J37: the match tab shows the notices two a row; "+" and one of my pets posts a new one. */
	@Test
	public void browsesAndPostsMatchNoticeFromMyPet() {
		Host host = new Host();
		String other = Accounts.create("match_other37");
		Services.notice("matches", "match_id", other, "Rex", "contact", "555-0137");
		Services.notice("matches", "match_id", other, "Lulu", "pet_sex", "1");
		String me = Accounts.create("match_me37");
		Map<String, String> pet = StandIns.store().insert("pets", "pet_id", AdoptJobsTest.row("user_id", me, "name", "Mochi",
				"pic", SEED_PIC, "sex", "1", "birthday", "6"));
		StandIns.store().insert("pet_images", "pic_id", AdoptJobsTest.row("pet_id", pet.get("pet_id"), "pic", SEED_PIC));

		Activity list = Services.logIn(host, "match_me37");
		host.click(R.id.tab_center);
		assertEquals("[Lulu|Rex]", pairs(list));

		host.click(R.id.right_btn);
		ListView pets = (ListView) list.findViewById(R.id.pet_info_list);
		pets.performItemClick(null, 0, 0);
		host.follow();
		AddMatchInfoActivity add = host.current(AddMatchInfoActivity.class);
		assertEquals("Mochi", Services.text(add, R.id.pet_name));
		((EditText) add.findViewById(R.id.pet_laili)).setText("555-0237");
		host.click(R.id.right_btn);

		host.current(OtherServiceActivity.class);
		Map<String, String> stored = StandIns.store().find("matches", "pet_name", "Mochi");
		assertEquals(pet.get("pet_id"), stored.get("pet_id"));
		assertEquals("555-0237", stored.get("contact"));
		assertEquals(1, StandIns.store().count("match_images", "match_id", stored.get("match_id")));
		assertEquals("[Mochi|Lulu, Rex|]", pairs(list));
	}

	/** J38: the owner opens a notice from its half of a row, comments, marks it matched, then deletes it. */
	@Test
	public void readsCommentsMarksMatchedAndDeletesNotice() {
		Host host = new Host();
		String me = Accounts.create("match_me38");
		Map<String, String> notice = Services.notice("matches", "match_id", me, "Pepper", "pet_age", "6");
		StandIns.store().insert("match_images", "pic_id", AdoptJobsTest.row("match_id", notice.get("match_id"), "pic", SEED_PIC));
		Activity list = Services.logIn(host, "match_me38");
		host.click(R.id.tab_center);
		tapHalf(host, list, 0, R.id.match_info1);
		MatchDetailInfoActivity detail = host.current(MatchDetailInfoActivity.class);
		assertEquals("Pepper", Services.text(detail, R.id.pet_name));
		assertEquals(1, ((ViewFlipper) detail.findViewById(R.id.image_wall_gallery)).getChildCount());

		host.click(R.id.enter);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Lovely coat");
		host.click(R.id.text_confrim);
		assertEquals(1, ((ViewGroup) host.current(MatchDetailInfoActivity.class).findViewById(R.id.comment_list_view)).getChildCount());
		assertEquals("Lovely coat", StandIns.store().find("match_comments", "match_id", notice.get("match_id")).get("content"));

		host.click(R.id.right_btn);
		AdoptJobsTest.clickInPopup(host, R.id.item_popupwindows_lingyang);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		host.current(OtherServiceActivity.class);
		assertEquals("1", notice.get("status"));

		tapHalf(host, list, 0, R.id.match_info1);
		host.click(R.id.right_btn);
		AdoptJobsTest.clickInPopup(host, R.id.item_popupwindows_delete);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("1", notice.get("del_flag"));
	}

	/** The names of the match list's rows, each row's two halves joined by "|". */
	static String pairs(Activity screen) {
		List<String> rows = new java.util.ArrayList<String>();
		for (Map<String, String> row : ((CustomListViewLayout) screen.findViewById(R.id.match_list_view)).getDataMaps()) {
			rows.add(row.get("pet_name1") + "|" + (row.get("pet_name2") == null ? "" : row.get("pet_name2")));
		}
		return rows.toString();
	}

	/** Taps one half (match_info1 or match_info2) of list row i. */
	static Activity tapHalf(Host host, Activity screen, int i, int half) {
		ListView view = (ListView) screen.findViewById(R.id.match_list_view).findViewById(R.id.mnd_listview);
		View row = view.getAdapter().getView(i + 1, null, view);
		return host.click(row.findViewById(half));
	}
}
