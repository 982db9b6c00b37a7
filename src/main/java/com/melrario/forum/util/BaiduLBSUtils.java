/*
 * Gets a single device position and passes it to a callback. A BDLocationListener is registered on
 * the given client before the client is started.
 */
package com.melrario.forum.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.melrario.forum.entity.BaiduEntity;

/**
 * 百度定位: starts the given client and hands its fix over as a BaiduEntity.
 */
public class BaiduLBSUtils {

    public void getLocationNum(LocationClient locationClient, final LocCallBack locCallBack) {
        // Each call registers another listener; calling twice on one client sends each fix to both
        // callbacks.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                BaiduEntity baiduEntity = new BaiduEntity();
                baiduEntity.setLatitude(location.getLatitude());
                baiduEntity.setLongitude(location.getLongitude());
                // Runs for every fix the client delivers, not just the first, because the listener
                // is never removed here.
                locCallBack.response(baiduEntity);
            }
        });
        // Started only after the listener is registered, so the first fix already has a receiver.
        locationClient.start();
    }

    public interface LocCallBack {
        void response(BaiduEntity baiduEntity);
    }
}
