/*
 * Fills the chat's more panel from a list of AppBean entries and turns each tap into an ImageEvent
 * posted on the default EventBus. getView inflates or reuses a cell, binds its icon and name, and
 * attaches a listener. getFlag maps the entry's label text to the numeric flag the event carries,
 * so renaming an entry changes its flag.
 */
package com.renledex.xunyuan.chat.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.bean.AppBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 聊天“更多”面板的网格，点一项发出 ImageEvent，聊天界面按 flag 处理
 */
public class AppsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept by reference, not copied, so the adapter reads whatever the caller's list holds.
     */
    private final ArrayList<AppBean> mData;

    public AppsAdapter(Context context, ArrayList<AppBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is offered. Both views are looked up on every bind
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app, parent, false);
        }
        final AppBean appBean = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(appBean.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(appBean.getFuncName());
        // A new listener on each bind replaces the one from the cell's previous position, so a
        // recycled cell posts the event for its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ImageEvent(getFlag(appBean.getFuncName()), appBean.getFuncName()));
            }
        });
        return convertView;
    }

    /**
     * Matches the exact label text, and any label not listed gives 0. These are the same numbers
     * that ImageEvent's comment lists; 3, 5, 6, 9 and 10 are not produced.
     */
    private static int getFlag(String name) {
        switch (name) {
            case "相册":
                return 1;
            case "拍摄":
                return 2;
            case "文件":
                return 4;
            case "名片":
                return 7;
            case "作品":
                return 8;
            case "讲笑话":
                return 11;
            case "讲故事":
                return 12;
            case "报时":
                return 13;
            case "古诗":
                return 14;
            case "我的位置":
                return 15;
            case "心理测试":
                return 16;
            case "天气预报":
                return 17;
            default:
                return 0;
        }
    }
}
