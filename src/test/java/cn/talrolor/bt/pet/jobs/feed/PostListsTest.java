/*
 * Drives the pet app's share, post-list and search screens under Robolectric as a user would,
 * seeding rows through Feed and StandIns and then checking either the stored rows or the text the
 * lists show. Each test builds its own Host and its own accounts. The j-numbered prefixes keep
 * each test's content strings distinct, which the count and contains checks rely on. Shared posts
 * enter through the activity the manifest offers for the intent, found by shareSheet. List tests
 * seed posts before logging in, so each screen finds them when it opens.
 */
package cn.talrolor.bt.pet.jobs.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.login.LoginActivity;
import cn.talrolor.bt.pet.activity.main.SearchActivity;
import cn.talrolor.bt.pet.activity.main.SearchMessageListActivity;
import cn.talrolor.bt.pet.activity.main.SearchPetListActivity;
import cn.talrolor.bt.pet.activity.main.SearchFriendListActivity;
import cn.talrolor.bt.pet.activity.user.CollectActivity;
import cn.talrolor.bt.pet.activity.user.MessageActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** Sharing from another app, my posts by state, my favourites, search. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

	/** The share sheet's choice for this intent: the activity the manifest offers for it. */
	private static Intent shareSheet(Intent send) {
		// resolveActivity asks the package manager which activity declares a filter for this
		// action and MIME type; if none does, info is null and the next line throws, so a missing
		// share filter fails the test here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
		// Naming the resolved package and class makes the intent explicit, so it opens that one
		// activity directly.
		return send.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	@Test
	public void shareTextAndAPictureFromAnotherApp() {
		Host host = new Host();
		String me = Feed.logIn(host, "j15user");
		// The user is logged in before sharing, so the share screen opens at once, unlike the
		// logged-out test below; expecting exactly 1 also catches a double insert.
		host.start(shareSheet(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "j15 shared text")));
		host.click(R.id.share_btn_id);
		host.click(R.id.direct_sub_btn);
		assertEquals(1, StandIns.store().count("posts", "user_id", me, "content", "j15 shared text"));
		// Styled text, as a browser shares it, is no String.
		host.start(shareSheet(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, new SpannableString("j15 styled text"))));
		host.click(R.id.share_btn_id);
		host.click(R.id.direct_sub_btn);
		// A SpannableString extra is a CharSequence, and a Bundle returns null when such an extra
		// is read with getString, so this row exists only if the text is read as a CharSequence.
		assertEquals(1, StandIns.store().count("posts", "user_id", me, "content", "j15 styled text"));

		// A plain path: ImageView decodes file: and content: Uris through ImageDecoder, which under
		// Robolectric needs java.io opened to it (--add-opens java.base/java.io=ALL-UNNAMED).
		Uri photo = Uri.parse(Feed.photo("j15.jpg").getPath());
		// The picture comes as EXTRA_STREAM and its caption as the sms_body extra rather than
		// EXTRA_TEXT; the post is found below by that caption.
		host.start(shareSheet(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo)
				.putExtra("sms_body", "j15 shared picture")));
		host.click(R.id.share_btn_id);
		host.click(R.id.direct_sub_btn);
		Map<String, String> post = StandIns.store().find("posts", "user_id", me, "content", "j15 shared picture");
		// Cutting the stored pic value at upload/ gives the key of the app's file map, so this
		// proves the bytes were uploaded, not just named; without upload/, indexOf gives -1 and
		// substring throws.
		assertTrue(StandIns.app().files.containsKey(post.get("pic").substring(post.get("pic").indexOf("upload/"))));
	}

	@Test
	public void sharingWhileLoggedOutAsksForTheLoginFirst() {
		Host host = new Host();
		String me = Feed.user("j15out");
		Feed.logIn(host, "j15out");
		cn.com.telteza.think.engine.util.setting.AppsSettingManager asm =
				cn.com.telteza.think.engine.util.setting.AppsSettingManager.getInstance(RuntimeEnvironment.getApplication());
		// Removing the saved user info and session id after a real login leaves the account in
		// place while the app sees no one logged in.
		asm.removeUserInfo();
		asm.removeSessionId();
		host.start(shareSheet(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "j15 after login")));
		LoginActivity login = host.current(LoginActivity.class);
		((EditText) login.findViewById(R.id.user_name_edit)).setText("j15out");
		((EditText) login.findViewById(R.id.user_password_edit)).setText("wrong1");
		host.click(R.id.login);
		// A wrong password keeps the login screen in front; the right one then carries on to the
		// share screen, which still holds the text shared before login, as the final count shows.
		assertTrue(host.current() instanceof LoginActivity);
		((EditText) login.findViewById(R.id.user_password_edit)).setText(Accounts.PASSWORD);
		host.click(R.id.login);
		host.click(R.id.share_btn_id);
		host.click(R.id.direct_sub_btn);
		assertEquals(1, StandIns.store().count("posts", "user_id", me, "content", "j15 after login"));
	}

	@Test
	public void myPostsByModerationState() {
		Host host = new Host();
		String me = Feed.user("j19user");
		// The third argument is the moderation state: the assertions below show 2 on the first
		// tab, 1 on the centre tab and 0 on the right tab.
		Feed.post(me, "j19 checked", "2");
		Feed.post(me, "j19 checking", "1");
		Feed.post(me, "j19 waiting", "0");
		Feed.logIn(host, "j19user", Accounts.PASSWORD);
		Feed.menu(host, R.string.str_sliding_menu_message);
		// The list view is fetched once and read again after each tab click, so the tabs refill
		// this same view.
		View list = host.current(MessageActivity.class).findViewById(R.id.pet_info_list_view);
		String shown = Feed.texts(list);
		// The shown text is the failure message, so a failing check prints what the list held.
		assertTrue(shown, shown.contains("j19 checked") && !shown.contains("j19 checking") && !shown.contains("j19 waiting"));
		host.click(R.id.tab_center);
		assertTrue(Feed.texts(list).contains("j19 checking"));
		host.click(R.id.tab_right);
		shown = Feed.texts(list);
		assertTrue(shown, shown.contains("j19 waiting") && !shown.contains("j19 checked"));
		Feed.tapRow(host, list, "j19 waiting");
		MsgDetailActivity detail = host.current(MsgDetailActivity.class);
		assertTrue(Feed.texts(detail.findViewById(R.id.connectLayout)).contains("j19 waiting"));
	}

	@Test
	public void myFavouritesOfPostsAndVetHelp() {
		Host host = new Host();
		String other = Feed.user("j20poster");
		String me = Feed.user("j20user");
		String id = Feed.post(other, "j20 kept post", "2").get("message_id");
		Feed.post(other, "j20 other post", "2");
		Feed.comment(Feed.post(other, "j20 talked post", "2").get("message_id"), me, "j20 my comment");
		Feed.post(me, "j20 my own post", "2");
		// insert takes an id column, null for the collects link row; for helps the generated
		// message_id is read back from the returned map.
		StandIns.store().insert("collects", null, Feed.map("message_id", id, "user_id", me));
		String help = StandIns.store().insert("helps", "message_id", Feed.map("user_id", other, "content", "j20 kept question",
				"pic", "", "message_type", "0", "message_status", "0", "doctor_id", "", "pet_id", "")).get("message_id");
		StandIns.store().insert("help_collects", null, Feed.map("message_id", help, "user_id", me));
		Feed.logIn(host, "j20user", Accounts.PASSWORD);
		Feed.menu(host, R.string.str_sliding_menu_collect);
		CollectActivity collect = host.current(CollectActivity.class);
		String shown = Feed.texts(collect.findViewById(R.id.my_collect_list_view));
		assertTrue(shown, shown.contains("j20 kept post") && !shown.contains("j20 other post"));
		// The help favourites use their own list view, my_collect_help_list_view, not the post
		// list.
		host.click(R.id.tab_right);
		assertTrue(Feed.texts(collect.findViewById(R.id.my_collect_help_list_view)).contains("j20 kept question"));
		host.click(R.id.tab_left);
		Feed.tapRow(host, collect.findViewById(R.id.my_collect_list_view), "j20 kept post");
		assertTrue(Feed.texts(host.current(MsgDetailActivity.class).findViewById(R.id.connectLayout)).contains("j20 kept post"));
		// Going back leaves the collect screen before the next menu call opens it again.
		host.back();

		// The same CollectActivity and list view serve my comments and my posts: the first shows
		// posts the user commented on but not ones only kept, the second the user's own posts.
		Feed.menu(host, R.string.str_my_comment_label);
		shown = Feed.texts(host.current(CollectActivity.class).findViewById(R.id.my_collect_list_view));
		assertTrue(shown, shown.contains("j20 talked post") && !shown.contains("j20 kept post"));
		Feed.menu(host, R.string.str_my_message_label);
		shown = Feed.texts(host.current(CollectActivity.class).findViewById(R.id.my_collect_list_view));
		assertTrue(shown, shown.contains("j20 my own post") && !shown.contains("j20 talked post"));
	}

	@Test
	public void searchPetsPeopleAndPosts() {
		Host host = new Host();
		String other = Feed.user("j21friend");
		StandIns.store().find("users", "user_id", other).put("nickname", "j21 Finder Friend");
		Feed.post(other, "j21 a walk in the park", "2");
		StandIns.store().insert("pets", "pet_id", Feed.map("user_id", other, "name", "j21Rex", "pic", "", "sex", "0", "type", "", "birthday", ""));
		Feed.logIn(host, "j21user");
		Feed.menu(host, R.string.str_search_title);
		SearchActivity search = host.current(SearchActivity.class);
		// The arrays are read by index in each round: e.g. round 0 picks the view named
		// type_pet_area_id, types j21Re and expects j21Rex on a SearchPetListActivity.
		String[] types = {"type_pet_area_id", "type_friend_area_id", "type_message_area_id"};
		String[] words = {"j21Re", "Finder", "walk in"};
		String[] found = {"j21Rex", "j21 Finder Friend", "j21 a walk in the park"};
		Class<?>[] screens = {SearchPetListActivity.class, SearchFriendListActivity.class, SearchMessageListActivity.class};
		for (int i = 0; i < 3; i++) {
			host.click(R.id.search_type_view);
			// The type view ids are looked up by resource name; getIdentifier gives 0 for an
			// unknown name.
			host.click(search.getResources().getIdentifier(types[i], "id", search.getPackageName()));
			((EditText) search.findViewById(R.id.search_input_text)).setText(words[i]);
			host.click(R.id.search_start_btn);
			assertTrue(screens[i].isInstance(host.current()));
			String shown = Feed.texts(host.current().findViewById(R.id.search_list_view));
			assertTrue(shown, shown.contains(found[i]));
			// The header progress bar must be GONE once results show, so loading has finished.
			assertEquals(View.GONE, host.current().findViewById(R.id.head_progressBar).getVisibility());
			// Back must return to the same SearchActivity, since the next round clicks on its
			// views and field again.
			host.back();
			host.current(SearchActivity.class);
		}
	}

	@Test
	public void searchNeedsAWordAndAStartBeforeTheEnd() {
		Host host = new Host();
		Feed.logIn(host, "j21empty");
		Feed.menu(host, R.string.str_search_title);
		SearchActivity search = host.current(SearchActivity.class);
		// Starting with no word shows the empty-word toast and keeps the search screen in front.
		host.click(R.id.search_start_btn);
		assertEquals(search.getString(R.string.str_search_empty_check), ShadowToast.getTextOfLatestToast());
		assertFalse(host.current() != search);
		host.click(R.id.search_type_view);
		host.click(R.id.type_message_area_id);
		// more_info_btn brings up the date buttons; their text is set directly with the start
		// after the end, so the date-order check is reached without a date picker.
		host.click(R.id.more_info_btn);
		((android.widget.Button) search.findViewById(R.id.pickDate_start_date)).setText("2026-12-10");
		((android.widget.Button) search.findViewById(R.id.pickDate_end_date)).setText("2026-12-01");
		host.click(R.id.search_start_btn);
		assertEquals(search.getString(R.string.str_search_date_check), ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() == search);
	}
}
