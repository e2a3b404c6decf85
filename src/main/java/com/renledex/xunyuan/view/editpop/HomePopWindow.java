/*
 * Shows one pop-up menu at a time from a shared instance. Each call dismisses the previous window,
 * builds a vertical list of text entries from HomePopData for the given type, and shows it at
 * screen position x, y over the anchor's window. A tap dismisses the window and reports the
 * entry's action and title together with the list position set by setListViewPostion. That
 * position is read at tap time, so it must be set before the tap; until it is first set it is -1.
 */
package com.renledex.xunyuan.view.editpop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renledex.xunyuan.R;

/**
 * The pop-up menu shown at a touch position; the chosen entry goes to the listener with the list
 * position stored before it was shown.
 */
public class HomePopWindow {

    public interface HomePopWindowListener {
        void onEditItemClick(View v, int listviewPostion, int action, String type);
    }

    private static final HomePopWindow mInstance = new HomePopWindow();
    private int mListviewPostion = -1;
    private PopupWindow mPopupWindow;

    public static HomePopWindow getInstance() {
        return mInstance;
    }

    public void setListViewPostion(int postion) {
        mListviewPostion = postion;
    }

    public int getListviewPostion() {
        return mListviewPostion;
    }

    public void showPopWindow(int type, View anchor, int x, int y, final HomePopWindowListener listener) {
        Context context = anchor.getContext();
        // Dismissing the earlier window keeps a second menu from stacking on the first.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(context.getResources().getColor(R.color.pop_menu_bg));
        // Being focusable lets the window take touches and the back key, so back closes it.
        final PopupWindow popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String[] titles = HomePopData.getTitles(type);
        int[] actions = HomePopData.getActions(type);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final String title = titles[i];
            // Relies on the actions array being at least as long as the titles array.
            final int action = actions[i];
            TextView item = new TextView(context);
            item.setText(title);
            item.setTextColor(context.getResources().getColor(R.color.pop_menu_text));
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The listener's String argument receives the title, not the menu type.
                    listener.onEditItemClick(v, mListviewPostion, action, title);
                }
            });
            menu.addView(item);
        }
        // A transparent background drawable together with outside-touchable lets a touch outside
        // close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // NO_GRAVITY makes x and y offsets from the top left corner.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        mPopupWindow = popupWindow;
    }
}
