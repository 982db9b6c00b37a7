/*
 * Feeds a three-column grid of photos from one directory, with a camera cell in front and a
 * tap-to-toggle selection on each photo. getView maps grid position 0 to the camera cell and any
 * later position n to the file name at index n-1, building a full path from the directory.
 * Selected full paths collect in mSelectPath, and each change is reported to the caller's Handler
 * with the new count, while the camera tap sends its own empty message. The cap of nine selections
 * counts both this list and the application-wide selection.
 */
package com.melrario.forum.activity.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Receives empty message 1567 from the camera cell, and message 5678 with the local selection
     * count in arg1 after each selection change.
     */
    private Handler handler;

    private Context mContext;
    private List<String> mImgPaths;
    private String mDitPath;
    private LayoutInflater mInflater;
    private int windowWidth;

    /**
     * Full paths (directory plus "/" plus file name) picked in this adapter; getView builds the
     * same string to restore each cell's selected look.
     */
    private List<String> mSelectPath = new ArrayList<>();

    /**
     * Returns the live list itself, so callers see later toggles and any change they make affects
     * this adapter.
     */
    public List<String> getmSelectPath() {
        return mSelectPath;
    }

    public PhotoAdapter(Context mContext, List<String> mDatas, String dirPath, Handler handler) {
        this.mContext = mContext;
        this.handler = handler;
        mDitPath = dirPath;
        mImgPaths = mDatas;
        mInflater = LayoutInflater.from(mContext);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // 获得屏幕宽度
        windowWidth = metrics.widthPixels;
    }

    @Override
    public int getCount() {
        // One extra slot for the camera cell, added only when there is at least one photo: 5 names
        // give 6 cells, while an empty list gives 0 and shows no camera cell either.
        return mImgPaths.size() > 0 ? mImgPaths.size() + 1 : mImgPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo_activity, parent, false);
            holder = new ViewHolder();
            holder.item_image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            holder.mSelect = (ImageButton) convertView.findViewById(R.id.id_item_select);
            // Square cells a third of the screen wide minus one pixel: a 1080 px wide screen
            // yields 359 × 359 cells.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(windowWidth / 3 - 1, windowWidth / 3 - 1);
            convertView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String filePath;
        if (position == 0) {
            try {
                // A recycled convertView may come from a photo cell, so its selection button must
                // be hidden and its tint cleared here.
                holder.mSelect.setVisibility(View.GONE);
                holder.item_image.setColorFilter(null);
                // First cell shows the "take photo" resource
                holder.item_image.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.mipmap.icon_photo_camera));
                holder.item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the empty code 1567 and leaves the camera action to the Handler's
                        // owner.
                        PhotoAdapter.this.handler.sendEmptyMessage(1567);
                    }
                });
            } catch (Exception e) {
                // A failure while binding is only logged, so the cell keeps whatever was set
                // before the exception.
                e.printStackTrace();
            }
        } else {
            try {
                // Reset the button icon, visibility and tint left over from the cell's previous
                // position, because convertView is reused, then show this photo's own selection.
                holder.mSelect.setImageResource(R.mipmap.picture_unselected);
                holder.mSelect.setVisibility(View.VISIBLE);
                holder.item_image.setColorFilter(null);
                // The position is shifted by one because cell 0 is the camera, so position 3 loads
                // the name at index 2.
                filePath = mDitPath + "/" + mImgPaths.get(position - 1);
                if (mSelectPath.contains(filePath)) {
                    // An ARGB colour with alpha 0x77 darkens the thumbnail with translucent black
                    // to mark it selected.
                    holder.item_image.setColorFilter(Color.parseColor("#77000000"));
                    holder.mSelect.setImageResource(R.mipmap.pictures_selected);
                }
                Uri uri = Uri.parse("file://" + filePath);
                // Asks the pipeline to downsize the decode toward 200 × 200 for a grid thumbnail
                // and lets a local thumbnail preview show first.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();
                // Passing the cell's old controller lets Fresco reuse it when the cell is recycled
                // for another photo.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.item_image.getController())
                        .setImageRequest(request)
                        .build();
                holder.item_image.setController(controller);
                holder.item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taken before the toggle and combining the application-wide selection
                        // with this adapter's picks: 6 there plus 3 here gives 9, which blocks a
                        // new pick.
                        int size = MyApplication.getInstance().getmSeletedImg().size() + mSelectPath.size();
                        // Deselecting is always allowed, even at the cap; only adding checks size.
                        if (mSelectPath.contains(filePath)) {
                            mSelectPath.remove(filePath);
                            holder.item_image.setColorFilter(null);
                            holder.mSelect.setImageResource(R.mipmap.picture_unselected);
                            Message msg = new Message();
                            msg.what = 5678;
                            // arg1 carries only this adapter's count, not the combined total used
                            // for the cap.
                            msg.arg1 = mSelectPath.size();
                            handler.sendMessage(msg);
                        } else {
                            if (size >= 9) {
                                // The toast says the maximum number has been reached; the
                                // selection and the cell stay unchanged.
                                Toast.makeText(mContext, "已达到最高选择数量", Toast.LENGTH_SHORT).show();
                            } else {
                                mSelectPath.add(filePath);
                                holder.item_image.setColorFilter(Color.parseColor("#77000000"));
                                holder.mSelect.setImageResource(R.mipmap.pictures_selected);
                                Message msg = new Message();
                                msg.what = 5678;
                                msg.arg1 = mSelectPath.size();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Holds the two child views per inflated cell, so findViewById runs only once for each new
     * convertView.
     */
    private class ViewHolder {
        public SimpleDraweeView item_image;
        public ImageButton mSelect;
    }
}
