/*
 * Runs the uploads behind four kinds of start request, chosen by the integer extra "type": 1
 * replies to a thread, 2 publishes a forum post saved in the local database, 3 publishes a pai
 * entry saved in the database, and 4 uploads the user's avatar. Each publish or reply first
 * uploads its images and collects the ids or keys the servers return. Only when every image has
 * answered does it send the final publish or reply request. Results flow back as events on the
 * application bus and as Messages to the main-thread handler, which shows toasts, posts failure
 * events and deletes a published database row after a delay. The row id and send index fields are
 * rewritten by every start command, so the publish paths pass their values on as arguments.
 */
package com.melrario.forum.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSONArray;
import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.melrario.forum.api.ForumApi;
import com.melrario.forum.api.PaiApi;
import com.melrario.forum.base.OkHttpClientManager;
import com.melrario.forum.base.OkHttpClientManager.Param;
import com.melrario.forum.base.OkHttpClientManager.ResultCallback;
import com.melrario.forum.common.AppConfig;
import com.melrario.forum.common.AppUrls;
import com.melrario.forum.common.QfResultCallback;
import com.melrario.forum.entity.UserDataEntity;
import com.melrario.forum.entity.forum.ForumPublishEntity;
import com.melrario.forum.entity.forum.ForumReplyEntity;
import com.melrario.forum.entity.forum.ForumReplyEntity.FlashAttEntity;
import com.melrario.forum.entity.forum.ForumReplyEntity.ReplyImageEntity;
import com.melrario.forum.entity.forum.Forum_PublishEntity;
import com.melrario.forum.entity.forum.Forum_PublishEntity.ForumImagePathEntity;
import com.melrario.forum.entity.forum.ResultPublishForumEntity;
import com.melrario.forum.entity.forum.ResultUploadImageEntity;
import com.melrario.forum.entity.my.ResultUploadAvatarEntity;
import com.melrario.forum.entity.pai.Pai_PublishEntity;
import com.melrario.forum.entity.pai.Pai_PublishSuccessEntity;
import com.melrario.forum.entity.pai.Pai_Publish_ImagesEntity;
import com.melrario.forum.entity.pai.QiNiuBucketEntity;
import com.melrario.forum.event.post.ForumReplySuccessEvent;
import com.melrario.forum.event.upload.UploadForumFailedlEvent;
import com.melrario.forum.event.upload.UploadPaiFailedEvent;
import com.melrario.forum.event.upload.UploadPaiSuccessEvent;
import com.melrario.forum.event.upload.UploadPublishForumSuccessEvent;
import com.melrario.forum.event.upload.UploadUserAvatarFailedEvent;
import com.melrario.forum.event.upload.UploadUserAvatarSuccessEvent;
import com.melrario.forum.util.ImageCompressUtil;
import com.melrario.forum.util.LogUtils;
import com.melrario.forum.util.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

//用于上传用户的头像、发帖子、
//用于回复帖子、以及拍照等等可能会涉及到图片上传的功能
public class UpLoadService extends Service {

    /**
     * Log tag, the simple class name.
     */
    private final String TAG = UpLoadService.class.getSimpleName();

    /**
     * 数据库中待发布条目的id
     */
    private long uploadItemDBId = -1;
    /**
     * Upload endpoint shared by the avatar upload and the forum and reply image uploads; the
     * action parameter sent with each request tells them apart ("uploadicon" for the avatar,
     * "attupload" for images).
     */
    private String url = AppUrls.UPLOAD_IMG_URL;
    /**
     * Form field name under which forum and reply images are sent; the avatar upload uses "icon"
     * instead.
     */
    private String fileKeys = "attachment_file";
    /**
     * Only slot 1, the action, is filled, once in onCreate. Each forum publish or reply sends an
     * array of its own: the token of the user logged in at that time, this action and its fid.
     */
    private Param[] params = new Param[3];
    /**
     * Used both to publish forum posts and to reply to threads, each call with its own callback.
     */
    private ForumApi<ResultPublishForumEntity> forumApi = new ForumApi<>();
    /**
     * Sends the final pai publish request, after its images, if any, are on Qiniu.
     */
    private PaiApi<Pai_PublishSuccessEntity> paiApi = new PaiApi<>();
    /**
     * Send index taken from the start intent; it is carried into failure messages (as arg1) and
     * success events so a receiver can tell which pending item finished. Rewritten on every start
     * command.
     */
    private int publish_index = 0;

    /**
     * Draws the query suffix appended to a new avatar address.
     */
    private Random random = new Random();

