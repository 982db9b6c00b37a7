/*
 * Robolectric tests of the place picker for a 随拍 post: fix() plants a last known GPS location and
 * the activity lists places found around it, nearest first. Lookups go through the TestServer
 * rule, so stopping that server makes them fail. A tapped row finishes the screen with the place
 * as result extras. An empty result, a failed request and the pull to refresh are all seen through
 * the LoadingView laid over the content. Touches are dispatched through the activity so they pass
 * the same view tree a finger's would.
 */
package com.melrario.forum.activity.Pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrario.forum.R;
import com.melrario.forum.TestServer;
import com.melrario.forum.wedgit.LoadingView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaiPublishChoosePoiActivityTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Sets the GPS provider's last known location on the shadow LocationManager; calling it again
     * moves the fix for the next lookup.
     */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Reads names from laid-out rows only, so it lists what is on screen, not the whole adapter.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.choosepoi_name)).getText().toString());
        }
        return names;
    }

    /**
     * The LoadingView is the last child of the content frame, above the list.
     */
    private static LoadingView loadingView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (LoadingView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void listsPoisNearTheFixNearestFirstAndReturnsTheTappedOne() {
        fix(30.5450, 114.3600);
        PaiPublishChoosePoiActivity activity = Robolectric.buildActivity(PaiPublishChoosePoiActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.choosepoi_recyclerView);
        // Waits for rows to be laid out, not just for data to arrive.
        TestServer.waitFor(() -> list.getChildCount() > 0);

        // Six places near the fix, and the first three come in order of distance.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("东湖公园南门", "楚河汉街", "珞珈山路口"), names(list).subList(0, 3));
        assertEquals(View.GONE, loadingView(activity).getVisibility());

        // Tapping row 1 picks 楚河汉街 and closes the screen with RESULT_OK.
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("楚河汉街", result.getStringExtra("name"));
        // Coordinates are returned as strings in Java double form, 30.545 and 114.36.
        assertEquals("30.545", result.getStringExtra("latitude"));
        assertEquals("114.36", result.getStringExtra("longitude"));
    }

    @Test
    public void noPoiNearShowsEmptyAndPullToRefreshListsAroundTheMovedFix() throws Exception {
        // No place lies near this fix, so the list stays empty.
        fix(30.0, 110.0);
        PaiPublishChoosePoiActivity activity = Robolectric.buildActivity(PaiPublishChoosePoiActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.choosepoi_recyclerView);
        LoadingView loading = loadingView(activity);
        // Waits until the loading view's message has been filled in.
        TestServer.waitFor(() -> ((TextView) loading.getChildAt(1)).getText().length() > 0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("暂无数据", ((TextView) loading.getChildAt(1)).getText().toString());

        // A pull over the empty view reaches the list's refresh; the title bar's 返回 stays tappable.
        fix(30.5450, 114.3600);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.choosepoi_swiperefreshlayout);
        // at receives the empty view's window position, so the drag starts 10 pixels inside it.
        int[] at = new int[2];
        loading.getLocationInWindow(at);
        float x = at[0] + loading.getWidth() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, x, at[1] + 10);
        // Ten moves of 30 pixels drag 300 pixels down, and the up lands at 310.
        for (int dy = 30; dy <= 300; dy += 30) touch(activity, MotionEvent.ACTION_MOVE, x, at[1] + 10 + dy);
        touch(activity, MotionEvent.ACTION_UP, x, at[1] + 310);
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation without drawing, so its end never calls the listener: call it here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so it is read by reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestServer.waitFor(() -> list.getChildCount() > 0);

        assertEquals("东湖公园南门", names(list).get(0));
        assertEquals(View.GONE, loading.getVisibility());
        // Two requests: the first, empty lookup and the refresh.
        assertEquals(2, server.server.requests().size());

        // Puts the empty view back over the content so the back tap is made with it showing.
        loading.showEmpty();
        View back = activity.findViewById(R.id.rl_finish);
        back.getLocationInWindow(at);
        // A down and an up at the centre of rl_finish, sent as touches rather than performClick.
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
        touch(activity, MotionEvent.ACTION_UP, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f);
        // Runs what the click posted before checking that the screen closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedGeocoderRequestShowsTheFailedView() {
        fix(30.5450, 114.3600);
        // The server is stopped before the activity is built, so the first lookup fails.
        server.server.stop();
        LoadingView loading = loadingView(Robolectric.buildActivity(PaiPublishChoosePoiActivity.class).setup().get());
        TestServer.waitFor(() -> ((TextView) loading.getChildAt(1)).getText().toString().equals("加载失败，点击重试"));
    }

    private static void touch(Activity activity, int action, float x, float y) {
        // Down time 0, the current event time, the point (x, y) and no meta state; the activity
        // hands it to the view under that point.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}
