package cn.talrolor.bt.pet.jobs.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pet.EditPetInfoActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivityJapan;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.server.StandIns;

/** Add a pet, edit and delete it, a pet's profile, photo wall and care tips. */
@RunWith(RobolectricTestRunner.class)
public class PetJobsTest {

	@Test
	public void addPetShowsInMyList() throws Exception {
		Host host = new Host();
		UserActivity me = PetScreens.petsTab(host, "pets_add");
		// The pets tab's right button opens the add screen, which becomes the host's current
		// activity.
		host.click(me.getRightBtnView());
		Activity add = host.current();
		((EditText) add.findViewById(R.id.pet_name_edit)).setText("Mimi");
		// The type button opens a three-level list; row 0 at every level names the type "Poodle",
		// which is stored as type "6".
		host.click(R.id.pet_type_view);
		PetScreens.pick(host, (ListView) add.findViewById(R.id.pet_first_type_list), 0);
		PetScreens.pick(host, (ListView) add.findViewById(R.id.pet_second_type_list), 0);
		PetScreens.pick(host, (ListView) add.findViewById(R.id.pet_third_type_list), 0);
		assertEquals("Poodle", ((Button) add.findViewById(R.id.pet_type_view)).getText().toString());
		// Submitting without a picture is refused, so a faked camera photo is taken first.
		host.click(R.id.pet_pic_img);
		PetScreens.takePhoto(host, Color.RED);
		host.click(R.id.submit_button);

		host.current(UserActivity.class);
		assertEquals("Mimi", ((TextView) PetScreens.row(host, me, 0).findViewById(R.id.pet_name)).getText().toString());
		Map<String, String> pet = StandIns.store().find("pets", "name", "Mimi");
		// The new pet must belong to the logged-in user, matched by user id.
		assertEquals(me.getAsm().getUserInfo().getUserId(), pet.get("user_id"));
		assertEquals("6", pet.get("type"));
	}