    /**
     * Binding is not offered: returning null means clients can only start this service with
     * intents.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        LogUtils.e(TAG, "onBind");
        return null;
    }

    /**
     * Fills the action slot that forum publishes and replies copy into their own parameter arrays;
     * Android calls onCreate before any onStartCommand, so the slot is set before it is read.
     */
    @Override
    public void onCreate() {
        LogUtils.e(TAG, "onCreate");
        params[1] = new Param("action", "attupload");
        super.onCreate();
    }

    /**
     * Created while the service is constructed, so it runs on the main thread's looper; worker
     * threads and network callbacks send Messages here to show toasts and touch the database.
     * Codes: 1101 and 1102 delete a published pai or forum row (obj is its id), 2 and 3 report a
     * forum or pai failure (arg1 is the send index, obj an optional reason), 1030 reports a reply
     * failure, 1110 shows a success toast (arg1 2 for forum, 3 for pai).
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1101: //publish pai success
                    try {
                        // obj holds the boxed row id sent by requestPaiPublish; a value of another
                        // type makes the cast throw, which the catch only logs.
                        long entityId = (long) msg.obj;
                        LogUtils.e("Publish_Pai_Success", "UploadService===>>publish pai success===>delete db data");
                        // Runs after the delay the publish chose (3 or 15 seconds), so the pending
                        // row stays in the database until then.
                        new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", entityId).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 1102: //publish forum success
                    try {
                        long entityId = (long) msg.obj;
                        // Removes the published forum row one second after success.
                        new Delete().from(Forum_PublishEntity.class).where(" id = ? ", entityId).execute();
                        LogUtils.e("UploadService", "Publish_Forum_Success===>>delete db data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The failure event goes out before the toast, with the send index so
                    // listeners can mark which pending post failed.
                    MyApplication.getBus().post(new UploadForumFailedlEvent(msg.arg1));

                    String result = (String) msg.obj;
                    // Image upload network errors send no text, so they fall back to the generic
                    // failure message.
                    if (StringUtils.isEmpty(result)) {
                        result = "发布帖子失败！";
                    }
                    Toast.makeText(getApplicationContext(), "" + result, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // Every pai failure sender sets a reason, but an empty server text still falls
                    // back to the default built from the pai_name string.
                    String failedReason = (String) msg.obj;
                    if (StringUtils.isEmpty(failedReason)) {
                        failedReason = "发布" + getString(R.string.pai_name) + "失败！";
                    }
                    Toast.makeText(getApplicationContext(), failedReason, Toast.LENGTH_SHORT).show();
                    MyApplication.getBus().post(new UploadPaiFailedEvent(msg.arg1));
                    break;

                case 1030:  //回复失败
                    // Reply failures only toast; no bus event is posted, unlike forum and pai
                    // failures.
                    String replyFailedReason = (String) msg.obj;
                    if (StringUtils.isEmpty(replyFailedReason)) {
                        replyFailedReason = "回复帖子失败";
                    }
                    Toast.makeText(getApplicationContext(), "" + replyFailedReason, Toast.LENGTH_LONG).show();
                    break;
                case 1110: //发布成功的toast
                    // arg1 is 2 for a forum post and 3 for a pai entry; any other value shows
                    // nothing.
                    int type = msg.arg1;
                    if (type == 2) {
                        Toast.makeText(getApplicationContext(), "发布帖子成功", Toast.LENGTH_LONG).show();
                    } else if (type == 3) {
                        Toast.makeText(getApplicationContext(), "发布" + getString(R.string.pai_name) + "成功", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    /**
     * Reads the request type, the database row id and the send index from the intent, then starts
     * the matching upload. A null intent, which Android can pass when it restarts the service,
     * makes the reads throw; the catch sets type -1, which matches no case, so nothing runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.e(TAG, "onStartCommand");
        int type = 0;
        try {
            // -1 when the extra is missing, which also matches no case.
            type = intent.getIntExtra("type", -1);
            // -1 when absent; only the forum and pai paths read it.
            uploadItemDBId = intent.getLongExtra("upload_entity_id", -1);

            publish_index = intent.getIntExtra("publish_item_sending_index", 0);

        } catch (Exception e) {
            e.printStackTrace();
            type = -1;
            uploadItemDBId = -1;
            publish_index = 0;
        }
        switch (type) {

            case 1://reply content

                // Replies do not use the database; the whole reply travels in the intent as a
                // Serializable.
                final ForumReplyEntity replyEntity = (ForumReplyEntity) intent.getSerializableExtra("reply_content");
                // Image preparation and request setup run off the main thread; the network calls
                // themselves are asynchronous.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        replyThread(replyEntity);
                    }
                }).start();
                break;
            case 2: //publish forum

                try {
                    publish_index = intent.getIntExtra("publish_item_sending_index", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    publish_index = 1;
                }

                // The thread gets this intent's id and index, not the fields a later intent resets.
                final long forumItemDBId = uploadItemDBId;
                final int forumPublishIndex = publish_index;
                // Starts the forum upload on a worker thread; forum_publish reads the database row
                // there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        forum_publish(forumItemDBId, forumPublishIndex);
                    }
                }).start();
                break;
            case 3: //publish pai

                try {
                    publish_index = intent.getIntExtra("publish_item_sending_index", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    publish_index = 0;
                }
                try {
                    // Runs on the main thread. If no row matches, the null result makes the next
                    // line throw and the catch below only logs it, so no upload starts and no
                    // failure message is sent.
                    final Pai_PublishEntity pai_publishEntity = new Select().from(Pai_PublishEntity.class).where(" id = ? ", uploadItemDBId).executeSingle();


                    boolean isImagepath_not_null = pai_publishEntity.imagePaths() != null;
                    // The size check short-circuits when the list is null, so the combination
                    // below is true only for a non-empty list: 2 paths give true, a null list or 0
                    // paths give false.
                    boolean image_path_num_bigger_zero = isImagepath_not_null && pai_publishEntity.imagePaths().size() != 0;
                    boolean hasImagePath = isImagepath_not_null & image_path_num_bigger_zero;
                    if (hasImagePath) {//有图片

                        // With images the publish waits for a Qiniu token and the uploads; its row
                        // is deleted 3 seconds after success.
                        pai_publish(pai_publishEntity, uploadItemDBId, publish_index);
                    } else {
                        //without images, publish directly without requesting the upload token,
                        //and delete the db data 15 seconds later
                        requestPaiPublish(pai_publishEntity, uploadItemDBId, publish_index, new JSONArray(), 15);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4: //上传用户头像
                try {
                    // The avatar always comes from one fixed path in AppConfig, not from the
                    // intent.
                    final String localAvatarPath = AppConfig.PERSON_AVATAR_IMAGE_PATH;
                    LogUtils.e("UploadService", "localAvatarFilePath===>" + localAvatarPath);

                    if (StringUtils.isEmpty(localAvatarPath)) {
                        MyApplication.getBus().post(new UploadUserAvatarFailedEvent("上传头像失败"));
                        // This break leaves the switch, so no thread is started.
                        break;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadUserAvatar(localAvatarPath);
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getBus().post(new UploadUserAvatarFailedEvent("上传头像失败"));
                }

                break;

        }

        // Keeps the base Service restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the image file at the given path with the current user's token and the "uploadicon"
     * action. On success it updates the in-memory user, announces the change on the bus, then
     * writes the new address to the user's database row; on a network error or a non-zero ret it
     * posts a failure event with a reason.
     */
    private void uploadUserAvatar(final String localAvatarPath) {


        File imagefile = new File(localAvatarPath);


        // A local array that hides the shared params field; the avatar request needs only token
        // and action, without fid.
        Param[] params = new Param[2];
        params[0] = new Param("token", "" + MyApplication.getInstance().getUserDataEntity().getBbscookievalue());
        params[1] = new Param("action", "uploadicon");

        String filekeys = "icon";

        ResultCallback<ResultUploadAvatarEntity> avatarCallBack = new ResultCallback<ResultUploadAvatarEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("onError", "上传头像失败，网络请求失败");
                MyApplication.getBus().post(new UploadUserAvatarFailedEvent("上传头像失败"));
            }

