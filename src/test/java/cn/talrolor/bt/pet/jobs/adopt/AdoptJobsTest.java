/*
 * Drives the adoption notice screens end to end through Host taps under Robolectric, then checks
 * both what the screens show and what StandIns.store() holds. Each test seeds accounts and notices
 * straight into the store with Services.notice or row, logs in through the side menu, and then
 * walks the list, detail, form and comment screens. The helpers names, clickInPopup and row are
 * package-level so MatchHospitalJobsTest can call them too. names keeps only rows whose pet_name
 * starts with a given prefix, so each test gives its seeded notices a prefix of its own (f34, r36,
 * s36) and ignores any other rows in the store.
 */
package cn.talrolor.bt.pet.jobs.adopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.AddAdoptInfoActivity;
import cn.talrolor.bt.pet.activity.other.AdoptCommentActivity;
import cn.talrolor.bt.pet.activity.other.AdoptDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

/** Adoption notices. */
@RunWith(RobolectricTestRunner.class)
public class AdoptJobsTest {

	/** "+", "a new pet", vaccinated and not neutered, visits and requirements, a portrait and two pictures, posted; the list and the detail show it. */
	@Test
	public void postsNewAdoptionNoticeWithPictures() throws Exception {
		Host host = new Host();
		Services.open(host, "adopt_post");
		// right_btn is the title bar's "+". It opens a choice dialog whose adopt_select_new entry
		// leads to an empty AddAdoptInfoActivity form.
		host.click(R.id.right_btn);
		Dialog choice = ShadowDialog.getLatestDialog();
		host.click(choice.findViewById(R.id.adopt_select_new));
		AddAdoptInfoActivity add = host.current(AddAdoptInfoActivity.class);
		((EditText) add.findViewById(R.id.pet_name)).setText("Biscuit");
		// Checking each label before tapping ties the stored codes asserted later to what the user
		// saw: the "Yes" button pet_yimiao2 must store pet_vaccine "2", and the "No" button
		// pet_jueyu1 must store pet_sterilization "1".
		assertEquals("Yes", Services.text(add, R.id.pet_yimiao2));
		host.click(R.id.pet_yimiao2);
		assertEquals("No", Services.text(add, R.id.pet_jueyu1));
		host.click(R.id.pet_jueyu1);
		host.click(R.id.pet_huifang3);
		host.click(R.id.pet_yaoqiu2);
		// pet_pic_img takes the portrait and each pet_pic_add one extra picture. Each pickPicture
		// answers the gallery request of the screen that is current, so taps and picks must
		// alternate.
		host.click(R.id.pet_pic_img);
		Services.pickPicture(host);
		host.click(R.id.pet_pic_add);
		Services.pickPicture(host);
		host.click(R.id.pet_pic_add);
		Services.pickPicture(host);
		host.click(R.id.right_btn);

		OtherServiceActivity list = host.current(OtherServiceActivity.class);
		Map<String, String> stored = StandIns.store().find("adopts", "pet_name", "Biscuit");
		assertEquals("2", stored.get("pet_vaccine"));
		assertEquals("1", stored.get("pet_sterilization"));
		// The portrait is kept as a URL on the local file server, while the two extra pictures
		// become separate adopt_images rows keyed by the new adopt_id.
		assertTrue(stored.get("pet_pic").startsWith("http://127.0.0.1:18080/pet/files/"));
		assertEquals(2, StandIns.store().count("adopt_images", "adopt_id", stored.get("adopt_id")));
		List<Map<String, String>> rows = ((CustomListViewLayout) list.findViewById(R.id.adopt_list_view)).getDataMaps();
		// The newest notice is expected at the top, in row 0.
		assertEquals("Biscuit", rows.get(0).get("pet_name"));
		Services.tapRow(host, (CustomListViewLayout) list.findViewById(R.id.adopt_list_view), 0);
		AdoptDetailInfoActivity detail = host.current(AdoptDetailInfoActivity.class);
		// The vaccine state is shown in the view with id pet_location, so that is the view read
		// here.
		assertEquals("Vaccinated", Services.text(detail, R.id.pet_location));
		assertEquals("Not neutered", Services.text(detail, R.id.pet_jueyu));
		// Answers are compared by the form's label text rather than by literal strings, so the
		// detail must show exactly the label of the option that was tapped.
		assertEquals(Services.text(add, R.id.pet_huifang3), Services.text(detail, R.id.pet_huifang));
		assertEquals(Services.text(add, R.id.pet_yaoqiu2), Services.text(detail, R.id.pet_yaoqiu));
	}

