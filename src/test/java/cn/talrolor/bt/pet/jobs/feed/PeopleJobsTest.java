/*
 * Robolectric tests that drive the app's people screens through a Host, covering following users
 * and pets, a user's profile with its fans, posts and post map, and chat between accounts. Each
 * test first seeds users, posts, pets or follows in the StandIns store, then logs in through the
 * Feed helpers. It then asserts on three things: rows in that store, the text and visibility of
 * views, and toasts or the message counts that EMChatManager keeps per conversation. The
 * profileFromFeed helper is the shared way in: it logs in and taps the post author's name in the
 * home feed.
 */
package cn.talrolor.bt.pet.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.easemob.chat.EMChatManager;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.AttentionListActivity;
import cn.talrolor.bt.pet.activity.main.DocInfoActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.activity.map.ShowOnMapActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
import cn.talrolor.bt.pet.activity.tolk.ChatActivity;
import cn.talrolor.bt.pet.activity.tolk.MainActivity;
import cn.talrolor.bt.pet.activity.user.FansListActivity;
import cn.talrolor.bt.pet.activity.user.PicListActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.jobs.vet.RealTabHost;
import cn.talrolor.bt.pet.jobs.vet.RealTabSpec;
import cn.talrolor.bt.pet.server.StandIns;

