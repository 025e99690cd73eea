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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.talrolor.bt.pet.Host;
import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.other.HospitalCommentDetailActivity;
import cn.talrolor.bt.pet.activity.other.HospitalDetailInfoActivity;
import cn.talrolor.bt.pet.activity.other.hospitalDetailMapActivity;
import cn.talrolor.bt.pet.activity.point.hospitalMapActivity;
import cn.talrolor.bt.pet.server.StandIns;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

/** J39-J40: hospitals. The phone stands 0.1 degree (11 km) north of the first seeded hospital. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {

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

	/** J39: the list with distances, a hospital's detail, it on the map, and every hospital on the map. */
	@Test
	public void findsHospitalWithDistanceDetailAndMap() {
		Host host = hostAtLocation();
		Services.open(host, "hospital_find");
		// The app locates the phone when it logs in again by itself, at its next start.
		host.launch();
		Activity list = Services.menu(host, host.current().getString(R.string.str_sliding_menu_other_service));
		host.click(R.id.tab_right);
		CustomListViewLayout hospitals = (CustomListViewLayout) list.findViewById(R.id.hospital_list_view);
		assertEquals(2, hospitals.getDataMaps().size());
		ListView rows = (ListView) hospitals.findViewById(R.id.mnd_listview);
		int first = hospitals.getDataMaps().get(0).get("hospital_id").equals("1") ? 0 : 1;
		View row = rows.getAdapter().getView(first + 1, null, rows);
		assertEquals("Distance: 11 km", ((android.widget.TextView) row.findViewById(R.id.pet_location)).getText().toString());

		Services.tapRow(host, hospitals, first);
		HospitalDetailInfoActivity detail = host.current(HospitalDetailInfoActivity.class);
		assertEquals("1 Park Road", Services.text(detail, R.id.tv_address));
		assertEquals("Distance: 11 km", Services.text(detail, R.id.tv_loc));

		host.click(R.id.ll_loc);
		BaiduMap map = ((MapView) host.current(hospitalDetailMapActivity.class).findViewById(R.id.bmapView)).getMap();
		assertEquals(1, map.getOverlays().size());
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		Button window = (Button) map.getInfoWindow().getView();
		assertEquals("Green Park Animal Hospital", window.getText().toString());
		host.click(window);
		assertEquals("1 Park Road", Services.text(host.current(HospitalDetailInfoActivity.class), R.id.tv_address));

		Activity all = host.start(new Intent(list, hospitalMapActivity.class));
		List<String> titles = new ArrayList<String>();
		for (Overlay marker : ((MapView) all.findViewById(R.id.bmapView)).getMap().getOverlays()) {
			if (!titles.contains(((Marker) marker).getTitle())) {
				titles.add(((Marker) marker).getTitle());
			}
		}
		java.util.Collections.sort(titles);
		assertEquals("[1, 2]", titles.toString());
	}


	/** J40: the reviews of a hospital; a four-star review is kept and shown, and the rating follows it. */
	@Test
	public void readsAndWritesHospitalReview() {
		Host host = new Host();
		Activity list = Services.open(host, "hospital_review");
		host.click(R.id.tab_right);
		CustomListViewLayout hospitals = (CustomListViewLayout) list.findViewById(R.id.hospital_list_view);
		Services.tapRow(host, hospitals, hospitals.getDataMaps().get(0).get("hospital_id").equals("2") ? 0 : 1);
		host.click(R.id.tv_comment);
		HospitalCommentDetailActivity reviews = host.current(HospitalCommentDetailActivity.class);
		assertEquals("Riverside Pet Clinic", Services.text(reviews, R.id.hostipal_name));
		assertEquals(0, ((ViewGroup) reviews.findViewById(R.id.comment_list_view)).getChildCount());

		host.click(R.id.enter);
		((RatingBar) host.current().findViewById(R.id.ratingbarId)).setRating(4f);
		((EditText) host.current().findViewById(R.id.write_comment_info_edit)).setText("Kind staff");
		host.click(R.id.text_confrim);
		host.current(HospitalCommentDetailActivity.class);
		assertEquals(1, ((ViewGroup) reviews.findViewById(R.id.comment_list_view)).getChildCount());
		assertEquals(4f, ((RatingBar) reviews.findViewById(R.id.connectLayout).findViewById(R.id.ratingbarId)).getRating(), 0f);
		assertEquals("4", StandIns.store().find("hospital_comments", "content", "Kind staff").get("hospital_evaluation"));
	}
}