	/** The list shows every notice; the filter keeps the vaccinated ones; "all" brings back the rest. */
	@Test
	public void browsesAndFiltersAdoptionNotices() {
		Host host = new Host();
		String owner = cn.talrolor.bt.pet.Accounts.create("adopt_owner34");
		// The notices are seeded in the order Ace, Bee, Cid and listed newest first, so they come
		// back reversed.
		Services.notice("adopts", "adopt_id", owner, "f34 Ace", "pet_sex", "0", "pet_vaccine", "2", "pet_sterilization", "1");
		Services.notice("adopts", "adopt_id", owner, "f34 Bee", "pet_sex", "1", "pet_vaccine", "1", "pet_sterilization", "2");
		Services.notice("adopts", "adopt_id", owner, "f34 Cid", "pet_sex", "1", "pet_vaccine", "2", "pet_sterilization", "2");
		Activity list = Services.open(host, "adopt_browse");
		assertEquals("[f34 Cid, f34 Bee, f34 Ace]", names(list, "f34"));

		// host.click returns the screen it lands on, here the filter screen opened by type_choose,
		// so its tv_yimiao_yes label can be checked before it is tapped.
		assertEquals("Yes", Services.text(host.click(R.id.type_choose), R.id.tv_yimiao_yes));
		host.click(R.id.tv_yimiao_yes);
		host.click(R.id.tv_confrim);
		// Only the notices seeded with pet_vaccine "2" remain, Cid and Ace, still newest first.
		assertEquals("[f34 Cid, f34 Ace]", names(host.current(OtherServiceActivity.class), "f34"));

		// all_search drops the first filter, so the second filter combines only tv_sex_mm and
		// tv_jueyu_no. No seeded notice matches both, so the list is expected to be empty.
		host.click(R.id.all_search);
		host.click(R.id.type_choose);
		host.click(R.id.tv_sex_mm);
		host.click(R.id.tv_jueyu_no);
		host.click(R.id.tv_confrim);
		assertEquals("[]", names(list, "f34"));
		host.click(R.id.all_search);
		assertEquals("[f34 Cid, f34 Bee, f34 Ace]", names(list, "f34"));
	}

	/**
	 * Collects the pet names of the adoption list's rows that start with prefix, in list order, as
	 * a List.toString string such as "[f34 Cid, f34 Ace]". When the inner mnd_listview is not
	 * visible, it returns "[]" without reading the data maps, so a hidden list counts as empty
	 * whatever rows it still holds.
	 */
	static String names(Activity screen, String prefix) {
		List<String> names = new java.util.ArrayList<String>();
		CustomListViewLayout list = (CustomListViewLayout) screen.findViewById(R.id.adopt_list_view);
		if (!Services.shown(list.findViewById(R.id.mnd_listview))) {
			return names.toString();
		}
		for (Map<String, String> row : list.getDataMaps()) {
			if (row.get("pet_name").startsWith(prefix)) {
				names.add(row.get("pet_name"));
			}
		}
		return names.toString();
	}

	/** The owner reads a notice with its two pictures, comments on it, marks it adopted, then deletes it. */
	@Test
	public void readsCommentsMarksAdoptedAndDeletesNotice() {
		Host host = new Host();
		String owner = cn.talrolor.bt.pet.Accounts.create("adopt_owner36");
		Map<String, String> notice = Services.notice("adopts", "adopt_id", owner, "r36 Dot", "pet_vaccine", "2", "contact", "555-0136");
		for (String pic : new String[] {"a.png", "b.png"}) {
			// Two picture rows linked by the notice's adopt_id; the detail screen's image wall is
			// expected to hold one child per row.
			StandIns.store().insert("adopt_images", "pic_id", row("adopt_id", notice.get("adopt_id"), "pic", "http://127.0.0.1:18080/pet/files/pic/" + pic));
		}
		// Logging in as the owner gives the detail screen its owner menu entries. Row 0 is
		// expected to be this notice, the newest one seeded.
		Activity list = Services.logIn(host, "adopt_owner36");
		Services.tapRow(host, (CustomListViewLayout) list.findViewById(R.id.adopt_list_view), 0);
		AdoptDetailInfoActivity detail = host.current(AdoptDetailInfoActivity.class);
		assertEquals("r36 Dot", Services.text(detail, R.id.pet_name));
		// The seeded contact value is shown in the pet_adopt_info view.
		assertEquals("555-0136", Services.text(detail, R.id.pet_adopt_info));
		assertEquals(2, ((ViewFlipper) detail.findViewById(R.id.image_wall_gallery)).getChildCount());

		// enter opens the comment screen, and text_confrim sends the text and returns to the
		// detail, whose comment list should then hold one child.
		host.click(R.id.enter);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Still looking for a home?");
		host.click(R.id.text_confrim);
		assertEquals(1, ((ViewGroup) host.current(AdoptDetailInfoActivity.class).findViewById(R.id.comment_list_view)).getChildCount());
		assertEquals("Still looking for a home?", StandIns.store().find("adopt_comments", "adopt_id", notice.get("adopt_id")).get("content"));

		// right_btn opens a popup menu. The lingyang entry then asks for confirmation in a dialog,
		// whose video_delete_ok_id button confirms and returns to the list.
		host.click(R.id.right_btn);
		clickInPopup(host, R.id.item_popupwindows_lingyang);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		host.current(OtherServiceActivity.class);
		// The map returned by insert is read again here, so these asserts expect it to be the very
		// row the store updates.
		assertEquals("1", notice.get("status"));

		// The marked notice is still listed, so row 0 opens it again for deletion.
		Services.tapRow(host, (CustomListViewLayout) list.findViewById(R.id.adopt_list_view), 0);
		host.click(R.id.right_btn);
		clickInPopup(host, R.id.item_popupwindows_delete);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("1", notice.get("del_flag"));
		assertEquals("[]", names(host.current(OtherServiceActivity.class), "r36"));
	}