	@Test
	public void editMyPetThenSwipeToDeleteIt() throws Exception {
		Host host = new Host();
		UserActivity me = PetScreens.petsTab(host, "pets_edit");
		// Two pets are added; the list shows the last added first, so row 0 is "Bobo" and "Rex"
		// follows.
		PetScreens.addPet(host, "Rex");
		PetScreens.addPet(host, "Bobo");

		// A down at x 100 and an up at x 102, only 2 px apart, counts as a tap on the row and
		// opens the edit screen.
		PetScreens.touch(host, PetScreens.row(host, me, 0), MotionEvent.ACTION_DOWN, 100);
		EditPetInfoActivity edit = (EditPetInfoActivity) PetScreens.touch(host, PetScreens.row(host, me, 0), MotionEvent.ACTION_UP, 102);
		assertEquals("Bobo", ((EditText) edit.findViewById(R.id.pet_name_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.pet_name_edit)).setText("Momo");
		((EditText) edit.findViewById(R.id.pet_height_edit)).setText("30");
		((EditText) edit.findViewById(R.id.pet_weight_edit)).setText("4");
		((SeekBar) edit.findViewById(R.id.pet_age_seek)).setProgress(14);
		host.click(R.id.pet_type_view);
		// First-level row 1 with second-level row 0 is a two-level type, stored as type "5".
		PetScreens.pick(host, (ListView) edit.findViewById(R.id.pet_first_type_list), 1);
		PetScreens.pick(host, (ListView) edit.findViewById(R.id.pet_second_type_list), 0);
		host.click(R.id.pet_pic_add_icon);
		PetScreens.takePhoto(host, Color.BLUE);
		// The new photo shows in the edit screen's picture list before anything is saved.
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.pet_pic_list)).getChildCount());
		host.click(R.id.submit_button);

		host.current(UserActivity.class);
		assertEquals("Momo", ((TextView) PetScreens.row(host, me, 0).findViewById(R.id.pet_name)).getText().toString());
		Map<String, String> pet = StandIns.store().find("pets", "name", "Momo");
		// Worked result: height 30, weight 4, type 5 and birthday 36 join to "30/4/5/36".
		assertEquals("30/4/5/36", pet.get("height") + "/" + pet.get("weight") + "/" + pet.get("type") + "/" + pet.get("birthday"));
		assertEquals(1, StandIns.store().count("pet_images", "pet_id", pet.get("pet_id")));

		View row = PetScreens.row(host, me, 0);
		// Sliding the finger 60 px sideways, from 100 to 160, shows the row's delete button
		// instead of opening the edit screen.
		PetScreens.touch(host, row, MotionEvent.ACTION_DOWN, 100);
		PetScreens.touch(host, row, MotionEvent.ACTION_MOVE, 160);
		View delete = row.findViewById(R.id.pet_delete_id);
		assertEquals(View.VISIBLE, delete.getVisibility());
		host.click(delete);
		// Deletion happens only once the confirmation dialog's OK is clicked.
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));

		// Deleting a pet also removes its pet_images rows, and the list keeps only "Rex".
		assertEquals(null, StandIns.store().find("pets", "pet_id", pet.get("pet_id")));
		assertEquals(0, StandIns.store().count("pet_images", "pet_id", pet.get("pet_id")));
		List<Map<String, String>> rows = PetScreens.petList(me).getDataMaps();
		assertEquals(1, rows.size());
		assertEquals("Rex", rows.get(0).get("name"));
	}

	@Test
	public void profilePhotoWallAndCareTipsInBothScreens() throws Exception {
		Host host = new Host();
		UserActivity me = PetScreens.petsTab(host, "pets_view");
		PetScreens.addPet(host, "Kiki");
		Map<String, String> pet = StandIns.store().find("pets", "name", "Kiki");
		// The height is set on the row taken from the store before the detail screen loads it, so
		// the screen is expected to show "25".
		pet.put("height", "25");
		// Three photos are added from the portraits of users 1, 2 and 1, so the wall holds three
		// pictures.
		for (String owner : new String[] {"1", "2", "1"}) {
			PetScreens.picture(pet, StandIns.store().find("users", "user_id", owner).get("portrait"));
		}
		Intent intent = new Intent(me, PetDetailInfoActivity.class);
		intent.putExtra("pet_id", pet.get("pet_id"));
		intent.putExtra("user_id", pet.get("user_id"));
		intent.putExtra("user_login", "pets_view");

		Activity detail = host.start(intent);
		assertEquals("Kiki", text(detail, R.id.pet_name_edit));
		assertEquals("25", text(detail, R.id.pet_height_edit));
		// In the default screen the photo wall sits under the centre tab.
		host.click(R.id.tab_center);
		ViewGroup wall = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		assertEquals(3, wall.getChildCount());
		// The first photo starts marked; clicking another moves the mark, so exactly the clicked
		// one carries the highlight colour.
		assertTrue(marked(wall.getChildAt(0)) && !marked(wall.getChildAt(1)));
		host.click(wall.getChildAt(2));
		assertTrue(marked(wall.getChildAt(2)) && !marked(wall.getChildAt(0)));
		// The right tab shows care tips; the disease and knowledge buttons each swap the list's
		// rows.
		host.click(R.id.tab_right);
		assertEquals("8 weeks", tip(detail, 0));
		host.click(R.id.disease);
		assertEquals("Parvovirus", tip(detail, 0));
		host.click(R.id.knowledge);
		assertEquals("Walking", tip(detail, 1));
		int pictures = ((ViewGroup) detail.findViewById(R.id.pet_pic_list)).getChildCount();
		// Switching tabs must not add or drop pictures from the picture list.
		host.click(R.id.tab_left);
		assertEquals(pictures, ((ViewGroup) detail.findViewById(R.id.pet_pic_list)).getChildCount());

		// The Japanese screen is started under the "ja" qualifier; there the photo wall is read
		// after clicking the right tab, not the centre one.
		RuntimeEnvironment.setQualifiers("ja");
		intent.setClass(me, PetDetailInfoActivityJapan.class);
		Activity japan = host.start(intent);
		assertEquals("Kiki", text(japan, R.id.pet_name_edit));
		host.click(R.id.tab_right);
		wall = (ViewGroup) ((ViewGroup) japan.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		assertEquals(3, wall.getChildCount());
		assertTrue(marked(wall.getChildAt(0)));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A photo counts as marked only when its background is a plain colour equal to the highlight
	 * colour; any other drawable, or none, is unmarked.
	 */
	private static boolean marked(View photo) {
		return photo.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) photo.getBackground()).getColor() == Color.parseColor("#AA024DA4");
	}

	/**
	 * Builds the row from the adapter with no recycled view, so any position can be read whether
	 * or not the list has laid it out.
	 */
	private static String tip(Activity screen, int position) {
		ListView tips = (ListView) screen.findViewById(R.id.sListview);
		View row = tips.getAdapter().getView(position, null, tips);
		return ((TextView) row.findViewById(R.id.pet_timeline_title)).getText().toString();
	}
}
