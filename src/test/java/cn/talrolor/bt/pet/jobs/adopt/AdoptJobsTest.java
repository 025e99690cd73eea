package cn.talrolor.bt.pet.jobs.adopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.AddAdoptInfoActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

/** J34-J36: adoption notices. */
@RunWith(RobolectricTestRunner.class)
public class AdoptJobsTest {

	/** J35: "+", "a new pet", a portrait and two pictures, posted; the list shows it. */
	@Test
	public void postsNewAdoptionNoticeWithPictures() throws Exception {
		Host host = new Host();
		Services.open(host, "adopt_post");
		host.click(R.id.right_btn);
		Dialog choice = ShadowDialog.getLatestDialog();
		host.click(choice.findViewById(R.id.adopt_select_new));
		AddAdoptInfoActivity add = host.current(AddAdoptInfoActivity.class);
		((EditText) add.findViewById(R.id.pet_name)).setText("Biscuit");
		host.click(R.id.pet_yimiao2);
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
		assertTrue(stored.get("pet_pic").startsWith("http://127.0.0.1:18080/pet/files/"));
		assertEquals(2, StandIns.store().count("adopt_images", "adopt_id", stored.get("adopt_id")));
		List<Map<String, String>> rows = ((CustomListViewLayout) list.findViewById(R.id.adopt_list_view)).getDataMaps();
		assertEquals("Biscuit", rows.get(0).get("pet_name"));
	}
}
