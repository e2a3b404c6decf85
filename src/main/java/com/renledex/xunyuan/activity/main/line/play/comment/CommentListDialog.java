/*
 * Shows a bottom dialog that lists one work's comments and lets the user add a comment. showDialog
 * resets the per-work state (work id, count and page number), builds a fresh list adapter and
 * requests the first page. Scrolling to the end calls getCommentList again for the next page. Text
 * sent from the input dialog goes through addComment, which puts the returned comment at the top
 * and raises the title count. Both requests use CommentCallback, which unwraps the reply and hands
 * the text under one key to onOK.
 */
package com.renledex.xunyuan.activity.main.line.play.comment;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.CommentInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet of a work's comments (paged from the server) with an input box that adds one.
 */
public class CommentListDialog {
    private static final String TAG = "CommentListDialog";
    /**
     * Created lazily and shared, so every field below belongs to whichever dialog was opened last.
     */
    private static CommentListDialog mInstance;
    private Activity mActivity;
    private Dialog mDialog;
    private TextView mTextViewTitle;
    private BaseQuickAdapter<CommentInfo, BaseViewHolder> mAdapter;
    private int mProductId;
    /**
     * Count shown in the title; it starts from the caller's value and grows by one for each
     * comment added here.
     */
    private int mCommentTimes;
    /**
     * Zero-based page to request next; set to 0 by each showDialog and advanced only after a page
     * has arrived.
     */
    private int mLoadingPageNum;

    /**
     * Creates the instance on the first call under a class lock; later calls return the same
     * object.
     */
    public static CommentListDialog getInstance() {
        if (mInstance == null) {
            synchronized (CommentListDialog.class) {
                if (mInstance == null) {
                    mInstance = new CommentListDialog();
                }
            }
        }
        return mInstance;
    }

    /**
     * The callers pass true, whether the work is the caller's own, the count shown in the title,
     * the work, 0 and null; the first, sixth and seventh values switch nothing here.
     */
    public void showDialog(Activity activity, boolean cancelable, boolean isSelf, int commentTimes, int productId, int position, Object tag) {
        // With no live Activity to attach the dialog to, nothing is shown and the stored state is
        // left as it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mActivity = activity;
        mProductId = productId;
        mCommentTimes = commentTimes;
        // Starting again at page 0 makes the first request for the new work fetch from offset 0.
        mLoadingPageNum = 0;
        mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_comment_list);
        mDialog.setCancelable(cancelable);
        mTextViewTitle = mDialog.findViewById(R.id.tv_title);
        showTitle();
        RecyclerView recyclerView = mDialog.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, activity);
        // A new adapter for each dialog; getCommentList compares against this object to spot
        // replies that belong to an earlier dialog.
        mAdapter = new BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_comment, new ArrayList<CommentInfo>()) {
            @Override
            protected void convert(BaseViewHolder helper, CommentInfo item) {
                helper.setText(R.id.tv_user_name, item.commentUserName);
                helper.setText(R.id.tv_content, item.commentContent);
            }
        };
        mAdapter.bindToRecyclerView(recyclerView);
        // Load-more fires when the list reaches its end and requests the page held in
        // mLoadingPageNum.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCommentList();
            }
        }, recyclerView);
        mAdapter.setEmptyView(R.layout.layout_no_data_view);
        mDialog.findViewById(R.id.tv_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
        // The first page is requested only after the dialog is shown; until it arrives, the list
        // shows the empty view.
        getCommentList();
    }

    private void showTitle() {
        // Title is the count followed by a fixed suffix, so a count of 12 gives "12条评论".
        mTextViewTitle.setText(mCommentTimes + "条评论");
    }

    public void showInputDialog() {
        // Relies on the activity stored by the last showDialog; without a live one, no input
        // dialog opens.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final Dialog inputDialog = new Dialog(mActivity);
        inputDialog.setContentView(R.layout.dialog_comment_input);
        final EditText editText = inputDialog.findViewById(R.id.edit_comment);
        inputDialog.findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so whitespace-only input counts as empty and shows a prompt
                // instead of being sent.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入评论");
                    return;
                }
                // The input dialog is passed along so it closes only after the server accepts the
                // comment; on failure it stays open with the text.
                addComment(content, inputDialog);
            }
        });
        if (inputDialog.getWindow() != null) {
            inputDialog.getWindow().setGravity(Gravity.BOTTOM);
            inputDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        inputDialog.show();
    }

    private void getCommentList() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content = okHttpManager.buildRequstParamJson();
        try {
            content.put("productId", mProductId);
            // pageIndex is an item offset, not a page number: with a page size of 10, page 2 sends
            // 20.
            content.put("pageIndex", mLoadingPageNum * RecyclerViewUtil.PAGE_SIZE);
            content.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parameters are encrypted before being wrapped as the form body.
        JSONObject reqJson = RequRespUtil.encryptReqJson(content);
        // Captures the adapter that is current when the request is sent.
        final BaseQuickAdapter<CommentInfo, BaseViewHolder> adapter = mAdapter;
        okHttpManager.getAppActionsApi().getCommentList(okHttpManager.buildRequestFormBody(reqJson.toString()))
                .enqueue(new CommentCallback("commentList") {
                    @Override
                    void onOK(String json) {
                        // If another showDialog has replaced the adapter since this request was
                        // sent, the reply belongs to an earlier work and is dropped.
                        if (adapter != mAdapter) {
                            return;
                        }
                        // Passes the page number that was just requested and advances it only
                        // afterwards, so a failed request leaves the same page to be requested
                        // again.
                        RecyclerViewUtil.setAdapterData(JSON.parseArray(json, CommentInfo.class), mLoadingPageNum, mAdapter);
                        mLoadingPageNum++;
                    }
                });
    }

    private void addComment(String commentContent, final Dialog inputDialog) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content = okHttpManager.buildRequstParamJson();
        try {
            content.put("productId", mProductId);
            content.put("commentContent", commentContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(content);
        okHttpManager.getAppActionsApi().addComment(okHttpManager.buildRequestFormBody(reqJson.toString()))
                .enqueue(new CommentCallback("commentInfo") {
                    @Override
                    void onOK(String json) {
                        inputDialog.dismiss();
                        // The new comment goes in at position 0, above the loaded pages, and then
                        // the count and title are updated.
                        mAdapter.addData(0, JSON.parseObject(json, CommentInfo.class));
                        mCommentTimes++;
                        showTitle();
                        ToastUtil.show("评论成功");
                    }
                });
    }

    /**
     * Decodes a "0000" reply and hands on the text of one key; other replies show their message.
     */
    private abstract static class CommentCallback implements Callback<AppBean<AppData>> {
        /**
         * Key under which the reply carries its payload: "commentList" or "commentInfo" for the
         * two callers here.
         */
        private final String mKey;

        CommentCallback(String key) {
            mKey = key;
        }

        abstract void onOK(String json);

        @Override
        public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
            AppBean<AppData> appBean = response.body();
            // An HTTP error status or a missing body is shown as a network error, and onOK is not
            // called.
            if (!response.isSuccessful() || appBean == null) {
                ToastUtil.showNetError();
                return;
            }
            // Any retCode other than "0000" shows the server's message instead.
            if (!"0000".equals(appBean.retCode)) {
                ToastUtil.show(appBean.retMsg);
                return;
            }
            // Unwraps the reply data, then extracts the text stored under mKey for the caller to
            // parse.
            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
            onOK(JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, mKey));
        }

        @Override
        public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
            // Transport failures are logged and shown as a network error, with no retry.
            LogUtils.e(TAG, "onFailure t=" + t);
            ToastUtil.showNetError();
        }
    }
}
