/*
 * Robolectric tests of the person home screen, each opening it with a uid extra or a VIEW link and
 * reading its header, list, dialogs and started activities. Profile data and list pages come from
 * the TestServer rule, so every expected name, count and date here matches that server's data for
 * uids 1, 2, 3 and 99. Loading is asynchronous, so checks wait with TestServer.waitFor instead of
 * asserting straight after setup. Login state is set through TestServer.login, and the app-wide
 * event bus links the screen to outside changes, which some tests drive directly.
 */
package com.melrario.forum.activity.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.melrario.forum.TestServer;
import com.melrario.forum.activity.Chat.ChatActivity;
import com.melrario.forum.activity.LoginActivity;
import com.melrario.forum.entity.UserDataEntity;
import com.melrario.forum.event.ChangeBgEvent;
import com.melrario.forum.event.ChangeNickNameEvent;
import com.melrario.forum.event.FollowUserEvent;
import com.melrario.forum.event.FollowZanActiveUserEvent;
import com.melrario.forum.event.GenderEvent;
import com.melrario.forum.event.SignatureEvent;
import com.melrario.forum.wedgit.Custom2btnDialog;
import com.melrario.forum.wedgit.DialogAddPersonRemark;
import com.melrario.forum.wedgit.share.DialogPersonShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PersonHomeActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Bus subscriber that keeps every follow event the screen posts, in arrival order, so a test
     * can read their positions and follow flags by index.
     */
    public static class Recorder {
        final List<Object> got = new ArrayList<>();

        public void onEvent(FollowUserEvent e) {
            got.add(e);
        }

        public void onEvent(FollowZanActiveUserEvent e) {
            got.add(e);
        }
    }

    /**
     * Builds the activity and runs it through setup, so views are laid out and the first load has
     * started before the test looks.
     */
    private static PersonHomeActivity open(Intent intent) {
        return Robolectric.buildActivity(PersonHomeActivity.class, intent).setup().get();
    }

    /**
     * The screen is told whose profile to show through the "uid" string extra.
     */
    private static Intent user(String uid) {
        return new Intent().putExtra("uid", uid);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so it finds views anywhere in the activity's window.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE, for comparison with those constants.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Gives the resource id a drawable was created from: the image for an ImageView, the
     * background for any other view, so a test can compare it with an R.mipmap id.
     */
    private static int resOf(View v) {
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    /**
     * Takes the next started intent from the activity's shadow, so two calls in a row read two
     * different launches.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A ButterKnife click blocks all clicks until the main looper runs again.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The footer is taken to be the last laid-out child and a TextView, so the list must be
     * scrolled to its end first.
     */
    private static String footer(RecyclerView list) {
        return ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    private void restartServer() {
        // Passes port 0 to the new server, whose port may then differ from the stopped one's.
        server.server = StandInServer.start(0);
        // Points the http.proxyPort property at the new port so later HTTP requests reach the
        // restarted server.
        System.setProperty("http.proxyPort", "" + server.server.port());
    }

    @Test
    public void otherUserHeaderAndFirstPageFromServer() {
        PersonHomeActivity a = open(user("2"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits for 11 adapter items and at least two laid-out rows, since the asserts below read
        // children 0 and 1.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 1);

        assertEquals("bob", text(a, R.id.title_name));
        assertEquals("暂无签名", text(a, R.id.tv_signature));
        assertEquals("40", text(a, R.id.fans_num));
        assertEquals("7", text(a, R.id.following_num));
        assertEquals(View.GONE, shown(a, R.id.img_icon_vip));
        assertEquals(R.mipmap.icon_male, resOf(a.findViewById(R.id.img_gender)));
        assertEquals(R.mipmap.bg_1, resOf(a.findViewById(R.id.rl_bg)));
        assertEquals("关注", text(a, R.id.tv_follow_label));
        // The first two rows are a post and a 随拍 item, so the list mixes both kinds from the same
        // user.
        assertEquals("bob的帖子18", text(list.getChildAt(0), R.id.item_content));
        assertEquals("2024-01-14 08:00", text(list.getChildAt(0), R.id.item_time));
        assertEquals("bob的随拍7", text(list.getChildAt(1), R.id.item_content));
    }

    @Test
    public void networkErrorShowsFailedViewThatRetriesAndUnknownUserShowsErrorLayout() {
        // Stopping the server before the activity opens makes its very first load fail.
        server.server.stop();
        PersonHomeActivity a = open(user("2"));
        ViewGroup content = a.findViewById(android.R.id.content);
        // The failed view is the last child added to the content frame; its second child holds the
        // message.
        ViewGroup failed = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TestServer.waitFor(() -> ((TextView) failed.getChildAt(1)).getText().equals("加载失败，点击重试"));
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());

        // The server is restarted before the tap because the tap retries the load.
        restartServer();
        failed.performClick();
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("bob"));
        // A successful retry hides the failed view again.
        assertEquals(View.GONE, failed.getVisibility());

        // uid 99 has no profile on the server, and the screen answers with its error layout in
        // place of the pull-to-refresh list.
        PersonHomeActivity b = open(user("99"));
        TestServer.waitFor(() -> shown(b, R.id.rl_error_layout) == View.VISIBLE);
        assertEquals(View.GONE, shown(b, R.id.swiperefreshlayout));
        click(b, R.id.imb_error_finish);
        assertTrue(b.isFinishing());
    }

    @Test
    public void ownProfileDrawnFromStoredRowAndRedrawnByEvents() {
        // Logging in saves alice's row; the counts and vip id set here are saved into it so the
        // header can be checked against them.
        UserDataEntity me = TestServer.login(1, "alice", "token-alice");
        me.setFans(12);
        me.setFollows(3);
        me.setVipid(2);
        me.save();
        PersonHomeActivity a = open(user("1"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Own profile: 4 items in the list.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);

        assertEquals("alice", text(a, R.id.title_name));
        assertEquals("暂无签名", text(a, R.id.tv_signature));
        // There is no follow button on one's own profile.
        assertEquals(View.GONE, shown(a, R.id.ll_follow));
        assertEquals("12", text(a, R.id.fans_num));
        assertEquals("3", text(a, R.id.following_num));
        // A nonzero vip id, 2 here, shows the vip badge.
        assertEquals(View.VISIBLE, shown(a, R.id.img_icon_vip));
        // The own header is drawn from the stored row, so no user/info request is made.
        assertFalse(server.server.requests().toString().contains("user/info"));
        // bob's screen stays open so the events below can be shown to leave other profiles alone.
        PersonHomeActivity bob = open(user("2"));
        TestServer.waitFor(() -> text(bob, R.id.title_name).equals("bob"));
        // The app's user entity is changed in place; the events carry no data, so the screen must
        // reread these fields as each one arrives.
        UserDataEntity own = MyApplication.getInstance().getUserDataEntity();
        own.setSign("新签名");
        own.setGender(2);
        own.setNickname("爱丽丝");
        own.setCover(5);
        // One event per field: signature, gender, nickname and cover.
        for (Object event : new Object[]{new SignatureEvent(), new GenderEvent(), new ChangeNickNameEvent(), new ChangeBgEvent()}) {
            MyApplication.getBus().post(event);
        }
        assertEquals("新签名", text(a, R.id.tv_signature));
        // Gender 2 draws the female icon and cover 5 the bg_5 background.
        assertEquals(R.mipmap.icon_female, resOf(a.findViewById(R.id.img_gender)));
        assertEquals("爱丽丝", text(a, R.id.title_name));
        assertEquals(R.mipmap.bg_5, resOf(a.findViewById(R.id.rl_bg)));
        // Another user's profile keeps its own.
        assertEquals("暂无签名", text(bob, R.id.tv_signature));
        assertEquals(R.mipmap.icon_male, resOf(bob.findViewById(R.id.img_gender)));
        assertEquals("bob", text(bob, R.id.title_name));
        assertEquals(R.mipmap.bg_1, resOf(bob.findViewById(R.id.rl_bg)));
        // The edit control opens PersonDetailActivity.
        click(a, R.id.edit);
        assertEquals(PersonDetailActivity.class.getName(), started(a));
    }

    @Test
    public void failedNextPageRetriesOnFooterTapWithCursorsThenNoMore() {
        PersonHomeActivity a = open(user("2"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waiting for the full first page of 11 items before stopping the server means only the
        // next-page request fails.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        server.server.stop();
        // Scrolling to the last item, position 10, asks for page 2.
        list.smoothScrollToPosition(10);
        // Two seconds of main-looper time let the smooth scroll run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.waitFor(() -> footer(list).equals("加载失败，点击重试"));

        restartServer();
        // Tapping the failed footer retries the same page.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // 14 = the 11 items of page 1 plus the three of page 2.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 14);
        // The retry is the first request the restarted server saw, and it carries page 2 with page
        // 1's last post id and last side id as cursors.
        assertTrue(server.server.requests().get(0).contains("page=2&last_post_id=13&last_side_id=4"));
        // At the new last row, 13, the footer reports there is no more.
        list.scrollToPosition(13);
        TestServer.waitFor(() -> footer(list).equals("没有更多了"));

        // uid 3 has no items, so the no-activity layout replaces the list.
        PersonHomeActivity empty = open(user("3"));
        TestServer.waitFor(() -> shown(empty, R.id.ll_no_avtivity_info) == View.VISIBLE);
        assertEquals(View.GONE, shown(empty, R.id.recyclerView));
    }

    @Test
    public void followAtOnceUnfollowAfterConfirmPostingTheLaunchingRow() {
        TestServer.login(1, "alice", "token-alice");
        Recorder events = new Recorder();
        // Registered before the screen opens so no posted event is missed.
        MyApplication.getBus().register(events);
        // active_position 5 is handed back in the follow events, so the launching screen can find
        // its row.
        PersonHomeActivity a = open(user("3").putExtra("active_position", 5));
        TestServer.waitFor(() -> text(a, R.id.tv_follow_label).equals("关注"));

        // Following takes effect on the first tap, with no dialog.
        click(a, R.id.ll_follow);
        TestServer.waitFor(() -> text(a, R.id.tv_follow_label).equals("已关注"));
        FollowUserEvent followed = (FollowUserEvent) events.got.get(0);
        assertEquals(5, followed.getPosition());
        // follow is 1 after following and 0 after unfollowing.
        assertEquals(1, followed.getFollow());
        // Unfollowing first asks for confirmation in a two-button dialog; its OK button sends the
        // request.
        click(a, R.id.ll_follow);
        ((Custom2btnDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        TestServer.waitFor(() -> text(a, R.id.tv_follow_label).equals("关注"));
        assertEquals(0, ((FollowUserEvent) events.got.get(1)).getFollow());

        // With enter_from_zan_active set, a follow posts a FollowZanActiveUserEvent carrying
        // position 2 from this intent.
        PersonHomeActivity zan = open(user("3").putExtra("enter_from_zan_active", true).putExtra("active_position", 2));
        TestServer.waitFor(() -> text(zan, R.id.tv_follow_label).equals("关注"));
        click(zan, R.id.ll_follow);
        TestServer.waitFor(() -> events.got.size() == 3);
        assertEquals(2, ((FollowZanActiveUserEvent) events.got.get(2)).getPosition());
    }

    @Test
    public void followAndMessageNeedLoginThenMessageOpensChat() {
        PersonHomeActivity a = open(user("2"));
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("bob"));
        // Logged out, both follow and message open the login screen.
        click(a, R.id.ll_follow);
        assertEquals(LoginActivity.class.getName(), started(a));
        click(a, R.id.ll_message);
        assertEquals(LoginActivity.class.getName(), started(a));

        // Logging in after the screen opened is enough, so the login check is made at tap time.
        TestServer.login(1, "alice", "token-alice");
        click(a, R.id.ll_message);
        // The chat intent carries bob's uid, nickname and face URL from the loaded profile.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("uid"));
        assertEquals("bob", chat.getStringExtra("nickname"));
        assertEquals("http://api.melrario.com/files/face2.jpg", chat.getStringExtra("headimagename"));
    }

    @Test
    public void remarkNameRefusedWhenBlankAndShownInTitleWhenSet() {
        TestServer.login(1, "alice", "token-alice");
        PersonHomeActivity a = open(user("2"));
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("bob"));
        // The remark entry sits behind the share menu's set-nickname button.
        a.findViewById(R.id.rl_person_share).performClick();
        ((DialogPersonShare) ShadowDialog.getLatestDialog()).getSetNickNameButton().performClick();
        DialogAddPersonRemark remark = (DialogAddPersonRemark) ShadowDialog.getLatestDialog();

        // Whitespace-only input counts as blank: a toast is shown and the dialog stays open.
        remark.getEditText().setText("  ");
        remark.getConfirmButton().performClick();
        assertEquals("备注名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(remark.isShowing());
        // A saved remark replaces the nickname in the title.
        remark.getEditText().setText("老鲍");
        remark.getConfirmButton().performClick();
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("老鲍"));
        assertEquals("设置备注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarTapEnlargesItAndATapOnThatCloses() {
        PersonHomeActivity a = open(user("2"));
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("bob"));
        // Tapping the avatar shows the enlarged-face layer, and tapping that layer hides it.
        a.findViewById(R.id.img_head).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.rl_face_img));
        a.findViewById(R.id.rl_face_img).performClick();
        assertEquals(View.GONE, shown(a, R.id.rl_face_img));
    }

    @Test
    public void viewIntentWithUidOpensThatProfile() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("melrarioforum://personhome?uid=3"));
        assertEquals(PersonHomeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The uid comes from the link's query, 3 here, which loads carol.
        PersonHomeActivity a = open(view);
        TestServer.waitFor(() -> text(a, R.id.title_name).equals("carol"));

        // A link without a uid ends in the error layout, as an unknown user does.
        PersonHomeActivity noUid = open(new Intent(Intent.ACTION_VIEW, Uri.parse("melrarioforum://personhome")));
        TestServer.waitFor(() -> shown(noUid, R.id.rl_error_layout) == View.VISIBLE);
    }
}
