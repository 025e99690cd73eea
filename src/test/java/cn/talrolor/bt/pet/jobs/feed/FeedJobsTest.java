package cn.talrolor.bt.pet.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.user.CommentActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** J13, J14, J16, J17, J18: the home feed, posting, a post's detail, comments and reactions. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	@Test
	public void j13HomeFeedPagesThroughThePraiseAndHotTabs() {
		Host host = new Host();
		String other = Feed.user("j13poster");
		for (int i = 0; i < 12; i++) {
			Feed.post(other, "j13 post " + i, "2");
		}
		Feed.logIn(host, "j13user");
		MainPageActivity main = host.current(MainPageActivity.class);
		CustomListViewLayout list = (CustomListViewLayout) main.findViewById(R.id.pet_info_list_view);
		host.idle();
		assertEquals(12, list.getDataMaps().size());
		assertTrue(Feed.texts(list).contains("j13 post 11"));
	}

	@Test
	public void j14PostAPhotoWithoutAPet() throws Exception {
		Host host = new Host();
		String me = Feed.logIn(host, "j14user");
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "j14.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", photo.getPath()));
		ShareActivity share = host.current(ShareActivity.class);
		((EditText) share.findViewById(R.id.share_message_edit)).setText("j14 my photo");
		host.click(R.id.right_btn);
		host.click(R.id.direct_sub_btn);
		Map<String, String> post = StandIns.store().find("posts", "user_id", me);
		assertEquals("j14 my photo", post.get("content"));
		assertEquals("0", post.get("message_type"));
		assertTrue(post.get("pic"), StandIns.app().files.keySet().toString().contains("upload/image/"));
		assertTrue(host.current() instanceof MainPageActivity);
	}

	@Test
	public void j16j17ReadAPostCommentOnItAndDeleteIt() {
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
		assertTrue(Feed.texts(detail.findViewById(R.id.comment_list_view)).contains("j17 nice"));
		assertEquals(1, StandIns.store().count("comments", "message_id", id, "content", "j17 nice"));

		host.click(R.id.right_btn);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_delete).getVisibility());
		host.click(popup.findViewById(R.id.item_popupwindows_delete));
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("1", StandIns.store().find("posts", "message_id", id).get("del_flag"));
		assertTrue(host.current() instanceof MainPageActivity);
	}

	@Test
	public void j18PraiseSlanderFavouriteAndReportAPost() throws Exception {
		Host host = new Host();
		String other = Feed.user("j18poster");
		String id = Feed.post(other, "j18 a post", "2").get("message_id");
		String me = Feed.logIn(host, "j18user");
		host.idle();
		View list = host.current().findViewById(R.id.pet_info_list_view);
		View row = Feed.row(list, "j18 a post");
		host.click(row.findViewById(R.id.praise_area));
		assertEquals("0", StandIns.store().find("votes", "message_id", id, "user_id", me).get("type"));
		host.click(row.findViewById(R.id.slander_area));
		assertEquals("1", StandIns.store().find("votes", "message_id", id, "user_id", me).get("type"));
		assertEquals("1", Feed.texts(row.findViewById(R.id.slander_area)).replace("|", ""));
		host.click(row.findViewById(R.id.collect_area));
		assertTrue(StandIns.store().find("collects", "message_id", id, "user_id", me) != null);
		host.click(row.findViewById(R.id.report_btn));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tip_editview_id)).setText("j18 spam");
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("j18 spam", StandIns.store().find("reports", "message_id", id).get("report_reason"));
		assertTrue(StandIns.waitForMails(10000, 1));
		assertTrue(StandIns.mails()[0].getContent().toString().contains("j18 spam"));
	}
}
