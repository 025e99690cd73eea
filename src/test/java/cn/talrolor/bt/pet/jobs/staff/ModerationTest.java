package cn.talrolor.bt.pet.jobs.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.checkMessage.CheckActivity;
import cn.talrolor.bt.pet.activity.checkMessage.DeleteActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.jobs.laser.Staff;
import cn.talrolor.bt.pet.server.StandIns;

/** Moderators take the next post and pass, reject or skip it, and earn points 0012. */
@RunWith(RobolectricTestRunner.class)
public class ModerationTest {

	@Test
	public void reviewPassesRejectsAndSkipsInTurn() {
		Host host = new Host();
		Map<String, String>[] posts = posts("mod56a", "Cat + ball 100%", "Dog asleep", "Fish");
		Staff.home(host, "mod56");
		// Points are read before the screen opens, so only the presses below change the
		// difference.
		int points = points("mod56");
		CheckActivity check = (CheckActivity) Staff.menu(host, R.string.str_main_bottom_check);
		// The screen should offer the new posts in the order they were inserted.
		assertEquals("Cat + ball 100%", text(check, R.id.verify_content_id));
		host.click(R.id.verify_pass_id);
		assertEquals("Dog asleep", text(check, R.id.verify_content_id));
		host.click(R.id.verify_no_pass_id);
		assertEquals("Fish", text(check, R.id.verify_content_id));
		// Skipping leaves the post waiting, so its flag stays "0" below.
		host.click(R.id.verify_no_idea_id);

		// nothing more for this moderator: the skipped post waits for another one
		assertEquals(View.VISIBLE, check.findViewById(R.id.verify_no_message_id).getVisibility());
		// These asserts read the maps that posts() got back from Staff.insert, so they expect
		// those maps to be the server's own rows.
		assertEquals("2", posts[0].get("verify"));
		assertEquals("3", posts[1].get("verify"));
		assertEquals("0", posts[2].get("verify"));
		// The pass, reject and skip presses together should add 9 points.
		assertEquals(points + 9, points("mod56"));
		// opened above the home page from its side menu, so Back returns there
		assertTrue(host.back() instanceof MainPageActivity);
	}

	/** The removal screen passes or rejects; with nothing waiting, a press only asks again. */
	@Test
	public void removalRejectsAndWaitsWhenNothingIsLeft() {
		Host host = new Host();
		Map<String, String>[] posts = posts("mod56b", "Spam spam");
		Staff.home(host, "mod56c");
		int points = points("mod56c");
		DeleteActivity delete = (DeleteActivity) Staff.menu(host, R.string.str_sliding_menu_post_delete);
		assertEquals("Spam spam", text(delete, R.id.verify_content_id));
		host.click(R.id.verify_no_pass_id);
		assertEquals("3", posts[0].get("verify"));
		// After the only waiting post is rejected, the screen shows its nothing-waiting view at
		// once.
		assertEquals(View.VISIBLE, delete.findViewById(R.id.verify_no_message_id).getVisibility());
		// A press with nothing waiting should only bring the same empty view back.
		host.click(R.id.verify_pass_id);
		assertEquals(View.VISIBLE, delete.findViewById(R.id.verify_no_message_id).getVisibility());
		// The press on the empty screen adds nothing beyond the 3 points the reject brought.
		assertEquals(points + 3, points("mod56c"));
		assertTrue(host.back() instanceof MainPageActivity);
	}

	/** Posts of a new user, the only ones waiting for moderation. */
	@SuppressWarnings("unchecked")
	private static Map<String, String>[] posts(String author, String... contents) {
		// Any post still waiting, maybe left by an earlier test, is set to "2" so the screens
		// offer only this test's posts, in order.
		for (Map<String, String> post : StandIns.store().table("posts")) {
			if ("0".equals(post.get("verify"))) {
				post.put("verify", "2");
			}
		}
		String uid = Accounts.create(author);
		Map<String, String>[] rows = new Map[contents.length];
		for (int i = 0; i < contents.length; i++) {
			// Staff.insert takes the table and its key column, then column and value pairs.
			rows[i] = Staff.insert("posts", "message_id", "user_id", uid, "content", contents[i], "pic", "", "message_type", "0",
					"verify", "0", "del_flag", "0", "hot", "0", "message_area", "");
		}
		return rows;
	}

	private static int points(String login) {
		// Throws if the user is missing or has no point_total.
		return Integer.parseInt(StandIns.store().find("users", "user_login", login).get("point_total"));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
