/*
 * Drives the home feed, posting, a post's detail, comments and votes through a Host, seeding
 * users, posts, votes and comments with the Feed helpers and StandIns.store(), then checking both
 * the screens and the stored rows. Several tests also check what leaves the app: the files kept in
 * StandIns.app().files, the text handed to OnekeyShare, and the report mail caught by
 * StandIns.mails(). Users and posts carry a per-test prefix such as j13 or j14, so each test finds
 * its own rows by name and content.
 */
package cn.talrolor.bt.pet.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.user.CommentActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoLookActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** The home feed, posting, a post's detail, comments and reactions. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	@Test
	public void homeFeedPagesThroughThePraiseAndHotTabs() {
		Host host = new Host();
		String other = Feed.user("j13poster");
		String fan = Feed.user("j13fan");
		// Twelve plain posts plus the two below make 14, more than one page of 10, so a second
		// page is needed.
		for (int i = 0; i < 12; i++) {
			Feed.post(other, "j13 post " + i, "2");
		}
		String praised = Feed.post(other, "j13 praised", "2").get("message_id");
		String talked = Feed.post(other, "j13 talked about", "2").get("message_id");
		// Two praise votes (type "0") put this post first in the default tab.
		Feed.vote(praised, fan, "0");
		Feed.vote(praised, other, "0");
		// Three comments make this post lead the hot tab.
		for (int i = 0; i < 3; i++) {
			Feed.comment(talked, fan, "comment " + i);
		}
		Feed.logIn(host, "j13user");
		CustomListViewLayout list = (CustomListViewLayout) host.current(MainPageActivity.class).findViewById(R.id.pet_info_list_view);
		// The first page holds 10 of the 14 posts, led by the praised one.
		assertEquals(10, list.getDataMaps().size());
		assertEquals(praised, list.getDataMaps().get(0).get("message_id"));
		ListView rows = Feed.find(list, ListView.class);
		// The footer row at the end of the list loads the next page when tapped.
		host.click(rows.getAdapter().getView(rows.getCount() - 1, null, rows));
		// After the footer tap the list holds more than 10 posts, and the oldest one appears; the
		// trailing comma in "content=j13 post 0," keeps "j13 post 10" and "j13 post 11" from
		// matching.
		assertTrue(list.getDataMaps().size() > 10);
		assertTrue(list.getDataMaps().toString(), list.getDataMaps().toString().contains("content=j13 post 0,"));

		// tab_center is the hot tab.
		host.click(R.id.tab_center);
		assertEquals(talked, list.getDataMaps().get(0).get("message_id"));
		// With the "|" separators removed, the comment area reads just "3".
		assertEquals("3", Feed.texts(Feed.row(list, "j13 talked about").findViewById(R.id.comment_area)).replace("|", ""));
		// Coming back to the page reloads the tab that is open.
		host.click(Feed.row(list, "j13 talked about").findViewById(R.id.message_content));
		host.current(MsgDetailActivity.class);
		host.back();
		// After returning from the detail, the hot tab's order is still shown.
		assertEquals(talked, list.getDataMaps().get(0).get("message_id"));
	}

	@Test
	public void postAPhotoWithoutAPet() throws Exception {
		Host host = new Host();
		String me = Feed.logIn(host, "j14user");
		File photo = Feed.photo("j14.jpg");
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", photo.getPath()));
		ShareActivity share = host.current(ShareActivity.class);
		((EditText) share.findViewById(R.id.share_message_edit)).setText("j14 my photo");
		host.click(R.id.right_btn);
		// Sending without choosing a pet goes through direct_sub_btn.
		host.click(R.id.direct_sub_btn);
		Map<String, String> post = StandIns.store().find("posts", "user_id", me);
		assertEquals("j14 my photo", post.get("content"));
		// A photo post is stored with message_type "0".
		assertEquals("0", post.get("message_type"));
		// The picture is uploaded under upload/image/; the post's pic value is the message shown
		// if the check fails.
		assertTrue(post.get("pic"), StandIns.app().files.keySet().toString().contains("upload/image/"));
		assertTrue(host.current() instanceof MainPageActivity);
	}

	@Test
	public void readAPostCommentOnItAndDeleteIt() {
		Host host = new Host();
		String me = Feed.user("j16user");
		String id = Feed.post(me, "j16 my post", "2").get("message_id");
		Feed.logIn(host, "j16user", cn.talrolor.bt.pet.Accounts.PASSWORD);
		View row = Feed.row(host.current().findViewById(R.id.pet_info_list_view), "j16 my post");
		host.click(row.findViewById(R.id.message_content));
		host.current(MsgDetailActivity.class);
		host.click(R.id.enter);
		CommentActivity comment = host.current(CommentActivity.class);
		((EditText) comment.findViewById(R.id.write_comment_info_edit)).setText("j17 nice");
		host.click(R.id.text_confrim);
		MsgDetailActivity detail = host.current(MsgDetailActivity.class);
		// The comment appears in the detail list and is stored exactly once.
		assertTrue(Feed.texts(detail.findViewById(R.id.comment_list_view)).contains("j17 nice"));
		assertEquals(1, StandIns.store().count("comments", "message_id", id, "content", "j17 nice"));
		// A % or a + is no URL escape: the comment is stored and shown as typed.
		host.click(R.id.enter);
		((EditText) host.current(CommentActivity.class).findViewById(R.id.write_comment_info_edit)).setText("j17 100% + more");
		host.click(R.id.text_confrim);
		// A % and a + must reach the store and the list unchanged, again exactly once.
		assertTrue(Feed.texts(host.current(MsgDetailActivity.class).findViewById(R.id.comment_list_view)).contains("j17 100% + more"));
		assertEquals(1, StandIns.store().count("comments", "message_id", id, "content", "j17 100% + more"));

		host.click(R.id.right_btn);
		// The right button opens a popup menu with share and delete rows.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		host.click(popup.findViewById(R.id.item_popupwindows_share));
		assertEquals("j16 my post", OnekeyShare.getLastShare().getText());
		// The shared link is str_share_url filled with the message id.
		assertEquals(detail.getString(R.string.str_share_url, id), OnekeyShare.getLastShare().getUrl());
		host.click(R.id.right_btn);
		// On the user's own post the delete row is shown.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_delete).getVisibility());
		host.click(popup.findViewById(R.id.item_popupwindows_delete));
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		// Deleting sets del_flag to "1" and keeps the row, and the app returns to the main page.
		assertEquals("1", StandIns.store().find("posts", "message_id", id).get("del_flag"));
		assertTrue(host.current() instanceof MainPageActivity);
	}

	@Test
	public void praiseSlanderFavouriteAndReportAPost() throws Exception {
		Host host = new Host();
		String other = Feed.user("j18poster");
		String id = Feed.post(other, "j18 a post", "2").get("message_id");
		String me = Feed.logIn(host, "j18user");
		// Lets pending work finish before the list is read.
		host.idle();
		View list = host.current().findViewById(R.id.pet_info_list_view);
		View row = Feed.row(list, "j18 a post");
		host.click(row.findViewById(R.id.praise_area));
		assertEquals("0", StandIns.store().find("votes", "message_id", id, "user_id", me).get("type"));
		host.click(row.findViewById(R.id.slander_area));
		// The slander replaces the praise: the user's vote row for this post now has type "1", and
		// the slander count reads 1.
		assertEquals("1", StandIns.store().find("votes", "message_id", id, "user_id", me).get("type"));
		assertEquals("1", Feed.texts(row.findViewById(R.id.slander_area)).replace("|", ""));
		host.click(row.findViewById(R.id.collect_area));
		assertTrue(StandIns.store().find("collects", "message_id", id, "user_id", me) != null);
		// The mail count is taken before the report, so the wait below looks for exactly one more
		// mail.
		int mails = StandIns.mails().length;
		host.click(row.findViewById(R.id.report_btn));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tip_editview_id)).setText("j18 spam");
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("j18 spam", StandIns.store().find("reports", "message_id", id).get("report_reason"));
		// Waits up to 10000 ms for the report mail to arrive.
		assertTrue(StandIns.waitForMails(10000, mails + 1));
		String body = "";
		for (javax.mail.internet.MimeMessage mail : StandIns.mails()) {
			// Carriage returns are stripped so that the check below can match "\n" line ends.
			body += mail.getContent().toString().replace("\r", "");
		}
		// The mail names the poster and the reason, and carries the post's message_id.
		assertTrue(body, body.contains("A post by j18poster was reported:\nj18 spam\n") && body.contains("message_id=" + id));
	}

	@Test
	public void aGifPostWithMyPetShowsThePetInTheFeed() {
		Host host = new Host();
		String me = Feed.user("j14gif");
		// A pet of this user whose picture is the portrait of user "1".
		String pet = StandIns.store().insert("pets", "pet_id", Feed.map("user_id", me, "name", "j14Bobo", "pic",
				StandIns.store().find("users", "user_id", "1").get("portrait"), "sex", "0", "type", "", "birthday", "")).get("pet_id");
		Feed.logIn(host, "j14gif", cn.talrolor.bt.pet.Accounts.PASSWORD);
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", Feed.photo("j14.gif").getPath()));
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j14 moving picture");
		host.click(R.id.right_btn);
		ListView pets = (ListView) host.current().findViewById(R.id.pet_info_list);
		// Choosing the first pet in the list sends the post with that pet.
		pets.performItemClick(pets.getChildAt(0), 0, 0);
		host.follow();
		Map<String, String> post = StandIns.store().find("posts", "user_id", me);
		assertEquals(pet, post.get("pet_id"));
		// A GIF is posted as message_type "2", with its file in video_path.
		assertEquals("2", post.get("message_type"));
		assertTrue(post.get("video_path").endsWith(".gif"));
		View row = Feed.row(host.current(MainPageActivity.class).findViewById(R.id.pet_info_list_view), "j14 moving picture");
		// The feed row shows the pet's name.
		assertEquals("j14Bobo", ((android.widget.TextView) row.findViewById(R.id.pet_name)).getText().toString());
	}

	@Test
	public void postARecordedVideo() throws Exception {
		Host host = new Host();
		String me = Feed.logIn(host, "j14video");
		// as VideoLookActivity's share button hands on a recording
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", Feed.video().getPath())
				.putExtra("messageType", "1"));
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j14 my video");
		host.click(R.id.right_btn);
		host.click(R.id.direct_sub_btn);
		Map<String, String> post = StandIns.store().find("posts", "user_id", me);
		assertEquals("1", post.get("message_type"));
		assertTrue(post.get("video_path"), StandIns.app().files.containsKey(post.get("video_path").replaceFirst(".*/pet/files/", "")));
		View row = Feed.row(host.current(MainPageActivity.class).findViewById(R.id.pet_info_list_view), "j14 my video");
		// A video row shows the play icon, and tapping its picture opens VideoLookActivity with
		// the same path.
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_img).getVisibility());
		VideoLookActivity look = (VideoLookActivity) host.click(row.findViewById(R.id.message_img));
		assertEquals(post.get("video_path"), look.getIntent().getStringExtra("videoPath"));
		// a video the server does not have: the screen takes its dialog down and says so
		host.start(new Intent(look, VideoLookActivity.class).putExtra("videoPath", post.get("video_path") + ".gone").putExtra("messageId", "gone"));
		// Idles up to 20 times while the loading dialog is still showing.
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			host.idle();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(look.getString(R.string.str_common_network_error), ShadowToast.getTextOfLatestToast());

		// a picture chosen in place of the recording is posted as a picture
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", Feed.video().getPath())
				.putExtra("messageType", "1"));
		host.click(R.id.add_image);
		host.click(R.id.photo_gallery_layout);
		// The gallery answers with a photo URI, returned for the GET_CONTENT image request.
		shadowOf(host.current()).receiveResult(new Intent("android.intent.action.GET_CONTENT").addCategory(Intent.CATEGORY_OPENABLE)
				.setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Feed.photo("j14instead.jpg"))));
		host.follow();
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j14 a picture instead");
		host.click(R.id.right_btn);
		host.click(R.id.direct_sub_btn);
		// The recording was replaced, so the post is stored as a picture, message_type "0".
		assertEquals("0", StandIns.store().find("posts", "content", "j14 a picture instead").get("message_type"));
	}

	@Test
	public void postingNeedsAPictureAndText() {
		Host host = new Host();
		String me = Feed.logIn(host, "j14empty");
		// The main page's right button opens ShareActivity with no picture.
		host.click(R.id.right_btn);
		ShareActivity share = host.current(ShareActivity.class);
		((EditText) share.findViewById(R.id.share_message_edit)).setText("no picture");
		host.click(R.id.right_btn);
		// Text without a picture is refused with the must-not-be-empty toast.
		assertEquals(share.getString(R.string.str_share_content_must_not_empty), ShadowToast.getTextOfLatestToast());
		// A picture is set directly, and the text is cleared, so this time the empty-text toast is
		// the one shown.
		share.setPortraitPath(Feed.photo("j14empty.jpg").getPath());
		((EditText) share.findViewById(R.id.share_message_edit)).setText("");
		host.click(R.id.right_btn);
		assertEquals(share.getString(R.string.str_comment_empty), ShadowToast.getTextOfLatestToast());
		// Neither attempt stored a post.
		assertEquals(0, StandIns.store().count("posts", "user_id", me));
	}

	@Test
	public void anEmptyCommentIsRefusedAndOnlyMyPostsOfferDelete() {
		Host host = new Host();
		String other = Feed.user("j17poster");
		String id = Feed.post(other, "j17 not mine", "2").get("message_id");
		Feed.logIn(host, "j17user");
		host.click(Feed.row(host.current().findViewById(R.id.pet_info_list_view), "j17 not mine").findViewById(R.id.comment_area));
		host.click(R.id.right_btn);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// On someone else's post the delete row is hidden.
		assertEquals(View.GONE, popup.findViewById(R.id.rl_delete).getVisibility());
		host.click(R.id.enter);
		CommentActivity comment = host.current(CommentActivity.class);
		// An empty comment shows a toast, keeps the comment screen open and stores nothing.
		host.click(R.id.text_confrim);
		assertEquals(comment.getString(R.string.str_comment_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof CommentActivity);
		assertEquals(0, StandIns.store().count("comments", "message_id", id));
	}

	@Test
	public void aSecondPraiseOrReportOfTheSamePostSendsNothing() {
		Host host = new Host();
		String other = Feed.user("j18twice");
		String id = Feed.post(other, "j18 twice", "2").get("message_id");
		Feed.logIn(host, "j18again");
		View row = Feed.row(host.current().findViewById(R.id.pet_info_list_view), "j18 twice");
		host.click(row.findViewById(R.id.praise_area));
		host.click(row.findViewById(R.id.praise_area));
		// The second praise changes nothing: the count stays 1 and only one vote row exists.
		assertEquals("1", Feed.texts(row.findViewById(R.id.praise_area)).replace("|", ""));
		assertEquals(1, StandIns.store().count("votes", "message_id", id));
		host.click(row.findViewById(R.id.report_btn));
		// The first report is confirmed without typing a reason.
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		host.click(row.findViewById(R.id.report_btn));
		// A second report only shows str_report_ing in the dialog, and there is still one report
		// row.
		assertEquals(host.current().getString(R.string.str_report_ing),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text_id)).getText().toString());
		assertEquals(1, StandIns.store().count("reports", "message_id", id));
	}
}
