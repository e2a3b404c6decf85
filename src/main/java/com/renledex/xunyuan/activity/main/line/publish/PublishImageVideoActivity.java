/*
 * Publishes a new text, image or video work. The type passed in sets the title, whether the media
 * picker shows and what publish checks. On publish, the chosen files are uploaded one after
 * another: each image is first compressed with LubanManager, while video goes up as is. Each
 * returned URL is collected in selection order. After the last upload, excutePublish sends the
 * text, URL list, music and place in one encrypted request, and on success posts a MyHomeDataEvent
 * and closes. Any failure in the chain closes the progress dialog and shows a message, keeping the
 * inputs for another try.
 */
package com.renledex.xunyuan.activity.main.line.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.backmusic.BackgroundMusicActivity;
import com.renledex.xunyuan.activity.location.LocationActivity;
import com.renledex.xunyuan.activity.location.LocationPoi;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.MusicInfo;
import com.renledex.xunyuan.bean.event.MyHomeDataEvent;
import com.renledex.xunyuan.manager.LubanManager;
import com.renledex.xunyuan.manager.PictureSelectorManager;
import com.renledex.xunyuan.manager.updatefile.UpdateFileManger;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发布作品：1 文字，2 图片，3 视频。图片先压缩再上传，视频直接上传，最后把作品提交给服务器。
 */
public class PublishImageVideoActivity extends BaseActivity {

    private static final String PARAM_PUBLISH_TYPE = "PARAM_PUBLISH_TYPE";
    /**
     * Request code for the location picker; the music result is matched on
     * BackgroundMusicActivity's own code.
     */
    private static final int REQUEST_CODE_LOCATION = 102;
    /**
     * Upload type used for video files; compressed images are uploaded with type 2.
     */
    private static final int FILE_TYPE_VIDEO = 4;

    //1 文字 2 图片 3 视频
    private int mPublishType;
    private EditText mEditTextContent;
    private TextView mTextViewMedia;
    private TextView mTextViewMusic;
    private TextView mTextViewLocation;
    /**
     * Current picker selection; each new result replaces it, and it is passed back to the picker
     * as the preselection.
     */
    private List<LocalMedia> mSelectList = new ArrayList<>();
    /**
     * URLs returned by uploads, in the same order as mSelectList; cleared at the start of each
     * publish.
     */
    private List<String> mFileUrls = new ArrayList<>();
    /**
     * Stays null when no music is chosen; it is then sent as an empty string.
     */
    private MusicInfo mMusicInfo;
    private LocationPoi mLocationPoi;

    /**
     * @param type 1 文字，2 图片，3 视频
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, PublishImageVideoActivity.class);
        intent.putExtra(PARAM_PUBLISH_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_image_video);
        // Falls back to a text work when the extra is missing.
        mPublishType = getIntent().getIntExtra(PARAM_PUBLISH_TYPE, 1);
        ((TextView) findViewById(R.id.tv_title)).setText(mPublishType == 1 ? "发布文字" : mPublishType == 2 ? "发布图片" : "发布视频");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right_text).setOnClickListener(this);
        mEditTextContent = findViewById(R.id.et_content);
        mTextViewMedia = findViewById(R.id.tv_add_media);
        mTextViewMedia.setText(mPublishType == 2 ? "添加图片" : "添加视频");
        mTextViewMedia.setVisibility(mPublishType == 1 ? View.GONE : View.VISIBLE);
        mTextViewMedia.setOnClickListener(this);
        mTextViewMusic = findViewById(R.id.tv_music);
        mTextViewMusic.setOnClickListener(this);
        mTextViewLocation = findViewById(R.id.tv_location);
        mTextViewLocation.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_add_media) {
            // The two flags let the picker offer images only for type 2 and video only for type 3.
            PictureSelectorManager.getInstance().goGetImageVideo(this, mPublishType == 2, mPublishType == 3, mSelectList,
                    new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Keeps a new list built from the result; three images set the label
                            // to "已选择3张图片".
                            mSelectList = new ArrayList<>(result);
                            mTextViewMedia.setText(mPublishType == 2 ? "已选择" + mSelectList.size() + "张图片" : "已选择视频");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (id == R.id.tv_music) {
            // The chosen music comes back through onActivityResult under
            // BackgroundMusicActivity.REQUEST_CODE_BACKGROUND_MUSIC.
            BackgroundMusicActivity.startActivity(this, true);
        } else if (id == R.id.tv_location) {
            LocationActivity.startActivityForResult(this, REQUEST_CODE_LOCATION);
        } else if (id == R.id.tv_right_text) {
            publish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回键也是 RESULT_OK，但不带数据
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == BackgroundMusicActivity.REQUEST_CODE_BACKGROUND_MUSIC) {
            // The extra name must match the one the music screen puts in its result.
            mMusicInfo = data.getParcelableExtra("BackgroundMusicInfo");
            if (mMusicInfo != null) {
                mTextViewMusic.setText("配乐：" + mMusicInfo.musicName);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            mLocationPoi = data.getParcelableExtra(LocationActivity.LOCATION_POI_INFO);
            // type 1 = 不显示位置
            if (mLocationPoi != null && mLocationPoi.getType() != 1) {
                mTextViewLocation.setText(mLocationPoi.getName());
            } else {
                // A cleared place means productLocation is sent as an empty string.
                mLocationPoi = null;
                mTextViewLocation.setText("添加位置");
            }
        }
    }

    private void publish() {
        // The network is checked first, so no progress dialog or upload starts while offline.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        // Only text works must have text; image and video works may be sent with empty text.
        if (mPublishType == 1 && TextUtils.isEmpty(mEditTextContent.getText().toString().trim())) {
            ToastUtil.show("请输入内容");
            return;
        }
        if (mPublishType != 1 && mSelectList.isEmpty()) {
            ToastUtil.show(mPublishType == 2 ? "请添加图片" : "请添加视频");
            return;
        }
        // Closes any earlier progress dialog before showing a new one, so repeated taps leave only
        // one.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "正在发布...", false);
        // Clearing stops URLs from an earlier failed try being sent again; uploads restart from
        // index 0.
        mFileUrls.clear();
        if (mPublishType == 2) {
            // Only images are compressed, so only they need the compress folder checked.
            LubanManager.getInstance().checkFilesDirOK();
        }
        updateFile(0);
    }

    /**
     * 逐个上传选中的文件，全部上传后提交作品
     */
    private void updateFile(final int index) {
        // Ends the chain: with two images the calls run 0, 1, and then 2 submits; a text work has
        // nothing selected and submits at once.
        if (index >= mSelectList.size()) {
            excutePublish();
            return;
        }
        String path = mSelectList.get(index).getPath();
        // Video files skip compression and go straight to upload.
        if (mPublishType == 3) {
            updateFile(FILE_TYPE_VIDEO, path, index);
            return;
        }
        LubanManager.getInstance().excuteCompress(path, new File(path).getName(), new LubanManager.LubanListener() {
            @Override
            public void onCompressImageStart() {
            }

            @Override
            public void onCompressImageSuccess(String localPath, String targetPath, String fileName) {
                // The compressed copy at targetPath is uploaded as type 2, not the original file.
                updateFile(2, targetPath, index);
            }

            @Override
            public void onCompressImageError(String localPath, String error) {
                // A failed compression stops the chain; URLs gathered so far stay until the next
                // publish clears them.
                onPublishError("图片压缩失败");
            }
        });
    }

