/*
 * Drives the match tab, the hospital tab with its maps and reviews, and the Japanese-locale
 * services screen through Host taps under Robolectric, checking screens against rows in
 * StandIns.store(). Logins, row taps and seeded notices come from Services, and row, clickInPopup
 * and names from AdoptJobsTest. The match list packs two notices into each list row, so pairs
 * reads both halves and tapHalf taps one. hostAtLocation grants the location permissions and
 * simulates a GPS fix before the Host exists, which the hospital distance asserts rely on. pick
 * taps a list item and follows to the screen it opens.
 */
package cn.talrolor.bt.pet.jobs.adopt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.talrolor.bt.pet.Accounts;
import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.AddAdoptInfoActivity;
import cn.talrolor.bt.pet.activity.other.AddMatchInfoActivity;
import cn.talrolor.bt.pet.activity.other.HospitalCommentDetailActivity;
import cn.talrolor.bt.pet.activity.other.HospitalDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.MatchDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivity;
import cn.talrolor.bt.pet.activity.other.OtherServiceActivityJapan;
import cn.talrolor.bt.pet.activity.other.hospitalDetailMapActivity;
import cn.talrolor.bt.pet.activity.point.hospitalMapActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.server.StandIns;

import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

/** Match notices and hospitals (the phone stands 0.1 degree, 11 km, north of the first seeded hospital); the Japanese services screen. */
@RunWith(RobolectricTestRunner.class)
public class MatchHospitalJobsTest {
	/**
	 * Picture URL used for every seeded pet and notice image in this class.
	 */
	static final String SEED_PIC = "http://127.0.0.1:18080/pet/files/seed/hospital1.png";

	/** The match tab shows the notices two a row; "+" and one of my pets posts a new one. */
	@Test
	public void browsesAndPostsMatchNoticeFromMyPet() {
		Host host = new Host();
		// Marking every earlier matches row deleted leaves only this test's two seeded notices, so
		// the exact pairs string can be asserted.
		for (Map<String, String> earlier : StandIns.store().table("matches")) {
			earlier.put("del_flag", "1"); // notices of the class's other tests
		}
		String other = Accounts.create("match_other37");
		Services.notice("matches", "match_id", other, "Rex", "contact", "555-0137");
		Services.notice("matches", "match_id", other, "Lulu", "pet_sex", "1");
		String me = Accounts.create("match_me37");
		// The pet row carries the fields the new notice should copy; its birthday "6" is expected
		// back as the notice's pet_age.
		Map<String, String> pet = StandIns.store().insert("pets", "pet_id", AdoptJobsTest.row("user_id", me, "name", "Mochi",
				"pic", SEED_PIC, "sex", "1", "birthday", "6"));
		StandIns.store().insert("pet_images", "pic_id", AdoptJobsTest.row("pet_id", pet.get("pet_id"), "pic", SEED_PIC));

		Activity list = Services.logIn(host, "match_me37");
		// tab_center switches the services screen to its match tab.
		host.click(R.id.tab_center);
		// Newest first and paired two per row, Lulu and Rex share row 0.
		assertEquals("[Lulu|Rex]", pairs(list));

		// Here right_btn shows pet_info_list inside the same screen. Item 0 is Mochi, this
		// account's only pet, and host.follow moves to the screen that the click started.
		host.click(R.id.right_btn);
		ListView pets = (ListView) list.findViewById(R.id.pet_info_list);
		pets.performItemClick(null, 0, 0);
		host.follow();
		AddMatchInfoActivity add = host.current(AddMatchInfoActivity.class);
		assertEquals("Mochi", Services.text(add, R.id.pet_name));
		((EditText) add.findViewById(R.id.pet_laili)).setText("555-0237");
		assertEquals("Yes", Services.text(add, R.id.pet_yimiao2));
		host.click(R.id.pet_yimiao2);
		host.click(R.id.right_btn);

		host.current(OtherServiceActivity.class);
		Map<String, String> stored = StandIns.store().find("matches", "pet_name", "Mochi");
		assertEquals(pet.get("pet_id"), stored.get("pet_id"));
		assertEquals("555-0237", stored.get("contact"));
		assertEquals("2", stored.get("pet_vaccine"));
		// pet_age is copied from the pet's birthday rather than typed.
		assertEquals("6", stored.get("pet_age"));
		// The pet's single pet_images row becomes a single match_images row.
		assertEquals(1, StandIns.store().count("match_images", "match_id", stored.get("match_id")));
		// Mochi now leads, which shifts Rex into a second row alone; pairs prints its missing half
		// as empty, giving "Rex|".
		assertEquals("[Mochi|Lulu, Rex|]", pairs(list));
	}

