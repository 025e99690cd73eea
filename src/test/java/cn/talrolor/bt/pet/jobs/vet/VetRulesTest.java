package cn.talrolor.bt.pet.jobs.vet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.jpush.android.api.JPushInterface;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.AddHelpInfoActivity;
import cn.talrolor.bt.pet.activity.main.HelpActivity;
import cn.talrolor.bt.pet.activity.main.HelpVideoApplyActivity;
import cn.talrolor.bt.pet.activity.user.HelpCommentActivity;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
import cn.talrolor.bt.pet.activity.welcome.ReceiverActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** The rules, branches and error paths that the vet-help jobs rest on. */
@RunWith(RobolectricTestRunner.class)
// native graphics: a missing picture file decodes to nothing, as on a phone
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabSpec.class}, qualifiers = "w360dp-h2000dp")
public class VetRulesTest {

	// Compares as a String, since getText() gives a CharSequence that need not equal the expected
	// String; any view that is not a TextView throws ClassCastException.
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** An empty question is refused before anything is sent; a question needs no pet. */
	@Test
	public void emptyQuestionIsRefusedAndNoPetIsNeeded() {
		Host host = new Host();
		Accounts.create("r31owner");
		Vet.openHelp(host, "r31owner", Accounts.PASSWORD);
		host.click(R.id.search_all_doc);
		Vet.tapRow(host, "Dr. Mori");
		host.click(R.id.right_btn);
		AddHelpInfoActivity ask = host.current(AddHelpInfoActivity.class);
		// Counted before the first send, so the check further down proves exactly one question was
		// added.
		int before = StandIns.store().table("helps").size();
		host.click(R.id.text_confrim);
		assertEquals(ask.getString(R.string.str_share_content_must_not_empty), ShadowToast.getTextOfLatestToast());
		// The refusal comes before the no-pet choice, so that choice's send button is not on
		// screen yet.
		assertNull(ask.findViewById(R.id.direct_sub_btn));

		((EditText) ask.findViewById(R.id.share_message_edit)).setText("r31 is this rash bad?");
		host.click(R.id.text_confrim);
		// The owner has no pet, so the form offers to send without one instead of refusing.
		assertEquals(View.VISIBLE, ask.findViewById(R.id.no_pet_info_label).getVisibility());
		host.click(R.id.direct_sub_btn);
		assertEquals(before + 1, StandIns.store().table("helps").size());
		Map<String, String> h = StandIns.store().find("helps", "content", "r31 is this rash bad?");
		assertEquals(Vet.MORI, h.get("doctor_id"));
		// Either form of "no pet" is accepted.
		assertTrue(h.get("pet_id") == null || h.get("pet_id").isEmpty());
		// No picture was picked, and that is stored as an empty string.
		assertEquals("", h.get("pic"));
	}

