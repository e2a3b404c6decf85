/*
 * Chat input bar that inflates its own layout and wires two taps: the more button opens or closes
 * the function panel, and tapping the input box closes it, so the panel and the soft keyboard do
 * not both show. reset closes both, and setVideoText calls it before flipping between typing and
 * hold-to-talk. In full screen the back key closes the panel before anything else; the other
 * buttons are exposed through getters.
 */
package com.renledex.xunyuan.view.jiguang.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.view.jiguang.keyboard.widget.EmoticonsEditText;
import com.renledex.xunyuan.view.jiguang.keyboard.widget.FuncLayout;
import com.renledex.xunyuan.view.jiguang.keyboard.widget.RecordVoiceButton;

/**
 * 聊天输入栏：语音/文字切换、输入框、按住说话、“更多”功能面板、发送
 */
public class XhsEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

    private final EmoticonsEditText mEtChat;
    private final RecordVoiceButton mBtnVoice;
    private final TextView mBtnVoiceOrText;
    private final View mBtnMultimedia;
    private final View mBtnSend;
    private final FuncLayout mLyKvml;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's views here, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_xhs, this);
        mEtChat = findViewById(R.id.et_chat);
        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnVoiceOrText = findViewById(R.id.btn_voice_or_text);
        mBtnMultimedia = findViewById(R.id.btn_multimedia);
        mBtnSend = findViewById(R.id.btn_send);
        mLyKvml = findViewById(R.id.ly_kvml);
        // Only these two views get a listener here; the send, voice and toggle views are exposed
        // through getters instead.
        mBtnMultimedia.setOnClickListener(this);
        mEtChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnMultimedia) {
            mLyKvml.toggle();
        } else if (v == mEtChat) {
            mLyKvml.hide();
        }
    }

    /** 收起功能面板和软键盘 */
    public void reset() {
        mLyKvml.hide();
        // The soft keyboard is closed through the input box's window token; a null service is
        // skipped.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        }
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyKvml.addOnKeyBoardListener(listener);
    }

    public void addFuncView(View view) {
        mLyKvml.setFuncView(view);
    }

    public View getBtnSend() {
        return mBtnSend;
    }

    public View getVoiceOrText() {
        return mBtnVoiceOrText;
    }

    public RecordVoiceButton getBtnVoice() {
        return mBtnVoice;
    }

    /** 在文字输入和按住说话之间切换 */
    public void setVideoText() {
        reset();
        // The input box's current visibility decides the direction: visible means switch to voice.
        // E.g. in text mode the box and send button hide, the talk button shows and the toggle
        // reads "键盘".
        boolean toVoice = mEtChat.getVisibility() == VISIBLE;
        mEtChat.setVisibility(toVoice ? GONE : VISIBLE);
        mBtnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        mBtnSend.setVisibility(toVoice ? GONE : VISIBLE);
        mBtnVoiceOrText.setText(toVoice ? "键盘" : "语音");
    }

    /** 全屏时返回键先收起功能面板 */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Only the back key's down event is handled, and only while the panel shows; true consumes
        // it so the caller does not also act on back, false lets it pass on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mLyKvml.isShowing()) {
            mLyKvml.hide();
            return true;
        }
        return false;
    }
}
