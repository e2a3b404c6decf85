/*
 * Opens the matching viewer screen for a ProductUserInfo item based on its product type. A
 * double-checked lazy singleton holds no state. startActivity chooses the video player, the
 * recitation player or the image pager, and does nothing for any other type.
 */
package com.renledex.xunyuan.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.renledex.xunyuan.activity.images.ImageViewPagerActivity;
import com.renledex.xunyuan.activity.main.line.play.recite.PlayReciteActivity;
import com.renledex.xunyuan.activity.main.line.play.video.PlayVideoGsyActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;

import java.util.ArrayList;

public class ProductManager {
    private static final String TAG = "ProductManager";
    private static ProductManager mInstance;


    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ProductManager getInstance() {
        if (mInstance == null) {
            synchronized (ProductManager.class) {
                if (mInstance == null) {
                    mInstance = new ProductManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns without action if either argument is null or if the type matches none of the
     * branches.
     */
    public void startActivity(Activity activity, ProductUserInfo item){
        if (activity == null ||item == null) {
            return;
        }
        // 8: 视频, 16: 朗诵, 2 / 4: 图片
        if (item.getProductType() == 8) {
            PlayVideoGsyActivity.startActivity(activity, item);
        }else if (item.getProductType() == 16) {
            PlayReciteActivity.startActivity(activity, item);
        }else if (item.getProductType() == 2
                | item.getProductType() == 4 ) {


            // productFileUrl holds a JSON array of image URLs. It is parsed into a list, and the
            // pager opens at index 0, the first image.
            ArrayList<String> imageList = (ArrayList<String>) JSON.parseArray(item.getProductFileUrl(), String.class);
            ImageViewPagerActivity.startActivity(activity, imageList, item, 0);

        }
    }

}