	/**
	 * Clicks the view with the given id inside the application's most recently shown PopupWindow,
	 * as recorded by Robolectric's application shadow. It must come after the tap that opened the
	 * popup.
	 */
	static void clickInPopup(Host host, int id) {
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		host.click(popup.getContentView().findViewById(id));
	}

	/**
	 * Builds a map from alternating key and value arguments; for example, row("a", "1", "b", "2")
	 * gives {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a
	 * repeated key keeps its last value.
	 */
	static Map<String, String> row(String... kv) {
		Map<String, String> row = new java.util.HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	/** The new notice's checks: no picture, then no portrait, then no name; each keeps the form open and posts nothing. */
	@Test
	public void refusesNoticeWithoutPicturesOrName() throws Exception {
		Host host = new Host();
		Services.open(host, "adopt_refused");
		host.click(R.id.right_btn);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.adopt_select_new));
		AddAdoptInfoActivity add = host.current(AddAdoptInfoActivity.class);
		String noPicture = add.getString(R.string.str_add_pet_info_no_pic_error);
		// The checks run in order: picture, then portrait, then name. With nothing picked, the
		// no-picture toast shows.
		host.click(R.id.right_btn);
		assertEquals(noPicture, ShadowToast.getTextOfLatestToast());
		host.click(R.id.pet_pic_add);
		Services.pickPicture(host);
		// One extra picture alone still gives the no-picture toast. Resetting first makes the next
		// assert see a newly shown toast rather than the earlier one with the same text.
		ShadowToast.reset();
		host.click(R.id.right_btn);
		assertEquals(noPicture, ShadowToast.getTextOfLatestToast());
		host.click(R.id.pet_pic_img);
		Services.pickPicture(host);
		// With a portrait and an extra picture but an empty name, the error is set on the pet_name
		// field instead of shown as a toast.
		host.click(R.id.right_btn);
		assertEquals(add.getString(R.string.str_add_pet_info_no_name_error), ((EditText) add.findViewById(R.id.pet_name)).getError().toString());
		host.current(AddAdoptInfoActivity.class);
		// No adopts row for this user means nothing was posted.
		assertEquals(null, StandIns.store().find("adopts", "user_id", StandIns.store().find("users", "user_login", "adopt_refused").get("user_id")));
	}

	/** On someone else's notice: no adopted or delete entries; an empty comment is refused and its screen stays open. */
	@Test
	public void strangerCannotActOnNoticeNorSendEmptyComment() {
		Host host = new Host();
		String owner = cn.talrolor.bt.pet.Accounts.create("adopt_owner_s");
		Map<String, String> notice = Services.notice("adopts", "adopt_id", owner, "s36 Fig");
		Activity list = Services.open(host, "adopt_stranger");
		Services.tapRow(host, (CustomListViewLayout) list.findViewById(R.id.adopt_list_view), 0);
		assertEquals("s36 Fig", Services.text(host.current(AdoptDetailInfoActivity.class), R.id.pet_name));
		// On another account's notice, the menu hides the rl_lingyang and rl_delete rows, and
		// item_popupwindows_cancel closes it.
		host.click(R.id.right_btn);
		View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.rl_lingyang).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rl_delete).getVisibility());
		clickInPopup(host, R.id.item_popupwindows_cancel);

		// Sending with no text keeps AdoptCommentActivity current and stores no comment, and the
		// notice's status stays at the seeded "0".
		host.click(R.id.enter);
		host.click(R.id.text_confrim);
		host.current(AdoptCommentActivity.class);
		assertEquals(0, StandIns.store().count("adopt_comments", "adopt_id", notice.get("adopt_id")));
		assertEquals("0", notice.get("status"));
	}
}
