/*
 * Popup that shows up to five recommended users and lets the logged-in user spend points to
 * connect with the checked ones. checkShow starts an asynchronous fetch of the next page, writes
 * the cost text and shows the dialog; a good response replaces the adapter rows, marks every user
 * checked and advances mLoadingPageNum, so each showing asks for a later page. The confirm button
 * checks the balance, collects checked users from the adapter and asks IntegralController to add
 * them, deducting points only in that call's success callback. Confirm and close both dismiss the
 * dialog.
 */
package com.renledex.xunyuan.activity.main.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.bean.constant.IntegralConstants;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.net.IntegralController;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;
import com.renledex.xunyuan.view.emotionkeyboard.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchmakerDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "MatchmakerDialog";
    /**
     * Host activity, used for the finishing check, the list's layout manager and starting other
     * screens.
     */
    private Activity activity;

    /**
     * Page counter starting at 0, raised after each good response and never reset, so later
     * showings keep moving forward.
     */
    private int mLoadingPageNum = 0;
    private TextView mTextViewContent;
    private MatchMakerAdapter matchMakerAdapter;

    public MatchmakerDialog(Activity context) {
        super(context, R.style.UpdateDialog);
        init(context);
    }

    private void init(Activity context) {
        activity = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_match_maker, null);
        setContentView(dialogView);
        setWindowSize(context);
        initView(dialogView);
    }
    /**
     * 加载推荐用户列表并显示dialog
     */
    public boolean checkShow(){
        // Shows only while the host activity is not finishing; returns false without fetching
        // otherwise.
        if (activity != null && !activity.isFinishing()) {
            // The fetch is asynchronous, so the dialog appears first with the previous rows (or
            // none) and is refilled when the response arrives; offline it still shows after the
            // toast.
            getUserInfoList();
            // Shows the cached balance followed by minus three, e.g. a balance of 10 reads as
            // 10-3.
            mTextViewContent.setText("需要消费3个积分。需要确定"+ AppAcountCache.getLoginUserIntegral()+"-3吗？");
            show();
            return true;
        }
        return false;
    }
    private void initView(View v) {
        mTextViewContent = v.findViewById(R.id.dialog_content);
        v.findViewById(R.id.tv_close).setOnClickListener(this);
        View ok = v.findViewById(R.id.dialog_ok_button);
        ok.setOnClickListener(this);
        //创建默认的线性LayoutManager
        RecyclerView mRecyclerView = v.findViewById(R.id.recycler_view);
        // activity is set in init before initView runs, so it is non-null here.
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,activity);
        matchMakerAdapter = new MatchMakerAdapter();
        mRecyclerView.setAdapter(matchMakerAdapter);
    }
    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_ok_button:
                //牵线需消费3个积分
                if (AppAcountCache.getLoginUserIntegral() - 3 >= 0) {

                    List<UserInfo> userInfoList = matchMakerAdapter.getData();
                    // An empty list skips the add step but still reaches the labels check below.
                    if (userInfoList != null && userInfoList.size() > 0) {
                        //已经选择的用户
                        List<UserInfo> userInfoList_selected = new ArrayList<>();
                        for (UserInfo userInfo : userInfoList) {
                            if (userInfo.isUserChecked() == true) {
                                userInfoList_selected.add(userInfo);
                            }
                        }

                        if (userInfoList_selected.size() > 0) {
                            //红娘加好友
                            IntegralController.getInstance().excuteAddFirends(userInfoList_selected, new IntegralController.IntegralListener() {
                                @Override
                                public void onIntegralOK() {
                                    //红娘加好友 成功之后在去调接口--扣除积分
                                    IntegralController.getInstance().excuteChangeValue(IntegralConstants.IntegralActionTypes.INTEGRAL_ACTION_TYPE_CONSUME_YUELAO_MAKE_LINE.getTypeName(), null);
                                }

                                @Override
                                public void onIntegralError(String userId) {

                                }
                            });
                        } else {
                            ToastUtil.show("你未选择");
                        }
                    }
                    //去设置标签
                    if (CMStringFormat.isSetAllLebels(AppAcountCache.getUserInfo()) == false) {
                        ProxyActivityManager.getInstance().startActivity(activity, MyselfInfoActivity.class);
                    }

                } else {
                    // Not enough points: a toast, then the points rules page opens in the web
                    // view.
                    ToastUtil.show("积分不足，请先赚够足够积分");
                    WebViewActivity.startActivity(activity, "https://app.example/integral_rule.html");
                }
                // The dialog closes in every confirm branch, including when nothing was selected.
                dismiss();
                cancel();
                break;
            case R.id.tv_close:
                dismiss();
                cancel();
                break;
        }

    }
    /**
     * 设置该窗口的大小位置
     *
     * @param context
     */
    private void setWindowSize(Context context) {

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕宽度
        int width = (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
    }

    /**
     * 获取红娘推荐的用户列表
     */
    private void getUserInfoList() {
        //检查是否有网络
        if (PhoneManager.getInstance().checkNetworkEnable() == false) {
            // Offline: no request is sent and the page counter stays the same.
            ToastUtil.showNetError();
            return;
        }
        LogUtils.e(TAG, "getUserInfoList() mLoadingPageNum=" + mLoadingPageNum);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject reqJson = okHttpManager.buildRequstParamJson();
        //用户ID
        try {
            reqJson.put("id", AppAcountCache.getLoginUserId());
            // pageIndex is an item offset, not a page number: counter 2 sends 10 with a page size
            // of 5.
            reqJson.put("pageIndex", mLoadingPageNum * 5);
            reqJson.put("pageSize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameters are encrypted before being sent as the form body.
        JSONObject jsonObject = RequRespUtil.encryptReqJson(reqJson);
        Call<AppBean<AppData>> responseCall = okHttpManager.getAppActionsApi().getMatchmakerUsers(
                okHttpManager.buildRequestFormBody(jsonObject.toString()));
        // With no call object nothing is sent and the counter is unchanged.
        if (responseCall == null) return;

        responseCall.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                //成功
                if (response.isSuccessful() == false) {
                    ToastUtil.showNetError();
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                } else {
                    AppBean<AppData> appBean = response.body();
                    if (appBean != null) {
                        // Only return code "0000" with data counts; the payload is then decrypted
                        // and its "userList" field parsed into users.
                        if ("0000".equals(appBean.retCode) && appBean.data != null) {
                            //解密
                            AppDataDe dataAndSign = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            String userListString = JsonParserManager.getContentFromJson(dataAndSign.app_service_resp_de, "userList");
                            List<UserInfo> userInfoList = JSON.parseArray(userListString, UserInfo.class);
                            if (userInfoList != null && userInfoList.size() > 0) {
                                //默认全部选中
                                for (UserInfo userInfo : userInfoList) {
                                    userInfo.setUserChecked(true);
                                }
                                if (matchMakerAdapter.getData() != null) {
                                    // Old rows are cleared first so the list holds only the newly
                                    // fetched page.
                                    matchMakerAdapter.getData().clear();
                                }
                                RecyclerViewUtil.setAdapterData(userInfoList,mLoadingPageNum,matchMakerAdapter);
                            }

                            // Raised even when the returned list is empty, so the next showing
                            // asks for the following offset.
                            mLoadingPageNum++;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {


            }
        });
    }

}
