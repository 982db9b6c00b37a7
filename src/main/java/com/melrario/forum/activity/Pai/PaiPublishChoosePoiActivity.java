/*
 * Shows a pull-to-refresh list of places near the device's current position for the user to pick
 * from. init binds the views, builds the list and adapter, then asks BaiduLBSUtils for a position.
 * The position arrives as a BAIDULBS message on mHandler, which sends the coordinates to the Baidu
 * reverse geocoder in getPoiData. The reply comes back as a POIS message, and setPoiData refills
 * the adapter and switches the loading view between list, empty and failed states.
 */
package com.melrario.forum.activity.Pai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.melrario.forum.R;
import com.melrario.forum.activity.Pai.adapter.PaiPublishChoosePoiAdapter;
import com.melrario.forum.base.BaseActivity;
import com.melrario.forum.base.OkHttpClientManager;
import com.melrario.forum.entity.BaiduEntity;
import com.melrario.forum.entity.pai.PaiLocationPoiEntity;
import com.melrario.forum.util.BaiduLBSUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布--所在位置--列表
 */
public class PaiPublishChoosePoiActivity extends BaseActivity {
    /**
     * Message codes for mHandler; this class builds only BAIDULBS and POIS messages, while
     * TRYAGAIN reuses the stored position.
     */
    private static final int TRYAGAIN = 1;
    private static final int BAIDULBS = 2;
    private static final int POIS = 3;
    private PaiPublishChoosePoiActivity mContext = this;
    @Bind(R.id.rl_finish)
    RelativeLayout rl_finish;
    @Bind(R.id.choosepoi_recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.choosepoi_swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    private LinearLayoutManager linearLayoutManager;
    private PaiPublishChoosePoiAdapter adapter;

    @Bind(R.id.choosepoi_title)
    TextView choose_title;

    private boolean isloadingmore = false;//是否正在加载更多

    private List<PaiLocationPoiEntity.ResultEntity.PoisEntity> poiList = new ArrayList<>();

    private LocationClient locationClient;
    private BaiduLBSUtils baiduLBSUtils;
    /**
     * Last position delivered through BAIDULBS; the TRYAGAIN branch reads its coordinates, so it
     * needs a first position to have arrived.
     */
    private BaiduEntity baiduEntity;


    @Override
    protected void setAppTheme() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paipublish_choosepoi);
        // Must come after setContentView so the @Bind fields are found in the inflated layout;
        // initViews and initListeners use those fields.
        ButterKnife.bind(this);
        setSlidrCanBack();
        locationClient = new LocationClient(mContext);
        baiduLBSUtils = new BaiduLBSUtils();
        initViews();
        initListeners();
        // The loading view stays up until setPoiData runs, the geocoder request fails or the user
        // pulls to refresh.
        mLoadingView.showLoading(false);
        initBaiduLBS();
    }

    /**
     * 初始化各个View
     */
    private void initViews() {
        choose_title.setText("所在位置");
        swiperefreshlayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh starts a new location request and at once hides both the loading view
        // and the refresh spinner, so no progress indicator shows while the new position and
        // geocoder call are pending.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initBaiduLBS();
                mLoadingView.dismissLoadingView();
                swiperefreshlayout.setRefreshing(false);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // mHandler is already set here because field initializers run when the activity is
        // constructed, before init; the adapter is built with the initially empty poiList.
        adapter = new PaiPublishChoosePoiAdapter(poiList, mContext, mHandler, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 为各个view添加监听器
     */
    private void initListeners() {
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created without a looper argument, so queued messages are handled on the thread that
     * constructed the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYAGAIN:
                    getPoiData(baiduEntity.getLatitude(), baiduEntity.getLongitude());
                    break;
                case BAIDULBS:
                    // Stores the position for later TRYAGAIN requests, starts the geocoder lookup,
                    // then stops the client and replaces it so the next refresh begins with a new
                    // LocationClient.
                    baiduEntity = (BaiduEntity) msg.obj;
                    getPoiData(baiduEntity.getLatitude(), baiduEntity.getLongitude());
                    locationClient.stop();
                    locationClient = new LocationClient(mContext);
                    break;
                case POIS:
                    PaiLocationPoiEntity pois = (PaiLocationPoiEntity) msg.obj;
                    poiList = pois.getResult().getPois();
                    // The keys must match those written in getPoiData, including the spelling
                    // lontitude; a missing key yields an empty string.
                    setPoiData(poiList, msg.getData().getString("latitude", ""), msg.getData().getString("lontitude", ""));
                    break;
            }
        }
    };

    /**
     * Requests a position with the current locationClient and forwards it to mHandler as a
     * BAIDULBS message instead of handling it inside the callback.
     */
    private void initBaiduLBS() {
        baiduLBSUtils.getLocationNum(locationClient, new BaiduLBSUtils.LocCallBack() {
            @Override
            public void response(BaiduEntity baiduEntity) {
                Message msg = new Message();
                msg.what = BAIDULBS;
                msg.obj = baiduEntity;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void getPoiData(double latitude, double lontitude) {
        // For example latitude 31.23 and longitude 121.47 give the query value 31.23,121.47,
        // latitude first.
        String location = latitude + "," + lontitude;
        // Asks for JSON output with pois=1 so the reply carries a list of nearby places, using the
        // app key from the string resources.
        String url = "http://api.map.baidu.com/geocoder/v2/?ak=" + getResources().getString(R.string.location_baidu_appkey) + "&output=json&pois=1&location=" + location;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<PaiLocationPoiEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only the failed state is shown; the adapter is not touched.
                mLoadingView.showFailed();
            }

            @Override
            public void onResponse(PaiLocationPoiEntity response) {
                // The coordinates travel as strings in the Bundle, e.g. 31.23 becomes "31.23";
                // handleMessage is called directly below, so the POIS branch runs right away on
                // the thread that delivers this callback.
                Message msg = mHandler.obtainMessage(POIS, response);
                Bundle bundle = new Bundle();
                bundle.putString("latitude", latitude + "");
                bundle.putString("lontitude", lontitude + "");
                msg.setData(bundle);
                mHandler.handleMessage(msg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A fix that has not arrived yet is no longer wanted.
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void setPoiData(List<PaiLocationPoiEntity.ResultEntity.PoisEntity> poiList, String latitude, String lontitude) {

        // Clears the adapter before new results are added, and the loading view is dismissed
        // whichever way the result turns out.
        adapter.clear();
        mLoadingView.dismissLoadingView();
        try {
            // A null list throws here and is caught below, which shows the failed state instead of
            // the empty one.
            int size = poiList.size();
            if (size == 0) {
                //没有数据，显示空数据界面
                mLoadingView.showEmpty();
            }
            if (size > 0) {
                //从当前全部数量的末尾追加获得的所有元素
                adapter.addItem(poiList, adapter.getItemCount(), latitude, lontitude);
                mLoadingView.dismissLoadingView();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mLoadingView.showFailed();
        }
    }

}
