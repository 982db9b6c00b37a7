/*
 * Lists the picture files of one folder in a grid and lets PhotoAdapter mark them; the adapter
 * talks back through the handler to open the camera or update the count on the done button. Done
 * appends the marked paths to the app-wide selection in MyApplication and closes, leaving earlier
 * picks in place.
 */
package com.melrario.forum.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.melrario.forum.activity.photo.adapter.PhotoAdapter;
import com.melrario.forum.base.BaseActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Picks pictures from the folder in extra "dir"; done adds them to the app-wide selection.
 */
public class PhotoActivity extends BaseActivity {

    private PhotoAdapter mAdapter;
    private Button btn_done;

    /**
     * Runs on the main thread. One message opens the camera app, which returns nothing here; the
     * other writes arg1 as the count on the done button, e.g. 3 gives 完成(3).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1567) {
                startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            } else if (msg.what == 5678) {
                btn_done.setText("完成(" + msg.arg1 + ")");
            }
        }
    };

    @Override
    protected void setAppTheme() {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);
        btn_done = findViewById(R.id.btn_done);
        String dir = getIntent().getStringExtra("dir");
        // Keeps only names ending in jpg, jpeg, png or gif in any case, since each name is
        // lowercased first; File.list returns null when dir is not a readable folder, and
        // Arrays.asList then throws.
        String[] names = new File(dir).list((d, name) -> name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)"));
        mAdapter = new PhotoAdapter(this, Arrays.asList(names), dir, mHandler);
        ((GridView) findViewById(R.id.gridView)).setAdapter(mAdapter);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAll appends, so picks from earlier visits stay until removemSeletedImg is
                // called.
                MyApplication.getmSeletedImg().addAll(mAdapter.getmSelectPath());
                finish();
            }
        });
    }
}
