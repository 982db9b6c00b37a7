/*
 * Sets up the app's shared pieces when the process starts and hands them out through static
 * getters: one event bus, one list of picked image paths, the screen size in AppConfig, the
 * ActiveAndroid database and Fresco's image pipeline. The logged-in account is read lazily from
 * the database and cached on the instance, and isLogin and getUid are built on that read. The
 * statics are assigned only in onCreate, so the static getters return null before it has run.
 */
package com.melrario.forum;

import android.app.Application;
import android.util.DisplayMetrics;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melrario.forum.common.AppConfig;
import com.melrario.forum.entity.UserDataEntity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static EventBus bus;
    /**
     * Pictures picked app-wide, waiting to be sent with a reply or a post.
     */
    private static List<String> mSeletedImg;

    private UserDataEntity userDataEntity;
    /**
     * Compress rates for forum and side pictures; both start at 80 and nothing here changes them.
     */
    private int forum_compress_rate = 80;
    private int side_compress_rate = 80;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance hands this out; it stays null until this line runs.
        instance = this;
        // A private bus rather than the library's default one, so posters and subscribers must
        // both go through getBus to reach each other.
        bus = new EventBus();
        mSeletedImg = new ArrayList<>();
        // Read once at start; nothing here updates AppConfig if the screen later rotates.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.SCREENWIDTH = metrics.widthPixels;
        AppConfig.SCREENHEIGHT = metrics.heightPixels;
        // Opens the database that getUserDataEntity queries, so it has to come before any Select.
        ActiveAndroid.initialize(this);
        // The Java transcoder and disabled native code keep Fresco off its native libraries;
        // downsampling lets large pictures be decoded at a smaller size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco has to be initialized before any SimpleDraweeView is inflated, such as the ones
        // in the list adapters.
        Fresco.initialize(this, config, null, false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static EventBus getBus() {
        return bus;
    }

    public static List<String> getmSeletedImg() {
        return mSeletedImg;
    }

    /**
     * Clears in place, so a list reference taken earlier from getmSeletedImg is emptied too.
     */
    public static void removemSeletedImg() {
        mSeletedImg.clear();
    }

    /**
     * The logged-in user is the account row a login stored; it is read once and then kept.
     */
    public UserDataEntity getUserDataEntity() {
        // Only a null cache triggers the query, so with no stored row the database is asked again
        // on each call; once a row is found it is kept and not read again.
        if (userDataEntity == null) {
            userDataEntity = new Select().from(UserDataEntity.class).executeSingle();
        }
        return userDataEntity;
    }

    public boolean isLogin() {
        return getUserDataEntity() != null;
    }

    public int getUid() {
        // Falls back to 0 when no account row is stored.
        return isLogin() ? getUserDataEntity().getUid() : 0;
    }

    public int getForum_compress_rate() {
        return forum_compress_rate;
    }

    public int getSide_compress_rate() {
        return side_compress_rate;
    }
}
