/*
 * Reads the current clipboard text aloud and saves it to the read history under type 4. On SDK
 * above 28, startActivityForRead sets AppConstants.mNeedReadWXCopyNow and opens this invisible
 * activity, so the read happens while the app has a focused window. onResume posts a message that
 * does the read, clears the flag and finishes. On older versions the read runs directly, without
 * any activity. If onCreate finds the flag unset, it opens MainActivity instead and closes.
 */
package com.renledex.xunyuan.activity.main.weixin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.database.DBReadTextManager;
import com.renledex.xunyuan.manager.DiscoClipboardManager;
import com.renledex.xunyuan.manager.SpeachManager;
import com.renledex.xunyuan.util.LogUtils;

public class CopyMotitorActivity extends AppCompatActivity {

    private static final String TAG = "CopyMotitorActivity";
    public static final String PARAM_ACTION = "PARAM_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_monitor);

        LogUtils.e(TAG, "CopyMotitorActivity onCreate() ");

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 保持屏幕长亮
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // 设置透明度
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);

        // Any tap on the root layout closes the screen early, before the delayed read runs.
        findViewById(R.id.layout_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyMotitorActivity.this.finish();
            }
        });

        // The flag is only set by startActivityForRead, so a launch without it has no read
        // pending.
        if (!AppConstants.mNeedReadWXCopyNow) {
            startActivity(new Intent(CopyMotitorActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle paramExtra = intent.getExtras();
            if (paramExtra != null) {
                // Bundle.getInt returns 0 when the key is missing; the value is only logged and
                // does not change what happens.
                int paramAction = paramExtra.getInt(PARAM_ACTION);
                LogUtils.e(TAG, "paramAction="+paramAction);
            }
        }

        // The read is posted 3 ms after resume rather than run inline, so it happens after the
        // activity is in the foreground.
        mHandler.sendEmptyMessageDelayed(0, 3);
    }

    /**
     * Handler created with no arguments on the main thread, so messages run there. Because
     * dispatchMessage is overridden, every message runs the read, resets the flag and finishes,
     * whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            getCopyTextRead();
            // 读完，还原
            AppConstants.mNeedReadWXCopyNow = false;
            CopyMotitorActivity.this.finish();
        }
    };

    public static void startActivityForRead() {
        if (Build.VERSION.SDK_INT > 28) {
            // 增加是否需要读标志
            AppConstants.mNeedReadWXCopyNow = true;
            Intent intent = new Intent(FindFateApplication.getInstance(), CopyMotitorActivity.class);
            // The intent is started from the application context, not from an activity, so it
            // needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PARAM_ACTION, 1);
            FindFateApplication.getInstance().startActivity(intent);
        } else  {
            getCopyTextRead();
        }
    }

    /**
     * Shared by both paths. Null or empty clipboard text is skipped, so nothing is spoken or
     * saved. Type 4 is the same type WXCopyFragment queries to build its list.
     */
    private static void getCopyTextRead() {
        String copyText = DiscoClipboardManager.getInstance().getNowCopyText();
        if (!TextUtils.isEmpty(copyText)) {
            SpeachManager.getInstance().speak(copyText);
            DBReadTextManager.getInstance().saveTextToDBHistory(4, "", copyText);
        }
    }
}