	/** The owner opens a notice from its half of a row, comments, marks it matched, then deletes it. */
	@Test
	public void readsCommentsMarksMatchedAndDeletesNotice() {
		Host host = new Host();
		String me = Accounts.create("match_me38");
		Map<String, String> notice = Services.notice("matches", "match_id", me, "Pepper", "pet_age", "6", "pet_vaccine", "2");
		StandIns.store().insert("match_images", "pic_id", AdoptJobsTest.row("match_id", notice.get("match_id"), "pic", SEED_PIC));
		Activity list = Services.logIn(host, "match_me38");
		host.click(R.id.tab_center);
		// Row 0's first half is expected to hold Pepper, the newest match notice.
		tapHalf(host, list, 0, R.id.match_info1);
		MatchDetailInfoActivity detail = host.current(MatchDetailInfoActivity.class);
		assertEquals("Pepper", Services.text(detail, R.id.pet_name));
		// As on the adoption detail, the vaccine state is read from pet_location.
		assertEquals("Vaccinated", Services.text(detail, R.id.pet_location));
		assertEquals(1, ((ViewFlipper) detail.findViewById(R.id.image_wall_gallery)).getChildCount());

		host.click(R.id.enter);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Lovely coat");
		host.click(R.id.text_confrim);
		assertEquals(1, ((ViewGroup) host.current(MatchDetailInfoActivity.class).findViewById(R.id.comment_list_view)).getChildCount());
		assertEquals("Lovely coat", StandIns.store().find("match_comments", "match_id", notice.get("match_id")).get("content"));

		host.click(R.id.right_btn);
		AdoptJobsTest.clickInPopup(host, R.id.item_popupwindows_lingyang);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		host.current(OtherServiceActivity.class);
		assertEquals("1", notice.get("status"));

		// After marking, the notice still sits in row 0's first half and is opened again for
		// deletion.
		tapHalf(host, list, 0, R.id.match_info1);
		host.click(R.id.right_btn);
		AdoptJobsTest.clickInPopup(host, R.id.item_popupwindows_delete);
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.video_delete_ok_id));
		assertEquals("1", notice.get("del_flag"));
	}

	/** The names of the match list's rows, each row's two halves joined by "|". */
	static String pairs(Activity screen) {
		List<String> rows = new java.util.ArrayList<String>();
		for (Map<String, String> row : ((CustomListViewLayout) screen.findViewById(R.id.match_list_view)).getDataMaps()) {
			// A row with no pet_name2 prints nothing after the bar, while a missing pet_name1
			// would print as "null".
			rows.add(row.get("pet_name1") + "|" + (row.get("pet_name2") == null ? "" : row.get("pet_name2")));
		}
		return rows.toString();
	}

	/** Taps one half (match_info1 or match_info2) of list row i. */
	static Activity tapHalf(Host host, Activity screen, int i, int half) {
		// The row view is built straight from the adapter rather than found on screen. Position i
		// + 1 skips the pull-to-refresh header, as in Services.tapRow, and clicking the half
		// inside it runs that half's own click handler.
		ListView view = (ListView) screen.findViewById(R.id.match_list_view).findViewById(R.id.mnd_listview);
		View row = view.getAdapter().getView(i + 1, null, view);
		return host.click(row.findViewById(half));
	}


	/**
	 * Returns a new Host once the application holds both location permissions and the GPS provider
	 * is enabled with a fix at 35.7812, 139.7671, stamped with the current time. The fix has to
	 * exist before the Host is built and the user logs in.
	 */
	static Host hostAtLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.7812);
		here.setLongitude(139.7671);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(here);
		return new Host();
	}

	/** The list with distances, a hospital's detail, it on the map, and every hospital on the map. */
	@Test
	public void findsHospitalWithDistanceDetailAndMap() {
		Host host = hostAtLocation();
		// The app locates the phone as the user logs in.
		Activity list = Services.open(host, "hospital_find");
		host.click(R.id.tab_right);
		CustomListViewLayout hospitals = (CustomListViewLayout) list.findViewById(R.id.hospital_list_view);
		// Two hospitals are expected in no fixed order, so first is the index whose hospital_id is
		// "1".
		assertEquals(2, hospitals.getDataMaps().size());
		ListView rows = (ListView) hospitals.findViewById(R.id.mnd_listview);
		int first = hospitals.getDataMaps().get(0).get("hospital_id").equals("1") ? 0 : 1;
		// Adapter position first + 1 skips the header row, so it matches data index first.
		View row = rows.getAdapter().getView(first + 1, null, rows);
		// The phone sits 0.1 degree of latitude from hospital 1, and 0.1 times about 111 km per
		// degree gives the 11 km shown.
		assertEquals("Distance: 11 km", ((TextView) row.findViewById(R.id.pet_location)).getText().toString());

		Services.tapRow(host, hospitals, first);
		HospitalDetailInfoActivity detail = host.current(HospitalDetailInfoActivity.class);
		assertEquals("1 Park Road", Services.text(detail, R.id.tv_address));
		assertEquals("Distance: 11 km", Services.text(detail, R.id.tv_loc));

		// ll_loc opens a map holding one marker for this hospital. Clicking the marker shows an
		// info window whose button carries the hospital name, and clicking that button returns to
		// the same hospital's detail.
		host.click(R.id.ll_loc);
		BaiduMap map = ((MapView) host.current(hospitalDetailMapActivity.class).findViewById(R.id.bmapView)).getMap();
		assertEquals(1, map.getOverlays().size());
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		Button window = (Button) map.getInfoWindow().getView();
		assertEquals("Green Park Animal Hospital", window.getText().toString());
		host.click(window);
		assertEquals("1 Park Road", Services.text(host.current(HospitalDetailInfoActivity.class), R.id.tv_address));

		// hospitalMapActivity is started directly rather than through the UI, with list as the
		// Intent's context.
		Activity all = host.start(new Intent(list, hospitalMapActivity.class));
		List<String> titles = new ArrayList<String>();
		// Titles are collected without duplicates and then sorted, so the assert holds whatever
		// order and how many times markers are added; the titles of both seeded hospitals, "1" and
		// "2", are expected.
		for (Overlay marker : ((MapView) all.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (!titles.contains(((Marker) marker).getTitle())) {
				titles.add(((Marker) marker).getTitle());
			}
		}
		java.util.Collections.sort(titles);
		assertEquals("[1, 2]", titles.toString());
	}


	/** The reviews of a hospital; a four-star review is kept and shown, and the rating follows it. */
	@Test
	public void readsAndWritesHospitalReview() {
		Host host = new Host();
		Activity list = Services.open(host, "hospital_review");
		host.click(R.id.tab_right);
		CustomListViewLayout hospitals = (CustomListViewLayout) list.findViewById(R.id.hospital_list_view);
		// The list order is not fixed, so the row is chosen by its hospital_id "2".
		Services.tapRow(host, hospitals, hospitals.getDataMaps().get(0).get("hospital_id").equals("2") ? 0 : 1);
		host.click(R.id.tv_comment);
		HospitalCommentDetailActivity reviews = host.current(HospitalCommentDetailActivity.class);
		assertEquals("Riverside Pet Clinic", Services.text(reviews, R.id.hostipal_name));
		// The hospital starts with no reviews, so exactly one child appears after the first send.
		assertEquals(0, ((ViewGroup) reviews.findViewById(R.id.comment_list_view)).getChildCount());

		// The rating bar and the text box sit on the comment screen that enter opens; text_confrim
		// sends both and returns to the review list.
		host.click(R.id.enter);
		((RatingBar) host.current().findViewById(R.id.ratingbarId)).setRating(4f);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Kind staff");
		host.click(R.id.text_confrim);
		host.current(HospitalCommentDetailActivity.class);
		assertEquals(1, ((ViewGroup) reviews.findViewById(R.id.comment_list_view)).getChildCount());
		// The rating bar inside connectLayout is expected to equal the single review's 4 stars,
		// matching the stored hospital_evaluation "4".
		assertEquals(4f, ((RatingBar) reviews.findViewById(R.id.connectLayout).findViewById(R.id.ratingbarId)).getRating(), 0f);
		assertEquals("4", StandIns.store().find("hospital_comments", "content", "Kind staff").get("hospital_evaluation"));
		// The second review's text holds %, + and a comma, and must reach the store exactly as
		// typed, with its 5 stars stored as "5".
		host.click(R.id.enter);
		((RatingBar) host.current().findViewById(R.id.ratingbarId)).setRating(5f);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Calm vet, 100% + kind");
		host.click(R.id.text_confrim);
		host.current(HospitalCommentDetailActivity.class);
		assertEquals("5", StandIns.store().find("hospital_comments", "content", "Calm vet, 100% + kind").get("hospital_evaluation"));
		// The reviewer's portrait opens the reviewer's page.
		host.click(((ViewGroup) reviews.findViewById(R.id.comment_list_view)).getChildAt(0).findViewById(R.id.user_img));
		assertEquals(StandIns.store().find("users", "user_login", "hospital_review").get("user_id"),
				host.current(UserDetailInfoActivity.class).getIntent().getStringExtra("queryUserId"));
	}


	/** The Japanese services screen, which the side menu opens when the phone runs in Japanese (adoption and match notices):
	 * filter by a first-level type and by a third-level type, post my pet (a poodle) for adoption, then read the match tab's one-per-row list. */
	@Test
	@Config(qualifiers = "ja")
	public void filtersByTypePostsMyPetAndReadsMatches() {
		Host host = new Host();
		String other = Accounts.create("japan_other");
		Services.notice("adopts", "adopt_id", other, "ja Tama", "pet_type", "5");
		Services.notice("adopts", "adopt_id", other, "ja Poodle", "pet_type", "6");
		// Three adoption notices with pet_type 5, 6 and 8; the pet seeded below has type "6", the
		// same as the ja Poodle notice.
		Services.notice("adopts", "adopt_id", other, "ja Retriever", "pet_type", "8");
		Services.notice("matches", "match_id", other, "ja Kuro");
		String me = Accounts.create("japan_me");
		Map<String, String> pet = StandIns.store().insert("pets", "pet_id", AdoptJobsTest.row("user_id", me, "name", "ja Mochi",
				"pic", SEED_PIC, "sex", "0", "birthday", "24", "type", "6"));
		StandIns.store().insert("pet_images", "pic_id", AdoptJobsTest.row("pet_id", pet.get("pet_id"), "pic", SEED_PIC));
		// Under the ja qualifier, the side menu's services row opens OtherServiceActivityJapan,
		// hence the cast.
		OtherServiceActivityJapan list = (OtherServiceActivityJapan) Services.logIn(host, "japan_me");
		assertEquals("[ja Retriever, ja Poodle, ja Tama]", AdoptJobsTest.names(list, "ja"));

		// Dog > all: every dog, however deep its type lies below Dog.
		host.click(R.id.type_choose);
		host.click(R.id.tv_race);
		// Each pick clicks item 0 and follows to the next screen. Choosing type_pet_all_id after
		// the first level keeps every type below it, which leaves out only ja Tama.
		pick(host, R.id.pet_first_type_list, 0);
		host.click(R.id.type_pet_all_id);
		host.click(R.id.tv_confrim);
		assertEquals("[ja Retriever, ja Poodle]", AdoptJobsTest.names(list, "ja"));

		host.click(R.id.type_choose);
		host.click(R.id.tv_race);
		pick(host, R.id.pet_first_type_list, 0);
		// One pick per level narrows the filter to a single type, whose name shows in tv_race
		// before confirming.
		pick(host, R.id.pet_second_type_list, 0);
		pick(host, R.id.pet_third_type_list, 0);
		assertEquals("Poodle", Services.text(host.current(), R.id.tv_race));
		host.click(R.id.tv_confrim);
		assertEquals("[ja Poodle]", AdoptJobsTest.names(list, "ja"));

		host.click(R.id.right_btn);
		// adopt_select_my lists my pets in pet_info_list. Item 0, ja Mochi, fills the form, so
		// posting needs no typing.
		host.click(ShadowDialog.getLatestDialog().findViewById(R.id.adopt_select_my));
		pick(host, R.id.pet_info_list, 0);
		AddAdoptInfoActivity add = host.current(AddAdoptInfoActivity.class);
		assertEquals("ja Mochi", Services.text(add, R.id.pet_name));
		host.click(R.id.right_btn);
		Map<String, String> stored = StandIns.store().find("adopts", "pet_id", pet.get("pet_id"));
		assertEquals("6", stored.get("pet_type"));
		// Type and age are copied from the pet, the age from its birthday "24", and its one
		// pet_images row becomes one adopt_images row.
		assertEquals("24", stored.get("pet_age"));
		assertEquals(1, StandIns.store().count("adopt_images", "adopt_id", stored.get("adopt_id")));
		// The Poodle filter still holds after posting, so the new ja Mochi, also of type 6, is
		// listed above ja Poodle.
		assertEquals("[ja Mochi, ja Poodle]", AdoptJobsTest.names(host.current(OtherServiceActivityJapan.class), "ja"));

		// The type filter holds on the match tab too, until "all".
		host.click(R.id.tab_right);
		// all_search on the match tab clears the type filter. This tab's data maps carry one
		// pet_name per row, unlike the two-per-row keys that pairs reads, so tapRow works
		// directly.
		host.click(R.id.all_search);
		CustomListViewLayout matches = (CustomListViewLayout) list.findViewById(R.id.match_list_view);
		assertEquals("ja Kuro", matches.getDataMaps().get(0).get("pet_name"));
		Services.tapRow(host, matches, 0);
		assertEquals("ja Kuro", Services.text(host.current(MatchDetailInfoActivity.class), R.id.pet_name));
	}

	/**
	 * Clicks item i of the ListView with the given id on the current screen, then follows to the
	 * screen that the click opened and returns it.
	 */
	static Activity pick(Host host, int list, int i) {
		((ListView) host.current().findViewById(list)).performItemClick(null, i, 0);
		return host.follow();
	}
}
