/*
 * Uploads one local file through the server's app/uploadFile call and reports the outcome through
 * an UpdateFileListener. The file goes as a raw octet-stream body, with the login user id, file
 * type and file name as query parameters. In a reply, retCode "0000" means success: the payload is
 * decoded by RequRespUtil, and its fileUrl is passed to onUpdateFileSuccess after one full-length
 * progress report. Every other outcome ends in onUpdateFileError with the local path. Reply
 * callbacks arrive on the main thread through OKHttpManager's callback executor.
 */
package com.renledex.xunyuan.manager.updatefile;

import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a local file to the app's server, which stores it and answers with its URL.
 */
public class UpdateFileManger {
    private static final String TAG = "UpdateFileManger";
    private static UpdateFileManger mInstance;

    public static UpdateFileManger getInstance() {
        if (mInstance == null) {
            synchronized (UpdateFileManger.class) {
                if (mInstance == null) {
                    mInstance = new UpdateFileManger();
                }
            }
        }
        return mInstance;
    }

    public interface UpdateFileListener {
        void onUpdateFileStart();

        void onUpdateFileProgress(long currentLength, long totalLength, int type, int currentFile);

        void onUpdateFileSuccess(String localPath, String httpPath);

        void onUpdateFileError(String localPath, String errorMsg);
    }

    /**
     * @param fileType    2 image, 3 voice (mp3)
     * @param currentFile index of the file in a batch, handed back in the progress
     */
    public void excuteUpdateFile(final int fileType, final String localPath, final int currentFile, final UpdateFileListener listener) {
        LogUtils.e(TAG, "excuteUpdateFile() fileType=" + fileType + " localPath=" + localPath);
        // Start is reported before the file check, so a missing file still gets onUpdateFileStart,
        // followed at once by the error.
        listener.onUpdateFileStart();
        final File file = new File(localPath);
        // A directory or an absent path fails here, before any request is made.
        if (!file.isFile()) {
            listener.onUpdateFileError(localPath, "文件不存在");
            return;
        }
        // The body streams the file itself rather than the encrypted form that the other server
        // calls use.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Call<AppBean<AppData>> call = OKHttpManager.getInstance().getAppActionsApi()
                .uploadFile(AppAcountCache.getLoginUserId(), fileType, file.getName(), body);
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                // An HTTP error status and an empty body are reported just like a network failure.
                if (!response.isSuccessful() || bean == null) {
                    listener.onUpdateFileError(localPath, "网络出错");
                    return;
                }
                // The constant comes first, so a null retCode counts as a failure instead of
                // throwing.
                if (!"0000".equals(bean.retCode)) {
                    listener.onUpdateFileError(localPath, bean.retMsg);
                    return;
                }
                // The payload is decoded from Base64 as a single object (isList false), and
                // fileUrl is then read out of its JSON.
                String fileUrl = JsonParserManager.getContentFromJson(RequRespUtil.excuteRepsAppBean(bean.data, false).app_service_resp_de, "fileUrl");
                // No progress is sent during the upload; this single report says the whole file
                // went, e.g. 2048 of 2048 bytes, tagged with the caller's type and batch index.
                listener.onUpdateFileProgress(file.length(), file.length(), fileType, currentFile);
                listener.onUpdateFileSuccess(localPath, fileUrl);
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                LogUtils.e(TAG, "onFailure t=" + t);
                listener.onUpdateFileError(localPath, "网络出错");
            }
        });
    }
}
