/*
 * Pages full-screen views of a list of attachments in a ViewPager, one PhotoDraweeView per page.
 * instantiateItem builds each page's Fresco request from the attachment's big URL, loading values
 * starting with "http" from the network and treating others as a file path under the package name,
 * with the decode sized to the screen. When the final image arrives its width and height are
 * handed to the view. Live pages are kept in a SparseArray by position so destroyItem can find and
 * remove the same view, and a tap on the photo or around it finishes the hosting Activity.
 */
package com.melrario.forum.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melrario.forum.R;
import com.melrario.forum.activity.photo.photodraweeview.OnPhotoTapListener;
import com.melrario.forum.activity.photo.photodraweeview.OnViewTapListener;
import com.melrario.forum.activity.photo.photodraweeview.PhotoDraweeView;
import com.melrario.forum.common.AppConfig;
import com.melrario.forum.entity.AttachesEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class PhotoSeeAndSaveAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * Pages currently attached to the pager, keyed by position; filled in instantiateItem and
     * emptied in destroyItem.
     */
    private final SparseArray<View> mViewsArray;

    /**
     * Failure, progress and background drawables are built once in the constructor and shared by
     * every page's hierarchy.
     */
    private Drawable ddefault_drawable;
    private Drawable load_drawable;
    private Drawable background_drawable;

    private List<AttachesEntity> infos;

    private Activity activity;

    public PhotoSeeAndSaveAdapter(Context context, List<AttachesEntity> infos, Activity activity) {
        this.mContext = context;
        this.infos = infos;
        this.activity = activity;
        mViewsArray = new SparseArray<View>();
        ddefault_drawable = ContextCompat.getDrawable(mContext, R.mipmap.preview_default);
        // Wraps the loading frame so it keeps rotating, with 1000 ms passed as the rotation
        // interval.
        load_drawable = new AutoRotateDrawable(ContextCompat.getDrawable(mContext, R.mipmap.loading_01), 1000);
        background_drawable = ContextCompat.getDrawable(mContext, R.color.black);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view from both the map and the container, so a later instantiateItem
        // for this position builds a new page.
        final View childView = mViewsArray.get(position);
        mViewsArray.remove(position);
        container.removeView(childView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoView;
        try {
            photoView = new PhotoDraweeView(container.getContext());
            // Prefixing "" turns a null URL into a string, so startsWith below cannot throw.
            String big_url = "" + infos.get(position).getBig_url();
            Uri uri = null;
            // Any value beginning with "http", which includes "https", is loaded over the network;
            // anything else goes to the file branch.
            if (big_url.startsWith("http")) {
                uri = Uri.parse("" + infos.get(position).getBig_url());
            } else {
                uri = Uri.parse("file://" + mContext.getPackageName() + "/" + infos.get(position).getBig_url());
            }
            // The decode is downsized toward the screen size from AppConfig, so large originals
            // are not decoded at full resolution.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(AppConfig.SCREENWIDTH, AppConfig.SCREENHEIGHT))
                    .build();
            // Animated images play on their own, and the listener passes the decoded width and
            // height to the view once the final image is set.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(photoView.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }).build();
            photoView.setController(controller);
            // Fit-centres the image on a black background, fades it in over 300 ms, and shows the
            // default picture centred inside on failure.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(container.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setFadeDuration(300)
                    .setFailureImage(ddefault_drawable, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .setProgressBarImage(load_drawable)
                    .setBackground(background_drawable)
                    .build();
            photoView.setHierarchy(hierarchy);
            // Taps on the image and on the area around it both close the viewer.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activity.finish();
                }
            });
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.finish();
                }
            });
            // Now just add PhotoView to ViewPager and return it
            try {
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recorded even if addView above failed, so destroyItem can still look it up.
            mViewsArray.put(position, photoView);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the page throws, the error is logged and the pager gets null for this
            // position.
            return null;
        }
        return photoView;
    }
}
