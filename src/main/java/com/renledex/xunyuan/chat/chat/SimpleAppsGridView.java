/*
 * Builds the chat function-entry grid: the constructor inflates the layout, then init fills the
 * GridView with one of two fixed icon-and-label lists, chosen by the robot flag, through
 * AppsAdapter.
 */
package com.renledex.xunyuan.chat.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.bean.AppBean;

import java.util.ArrayList;

/**
 * 聊天功能入口网格控件，与机器人聊天和普通聊天显示不同的入口
 */
public class SimpleAppsGridView extends RelativeLayout {
	protected View view;
	/**
	 * Chooses which entry list init builds; it is only read there.
	 */
	private boolean mIsChatWithRobot;

	public SimpleAppsGridView(Context context, boolean isChatWithRobot) {
		this(context, null, isChatWithRobot);
	}

	public SimpleAppsGridView(Context context, AttributeSet attrs, boolean isChatWithRobot) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to this view and returns this view, so
		// view refers to this layout itself.
		view = inflater.inflate(R.layout.view_apps, this);
		// Must be assigned before init(), which reads it to choose the entries.
		mIsChatWithRobot = isChatWithRobot;
		init();
	}


	/**
	 * Entries reach the adapter in list order: seven for robot chat, five otherwise.
	 */
	protected void init() {

		GridView gvApps = (GridView) view.findViewById(R.id.gv_apps);
		ArrayList<AppBean> apps = new ArrayList<>();
		if (mIsChatWithRobot) {
			apps.add(new AppBean(R.mipmap.chat_app_icon_xiaohua, "讲笑话"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_gushi2, "讲故事"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_shizhong, "报时"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_gushi, "古诗"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_location, "我的位置"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_xinli, "心理测试"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_wheather, "天气预报"));
		} else {
			apps.add(new AppBean(R.mipmap.chat_app_icon_zuopin, "作品"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_xiangce, "相册"));
			apps.add(new AppBean(R.mipmap.chat_app_paishe_icon, "拍摄"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_wenjianjia, "文件"));
			apps.add(new AppBean(R.mipmap.chat_app_icon_mingpian, "名片"));
		}


		// The adapter gets this view's context and the finished list, so entries are fixed once
		// init returns.
		AppsAdapter adapter = new AppsAdapter(getContext(), apps);
		gvApps.setAdapter(adapter);

	}


}
