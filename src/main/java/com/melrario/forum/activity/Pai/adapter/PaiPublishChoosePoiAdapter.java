/*
 * Rows come from a list owned by the caller and changed in place. addItem can insert a batch at
 * any index and overwrites the saved point each time, so every row answers with the point of the
 * latest batch rather than with a point of its own.
 */
package com.melrario.forum.activity.Pai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrario.forum.R;
import com.melrario.forum.entity.pai.PaiLocationPoiEntity;

import java.util.List;

/**
 * 发布--所在位置: one row a place (name, address); a tap returns the place name with the point the
 * list was asked for as extras "name", "latitude", "longitude" and closes the screen.
 */
public class PaiPublishChoosePoiAdapter extends RecyclerView.Adapter<PaiPublishChoosePoiAdapter.PoiViewHolder> {

    private final List<PaiLocationPoiEntity.ResultEntity.PoisEntity> poiList;
    private final Context context;
    private final Activity activity;
    /**
     * Set only by addItem, so rows from a list that already held items when it was passed to the
     * constructor answer with null coordinates until the first batch is added.
     */
    private String latitude;
    private String longitude;

    public PaiPublishChoosePoiAdapter(List<PaiLocationPoiEntity.ResultEntity.PoisEntity> poiList, Context context, Handler handler, Activity activity) {
        // The list is kept, not copied, so clear and addItem change the caller's list as well.
        this.poiList = poiList;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Empties the shared list and redraws everything; the saved point stays until the next
     * addItem.
     */
    public void clear() {
        poiList.clear();
        notifyDataSetChanged();
    }

    /**
     * position has to be within 0..size, as List.addAll requires; e.g. 3 places at 0 in a list of
     * 5 puts them first and reports rows 0 to 2 as new.
     */
    public void addItem(List<PaiLocationPoiEntity.ResultEntity.PoisEntity> pois, int position, String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        poiList.addAll(position, pois);
        notifyItemRangeInserted(position, pois.size());
    }

    @Override
    public int getItemCount() {
        return poiList.size();
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_paipublish_choosepoi, parent, false));
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        // Captured by the listener below; each bind sets a fresh listener, so a reused holder does
        // not answer with an earlier row's place.
        final PaiLocationPoiEntity.ResultEntity.PoisEntity poi = poiList.get(position);
        holder.name.setText(poi.getName());
        holder.addr.setText(poi.getAddr());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", poi.getName());
                // latitude and longitude are read at tap time, so a batch added after this row was
                // bound changes what it returns.
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The result goes to the activity passed to the constructor, which has to be the
                // one started for a result; it closes at once.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    static class PoiViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView addr;

        PoiViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.choosepoi_name);
            addr = itemView.findViewById(R.id.choosepoi_addr);
        }
    }
}