            @Override
            public void onResponse(ResultUploadAvatarEntity response) {
                LogUtils.e("UploadAvatar", "response===>" + response.getData());
                // ret 0 means success here and in every other response this service checks.
                if (response.getRet() == 0) {//上传头像成功


                    // A random number from 0 to 999999 is added as a query so the saved address
                    // differs on each upload, even when the server returns the same icon address;
                    // for example a returned address plus a draw of 4821 becomes that address
                    // followed by ?id=4821.
                    int randomId = random.nextInt(1000000);
                    String faceurl = response.getData().getIcon() + "?id=" + randomId;
                    // The in-memory user is updated first, so listeners handling the success event
                    // below already see the new address.
                    MyApplication.getInstance().getUserDataEntity().setFaceurl(faceurl);
                    MyApplication.getBus().post(new UploadUserAvatarSuccessEvent());

                    //update database
                    new Update(UserDataEntity.class).set(" faceurl = ? ", faceurl).where(" id = ? ", MyApplication.getInstance().getUserDataEntity().getId()).execute();
                } else {
                    MyApplication.getBus().post(new UploadUserAvatarFailedEvent(response.getText()));
                    LogUtils.e("onResponse", "上传头像失败，失败原因：" + response.getText());
                }
            }
        };

        // The call returns at once; the callback above handles the result.
        OkHttpClientManager.getUploadDelegate().postAsyn(url, filekeys, imagefile, params, avatarCallBack, null);

        LogUtils.e("UploadAvatar", "url===>" + url + "\nfilekeys===>" + filekeys + "\n"
                + "imagefile===>" + imagefile.getAbsolutePath() + "\nparams[0]===>" + params[0] + "\n"
                + "params[1]===>" + params[1] + "\n");
    }

    /**
     * Loads the pending forum row and publishes it. Images without an aid are uploaded one request
     * each, and each returned aid is saved to its image row so a later resend skips that image;
     * images that already have an aid count at once. Every aid goes into one shared list, and
     * whichever event brings its size to the number of images triggers the content request.
     * Example: 3 images, one with an aid, add 1 during the loop; the second upload to succeed
     * brings the list to 3 and publishes.
     */
    private void forum_publish(long entityId, final int publish_index) {


        LogUtils.e("Service_forum_publish", "publish_index: " + publish_index);

        // Runs on the worker thread started by onStartCommand.
        final Forum_PublishEntity bean = new Select().from(Forum_PublishEntity.class).where(" id = ? ", entityId).executeSingle();
        // A missing row ends the call with only a log line; no failure message is sent.
        if (bean == null) {
            LogUtils.e("forum_publish", "Forum_PublishEntity bean select from db is null");
            return;
        }
        // Built per call so the token reflects the user logged in now; slot 1 is the shared action
        // set in onCreate, and the fid ties the images to this post's forum.
        Param[] params = {tokenParam(), this.params[1], new Param("fid", "" + bean.getFid())};
        final List<ForumImagePathEntity> localImagePathList = bean.imagePaths();
        final List<ForumPublishEntity> uploadSuccessImageList = new ArrayList<>();
        // No images means an empty aid list, which becomes an empty JSON array in the request.
        if (localImagePathList == null || localImagePathList.size() == 0) {
            //直接上传整个帖子的信息
            requestPublishForumContent(bean, uploadSuccessImageList, publish_index);
        } else {


            LogUtils.e("forum_publish", "begin publish forum");
            for (int i = 0; i < localImagePathList.size(); i++) {
                final ForumImagePathEntity forumImagePathEntity = localImagePathList.get(i);

                LogUtils.e("select", "id: " + forumImagePathEntity.getId() + "; localImagePath: " + forumImagePathEntity.getLocalImagePath());

                // An empty aid means the image has not been uploaded yet.
                if (StringUtils.isEmpty(forumImagePathEntity.getAid())) {//没有aid，上传图片且获取aid
                    // Holds the service lock while one image is prepared and its request queued,
                    // so this step does not overlap the same step in replyThread or in another
                    // forum upload thread.
                    synchronized (this) {
                        // Gets the path to upload from ImageCompressUtil, given 500 and the forum
                        // compression rate; the row keeps its local path unchanged.
                        String compressionpath = ImageCompressUtil.dealUplaodPath("" + forumImagePathEntity.getLocalImagePath(), 500, MyApplication.getInstance().getForum_compress_rate());
                        File imagefile = new File("" + compressionpath);
                        ResultCallback<ResultUploadImageEntity> uploadImageCallBack = new ResultCallback<ResultUploadImageEntity>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                LogUtils.e("uploadImageOperation", "Upload Image Error ");
                                // A network error sends no reason, so the handler shows its
                                // default text; every failed image sends its own message.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.arg1 = publish_index;
                                handler.sendMessageDelayed(msg, 1000);
                            }

                            @Override
                            public void onResponse(ResultUploadImageEntity response) {
                                if (response.getRet() == 0) {//上传图片成功
                                    LogUtils.e("uploadImageOperation", "Upload Image success... entityId: " + forumImagePathEntity.getId() + "; aid: " + response.getData().getAid());
                                    // Saving the aid at once means a resend of this post uploads
                                    // only the images that have not succeeded yet.
                                    new Update(Forum_PublishEntity.ForumImagePathEntity.class).set(" aid = ? ", response.getData().getAid()).where(" id = ? ", forumImagePathEntity.getId()).execute();
                                    ForumPublishEntity uploadSuccessImageEntity = new ForumPublishEntity();
                                    uploadSuccessImageEntity.setAid("" + response.getData().getAid());

                                    uploadSuccessImageList.add(uploadSuccessImageEntity);
                                    // Only the response that completes the list triggers the
                                    // publish; the list holds aids in the order the uploads
                                    // finished, not the image order.
                                    if (uploadSuccessImageList.size() == localImagePathList.size()) {//图片都上传成功了，开始发布帖子的数据
                                        requestPublishForumContent(bean, uploadSuccessImageList, publish_index);
                                    }
                                } else {
                                    LogUtils.e("uploadImageOperation", "Upload Image error :" + response.getText());
                                    // A server refusal for one image reports the whole post as
                                    // failed, while the other queued uploads still complete.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.arg1 = publish_index;
                                    msg.obj = response.getText();
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }
                        };
                        // Uses the local params array, whose token, action and fid were fixed
                        // before the loop.
                        OkHttpClientManager.getUploadDelegate().postAsyn(url, fileKeys, imagefile, params, uploadImageCallBack, null);
                    }
                } else {//已经有aid表示已经上传过了，直接关联到entity中
                    LogUtils.e("localImagePath", "image path has aid");
                    ForumPublishEntity uploadSuccessImageEntity = new ForumPublishEntity();
                    uploadSuccessImageEntity.setAid("" + forumImagePathEntity.getAid());

                    uploadSuccessImageList.add(uploadSuccessImageEntity);
                    // If every image ahead of this one already had an aid or its upload has
                    // finished, the publish starts here on the worker thread.
                    if (uploadSuccessImageList.size() == localImagePathList.size()) {//图片都上传成功了，开始发布帖子的数据
                        requestPublishForumContent(bean, uploadSuccessImageList, publish_index);
                    }
                }

            }
        }
    }

    /**
     * Sends fid, title, content and the image aids as a fastjson array. Success posts an
     * UploadPublishForumSuccessEvent with the new tid, the send index, the aids, fid and title,
     * shows the success toast at once, then deletes the local row one second later; a network
     * error or a non-zero ret sends failure code 2 after one second, carrying the send index.
     */
    private void requestPublishForumContent(final Forum_PublishEntity bean, List<ForumPublishEntity> uploadSuccessImageList, final int publish_index) {

        JSONArray jsonArray = new JSONArray();
        // A null or empty list leaves the array empty rather than dropping the argument.
        if (uploadSuccessImageList != null && uploadSuccessImageList.size() > 0) {
            jsonArray.addAll(uploadSuccessImageList);
        }

        forumApi.requestPublishForum("" + bean.getFid(), bean.getForumTitle(), bean.getForumContent(), jsonArray, new QfResultCallback<ResultPublishForumEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // The failure text joins a fixed phrase with the generic request-failed string
                // resource.
                String error = getString(R.string.http_request_failed);
                LogUtils.e("onError", error);

                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = publish_index;
                msg.obj = "发布帖子失败，" + error;
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onResponse(ResultPublishForumEntity response) {
                super.onResponse(response);

                if (response.getRet() == 0) {//发布帖子成功

                    // The tid is turned into text before it goes into the event.
                    UploadPublishForumSuccessEvent event = new UploadPublishForumSuccessEvent(response.getData().getTid() + "", publish_index);
                    LogUtils.e("onResponse", "发布帖子成功");
                    event.setUploadImageSuccessList(uploadSuccessImageList);
                    event.setFid("" + bean.getFid());
                    event.setForumTitle("" + bean.getForumTitle());
                    MyApplication.getBus().post(event);
                    // The toast message is sent without delay while the row deletion below waits
                    // one second.
                    Message publishForumSuccessToastMsg = new Message();
                    publishForumSuccessToastMsg.what = 1110;
                    publishForumSuccessToastMsg.arg1 = 2;
                    handler.sendMessage(publishForumSuccessToastMsg);

                    Message msg = new Message();
                    msg.what = 1102;  //publish forum success
                    // obj holds the row id, which the 1102 case unboxes to delete the row.
                    msg.obj = bean.getId();
                    handler.sendMessageDelayed(msg, 1000);


                } else {
                    LogUtils.e("onResponse", "发布帖子失败，error code: " + response.getText());



                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = response.getText();
                    msg.arg1 = publish_index;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        });

    }

    /**
     * Decodes the image file, re-encodes it as a JPEG at quality 100 and returns it as Base64
     * text; Base64.DEFAULT breaks the text into lines of 76 characters. Any failure, including an
     * unreadable file for which decodeFile returns null, is caught and gives null.
     */
    private String getImageBase64Str(String path) {
        ByteArrayOutputStream baos = null;
        try {

            Bitmap bitmap = BitmapFactory.decodeFile(path);

            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            // The bytes are read after close, which ByteArrayOutputStream allows.
            baos.flush();
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();

            String base64ImageStr = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            LogUtils.e("getImageBase64Str", "base64ImageStr===>" + base64ImageStr);
            return base64ImageStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Uploads the images selected app-wide, then sends the reply. Each image is compressed,
     * encoded as Base64 and uploaded with the reply's fid; each success adds an attachment aid and
     * a ReplyImageEntity holding that aid, the Base64 text and the original path. When the aid
     * count reaches the number of selected images the lists are set on the reply and
     * requestReplyThread sends it; a failed image shows a reply failure toast instead. With no
     * selection the reply goes out at once without attachments.
     */
    private void replyThread(final ForumReplyEntity replyEntity) {

        if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {//有图片
            // A copy, so that a failed upload clearing the selection does not cut this loop short.
            final List<String> localImagePaths = new ArrayList<>(MyApplication.getmSeletedImg());
            int localImagePathSize = localImagePaths.size();
            final List<ForumReplyEntity.FlashAttEntity> flashattList = new ArrayList<>();
            final List<ReplyImageEntity> replyImageList = new ArrayList<>();

            // Same shape as the forum publish parameters, with the reply's fid.
            Param[] params = {tokenParam(), this.params[1], new Param("fid", "" + replyEntity.getFid())};

            for (int i = 0; i < localImagePathSize; i++) {

                // Service lock, shared with forum_publish, held while one image is prepared and
                // queued.
                synchronized (this) {
                    final String filePath = "" + localImagePaths.get(i);
                    // The upload and the Base64 text both come from the compressed path; the
                    // original path is kept for the reply image entity.
                    String compress_localFilePath = ImageCompressUtil.dealUplaodPath(filePath, 500, MyApplication.getInstance().getForum_compress_rate());
                    File imagefile = new File(compress_localFilePath);


                    // May be null if decoding fails; the upload still goes ahead.
                    String base64ImageStr = getImageBase64Str(compress_localFilePath);
                    ResultCallback<ResultUploadImageEntity> uploadImageCallBack = new ResultCallback<ResultUploadImageEntity>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e("reply_upload_image_error", "" + request.toString());
                            Message msg = new Message();
                            msg.what = 1030;//reply error
                            msg.obj = "帖子回复失败";
                            handler.sendMessage(msg);
                            // A network error clears the shared selection list, but not the copy
                            // this loop reads. A non-zero ret does not clear it.
                            MyApplication.getmSeletedImg().clear();

                        }

                        @Override
                        public void onResponse(ResultUploadImageEntity response) {


                            if (response.getRet() == 0) {
                                FlashAttEntity entity = new FlashAttEntity();
                                entity.setAid("" + response.getData().getAid());
                                flashattList.add(entity);

                                ReplyImageEntity replyImageEntity = new ReplyImageEntity();
                                replyImageEntity.setFlashAttEntity(entity);
                                replyImageEntity.setBinary(base64ImageStr);
                                replyImageEntity.setPath(filePath);
                                replyImageList.add(replyImageEntity);
                                LogUtils.e("replyThread_uploadImage", "aid: " + response.getData().getAid());

                                // Compared with the count taken before any upload, so the reply
                                // waits for every selected image: 3 images need 3 successes.
                                if (flashattList.size() == localImagePathSize) {
                                    replyEntity.setFlashatt(flashattList);
                                    replyEntity.setReplyImageList(replyImageList);
                                    requestReplyThread(replyEntity);

                                }
                            } else {
                                // A non-zero ret only shows a toast; the other images keep
                                // uploading, but the count can no longer reach the total, so this
                                // reply is not sent.
                                Message msg = new Message();
                                msg.what = 1030;//reply error
                                msg.obj = "帖子回复失败," + response.getText();
                                handler.sendMessage(msg);
                                LogUtils.e("reply_upload_image_response_error", "" + response.getText());
                            }

                        }
                    };


                    OkHttpClientManager.getUploadDelegate().postAsyn(url, fileKeys, imagefile, params, uploadImageCallBack, null);
                }
            }
        } else {//没图片
            // Null attachments make requestReplyThread send an empty array.
            replyEntity.setFlashatt(null);
            requestReplyThread(replyEntity);
        }
    }

    /**
     * The token of the user logged in now, or null before login, which leaves it out of the upload.
     */
    private Param tokenParam() {
        return MyApplication.getInstance().isLogin() ? new Param("token", "" + MyApplication.getInstance().getUserDataEntity().getBbscookievalue()) : null;
    }

    /**
     * Sends the reply text with its fid, tid, thread title, pid, touid, quoteuid and attachment
     * aids. Success posts a ForumReplySuccessEvent with the reply's image list; a network error
     * toasts and clears the app-wide image selection; a non-zero ret only toasts the server text.
     */
    private void requestReplyThread(final ForumReplyEntity replyEntity) {

        JSONArray jsonArray = new JSONArray();
        if (replyEntity.getFlashatt() != null && replyEntity.getFlashatt().size() > 0) {
            jsonArray.addAll(replyEntity.getFlashatt());
        } else {
            // Adds an empty list, so the array stays empty.
            List<FlashAttEntity> flashattList = new ArrayList<>();
            jsonArray.addAll(flashattList);
        }

        forumApi.requestReplyThread(replyEntity.getFid(), replyEntity.getTid(), replyEntity.getThreadtitle(), replyEntity.getPid(), replyEntity.getTouid(),
                replyEntity.getContent(), replyEntity.getQuoteuid(), jsonArray, new QfResultCallback<ResultPublishForumEntity>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        String error = getString(R.string.http_request_failed);
                        Message msg = new Message();
                        msg.what = 1030;//reply error
                        msg.obj = "帖子回复失败，" + error;
                        handler.sendMessage(msg);

                        LogUtils.e("requestReplyThread", "帖子回复失败，网络请求失败");
                        // The selection is cleared only after a network error, not after a
                        // non-zero ret or a success here.
                        MyApplication.getmSeletedImg().clear();

                    }

                    @Override
                    public void onResponse(ResultPublishForumEntity response) {
                        super.onResponse(response);
                        if (response.getRet() == 0) {
                            LogUtils.e("requestReplyThread", "帖子回复成功");
                            MyApplication.getBus().post(new ForumReplySuccessEvent(replyEntity.getReplyImageList()));


                        } else {//reply fail
                            String result = response.getText();

                            Message msg = new Message();
                            msg.what = 1030;//reply error
                            // An empty server text falls back to the default reply failure text in
                            // the handler.
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }

                    }
                });

    }

    /**
     * Asks the server for a Qiniu upload token for the configured bucket, then on a new thread
     * uploads each image of the pai row to Qiniu under a generated key. Each finished upload adds
     * the key with the width and height Qiniu returns; when all images are in, requestPaiPublish
     * sends the entry and schedules the row's deletion 3 seconds after success. A token failure,
     * an unreadable path or a failed upload sends failure code 3 after one second with the send
     * index.
     */
    private void pai_publish(final Pai_PublishEntity bean, final long entityId, final int publish_index) {


        PaiApi<QiNiuBucketEntity> tokenapi = new PaiApi<>();
        tokenapi.get_QiNiu_Token(AppConfig.QI_NIU_BUCKET, new QfResultCallback<QiNiuBucketEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                LogUtils.e("onError", "publish Service onError");
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = publish_index;
                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed);
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onResponse(final QiNiuBucketEntity response) {
                super.onResponse(response);

                try {
                    if (response.getRet() == 0) {
                        // The image loop gets its own thread rather than running inside the token
                        // callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // One token covers every image of this entry.
                                final String token = "" + response.getData().getUpload_token();

                                // Read once; completion callbacks compare the array size with it.
                                final int size = bean.imagePaths().size();
                                LogUtils.e("onResponse", "size==>" + size);
                                final JSONArray jsonArray = new JSONArray();

                                // One UploadManager serves every image of this entry.
                                UploadManager uploadManager = new UploadManager();
                                for (int i = 0; i < size; i++) {
                                    final String localFile_;


                                    try {
                                        // A path that cannot be read ends the whole loop; uploads
                                        // already queued still complete.
                                        localFile_ = bean.imagePaths().get(i).getPath();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.what = 3;
                                        msg.arg1 = publish_index;
                                        msg.obj = "上传图片失败……";
                                        handler.sendMessageDelayed(msg, 1000);
                                        LogUtils.e("complete", "上传图片失败");
                                        return;
                                    }


                                    LogUtils.e("localFile_", "localFile_==>" + localFile_);
                                    // Key layout is date_uid_milliseconds plus an extension: a
                                    // path ending in .gif keeps .gif, any other, say .png, gets
                                    // .jpg. Example: a day formatted as D, uid 42 and millisecond
                                    // M give D_42_M.jpg.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    String format = sdf.format(new Date());
                                    String filename;
                                    if (localFile_.endsWith(".gif")) {
                                        filename = format + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                    } else {
                                        filename = format + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                    }
                                    LogUtils.e("filename", "filename==>" + filename);

                                    // Uses the pai compression rate from getSide_compress_rate,
                                    // not the forum rate used for posts and replies.
                                    String localFile = ImageCompressUtil.dealUplaodPath(localFile_, 500, MyApplication.getInstance().getSide_compress_rate());
                                    File file = new File(localFile);
                                    // Locks the anonymous Runnable, not the service, so it does
                                    // not exclude forum or reply uploads.
                                    synchronized (this) {

                                        // The null last argument passes no upload options.
                                        uploadManager.put(file, filename, token,
                                                new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                        if (info.isOK()) {
                                                            try {
                                                                Pai_Publish_ImagesEntity imagesEntity = new Pai_Publish_ImagesEntity();
                                                                // The stored url is the Qiniu key, not a full
                                                                // address.
                                                                imagesEntity.setUrl(filename);
                                                                // w and h are read from the JSON body Qiniu returns
                                                                // for this upload; a missing field throws
                                                                // JSONException, which is only logged.
                                                                imagesEntity.setW(response.getInt("w"));
                                                                imagesEntity.setH(response.getInt("h"));
                                                                jsonArray.add(imagesEntity);

                                                                LogUtils.e("complete", "JSONObject==>" + response.toString());
                                                                LogUtils.e("complete", "h==>" + response.getString("h"));
                                                                LogUtils.e("complete", "w==>" + response.getString("w"));
                                                                LogUtils.e("complete", "size==>" + response.getString("size"));
                                                                LogUtils.e("complete", "filename==>" + filename);
                                                                // Only the completion that fills the array
                                                                // publishes; entries follow completion order.
                                                                if (jsonArray.size() == size) {
                                                                    // 3 seconds before the row is deleted after success,
                                                                    // against 15 on the path without images.
                                                                    requestPaiPublish(bean, entityId, publish_index, jsonArray, 3);
                                                                }


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            // Each failed image sends its own failure message.
                                                            Message msg = new Message();
                                                            msg.what = 3;
                                                            msg.arg1 = publish_index;
                                                            msg.obj = "上传图片失败……";
                                                            handler.sendMessageDelayed(msg, 1000);
                                                            LogUtils.e("complete", "上传图片失败");
                                                        }
                                                    }
                                                }, null);

                                    }
                                }
                            }
                        }).start();


                    } else {

                        // A token refusal shows the server's text after the pai failure prefix.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = publish_index;
                        msg.obj = "发布" + getString(R.string.pai_name) + "失败," + response.getText();
                        handler.sendMessageDelayed(msg, 1000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 最后请求发布Friends内容
     *
     * @param bean
     * @param jsonArray
     */
    private void requestPaiPublish(final Pai_PublishEntity bean, final long entityId, final int publish_index, JSONArray jsonArray, int timeDelaySeconds) {
        // Sends content, longitude, latitude, address and the image array. On success it clears
        // the app-wide selection, posts an UploadPaiSuccessEvent with the new id, share address,
        // share image and send index, shows the toast, and deletes the row after timeDelaySeconds;
        // for example 15 schedules message 1101 after 15000 ms. Failures send code 3 after one
        // second.
        try {


            paiApi.getPaiPublish("" + bean.getContent(), "" + bean.getLongitude(), "" + bean.getLatitude(),
                    "" + bean.getAddress(), jsonArray, new QfResultCallback<Pai_PublishSuccessEntity>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);

                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);

                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = publish_index;
                            msg.obj = "发布" + getString(R.string.pai_name) + "失败," + getString(R.string.http_request_failed);
                            handler.sendMessageDelayed(msg, 1000);

                        }

                        @Override
                        public void onResponse(Pai_PublishSuccessEntity response) {
                            super.onResponse(response);


                            if (response.getRet() == 0) {//发布说说成功
                                // The app-wide image selection is dropped only on success, so a
                                // failed entry keeps it.
                                MyApplication.removemSeletedImg();
                                UploadPaiSuccessEvent successEvent = new UploadPaiSuccessEvent(response.getData().getId(), "" + response.getData().getShare_url(), "" + response.getData().getShare_img());
                                successEvent.setPaiPublishAgainIndex(publish_index);
                                MyApplication.getBus().post(successEvent);
                                Message publishPaiSuccessToastMsg = new Message();
                                publishPaiSuccessToastMsg.what = 1110;
                                publishPaiSuccessToastMsg.arg1 = 3;
                                handler.sendMessage(publishPaiSuccessToastMsg);

                                Message msg = new Message();
                                msg.what = 1101;//publish pai success
                                msg.obj = entityId;
                                LogUtils.e("Publish_Pai_Success", "timeDelaySeconds==>" + timeDelaySeconds);
                                // Seconds to milliseconds: 3 gives 3000, 15 gives 15000.
                                handler.sendMessageDelayed(msg, timeDelaySeconds*1000);


                            } else {


                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = publish_index;
                                msg.obj = response.getText();
                                // The server text may be empty; the handler then shows the default
                                // pai failure text.
                                handler.sendMessageDelayed(msg, 1000);

                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs; pending Messages and running uploads are not cancelled here.
     */
    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
