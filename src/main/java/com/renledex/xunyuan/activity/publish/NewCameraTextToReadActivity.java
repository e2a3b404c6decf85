/*
 * Text editing screen opened for a result, with the caller's text, title and optional length limit
 * arriving as intent extras. processLogic, which BaseActivity runs after creation so the layout
 * set in onCreate already exists, wires the views, and a live counter follows each change. The
 * voice button makes this screen the RecogniseManager singleton's listener, and a final
 * recognition result is appended to the text. OK sets RESULT_OK with the text and closes; back
 * closes without a result.
 */
package com.renledex.xunyuan.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.manager.RecogniseManager;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * Edits a text of at most maxLength characters; "完成" returns it as RESULT_OK with the String
 * extra "content". "语音输入" recognises speech and appends the words to the text.
 */
public class NewCameraTextToReadActivity extends BaseActivity implements RecogniseManager.RecogniseListener {
    private static final String PARAM_TEXT = "PARAM_TEXT";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_MAX_LENGTH = "PARAM_MAX_LENGTH";
    private EditText mEditText;
    private TextView mTextViewCount;
    private int mMaxLength;

    /**
     * Opens the screen with no length limit: no filter and an empty counter.
     */
    public static void startActivityForResult(Activity activity, String text, String title, int requestCode) {
        startActivityForResult(activity, text, title, 0, requestCode);
    }

    /**
     * maxLength 0 means no limit.
     */
    public static void startActivityForResult(Activity activity, String text, String title, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, NewCameraTextToReadActivity.class);
        intent.putExtra(PARAM_TEXT, text);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_MAX_LENGTH, maxLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_camera_text_to_read);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(PARAM_TITLE));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_voice).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_content);
        mTextViewCount = findViewById(R.id.tv_count);
        // A missing extra reads as 0; any value of 0 or below leaves the text unlimited.
        mMaxLength = getIntent().getIntExtra(PARAM_MAX_LENGTH, 0);
        if (mMaxLength > 0) {
            // Set before the initial text, so a longer starting text is cut to the limit too, and
            // appended speech results are cut by the same filter.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        String text = getIntent().getStringExtra(PARAM_TEXT);
        if (text != null) {
            mEditText.setText(text);
            // The cursor goes to the end so typing or speech continues after the given text.
            mEditText.setSelection(mEditText.length());
        }
        // Runs for the null-text case too, where setText never fired the watcher.
        showCount();
    }

    private void showCount() {
        // E.g. with limit 100 and 12 characters it shows "12/100"; without a limit the counter is
        // empty.
        mTextViewCount.setText(mMaxLength > 0 ? mEditText.length() + "/" + mMaxLength : "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_voice) {
            RecogniseManager.getInstance().setRecogniseListener(this);
            RecogniseManager.getInstance().start();
            return;
        }
        if (v.getId() == R.id.button_ok) {
            Intent data = new Intent();
            data.putExtra("content", mEditText.getText().toString());
            setResult(RESULT_OK, data);
        }
        // Reached by OK after setting the result, and by the back button with no result set, which
        // leaves the caller the default cancelled code.
        finish();
    }

    @Override
    public void onAsrReady() {
    }

    @Override
    public void onAsrBegin() {
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
    }

    @Override
    public void onAsrEnd() {
    }

    @Override
    public void onAsrPartialResult(String result, String allJson) {
    }

    @Override
    public void onAsrFinalResult(String result, String allJson) {
        // Only final results are used; partial ones are ignored. append passes through the length
        // filter.
        mEditText.append(result);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage) {
        // A failure only shows a toast; the text is left as it was.
        ToastUtil.show("语音识别失败");
    }

    @Override
    public void onAsrLongFinish() {
    }
}