/** Following users and pets, a user's profile, fans, posts and map, and chat. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/** Logs in and opens the profile of the author of a post in the home feed. */
	private static UserDetailInfoActivity profileFromFeed(Host host, String login, String post) {
		Feed.logIn(host, login);
		// The row is found by its post text in the feed list, and the tap goes to that row's
		// user_name view, which leads to the author's profile.
		host.click(Feed.row(host.current().findViewById(R.id.pet_info_list_view), post).findViewById(R.id.user_name));
		return host.current(UserDetailInfoActivity.class);
	}

	@Test
	public void followAUserAndAPetThenUnfollow() {
		Host host = new Host();
		String other = Feed.user("j22owner");
		// The pet borrows user 1's portrait as its picture, and is owned by the other user so that
		// following it is a pet follow.
		String pet = StandIns.store().insert("pets", "pet_id", Feed.map("user_id", other, "name", "j22Kitty", "pic",
				StandIns.store().find("users", "user_id", "1").get("portrait"), "sex", "1", "type", "", "birthday", "")).get("pet_id");
		// Setting pet_id on the post gives its feed row the pet image that is tapped later to
		// reach the pet's detail screen.
		StandIns.store().find("posts", "message_id", Feed.post(other, "j22 with my cat", "2").get("message_id")).put("pet_id", pet);
		UserDetailInfoActivity profile = profileFromFeed(host, "j22user", "j22 with my cat");
		String me = StandIns.store().find("users", "user_login", "j22user").get("user_id");
		host.click(R.id.attation_area);
		// A user follow is stored with attention_type "0", while the pet follow below uses "1".
		assertTrue(StandIns.store().find("follows", "user_id", me, "attention_id", other, "attention_type", "0") != null);
		// The fan count reads "1" because this login is the only follower of the new user.
		assertEquals("1", ((TextView) profile.findViewById(R.id.fans_num)).getText().toString());
		// Going back returns to the feed, so the same post row can be found again for its pet
		// image.
		host.back();
		host.click(Feed.row(host.current().findViewById(R.id.pet_info_list_view), "j22 with my cat").findViewById(R.id.pet_img));
		host.current(PetDetailInfoActivity.class);
		host.click(R.id.attation_area);
		assertTrue(StandIns.store().find("follows", "user_id", me, "attention_id", pet, "attention_type", "1") != null);
		host.back();

		Feed.menu(host, R.string.str_sliding_menu_attention);
		AttentionListActivity following = host.current(AttentionListActivity.class);
		assertTrue(Feed.texts(following.findViewById(R.id.attention_user_list_view)).contains("j22owner"));
		// The centre tab switches the list to followed pets, and the left tab switches back to
		// followed users.
		host.click(R.id.tab_center);
		assertTrue(Feed.texts(following.findViewById(R.id.attention_pet_list_view)).contains("j22Kitty"));
		host.click(R.id.tab_left);
		Feed.tapRow(host, following.findViewById(R.id.attention_user_list_view), "j22owner");
		host.current(UserDetailInfoActivity.class);
		// On a user already followed, the same area unfollows, and the follow row leaves the
		// store.
		host.click(R.id.attation_area);
		assertEquals(null, StandIns.store().find("follows", "user_id", me, "attention_id", other, "attention_type", "0"));
	}

	@Test
	public void followingTheSameUserTwiceOnlyTellsSo() {
		Host host = new Host();
		String other = Feed.user("j22twice");
		Feed.post(other, "j22 twice", "2");
		UserDetailInfoActivity profile = profileFromFeed(host, "j22again", "j22 twice");
		String me = StandIns.store().find("users", "user_login", "j22again").get("user_id");
		// Followed meanwhile, from another device: this screen still offers to follow.
		StandIns.store().insert("follows", null, Feed.map("user_id", me, "attention_id", other, "attention_type", "0"));
		// The screen still shows the user as not followed, so this click tries to follow a second
		// time.
		host.click(R.id.attation_area);
		assertEquals(profile.getString(R.string.str_toast_attation) + "j22twice", ShadowToast.getTextOfLatestToast());
		// The duplicate tap adds no row: one follow remains, the toast names the login, and the
		// label switches to the already-followed text.
		assertEquals(1, StandIns.store().count("follows", "user_id", me, "attention_id", other));
		assertEquals(profile.getString(R.string.str_detail_attYet), ((TextView) profile.findViewById(R.id.attText)).getText().toString());
	}

	@Test
	public void aUsersProfileFansPostsAndMap() {
		Host host = new Host();
		String other = Feed.user("j23author");
		String fan = Feed.user("j23fan");
		// This single follow makes the author's fan count "1" below.
		StandIns.store().insert("follows", null, Feed.map("user_id", fan, "attention_id", other, "attention_type", "0"));
		String[][] places = {{"31.20", "121.40"}, {"31.25", "121.45"}, {"31.30", "121.50"}};
		// The three seeded posts carry fixed coordinates, one per entry in places, so each can
		// become a map marker.
		for (int i = 0; i < places.length; i++) {
			StandIns.store().find("posts", "message_id", Feed.post(other, "j23 walk " + i, "2").get("message_id"))
					.putAll(Feed.map("latitude", places[i][0], "longitude", places[i][1]));
		}
		// One more the author posts from the app while the phone has a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.35);
		here.setLongitude(121.55);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Feed.logIn(host, "j23author", Accounts.PASSWORD);
		// The share screen takes the photo's path as its filePath extra, and the two button clicks
		// after the text is set submit the post.
		host.start(new Intent(host.current(), ShareActivity.class).putExtra("filePath", Feed.photo("j24.jpg").getPath()));
		((EditText) host.current().findViewById(R.id.share_message_edit)).setText("j24 here");
		host.click(R.id.right_btn);
		host.click(R.id.direct_sub_btn);
		UserDetailInfoActivity profile = profileFromFeed(host, "j23user", "j23 walk 2");
		assertEquals("1", ((TextView) profile.findViewById(R.id.fans_num)).getText().toString());
		// The count of 4 is the three seeded posts plus the one shared from the app.
		assertEquals("4", ((TextView) profile.findViewById(R.id.pic_num)).getText().toString());
		host.click(R.id.fans_layout);
		assertTrue(Feed.texts(host.current(FansListActivity.class).findViewById(R.id.fans_list_view)).contains("j23fan"));
		host.back();
		host.click(R.id.img_layout);
		String posts = Feed.texts(host.current(PicListActivity.class).findViewById(R.id.fans_list_view));
		// The list's text is passed as the assertion message, so a failure shows what the list
		// held.
		assertTrue(posts, posts.contains("j24 here") && posts.contains("j23 walk 2"));
		host.back();

		host.click(R.id.share_path_id);
		BaiduMap map = ((MapView) host.current(ShowOnMapActivity.class).findViewById(R.id.map_view_id)).getMap();
		List<Overlay> overlays = map.getOverlays();
		Marker last = null;
		int markers = 0;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers++;
				// The shared post is the only one at latitude 31.35, so its marker is kept. last
				// stays null if no marker matches.
				last = ((Marker) overlay).getPosition().latitude == 31.35 ? (Marker) overlay : last;
			}
		}
		// Four markers are expected, one for each post: three seeded places plus the simulated
		// fix.
		assertEquals(4, markers);
		map.performMarkerClick(last);
		assertTrue(Feed.texts(map.getInfoWindow().getView()).startsWith("j24 here"));
	}

	@Test
	public void chatWithAUserWhoThenSeesItUnread() {
		Host host = new Host();
		String other = Feed.user("j25friend");
		Feed.post(other, "j25 say hi", "2");
		profileFromFeed(host, "j25user", "j25 say hi");
		host.click(R.id.tolk);
		ChatActivity chat = host.current(ChatActivity.class);
		assertEquals("j25friend", chat.getToChatUsername());
		// With the message box still empty, pressing send adds nothing to the conversation, as the
		// zero count shows.
		host.click(R.id.chat_send_btn);
		assertEquals(0, EMChatManager.getInstance().getConversation("j25friend").getAllMessages().size());
		((EditText) chat.findViewById(R.id.chat_message_edit)).setText("j25 hello there");
		host.click(R.id.chat_send_btn);
		assertTrue(Feed.texts(chat.findViewById(R.id.chat_message_list)).contains("j25 hello there"));
		host.back();
		// After going back, the chat history list on the main screen shows the last message.
		assertTrue(Feed.texts(host.current().findViewById(R.id.chat_history_list)).contains("j25 hello there"));

		// Logging in as the receiver reuses the same EMChatManager, so the sent message counts as
		// one unread for this account.
		Feed.logIn(host, "j25friend", Accounts.PASSWORD);
		host.click(R.id.left_btn_sliding);
		View label = host.current().findViewById(R.id.sliding_menu_unread_label);
		assertEquals(View.VISIBLE, label.getVisibility());
		// The label is the unread string formatted with the count 1.
		assertEquals(host.current().getString(R.string.str_sliding_menu_unread, 1), ((TextView) label).getText().toString());
		assertEquals(1, EMChatManager.getInstance().getConversation("j25user").getUnreadMsgCount());

		host.click(label);
		// Tapping the history row reopens the chat, this time addressed to the sender's login.
		Feed.tapRow(host, host.current(MainActivity.class).findViewById(R.id.chat_history_list), "j25 hello there");
		chat = host.current(ChatActivity.class);
		assertEquals("j25user", chat.getToChatUsername());
		assertTrue(Feed.texts(chat.findViewById(R.id.chat_message_list)).contains("j25 hello there"));
		((EditText) chat.findViewById(R.id.chat_message_edit)).setText("j25 hello back");
		host.click(R.id.chat_send_btn);
		// The conversation now holds 2 messages: the received one and the reply.
		assertEquals(2, EMChatManager.getInstance().getConversation("j25user").getAllMessages().size());
		host.back();
		host.back();
		// Reading the conversation clears the unread count, so after two backs the side-menu label
		// is hidden again.
		assertEquals(View.GONE, host.current().findViewById(R.id.sliding_menu_unread_label).getVisibility());
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void chatWithAPetsOwnerAndWithADoctor() {
		Host host = new Host();
		String owner = Feed.user("j25owner");
		String pet = StandIns.store().insert("pets", "pet_id", Feed.map("user_id", owner, "name", "j25Rex", "pic",
				StandIns.store().find("users", "user_id", "1").get("portrait"), "sex", "0", "type", "", "birthday", "")).get("pet_id");
		StandIns.store().find("posts", "message_id", Feed.post(owner, "j25 my dog", "2").get("message_id")).put("pet_id", pet);
		// the doctor has used the app, so the chat service knows the doctor's account
		Feed.logIn(host, "doctor2", "doctor2");
		Feed.logIn(host, "j25petfan");
		host.click(Feed.row(host.current().findViewById(R.id.pet_info_list_view), "j25 my dog").findViewById(R.id.pet_img));
		// From the pet's detail screen, the chat control opens a chat addressed to the pet's
		// owner.
		host.click(R.id.tolk);
		assertEquals("j25owner", host.current(ChatActivity.class).getToChatUsername());

		// The doctor's screen is opened by doctor_id "2", and its chat button addresses the
		// doctor's login "doctor2".
		host.start(new Intent(host.current(), DocInfoActivity.class).putExtra("doctor_id", "2"));
		host.click(R.id.tolk_btn);
		ChatActivity chat = host.current(ChatActivity.class);
		assertEquals("doctor2", chat.getToChatUsername());
		((EditText) chat.findViewById(R.id.chat_message_edit)).setText("j25 my dog coughs");
		host.click(R.id.chat_send_btn);
		assertEquals(1, EMChatManager.getInstance().getConversation("doctor2").getAllMessages().size());
	}
}
