/*
 * Runs the vet-help flows under Robolectric from the user's side: Vet seeds questions, pets and
 * cameras, Host drives the screens, and afterwards the StandIns store, file map and relay are read
 * to check what the app sent. RealTabHost and RealTabSpec are registered as shadows for the doctor
 * profile's tabs. Each test creates its own account with a j-numbered name, so content strings do
 * not clash between tests. Questions are seeded for the doctors Vet.LIN and Vet.MORI, and the
 * camera test logs in as doctor1 to act as the doctor.
 */
package cn.talrolor.bt.pet.jobs.vet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.AddHelpInfoActivity;
import cn.talrolor.bt.pet.activity.main.DocInfoActivity;
import cn.talrolor.bt.pet.activity.main.HelpActivity;
import cn.talrolor.bt.pet.activity.main.HelpVideoApplyActivity;
import cn.talrolor.bt.pet.activity.main.SearchDocListActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.activity.user.HelpCommentActivity;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
import cn.talrolor.bt.pet.activity.welcome.ReceiverActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** Vet help, each run as its user runs it. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that every row of the short lists is laid out
@Config(shadows = {RealTabHost.class, RealTabSpec.class}, qualifiers = "w360dp-h2000dp")
public class VetJobsTest {

	// The cast is unchecked, so a view that is not a TextView throws ClassCastException and fails
	// the test.
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The best doctors in the strip and the questions in the list. */
	@Test
	public void helpHomeShowsBestDoctorsAndQuestions() {
		Host host = new Host();
		String uid = Accounts.create("j29owner");
		// The last argument is the question state; both questions go to Dr. Lin, which gives Lin
		// the count that the strip order is checked against.
		Vet.question(uid, Vet.LIN, "j29 sneezing", "0");
		Vet.question(uid, Vet.LIN, "j29 itching", "1");
		HelpActivity help = Vet.openHelp(host, "j29owner", Accounts.PASSWORD);

		// Dr. Lin has the most questions, so leads the strip
		View strip = help.findViewById(R.id.doctor_list);
		// getChildAt(0) is the strip's first child, so this checks order, while the Mori check
		// below only checks presence anywhere in the strip.
		assertNotNull(Vet.withText(((android.view.ViewGroup) strip).getChildAt(0), "Dr. Lin"));
		assertNotNull(Vet.withText(strip, "Dr. Mori"));
		View row = Vet.row(help, "j29 itching");
		// The row's doctor label is the str_help_doc_str format filled with the doctor's name.
		assertEquals(help.getString(R.string.str_help_doc_str, "Dr. Lin"), text(row.findViewById(R.id.help_doc_info)));
		assertNotNull(Vet.row(help, "j29 sneezing"));
	}

	/** Doctors of one hospital, then a doctor's profile with all, answered and waiting questions. */
	@Test
	public void findDoctorOfHospitalAndReadProfile() {
		Host host = new Host();
		String uid = Accounts.create("j30owner");
		// One question with state "1" and one with "0" for Dr. Mori give the answered and waiting
		// counts of 1 each checked on the profile below.
		Vet.question(uid, Vet.MORI, "j30 cough", "1");
		Vet.question(uid, Vet.MORI, "j30 limp", "0");
		Vet.openHelp(host, "j30owner", Accounts.PASSWORD);
		host.click(R.id.search_all_doc);
		host.click(R.id.search_hospital);
		Vet.tapRow(host, "Riverside Pet Clinic");
		SearchDocListActivity doctors = host.current(SearchDocListActivity.class);
		assertEquals("Riverside Pet Clinic", text(doctors.findViewById(R.id.search_hospital)));
		// The list filtered by the hospital must not contain Dr. Lin.
		assertTrue(Vet.withText(doctors, "Dr. Lin") == null);

		DocInfoActivity doctor = (DocInfoActivity) Vet.tapRow(host, "Dr. Mori");
		assertEquals("Dr. Mori", text(doctor.findViewById(R.id.user_name)));
		assertEquals(doctor.getString(R.string.str_docter_answered, "1"), text(doctor.findViewById(R.id.answered_num)));
		assertEquals(doctor.getString(R.string.str_docter_not_answer, "1"), text(doctor.findViewById(R.id.not_answer_num)));
		View all = doctor.findViewById(R.id.question_info_list_view);
		assertNotNull(Vet.withText(all, "j30 cough"));
		assertNotNull(Vet.withText(all, "j30 limp"));

		TabHost tabs = (TabHost) doctor.findViewById(R.id.myTabHost);
		// Tab 1 holds the answered questions and tab 2 the waiting ones; host.follow runs after
		// each switch, before that tab's list is read.
		tabs.setCurrentTab(1);
		host.follow();
		View answered = doctor.findViewById(R.id.answered_info_list_view);
		assertNotNull(Vet.withText(answered, "j30 cough"));
		assertTrue(Vet.withText(answered, "j30 limp") == null);
		tabs.setCurrentTab(2);
		host.follow();
		View waiting = doctor.findViewById(R.id.not_answer_info_list_view);
		assertNotNull(Vet.withText(waiting, "j30 limp"));
		assertTrue(Vet.withText(waiting, "j30 cough") == null);
	}

