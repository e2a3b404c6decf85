/*
 * Asks the server to mark a work as deleted by setting its status to PRODUCT_STATUS_DELETE, then
 * reports back through a ProductInfoListener. The caller's list position travels only inside the
 * callback and is never sent to the server, so the listener learns which row the reply belongs to.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Status changes of a user's works.
 */
public class ProductController {
    private static final String TAG = "ProductController";
    /**
     * Status value written for a deleted work; public so callers can compare it with the status
     * handed to onUpdateProductSuccess.
     */
    public static final int PRODUCT_STATUS_DELETE = 5;
    private static ProductController mInstance;

    public static ProductController getInstance() {
        if (mInstance == null) {
            synchronized (ProductController.class) {
                if (mInstance == null) {
                    mInstance = new ProductController();
                }
            }
        }
        return mInstance;
    }

    public interface ProductInfoListener {
        /**
         * postion is the value passed to excuteProductInfoStatusToDelete, returned unchanged; e.g.
         * a call for row 3 reports 3.
         */
        void onUpdateProductSuccess(int postion, int productStatus);

        void onUpdateProductError(String errorMsg);
    }

    public void excuteProductInfoStatusToDelete(int productId, final int postion, final ProductInfoListener listener) {
        LogUtils.e(TAG, "excuteProductInfoStatusToDelete() productId=" + productId);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("productId", productId);
            reqParam.put("productStatus", PRODUCT_STATUS_DELETE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().updateProductStatus(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        // Without a Call nothing is sent and the listener is never called, so a caller must not
        // rely on one of the two callbacks always arriving.
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    if (listener != null) {
                        listener.onUpdateProductSuccess(postion, PRODUCT_STATUS_DELETE);
                    }
                }

                @Override
                void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onUpdateProductError(errorMsg);
                    }
                }
            });
        }
    }
}
