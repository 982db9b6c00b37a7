/*
 * The attachment list arrives as one Serializable extra and is cast unchecked, so the sender has
 * to put a List of AttachesEntity there. The pager then jumps to the start index, 0 when none is
 * given.
 */
package com.melrario.forum.activity.photo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melrario.forum.R;
import com.melrario.forum.activity.photo.adapter.PhotoSeeAndSaveAdapter;
import com.melrario.forum.base.BaseActivity;
import com.melrario.forum.entity.AttachesEntity;

import java.util.List;

/**
 * Shows the attachments in extra "attaches" one per page, from extra "position".
 */
public class PhotoSeeAndSaveActivity extends BaseActivity {

    @Override
    protected void setAppTheme() {

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_see_and_save);
        List<AttachesEntity> attaches = (List<AttachesEntity>) getIntent().getSerializableExtra("attaches");
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new PhotoSeeAndSaveAdapter(this, attaches, this));
        // Called after setAdapter, since the pager has no pages to move to before that; ViewPager
        // clamps an index past the end.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