	/** A question with a photo from the gallery, about one of the asker's pets. */
	@Test
	public void askDoctorWithPhotoAndPet() throws Exception {
		Host host = new Host();
		String uid = Accounts.create("j31owner");
		Map<String, String> pet = Vet.pet(uid, "Momo");
		Vet.openHelp(host, "j31owner", Accounts.PASSWORD);
		host.click(R.id.search_all_doc);
		Vet.tapRow(host, "Dr. Lin");
		host.click(R.id.right_btn);
		AddHelpInfoActivity ask = host.current(AddHelpInfoActivity.class);
		((EditText) ask.findViewById(R.id.share_message_edit)).setText("j31 my cat does not eat");
		host.click(R.id.add_image_from_album);
		Vet.pickFromGallery(host);
		assertEquals(View.GONE, ask.findViewById(R.id.add_image_from_album).getVisibility());
		// Confirming asks which pet the question is about; tapping Momo submits it and returns to
		// Dr. Lin's profile.
		host.click(R.id.text_confrim);
		Vet.tapRow(host, "Momo");

		host.current(DocInfoActivity.class);
		Map<String, String> h = StandIns.store().find("helps", "content", "j31 my cat does not eat");
		assertEquals(Vet.LIN, h.get("doctor_id"));
		assertEquals(uid, h.get("user_id"));
		assertEquals(pet.get("pet_id"), h.get("pet_id"));
		// message_type is "0" for this photo question and "1" for the video question in the next
		// test.
		assertEquals("0", h.get("message_type"));
		// As with shared posts, the stored pic value cut at upload/ must be a key in the app's
		// file map, so the photo's bytes were uploaded.
		assertTrue(h.get("pic"), StandIns.app().files.containsKey(h.get("pic").substring(h.get("pic").indexOf("upload/"))));
		// back on the profile, the new question waits
		assertNotNull(Vet.withText(host.current(), "j31 my cat does not eat"));
	}

