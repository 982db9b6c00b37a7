/*
 * Feeds a user's home list of posts with one extra status row at the end, at index data.size().
 * The host adds pages with addAllData and moves the footer through setFooterState; a tap on the
 * failed footer turns it back to loading and sends TRYAGAIN through the handler the host passed
 * in. Posts live in a list owned here, which getData hands out directly.
 */
package com.melrario.forum.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrario.forum.MyApplication;
import com.melrario.forum.R;
import com.melrario.forum.activity.My.PersonHomeActivity;
import com.melrario.forum.entity.my.ResultUserForumListEntity.UserForumListEntity;
import com.melrario.forum.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's posts, then one footer row: 1 loading, 2 no more, 3 failed (a tap asks to load again).
 */
public class PersonHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final Handler handler;
    private final List<UserForumListEntity> data = new ArrayList<>();
    /**
     * Starts at 1, so an empty list shows only the loading text until the host sets 2 or 3.
     */
    private int footerState = 1;

    public PersonHomeAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setFooterState(int state) {
        footerState = state;
        // The footer sits at data.size(), so only that row is redrawn.
        notifyItemChanged(data.size());
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends and redraws every row, the footer included; e.g. 10 posts and then 10 more give 21
     * rows.
     */
    public void addAllData(List<UserForumListEntity> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it skip the adapter's notify calls.
     */
    public List<UserForumListEntity> getData() {
        return data;
    }

    /**
     * Rows are the account's own posts here, so they take its new face.
     */
    public void updateUserAvatar() {
        for (UserForumListEntity entity : data) {
            // Every row takes the account's current face whoever posted it; this needs a stored
            // account, as getUserDataEntity returns null without one.
            entity.faceurl = MyApplication.getInstance().getUserDataEntity().getFaceurl();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 posts, positions 0 to 2 are posts and 3 is the footer; an empty list has only the
        // footer at 0.
        return position == data.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the posts, for the footer.
        return data.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = new TextView(context);
            // The footer is a plain TextView built in code, padded 30 px above and below.
            view.setPadding(0, 30, 0, 30);
            ((TextView) view).setGravity(Gravity.CENTER);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_person_home, parent, false);
        }
        // An anonymous holder is enough, since binding looks its views up through itemView each
        // time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // 1 shows loading and 2 no more; any other value shows the failed text, but only 3 gets a
        // tap listener.
        if (position == data.size()) {
            ((TextView) view).setText(footerState == 1 ? "正在加载..." : footerState == 2 ? "没有更多了" : "加载失败，点击重试");
            // The listener is cleared for the other states because the footer view is reused and
            // could still hold an earlier retry listener.
            view.setOnClickListener(footerState != 3 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set to loading before the message goes out, so the rebound footer has no
                    // listener and cannot ask twice.
                    setFooterState(1);
                    handler.sendEmptyMessage(PersonHomeActivity.TRYAGAIN);
                }
            });
            return;
        }
        // Post rows sit below data.size(), so the position maps straight into the list.
        UserForumListEntity entity = data.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.item_face)).setImageURI(Uri.parse("" + entity.faceurl));
        ((TextView) view.findViewById(R.id.item_name)).setText(entity.username);
        ((ImageView) view.findViewById(R.id.item_gender)).setImageResource(entity.gender == PersonHomeActivity.Male
                ? R.mipmap.icon_male : entity.gender == PersonHomeActivity.Female ? R.mipmap.icon_female : 0);
        ((TextView) view.findViewById(R.id.item_content)).setText(StringUtils.isEmpty(entity.title) ? entity.content : entity.title);
        ((TextView) view.findViewById(R.id.item_time)).setText(entity.dateline);
    }
}
