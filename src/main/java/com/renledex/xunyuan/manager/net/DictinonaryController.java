/*
 * Sends dictionary requests to the server and hands the parsed replies back through listeners.
 * excuteGetDictionaryInfo pages through the entries of one type, and
 * AddOrUpdateDictionaryContentByType writes one entry. Both take the same path: OKHttpManager
 * supplies a base parameter object, the call adds its fields, RequRespUtil encrypts it, and it is
 * wrapped as a form body and enqueued on the action API. The AppBeanCallback's onOK or onError
 * then runs later with the reply. The controller holds no state beyond its single instance, so its
 * calls can be made in any order.
 */
package com.renledex.xunyuan.manager.net;

import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.DictionaryInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * The server's dictionary: entries by type (34 app update notice, 40 banned words).
 */
public class DictinonaryController {
    private static final String TAG = "DictinonaryController";
    /**
     * Page size sent with every list request, so one reply holds at most ten entries; the caller
     * moves pageIndex forward to reach later entries.
     */
    private static final int PAGE_SIZE = 10;
    private static DictinonaryController mInstance;

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static DictinonaryController getInstance() {
        if (mInstance == null) {
            synchronized (DictinonaryController.class) {
                if (mInstance == null) {
                    mInstance = new DictinonaryController();
                }
            }
        }
        return mInstance;
    }

    public interface DictinonaryGetListener {
        /**
         * totalCount is the reply's totalCount field, or 0 when the reply lacks it, so it can
         * differ from the size of dictionaryInfoList.
         */
        void onGetDictinonaryOK(int dictionaryType, List<DictionaryInfo> dictionaryInfoList, int totalCount);

        void onGetDictinonaryError(String errorMsg);
    }

    public interface DictinonaryAddListener {
        void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo);

        void onGetDictinonaryError(String errorMsg);
    }

    /**
     * @param pageIndex offset of the first entry
     */
    public void excuteGetDictionaryInfo(final int dictionaryType, final DictinonaryGetListener listener, int pageIndex) {
        LogUtils.e(TAG, "excuteGetDictionaryInfo() dictionaryType=" + dictionaryType);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put before it.
        try {
            reqParam.put("dictionaryType", dictionaryType);
            reqParam.put("pageIndex", pageIndex);
            reqParam.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().getDictionaryByType(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        // When no Call is returned nothing is sent and neither listener method is ever called.
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    // A missing or unparsable dictionaryList yields an empty list rather than
                    // null, so listeners can iterate without a check; a parsed array is wrapped by
                    // Arrays.asList, which is fixed-size, so adding or removing entries throws.
                    DictionaryInfo[] infos = JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(respJson, "dictionaryList"), DictionaryInfo[].class);
                    List<DictionaryInfo> list = infos == null ? new ArrayList<DictionaryInfo>() : Arrays.asList(infos);
                    String totalCount = JsonParserManager.getContentFromJson(respJson, "totalCount");
                    if (listener != null) {
                        // The count arrives as text and is parsed here, e.g. "37" gives 37, while
                        // an absent field gives 0.
                        listener.onGetDictinonaryOK(dictionaryType, list, totalCount == null ? 0 : Integer.parseInt(totalCount));
                    }
                }

                @Override
                void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onGetDictinonaryError(errorMsg);
                    }
                }
            });
        }
    }

    public void AddOrUpdateDictionaryContentByType(final int dictionaryType, String dictionaryContent, final DictinonaryAddListener listener) {
        LogUtils.e(TAG, "AddOrUpdateDictionaryContentByType() dictionaryType=" + dictionaryType);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject reqParam = mOKHttpManager.buildRequstParamJson();
        try {
            reqParam.put("dictionaryType", dictionaryType);
            reqParam.put("dictionaryContent", dictionaryContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqFinalJson = RequRespUtil.encryptReqJson(reqParam);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().addOrUpdateDictionaryByType(mOKHttpManager.buildRequestFormBody(reqFinalJson.toString()));
        if (call != null) {
            call.enqueue(new AppBeanCallback() {
                @Override
                void onOK(String respJson) {
                    // info is passed on as parsed and is null when the reply has no usable
                    // dictionaryInfo, so the listener must allow for that.
                    DictionaryInfo info = JsonParserManager.parserByGson(JsonParserManager.getContentFromJson(respJson, "dictionaryInfo"), DictionaryInfo.class);
                    if (listener != null) {
                        listener.onGetDictinonaryOK(dictionaryType, info);
                    }
                }

                @Override
                void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onGetDictinonaryError(errorMsg);
                    }
                }
            });
        }
    }
}
