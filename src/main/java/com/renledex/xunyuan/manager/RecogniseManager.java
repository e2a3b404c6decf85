/*
 * Wraps Baidu speech recognition in a singleton that starts and stops recognition and passes its
 * events on to one RecogniseListener. The manager is itself the StatusRecogListener given to
 * MyRecognizer, so recognizer callbacks land in the overrides here. These run the base handling,
 * pass a simpler form to mOnListener when it is set, and log. start builds the parameter map, adds
 * the app id and key read from the manifest, runs AutoCheck on the same map, and then starts the
 * recognizer.
 */
package com.renledex.xunyuan.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.StatusRecogListener;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RecogniseManager extends StatusRecogListener {
    private static final String TAG = "RecogniseManager" ;
    private static RecogniseManager mInstance ;
    private MyRecognizer myRecognizer ;
    /**
     * Only one listener is kept. Each call to setRecogniseListener replaces the previous one, and
     * with null the callbacks only log.
     */
    private RecogniseListener mOnListener ;

    public static RecogniseManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new RecogniseManager();
                }
            }
        }
        return mInstance;
    }

    public void setRecogniseListener(RecogniseListener onListener) {
        mOnListener = onListener ;
    }

    /**
     * Private; the recognizer is created here once, on the application context.
     */
    private RecogniseManager() {
        initBaiduRecogniseSDK();

    }

    /**
     * Replaces the current recognizer with a new one that reports back to this manager.
     */
    public void initBaiduRecogniseSDK() {
        myRecognizer = new MyRecognizer(FindFateApplication.getInstance(), this);

    }

    public interface  RecogniseListener {

        void onAsrReady() ;
        void onAsrBegin() ;
        void onAsrVolume(int volumePercent, int volume);
        void onAsrEnd() ;
        void onAsrPartialResult(String result, String allJson);
        void onAsrFinalResult(String result,String allJson);
        void onAsrFinishError(int errorCode, int subErrorCode, String descMessage);
        void onAsrLongFinish() ;

    }

    public void start() {
        // A null method means the default mode, without the long-speech key.
        start(null);
    }

    public void start(String method) {
        Map<String, Object> params = fetchParams(method);
        try {
            ApplicationInfo ai = FindFateApplication.getInstance().getPackageManager().getApplicationInfo(
                    FindFateApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // 从清单的 meta-data 中读取百度语音的 appid 与 apikey
            Object appId = ai.metaData.get("com.baidu.speech.APP_ID");
            // appId is read with get rather than getString because Bundle stores a numeric
            // meta-data value as an Integer, and getString would then return null. The API key is
            // read as text.
            String apiKey = ai.metaData.getString("com.baidu.speech.API_KEY");
            params.put("appid", appId) ;
            params.put("apikey", apiKey) ;
        } catch (Exception e) {
            // Any failure aborts start before AutoCheck or the recognizer runs, and only a stack
            // trace is printed. Missing meta-data fails this way, since a null metaData throws.
            e.printStackTrace();
            return;
        }

        // AutoCheck checks the same params. Its handler only logs, and only for a message whose
        // what is 100; it reads the error text while holding the AutoCheck's lock. start does not
        // wait for the check before starting the recognizer.
        new AutoCheck(FindFateApplication.getInstance(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        LogUtils.e("start error message="+message);
                    }
                }
            }

        }, false).checkAsr(params);


        // Does nothing if the recognizer is null.
        if (myRecognizer != null) {
            myRecognizer.start(params);
        }
    }

    /**
     * 识别参数：返回音量，普通话输入模型；method 为 "long" 时是长语音（不按静音自动结束）
     */
    private Map<String, Object> fetchParams(String method) {
        Map<String, Object> params = new HashMap<>();
        params.put("accept-audio-volume", true);
        params.put("pid", 1537);
        // Calling equals on the literal means a null method just skips this key.
        if ("long".equals(method)) {
            params.put("vad.endpoint-timeout", 0);
        }
        return params;
    }

    /**
     * Does nothing when there is no recognizer; it logs only after stopping.
     */
    public void stop() {
        if (myRecognizer != null) {
            myRecognizer.stop();
            LogUtils.d(TAG, "stop()") ;
        }
    }

    public void cancel() {
        myRecognizer.cancel();
        LogUtils.d(TAG, "cancel()") ;
    }

    public void release() {
        myRecognizer.release();
        LogUtils.d(TAG, "release()") ;
    }

    @Override
    public void onAsrReady() {
        // Each forwarding override calls the base class first, then the listener if one is set,
        // and then logs.
        super.onAsrReady();
        if (mOnListener != null) {
            mOnListener.onAsrReady();
        }
        LogUtils.d(TAG, "onAsrReady()") ;
    }

    @Override
    public void onAsrBegin() {
        super.onAsrBegin();
        if (mOnListener != null) {
            mOnListener.onAsrBegin();
        }
        LogUtils.d(TAG, "onAsrBegin()") ;
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        super.onAsrVolume(volumePercent, volume);
        if (mOnListener != null) {
            mOnListener.onAsrVolume(volumePercent, volume);
        }
    }

    @Override
    public void onAsrEnd() {
        super.onAsrEnd();
        if (mOnListener != null) {
            mOnListener.onAsrEnd();
        }
        LogUtils.d(TAG, "onAsrEnd()") ;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        super.onAsrPartialResult(results, recogResult);
        // Only the first candidate is forwarded, together with the raw JSON. recogResult, the
        // listener and a non-empty results array must all be present. For example, results
        // {"hello", "yellow"} sends "hello".
        if(recogResult != null) {
            if (mOnListener!=null && results != null && results.length > 0) {

                mOnListener.onAsrPartialResult(results[0],recogResult.getOrigalJson());
            }
        }
        LogUtils.d(TAG, "onAsrPartialResult() result="+results[0]+" allJson="+recogResult.getOrigalJson()) ;
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        if(recogResult != null) {
            // Uses the same checks as the partial result: only results[0] and the raw JSON reach
            // the listener.
            if (mOnListener!=null && results != null && results.length > 0) {

                mOnListener.onAsrFinalResult(results[0],recogResult.getOrigalJson());
            }
        }
        LogUtils.d(TAG, "onAsrFinalResult() result="+results[0]+" allJson="+recogResult.getOrigalJson()) ;

    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessageOrJson, RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, errorMessageOrJson, recogResult);
        // The error goes to the listener only when recogResult is non-null; the listener receives
        // the codes and the message but not the RecogResult.
        if(recogResult != null) {
            if (mOnListener != null) {
                mOnListener.onAsrFinishError(errorCode, subErrorCode, errorMessageOrJson);
            }
        }
        LogUtils.d(TAG, "onAsrFinishError() errorCode="+errorCode+" subErrorCode="+subErrorCode+" descMessage="+errorMessageOrJson) ;
    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {
        super.onAsrOnlineNluResult(nluResult);
        nluResult.isEmpty();

    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        // onAsrFinish and onAsrExit run only the base class handling and are not passed to the
        // listener.
        super.onAsrFinish(recogResult);

    }

    @Override
    public void onAsrLongFinish() {
        super.onAsrLongFinish();
        // The long-speech finish is forwarded without any arguments.
        if (mOnListener != null) {
            mOnListener.onAsrLongFinish();
        }
        LogUtils.d(TAG, "onAsrLongFinish()") ;
    }

    @Override
    public void onAsrExit() {
        super.onAsrExit();
    }
}