	/** A favourite is made and taken back; one the server already holds is refused with its message. */
	@Test
	public void favouriteTogglesAndDuplicateIsRefused() {
		Host host = new Host();
		String uid = Accounts.create("r32fav");
		// Status "0" is an open question.
		Map<String, String> h = Vet.question(uid, Vet.LIN, "r32 shedding", "0");
		HelpActivity help = Vet.openHelp(host, "r32fav", Accounts.PASSWORD);
		View row = Vet.row(help, "r32 shedding");
		host.click(row.findViewById(R.id.collect_area));
		assertEquals(help.getString(R.string.str_main_favYet), text(row.findViewById(R.id.fav)));
		// Looks the favourite up by both message and user, so another user's favourite cannot
		// satisfy it.
		assertNotNull(StandIns.store().find("help_collects", "message_id", h.get("message_id"), "user_id", uid));
		host.click(row.findViewById(R.id.collect_area));
		assertEquals(help.getString(R.string.str_collect_result_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(help.getString(R.string.str_main_fav), text(row.findViewById(R.id.fav)));
		assertNull(StandIns.store().find("help_collects", "message_id", h.get("message_id"), "user_id", uid));

		// made a favourite meanwhile elsewhere (another phone of the same user)
		Map<String, String> other = new HashMap<String, String>();
		// The record goes straight into the store, so this screen still shows the question as not
		// a favourite.
		other.put("message_id", h.get("message_id"));
		other.put("user_id", uid);
		StandIns.store().insert("help_collects", null, other);
		// This tap therefore asks to add again, and the server's own message must reach the toast
		// unchanged.
		host.click(row.findViewById(R.id.collect_area));
		assertEquals("already a favourite", ShadowToast.getTextOfLatestToast());
		assertEquals(help.getString(R.string.str_main_fav), text(row.findViewById(R.id.fav)));
		// Still exactly one record, because the refusal adds nothing.
		assertEquals(1, StandIns.store().count("help_collects", "message_id", h.get("message_id"), "user_id", uid));
	}

	/**
	 * The asker's own rows: no camera icon (only the question's doctor gets it), the pet's age in
	 * months up to 12 and in whole years above; the asker may confirm an open question only, and
	 * an empty comment is not kept.
	 */
	@Test
	public void askerRowsAndDetailRules() {
		Host host = new Host();
		String uid = Accounts.create("r32asker");
		Vet.camera(uid, "VSTC-R32");
		Map<String, String> young = Vet.pet(uid, "Kitten");
		// The birthday field is read as an age in months: 12 shows as 12 months.
		young.put("birthday", "12");
		Map<String, String> old = Vet.pet(uid, "Tom");
		// 30 months is above 12, so it shows in whole years: 30 / 12 = 2, with the half year
		// dropped.
		old.put("birthday", "30");
		Map<String, String> open = Vet.question(uid, Vet.LIN, "r32 sleeps all day", "0");
		open.put("pet_id", young.get("pet_id"));
		Map<String, String> solved = Vet.question(uid, Vet.LIN, "r32 ate grass", "1");
		solved.put("pet_id", old.get("pet_id"));
		HelpActivity help = Vet.openHelp(host, "r32asker", Accounts.PASSWORD);
		// A tap beside the row's texts hands on only the message id: the detail screen closes at once.
		assertEquals(help, Vet.tapRow(host, "r32 ate grass"));

		View openRow = Vet.row(help, "r32 sleeps all day");
		View solvedRow = Vet.row(help, "r32 ate grass");
		// The asker owns a camera yet gets no camera icon; only the question's doctor does.
		assertEquals(View.GONE, openRow.findViewById(R.id.video_device_img).getVisibility());
		assertEquals("Kitten", text(openRow.findViewById(R.id.pet_name)));
		assertEquals("12" + help.getString(R.string.str_label_age_month), text(openRow.findViewById(R.id.pet_age)));
		// The location line shows the asker's login name.
		assertEquals("r32asker", text(openRow.findViewById(R.id.pet_location)));
		assertEquals("2" + help.getString(R.string.str_label_age), text(solvedRow.findViewById(R.id.pet_age)));

		host.click(solvedRow.findViewById(R.id.message_content_area_linear));
		// A solved question offers no confirm button.
		assertEquals(View.GONE, host.current(HelpDetailActivity.class).findViewById(R.id.text_confrim).getVisibility());
		host.back();
		host.click(Vet.row(help, "r32 sleeps all day").findViewById(R.id.message_content_area_linear));
		HelpDetailActivity detail = host.current(HelpDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.text_confrim).getVisibility());
		// Opens the comment screen through the confirm steps, then leaves it without writing
		// anything.
		host.click(R.id.enter);
		host.click(R.id.text_confrim);
		host.current(HelpCommentActivity.class);
		// Nothing was typed, so no comment is kept.
		assertEquals(0, StandIns.store().count("help_comments", "message_id", open.get("message_id")));
		host.click(R.id.left_btn_simple);
		assertEquals(detail, host.current());
		// Leaving the comment screen empty does not solve the question.
		assertEquals("0", open.get("message_status"));
	}

	/** The owner refuses: the relay carries the "NO" and the doctor's screen goes back to vet help. */
	@Test
	public void ownerRefusesAndDoctorIsBackOnHelp() {
		Host host = new Host();
		String uid = Accounts.create("r33owner");
		Vet.camera(uid, "VSTC-R33");
		Vet.question(uid, Vet.LIN, "r33 scratching", "0");
		HelpActivity help = Vet.openHelp(host, "doctor1", "doctor1");
		host.click(Vet.row(help, "r33 scratching").findViewById(R.id.video_device_img));
		host.current(HelpVideoApplyActivity.class);
		// Waits until the doctor's watch request reaches the relay, so the owner's push below
		// answers a request already made.
		Vet.until(host, () -> StandIns.relay().lines.contains("doservice"));

		// The same Host plays the owner's phone receiving the push; user_login in the extras names
		// the doctor the refusal goes to.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ReceiverActivity.class)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Pet").putExtra(JPushInterface.EXTRA_ALERT, "A vet asks to watch")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"lookVideo\":\"1\",\"user_login\":\"doctor1\"}");
		host.start(push);
		host.click(Vet.dialog().findViewById(R.id.video_delete_cancel_id));
		Vet.until(host, () -> host.current() instanceof HelpActivity);
		// The refusal line is "NO-" followed by that login.
		assertTrue(StandIns.relay().lines.contains("NO-doctor1"));
		assertNotNull(Vet.row(host.current(), "r33 scratching"));
	}

	/**
	 * The question list pages: on the tall screen the list's footer shows, and each shown footer
	 * loads the next page, until every question is there. (The engine's footer asks on every
	 * layout pass, so a page may come twice: that is not checked here.)
	 */
	@Test
	public void questionsPageIn() {
		Host host = new Host();
		String uid = Accounts.create("r29pages");
		// Twelve questions, because the checks below want more than 10 of them listed.
		for (int i = 1; i <= 12; i++) {
			Vet.question(uid, Vet.MORI, "r29 question " + i, "0");
		}
		HelpActivity help = Vet.openHelp(host, "r29pages", Accounts.PASSWORD);
		CustomListViewLayout list = (CustomListViewLayout) help.findViewById(R.id.help_info_list_view);
		// A set, so a page delivered twice counts once.
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (Map<String, String> row : list.getDataMaps()) {
			ids.add(row.get("message_id"));
		}
		assertTrue(ids.size() > 10);
		// Every stored question is listed and none is missing.
		assertEquals(StandIns.store().table("helps").size(), ids.size());
		// The first question made is reached through the rows' views as well as through the data.
		assertNotNull(Vet.withText(help, "r29 question 1"));
	}
}