    private void updateFile(int fileType, String path, final int index) {
        UpdateFileManger.getInstance().excuteUpdateFile(fileType, path, index, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long currentLength, long totalLength, int type, int currentFile) {
            }

            @Override
            public void onUpdateFileSuccess(String localPath, String httpPath) {
                // The next file starts only after this one succeeds, so URL order matches
                // selection order.
                mFileUrls.add(httpPath);
                updateFile(index + 1);
            }

            @Override
            public void onUpdateFileError(String localPath, String errorMsg) {
                // An upload error ends the chain with the server's message appended.
                onPublishError("上传失败：" + errorMsg);
            }
        });
    }

    /**
     * 作品类型：一张图片 2（文字作品也是 2，没有图片），多张图片 4，视频 8
     */
    private void excutePublish() {
        // For example, three uploaded images give 4, one image or a text work gives 2, and any
        // video gives 8.
        final int productType = mPublishType == 3 ? 8 : mFileUrls.size() > 1 ? 4 : 2;
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject content = okHttpManager.buildRequstParamJson();
        try {
            content.put("productType", productType);
            content.put("productContentText", mEditTextContent.getText().toString().trim());
            // The URL list is sent as a JSON array string, such as ["u1","u2"].
            content.put("productFileUrl", JSON.toJSONString(mFileUrls));
            content.put("productMusicUrl", mMusicInfo == null ? "" : mMusicInfo.musicUrl);
            content.put("productLocation", mLocationPoi == null ? "" : mLocationPoi.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(content);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().publishProduct(okHttpManager.buildRequestFormBody(reqJson.toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> appBean = response.body();
                // An HTTP error status or a missing body goes down the same error path as a
                // transport failure.
                if (!response.isSuccessful() || appBean == null) {
                    onPublishError("网络出错");
                    return;
                }
                // Any retCode other than "0000" shows the server's message through onPublishError.
                if (!"0000".equals(appBean.retCode)) {
                    onPublishError(appBean.retMsg);
                    return;
                }
                // On success the progress dialog is closed here; on errors, onPublishError closes
                // it.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.show("发布成功");
                // 我的页面按作品类型刷新
                MyHomeDataEvent myHomeDataEvent = new MyHomeDataEvent();
                myHomeDataEvent.setMainAcountDataChange(true);
                myHomeDataEvent.setFragmentChange(true);
                // Carries the type computed above so the receiver knows which kind of work was
                // added.
                myHomeDataEvent.setProductType(productType);
                EventBus.getDefault().post(myHomeDataEvent);
                finish();
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                onPublishError("网络出错");
            }
        });
    }

    /**
     * Shared end of every failure: it logs, closes the progress dialog and shows the message,
     * while the text, selection, music and place are kept so publish can be tapped again.
     */
    private void onPublishError(String msg) {
        LogUtils.e(TAG, "onPublishError() " + msg);
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show(msg);
    }
}
