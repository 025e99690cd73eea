package cn.talrolor.bt.pet.jobs.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pet.AddPetInfoActivity;
import cn.talrolor.bt.pet.activity.pet.EditPetInfoActivity;
import cn.talrolor.bt.pet.activity.user.UserActivity;
import cn.talrolor.bt.pet.server.AppServer;
import cn.talrolor.bt.pet.server.StandIns;

/** The rules under the pet jobs: the name check, the type tree's branches, the age scale, pictures, the delete dialog. */
@RunWith(RobolectricTestRunner.class)
public class PetRulesTest {

	/** Add: no name, a second-level type without children, the back button, the age scale, no picture, and sex as saved. */
	@Test
	public void addChecksNameWalksTypeTreeAndSavesAgeInMonths() throws Exception {
		Host host = new Host();
		UserActivity me = PetScreens.petsTab(host, "pets_rules_add");
		AddPetInfoActivity add = (AddPetInfoActivity) host.click(me.getRightBtnView());
		EditText name = (EditText) add.findViewById(R.id.pet_name_edit);
		// With an empty name the submit stays on the add screen, puts the error on the name field
		// and stores no pet for this user.
		host.click(R.id.submit_button);
		assertSame(add, host.current());
		assertEquals(add.getString(R.string.str_add_pet_info_no_name_error), name.getError().toString());
		assertEquals(0, StandIns.store().select("pets", "user_id", me.getAsm().getUserInfo().getUserId()).size());

		host.click(R.id.pet_type_view);
		ListView first = (ListView) add.findViewById(R.id.pet_first_type_list);
		PetScreens.pick(host, first, 0);
		// The back button after a first-level pick returns to the first-level list.
		host.click(R.id.choose_type_btn_back);
		assertEquals(View.VISIBLE, first.getVisibility());
		// Row 1 then row 0 ends after two levels with "Shorthair"; no third list is needed.
		PetScreens.pick(host, first, 1);
		PetScreens.pick(host, (ListView) add.findViewById(R.id.pet_second_type_list), 0);
		assertEquals("Shorthair", ((Button) add.findViewById(R.id.pet_type_view)).getText().toString());

		SeekBar age = (SeekBar) add.findViewById(R.id.pet_age_seek);
		// The scale counts months up to 11, then years: step 12 reads "1 years" and step 14 reads
		// "3 years".
		age.setProgress(5);
		assertEquals("5 months", text(add, R.id.pet_age_text));
		age.setProgress(12);
		assertEquals("1 years", text(add, R.id.pet_age_text));
		age.setProgress(14);
		assertEquals("3 years", text(add, R.id.pet_age_text));
		// The girl area sets sex "1" in the saved pet.
		host.click(R.id.sex_girl_area);
		name.setText("Luna");
		// A named pet without a picture is refused with a toast and not stored.
		host.click(R.id.submit_button);
		assertEquals(add.getString(R.string.str_add_pet_info_no_pic_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandIns.store().count("pets", "name", "Luna"));
		host.click(R.id.pet_pic_img);
		PetScreens.takePhoto(host, Color.GREEN);
		host.click(R.id.submit_button);

		Map<String, String> pet = StandIns.store().find("pets", "name", "Luna");
		// Expected from the picks above: type 5, birthday 36 months from step 14, and sex 1.
		assertEquals("5/36/1", pet.get("type") + "/" + pet.get("birthday") + "/" + pet.get("sex"));
		// The uploaded photo's address must lie under the server's files path; the message shows
		// the actual value on failure.
		assertTrue(pet.get("pic"), pet.get("pic").startsWith(AppServer.FILES));
	}

	/** Edit: the stored age back on the scale, a picture removed, care tips, and a delete cancelled. */
	@Test
	public void editShowsStoredAgeRemovesPictureAndCancelKeepsPet() throws Exception {
		Host host = new Host();
		UserActivity me = PetScreens.petsTab(host, "pets_rules_edit");
		PetScreens.addPet(host, "Toto");
		Map<String, String> pet = StandIns.store().find("pets", "name", "Toto");
		// Birthday 36 and sex 1 are written to the stored row so the edit screen must load them
		// back.
		pet.put("birthday", "36");
		pet.put("sex", "1");
		Map<String, String> photo = PetScreens.picture(pet, StandIns.store().find("users", "user_id", "1").get("portrait"));

		PetScreens.touch(host, PetScreens.row(host, me, 0), MotionEvent.ACTION_DOWN, 100);
		EditPetInfoActivity edit = (EditPetInfoActivity) PetScreens.touch(host, PetScreens.row(host, me, 0), MotionEvent.ACTION_UP, 100);
		// The mapping runs in reverse: 36 months puts the scale on step 14.
		assertEquals(14, ((SeekBar) edit.findViewById(R.id.pet_age_seek)).getProgress());
		assertEquals("3 years", text(edit, R.id.pet_age_text));
		assertEquals(true, ((CheckBox) edit.findViewById(R.id.sex_girl_check)).isChecked());
		ViewGroup pictures = (ViewGroup) edit.findViewById(R.id.pet_pic_list);
		assertEquals(1, pictures.getChildCount());
		// The delete icon removes the picture from the list at once; the server row goes only
		// after submit.
		host.click(pictures.getChildAt(0).findViewById(R.id.delete_icon));
		assertEquals(0, pictures.getChildCount());

		host.click(R.id.tab_right);
		ListView tips = (ListView) edit.findViewById(R.id.sListview);
		// The edit screen's tips list starts with two rows, and the disease button swaps in its
		// own rows.
		assertEquals(2, tips.getAdapter().getCount());
		host.click(R.id.disease);
		assertEquals("Ear mites", ((TextView) tips.getAdapter().getView(1, null, tips).findViewById(R.id.pet_timeline_title)).getText().toString());
		host.click(R.id.tab_left);
		host.click(R.id.submit_button);
		host.current(UserActivity.class);
		assertNull(StandIns.store().find("pet_images", "pic_id", photo.get("pic_id")));
		// Saving without touching the scale keeps birthday "36".
		assertEquals("36", StandIns.store().find("pets", "pet_id", pet.get("pet_id")).get("birthday"));

		View row = PetScreens.row(host, me, 0);
		PetScreens.touch(host, row, MotionEvent.ACTION_DOWN, 100);
		// A 30 px slide, from 100 to 130, is enough to reach the delete button here.
		PetScreens.touch(host, row, MotionEvent.ACTION_MOVE, 130);
		host.click(row.findViewById(R.id.pet_delete_id));
		// Cancel closes the dialog and keeps the pet both in the store and in the list.
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_cancel_id));
		assertEquals(1, StandIns.store().count("pets", "pet_id", pet.get("pet_id")));
		assertEquals(1, PetScreens.petList(me).getDataMaps().size());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
