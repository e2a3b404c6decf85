/*
 * Declares only a callback interface that reports a long press with the item's position and view.
 */
package com.renledex.xunyuan.chat.chat;

import android.view.View;

public class ChattingListAdapter {

    public interface ContentLongClickListener {
        void onContentLongClick(int position, View view);
    }
}
