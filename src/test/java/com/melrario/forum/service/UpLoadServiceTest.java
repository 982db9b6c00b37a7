/*
 * Robolectric tests of UpLoadService, started with a "type" extra: 1 sends a forum reply with the
 * picked images, 2 publishes a saved forum draft, 3 a saved 随拍 draft, and 4 uploads the avatar at
 * AppConfig.PERSON_AVATAR_IMAGE_PATH. Each test logs in, registers itself on the app's event bus
 * and records every event. It then waits for the success or failure event and checks the requests
 * the TestServer rule recorded. Drafts are ActiveAndroid rows passed to the service by id and
 * deleted once published.
 */
package com.melrario.forum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.melrario.forum.MyApplication;
import com.melrario.forum.TestServer;
import com.melrario.forum.api.UserApi;
import com.melrario.forum.common.AppConfig;
import com.melrario.forum.common.QfResultCallback;
import com.melrario.forum.entity.UserDataEntity;
import com.melrario.forum.entity.forum.ForumReplyEntity;
import com.melrario.forum.entity.forum.Forum_PublishEntity;
import com.melrario.forum.entity.pai.Pai_PublishEntity;
import com.melrario.forum.event.post.ForumReplySuccessEvent;
import com.melrario.forum.event.upload.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

    @Rule
    public TestServer server = new TestServer();
    /**
     * Copy-on-write so find can walk the list while onEvent may be appending.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Every test needs a logged-in user; the pre-login test deletes this row itself.
        TestServer.login(1, "alice", "token-alice");
        MyApplication.getBus().register(this);
    }

    /**
     * Takes Object, so every event the bus delivers here is recorded, in order.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Returns the first recorded event of the type, or null.
     */
    private <T> T find(Class<T> type) {
        for (Object e : events) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    /** Waits, a second of the main looper's clock at a time, for the service's delayed messages. */
    private static void until(BooleanSupplier condition) {
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Extras the service reads: type, the draft id (-1 where no draft is used), a sending index of
     * 2 and an optional reply; startCommand passes flags 0 and start id 1.
     */
    private static void start(int type, long id, ForumReplyEntity reply) {
        Intent intent = new Intent().putExtra("type", type).putExtra("upload_entity_id", id)
                .putExtra("publish_item_sending_index", 2).putExtra("reply_content", reply);
        Robolectric.buildService(UpLoadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Writes a w×h bitmap to the cache dir, PNG for a .png name and JPEG otherwise, and returns
     * its path.
     */
    private static String image(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The last request to the forum API's path, or null. */
    private String request(String path) {
        String last = null;
        // The trailing ? keeps a path from matching a longer one that starts with it.
        for (String r : server.server.requests()) if (r.startsWith("api.melrario.com/" + path + "?")) last = r;
        return last;
    }

    /**
     * Counts requests to that path over the whole test, across every start.
     */
    private long count(String path) {
        return server.server.requests().stream().filter(r -> r.startsWith("api.melrario.com/" + path + "?")).count();
    }

    @Test
    public void replyUploadsBothSelectedImagesAndSendsTheirAids() throws Exception {
        // Two picked images of opposite shape, one PNG and one JPEG.
        MyApplication.getmSeletedImg().add(image("a.png", 40, 30));
        MyApplication.getmSeletedImg().add(image("b.jpg", 30, 40));
        ForumReplyEntity reply = new ForumReplyEntity();
        reply.setFid("2");
        reply.setTid("11");
        reply.setContent("好帖");
        reply.setPid("5");
        reply.setTouid("2");
        // Type 1 with no draft id: the reply travels in the intent.
        start(1, -1, reply);

        until(() -> find(ForumReplySuccessEvent.class) != null);
        assertEquals(2, find(ForumReplySuccessEvent.class).getReplyImageList().size());
        String sent = request("forum/reply");
        // Each uploaded image's aid, 1 and 2, goes into the reply along with the tid, pid and
        // touid.
        assertTrue(sent, sent.contains("{\"aid\":\"1\"}") && sent.contains("{\"aid\":\"2\"}") && sent.contains("tid=11&")
                && sent.contains("pid=5&touid=2&"));
    }

    @Test
    public void forumDraftKeepsUploadedAidOnFailureAndPublishesItOnRetry() throws Exception {
        Forum_PublishEntity draft = new Forum_PublishEntity();
        // fid 9 makes the server refuse the publish.
        draft.setFid(9);
        draft.setForumTitle("新帖");
        draft.setForumContent("内容");
        draft.save();
        addImage(draft, image("c.png", 20, 20));
        start(2, draft.getId(), null);

        // The toast shows the refusal, and the aid from the upload is already saved on the image
        // row.
        until(() -> find(UploadForumFailedlEvent.class) != null);
        assertEquals("版块不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("1", draft.imagePaths().get(0).getAid());

        // The retry: the first picture keeps its aid, the second one is uploaded.
        addImage(draft, image("d.jpg", 20, 20));
        // d.jpg is added and the fid set to 1 before the retry.
        draft.setFid(1);
        draft.save();
        start(2, draft.getId(), null);

        until(() -> find(UploadPublishForumSuccessEvent.class) != null);
        // 2 uploads over both runs, c.png's first and d.jpg's, so c.png is not sent again.
        assertEquals(2, count("upload"));
        // Both aids are sent, in image order.
        assertTrue(request("forum/publish"), request("forum/publish").contains("aids=[{\"aid\":\"1\"},{\"aid\":\"2\"}]&"));
        assertEquals("发布帖子成功", ShadowToast.getTextOfLatestToast());
        // The published draft is deleted.
        until(() -> new Select().from(Forum_PublishEntity.class).executeSingle() == null);

        String[] list = new String[1];
        // Reads the user's forum list through the app's own API to see the post stored with fid 1
        // and its title.
        new UserApi<String>().request_user_forum_list("1", "1", 0, 0, new QfResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                list[0] = response;
            }
        });
        TestServer.waitFor(() -> list[0] != null);
        // The listed post's tid is the one in the success event.
        assertTrue(list[0], list[0].contains("{\"tid\":" + find(UploadPublishForumSuccessEvent.class).getTid() + ",\"source\":0,\"fid\":1,\"title\":\"新帖\""));
    }

    @Test
    public void serviceCreatedBeforeLoginUploadsWithTheTokenOfTheLaterLogin() throws Exception {
        // With no user row there is no login when the service is created.
        new Delete().from(UserDataEntity.class).execute();
        Forum_PublishEntity draft = new Forum_PublishEntity();
        draft.setFid(1);
        draft.setForumTitle("登录后");
        draft.save();
        addImage(draft, image("g.png", 20, 20));
        ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class,
                new Intent().putExtra("type", 2).putExtra("upload_entity_id", draft.getId())).create();

        // Logging in between create and startCommand; the success shows the upload used this later
        // login.
        TestServer.login(1, "alice", "token-alice");
        service.startCommand(0, 1);
        until(() -> find(UploadPublishForumSuccessEvent.class) != null);
    }

    /**
     * Saves an image row linked to the draft, so the service picks it up with the draft.
     */
    private static void addImage(Forum_PublishEntity draft, String path) {
        Forum_PublishEntity.ForumImagePathEntity image = new Forum_PublishEntity.ForumImagePathEntity();
        image.setLocalImagePath(path);
        image.setForumPublishEntity(draft);
        image.save();
    }

    /**
     * Saves a 随拍 draft and one image row per path.
     */
    private static Pai_PublishEntity paiDraft(String content, String... paths) {
        Pai_PublishEntity draft = new Pai_PublishEntity();
        draft.setContent(content);
        draft.save();
        for (String path : paths) {
            Pai_PublishEntity.ImagePathEntity image = new Pai_PublishEntity.ImagePathEntity();
            image.setPath(path);
            image.setPaiPublishEntity(draft);
            image.save();
        }
        return draft;
    }

    @Test
    public void paiDraftPublishesStorageImagesOrDirectlyAndRefusalFails() throws Exception {
        // A picked path in the app-wide list, to show that a successful publish empties it.
        MyApplication.getmSeletedImg().add("picked.jpg");
        // A 600×300 picture scaled to width 500 keeps its ratio: 300 × 500 / 600 = 250 high.
        Pai_PublishEntity placed = paiDraft("随拍", image("e.png", 600, 300));
        placed.setLongitude("114.36");
        placed.setLatitude("30.545");
        placed.setAddress("楚河汉街");
        placed.save();
        start(3, placed.getId(), null);

        until(() -> find(UploadPaiSuccessEvent.class) != null);
        // The storage key and the size of the picture scaled to 500 pixels, as storage read it.
        assertTrue(request("pai/publish"), request("pai/publish")
                .matches(".*images=\\[\\{\"h\":250,\"url\":\"\\d{8}_1_\\d+\\.jpg\",\"w\":500}].*"));
        // The draft's place goes with the post.
        assertTrue(request("pai/publish").contains("longitude=114.36&latitude=30.545&address=楚河汉街&"));
        assertEquals("发布动态成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApplication.getmSeletedImg().isEmpty());
        until(() -> new Select().from(Pai_PublishEntity.class).executeSingle() == null);

        // Cleared so find sees only the next success.
        events.clear();
        start(3, paiDraft("只有文字").getId(), null);
        until(() -> find(UploadPaiSuccessEvent.class) != null);
        // One token request in all, from the first draft: a text-only draft publishes without one.
        assertEquals(1, count("pai/token"));
        assertTrue(request("pai/publish").contains("images=[]&"));

        // A draft with empty content is refused and fails with 内容不能为空.
        start(3, paiDraft("").getId(), null);
        until(() -> find(UploadPaiFailedEvent.class) != null);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarUploadStoresTheNewFaceUrlAndEmptyPathFails() throws Exception {
        AppConfig.PERSON_AVATAR_IMAGE_PATH = "";
        start(4, -1, null);
        // The failure event is there at once, with no wait, so an empty path fails within
        // startCommand.
        assertNotNull(find(UploadUserAvatarFailedEvent.class));
        assertNull(find(UploadUserAvatarSuccessEvent.class));

        AppConfig.PERSON_AVATAR_IMAGE_PATH = image("f.jpg", 20, 20);
        start(4, -1, null);
        // Clearing the path straight after start still uploads f.jpg, so the service has taken the
        // path by then.
        AppConfig.PERSON_AVATAR_IMAGE_PATH = "";
        until(() -> find(UploadUserAvatarSuccessEvent.class) != null);
        // The new face URL is set on the in-memory user and saved to its row.
        String face = MyApplication.getInstance().getUserDataEntity().getFaceurl();
        assertTrue(face, face.matches("http://api\\.melrario\\.com/files/icon\\d+\\.jpg\\?id=\\d+"));
        assertEquals(face, new Select().from(UserDataEntity.class).<UserDataEntity>executeSingle().getFaceurl());
    }
}
