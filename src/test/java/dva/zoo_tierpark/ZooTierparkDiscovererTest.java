/*
 * Drives the map activity end to end under Robolectric, with the stub map and ad classes in place
 * of the real libraries. start builds and resumes the activity and drains the main looper. Each
 * test then reads markers, the camera, balloon views, layout params, or the log lines the stubs
 * write. The @Before hook makes loading finish inside start; a test may replace that executor
 * before calling start.
 */
package dva.zoo_tierpark;

import static dva.zoo_tierpark.RefreshHandler.REFRESH_INTERVAL_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ZooTierparkDiscovererTest {
    private ActivityController<ZooTierparkDiscoverer> controller;
    private ZooTierparkDiscoverer activity;
    private GoogleMap map;

    @Before
    public void runTheLoadingTaskAtOnce() {
        // Runs each AsyncTask's background work on the calling thread at once;
        // rotatingWhileLoadingClosesTheOldScreensDialog swaps in an executor that drops tasks
        // instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        controller = Robolectric.buildActivity(ZooTierparkDiscoverer.class).setup();
        activity = controller.get();
        // Runs main-thread work queued during setup, such as a task's result, before the map is
        // read.
        ShadowLooper.idleMainLooper();
        // Read only after setup, since the stub fragment makes its map when its view is created.
        map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void assertCameraAtZoo() {
        CameraPosition camera = map.getCameraPosition();
        // A delta of 0 demands exact values, which holds because the stub camera keeps the
        // position it was given unchanged.
        assertEquals(52.50330, camera.target.latitude, 0);
        assertEquals(13.52244, camera.target.longitude, 0);
        assertEquals(18, camera.zoom, 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertIcons(int euro, int clock) {
        assertEquals(euro, activity.findViewById(R.id.euro).getVisibility());
        assertEquals(clock, activity.findViewById(R.id.clock).getVisibility());
    }

    /**
     * Longitude stays at its default, so these fixes differ only in latitude, time and accuracy.
     */
    private static Location location(double latitude, long time, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    /**
     * Returns the messages the stubs logged under one tag, in order, so ad and location calls can
     * be checked as text.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startShowsTheZooOnceTheMarkersAreIn() {
        start();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertCameraAtZoo();
    }

    @Test
    public void rotatingWhileLoadingClosesTheOldScreensDialog() {
        // Tasks are dropped, so loading never ends. The old screen's dialog must be closed on
        // recreate while the new screen shows its own.
        ShadowPausedAsyncTask.overrideExecutor(task -> {});
        start();
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyRowBecomesAMarkerWithTheIconOfItsPosition() {
        start();
        List<Marker> markers = map.getMarkers();
        // 85 is the row count of the bundled database. Markers follow the _id order, so the first
        // and last rows sit at 0 and 84. A title joins English name, German name, location and
        // life text with semicolons.
        assertEquals(85, markers.size());
        assertEquals("Alpaca;Alpaka;Children's zoo;15-20 years", markers.get(0).getTitle());
        assertEquals(R.drawable.alpaca, markers.get(0).getIcon().resourceId);
        assertEquals(52.4972, markers.get(0).getPosition().latitude, 0);
        assertEquals(13.5165, markers.get(0).getPosition().longitude, 0);
        assertEquals("Skudde sheep;Skudde;Children's zoo;about 12 years", markers.get(84).getTitle());
        assertEquals(R.drawable.sheep, markers.get(84).getIcon().resourceId);
    }

    @Test
    public void aDatabaseAlreadyOnTheDeviceIsTheOneRead() {
        // Made before start under the name DatabaseHelper copies to, so the copy is skipped.
        // Columns a and b do not reach the title, which takes en, de, location and life.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("zoo_tierpark.db", 0, null);
        db.execSQL("CREATE TABLE animals (_id, longitude, latitude, de, en, a, b, location, life)");
        db.execSQL("INSERT INTO animals VALUES (1, 13.5, 52.5, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Erdmännchen", "Meerkat", "mammal", "animal", "Desert", "10 years"});
        db.close();
        start();
        assertEquals(1, map.getMarkers().size());
        assertEquals("Meerkat;Erdmännchen;Desert;10 years", map.getMarkers().get(0).getTitle());
    }

    @Test
    public void goZooMovesTheCameraBackToTheZoo() {
        start();
        // Moving away first proves that the button moved the camera back.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(52, 13)).zoom(10).build()));
        activity.findViewById(R.id.go_zoo).performClick();
        assertCameraAtZoo();
    }

    @Test
    public void tappingAMarkerShowsItsFieldsInTheBalloon() {
        start();
        // Index 54 is the main entrance: its life field holds opening hours, and both icons show.
        map.getMarkers().get(54).showInfoWindow();
        assertEquals("Main entrance", text(R.id.balloon_item_title));
        assertEquals("Haupteingang", text(R.id.name_txt));
        assertEquals("Am Tierpark", text(R.id.loc_txt));
        assertEquals("Nov-Feb 9:00-16:30\nMar-Oct 9:00-18:00\n", text(R.id.life_txt));
        assertIcons(View.VISIBLE, View.VISIBLE);

        map.getMarkers().get(6).showInfoWindow();
        assertEquals("Toilets", text(R.id.balloon_item_title));
        // An empty life text hides the clock icon while the euro icon stays.
        assertEquals("", text(R.id.life_txt));
        assertIcons(View.VISIBLE, View.INVISIBLE);

        // A title with five semicolon parts is shown whole in the title view.
        map.addMarker(new MarkerOptions().title("Meerkat;Desert;Mon;Tue;Wed")).showInfoWindow();
        assertEquals("Meerkat;Desert;Mon;Tue;Wed", text(R.id.balloon_item_title));
    }

    @Test
    public void tappingTheInfoWindowClosesIt() {
        start();
        Marker marker = map.getMarkers().get(0);
        // The click goes to the title's parent, taken as the view the adapter returned, which is
        // where the stub map sets the click listener.
        marker.showInfoWindow();
        assertTrue(marker.isInfoWindowShown());
        ((View) activity.findViewById(R.id.balloon_item_title).getParent()).performClick();
        assertFalse(marker.isInfoWindowShown());
    }

    @Test
    public void eachFixMovesTheOneCurrentLocationMarker() {
        start();
        activity.onMyLocationChange(location(52.501, 0, 10));
        activity.onMyLocationChange(location(52.502, 0, 10));
        // Two fixes add one marker, not two: 85 rows plus a single current-location marker at the
        // latest fix.
        assertEquals(86, map.getMarkers().size());
        Marker current = map.getMarkers().get(85);
        assertEquals(52.502, current.getPosition().latitude, 0);
        assertEquals(R.drawable.local_point, current.getIcon().resourceId);
        current.showInfoWindow();
        assertEquals("current location", text(R.id.balloon_item_title));
        assertEquals("aktueller Standort", text(R.id.name_txt));
        assertIcons(View.INVISIBLE, View.INVISIBLE);
    }

    @Test
    public void theBannerIsTheLargestThatFitsTheScreen() {
        // Each row gives the screen width in dp, then the banner width and height. 728 is the
        // narrowest screen for 728x90; 727 and 479 are one dp too narrow for the next larger
        // banner.
        for (int[] size : new int[][] {{728, 728, 90}, {727, 480, 60}, {479, 320, 50}}) {
            RuntimeEnvironment.setQualifiers("w" + size[0] + "dp");
            // Cleared each round, so each start leaves exactly one initialize line and one ad
            // request.
            ShadowLog.clear();
            start();
            float density = activity.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) activity.findViewById(R.id.adView).getLayoutParams();
            // Params are in pixels: dp times density, cut to int. For example, 480 dp at density
            // 1.5 gives 720.
            assertEquals((int) (size[1] * density), params.width);
            assertEquals((int) (size[2] * density), params.height);
            assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
            assertEquals(List.of("initialize dva.zoo_tierpark"), logs("MMSDK"));
            assertEquals(List.of("getAd " + size[1] + "x" + size[2]
                    + " {education=somecollege, gender=female, age=25, marital=single}"), logs("MMAdView"));
        }
    }

    @Test
    public void onlyBetterFixesReachTheAdRequest() {
        start();
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        Location first = location(52.501, 1000, 50);
        Location clearlyNewer = location(52.503, 200000, 200);
        Location moreAccurate = location(52.504, 200000, 20);
        // With two minutes as 120000 ms: first wins, since nothing is held. The 2000 ms fix is
        // 1000 ms newer but less accurate, so it loses. clearlyNewer is 199000 ms newer and wins.
        // The 1000 ms fix is 199000 ms older and loses despite 5 m. moreAccurate has the same time
        // and 20 < 200, so it wins.
        for (Location fix : new Location[] {first, location(52.502, 2000, 100), clearlyNewer,
                location(52.505, 1000, 5), moreAccurate})
            locations.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("setUserLocation " + first, "setUserLocation " + clearlyNewer,
                "setUserLocation " + moreAccurate), logs("MMRequest"));
    }

    @Test
    public void adsRefreshWhileResumedAndStopOnPause() {
        start();
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        // One interval after start the log holds the initial ad request plus one refresh, hence 2.
        ShadowLooper.idleMainLooper(REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        assertEquals(2, logs("MMAdView").size());
        controller.pause();
        // Three paused intervals add no request, and pausing also removed the location listeners.
        ShadowLooper.idleMainLooper(3 * REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        assertEquals(2, logs("MMAdView").size());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