	/** A question with a video from the phone: the video reaches the server, then the question. */
	@Test
	public void askDoctorWithVideo() throws Exception {
		Host host = new Host();
		Accounts.create("j31video");
		File clip = Vet.video();
		Vet.openHelp(host, "j31video", Accounts.PASSWORD);
		// Opening AddHelpInfoActivity directly with filePath and messageType "1" supplies a ready
		// clip; the same intent is reused below for the failing case.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHelpInfoActivity.class)
				.putExtra("doctor_id", Vet.LIN).putExtra("filePath", clip.getAbsolutePath()).putExtra("messageType", "1");
		host.start(intent);
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j31 watch him walk");
		host.click(R.id.text_confrim);
		host.click(R.id.direct_sub_btn);
		// The question row is written only after the video upload, so the test waits for it
		// instead of checking right after the click.
		Vet.until(host, () -> StandIns.store().find("helps", "content", "j31 watch him walk") != null);

		host.current(DataListActivity.class);
		Map<String, String> h = StandIns.store().find("helps", "content", "j31 watch him walk");
		assertEquals("1", h.get("message_type"));
		// Backslashes become slashes so the prefix check holds whichever separator the stored path
		// uses; the folder is the login name in capitals.
		String path = h.get("video_path").replace('\\', '/');
		assertTrue(path, path.startsWith("upload/video/J31VIDEO/"));
		// Equal byte lengths show the whole clip reached the server.
		assertEquals(clip.length(), StandIns.app().files.get(path).length);

		// a video that does not reach the server is not asked about
		host.start(intent);
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j31 lost clip");
		host.click(R.id.text_confrim);
		// Deleting the clip after confirming but before submitting makes the upload fail; then the
		// error toast must show and no helps row may exist.
		assertTrue(clip.delete());
		host.click(R.id.direct_sub_btn);
		Vet.until(host, () -> host.current().getString(R.string.str_video_upload_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(StandIns.store().find("helps", "content", "j31 lost clip"));
	}

	/** Read a question, comment on it, make it a favourite and confirm it is solved. */
	@Test
	public void followQuestionToSolved() {
		Host host = new Host();
		String uid = Accounts.create("j32owner");
		Map<String, String> h = Vet.question(uid, Vet.LIN, "j32 fleas", "0");
		HelpActivity help = Vet.openHelp(host, "j32owner", Accounts.PASSWORD);
		// The click goes to the row's content area, which opens the question's detail.
		host.click(Vet.row(help, "j32 fleas").findViewById(R.id.message_content_area_linear));
		HelpDetailActivity detail = host.current(HelpDetailActivity.class);

		host.click(R.id.enter);
		((EditText) host.current(HelpCommentActivity.class).findViewById(R.id.write_comment_info_edit)).setText("j32 bathed him");
		host.click(R.id.text_confrim);
		// Sending the comment returns to the same detail instance, which then lists the new
		// comment.
		assertEquals(detail, host.current());
		assertNotNull(Vet.withText(detail, "j32 bathed him"));

		host.click(detail.findViewById(R.id.connectLayout).findViewById(R.id.collect_area));
		assertEquals(detail.getString(R.string.str_main_favYet), text(detail.findViewById(R.id.connectLayout).findViewById(R.id.fav)));

		// The detail's confirm button and its dialog's ok mark the question solved, then return to
		// the help list.
		host.click(R.id.text_confrim);
		host.click(Vet.dialog().findViewById(R.id.video_delete_ok_id));
		assertEquals(help, host.current());
		assertEquals("1", h.get("message_status"));
		assertNotNull(StandIns.store().find("help_comments", "message_id", h.get("message_id"), "user_id", uid, "content", "j32 bathed him"));
		assertNotNull(StandIns.store().find("help_collects", "message_id", h.get("message_id"), "user_id", uid));
		// The row's comment_num reads 1 after returning, so the help list was refreshed.
		assertEquals("1", text(Vet.row(help, "j32 fleas").findViewById(R.id.comment_num)));
	}

	/** The doctor asks to watch the asker's camera; the owner accepts; the doctor's player opens. */
	@Test
	public void doctorWatchesCameraWhenOwnerAccepts() {
		Host host = new Host();
		String uid = Accounts.create("j33owner");
		Vet.camera(uid, "VSTC-J33");
		Vet.question(uid, Vet.LIN, "j33 odd breathing", "0");
		// Logging in as doctor1 gives the doctor's view; the request row below carries Vet.LIN as
		// its doctor id.
		HelpActivity help = Vet.openHelp(host, "doctor1", "doctor1");
		View row = Vet.row(help, "j33 odd breathing");
		host.click(row.findViewById(R.id.video_device_img));
		host.current(HelpVideoApplyActivity.class);
		assertNotNull(StandIns.store().find("video_requests", "doctor_id", Vet.LIN, "user_id", uid));
		// The request also goes out through the relay, so the test waits until a relay line holds
		// doservice.
		Vet.until(host, () -> StandIns.relay().lines.contains("doservice"));

		// the owner opens the push notice of the request and accepts
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ReceiverActivity.class)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Pet").putExtra(JPushInterface.EXTRA_ALERT, "A vet asks to watch")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"lookVideo\":\"1\",\"user_login\":\"doctor1\"}");
		// The push extra's JSON, with lookVideo "1" and the doctor's login, makes ReceiverActivity
		// ask the owner; accepting sends YES- followed by that login to the relay.
		host.start(push);
		host.click(Vet.dialog().findViewById(R.id.video_delete_ok_id));
		Vet.until(host, () -> host.current() instanceof CameraPlayActivity);

		assertTrue(StandIns.relay().lines.contains("YES-doctor1"));
		Intent opened = host.current().getIntent();
		// The player opens on the owner's camera id, with permission "2" and the owner's login, as
		// read from its intent extras.
		assertEquals("VSTC-J33", opened.getStringExtra("videoUrl"));
		assertEquals("2", opened.getStringExtra("permission"));
		assertEquals("j33owner", opened.getStringExtra("owner"));
	}
}
