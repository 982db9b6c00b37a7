/*
 * Maps remote image URLs to local file paths in the PathUtil image directory, and fits an image's
 * display size to bounds taken from the AppConfig screen size. The two path methods use only the
 * text after the last "/" as the file name. getScale returns the size as a "width#height" string.
 */
package com.melrario.forum.util;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.melrario.forum.common.AppConfig;

public class ImageUtils {

    /**
     * When remoteUrl has no "/", lastIndexOf gives -1, so the whole string becomes the file name.
     * A null url throws.
     */
    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }

    /**
     * 略缩图保存位置
     * for thumbnailremoteUrl
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // The "th" prefix keeps a thumbnail apart from the full image of the same name in the same
        // directory.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }


    /**
     * 处理本地图片添加英雌路径问题
     */
    public static String relpaceJING(String localurl) {
        // Every "#" becomes "%23", its percent-encoding.
        return localurl.replace("#","%23");
    }

    /**
     * Keeps the input's ratio. Limits are width SCREENWIDTH/2, height SCREENHEIGHT/3, and a
     * minimum of SCREENWIDTH/4 for both. Height is tested before width, only one branch runs, and
     * results are truncated. A 1080x1920 screen gives 540, 640 and 270, so an 800x1000 image
     * becomes "512#640". Sizes already inside the limits come back unchanged.
     */
    public static  String getScale(float width,float height) {
        float scale=width/height;
        // 先缩小或者放大
        int screenwidth=  AppConfig.SCREENWIDTH/2;
        int screenheight= AppConfig.SCREENHEIGHT/3;
      int minwidth= AppConfig.SCREENWIDTH/4;
      int minheight= minwidth;
        LogUtils.e("getScale","screenwidth==>"+screenwidth+"==screenheight==>"+screenheight+"==minwidth==>"+minwidth+"==minheight==>"+minheight);
        if (height>=screenheight) {
            // 高度大于屏幕
            height=screenheight;
            width=height*scale;
            if (width>screenwidth) {
                width=screenwidth;
            }else if (width<minwidth) {
                width=minwidth;
            }
        }else if (height<=minheight) {
            // 高度小于最小边距
            height=minheight;
            width=height*scale;
            if (width>screenwidth) {
                width=screenwidth;
            }else if (width<minwidth) {
                width=minwidth;
            }
        }else if (width>=screenwidth) {
            // 先看是否宽度大于 屏幕
            width=screenwidth;
            height=width/scale;
            if (height>screenheight) {
                height=screenheight;
            }else if (height<minheight) {
                height=minheight;
            }
        }else if (width<=minwidth) {
            // 看是否宽度小于最小宽度
            width=minwidth;
            height=width/scale;
            if (height>screenheight) {
                height=screenheight;
            }else if (height<minheight) {
                height=minheight;
            }
        }
        return (int)width+"#"+(int)height;
    }
}
