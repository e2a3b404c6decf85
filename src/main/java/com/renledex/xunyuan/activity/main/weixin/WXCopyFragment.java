/*
 * Screen for copied-text reading. It lists saved history of type 4 in pages and controls the
 * floating read button from a switch in the list header. Tapping a row saves the text again and
 * speaks it. Turning the switch on builds the window and either shows it or asks for overlay
 * permission after a dialog; turning it off hides it. As FloatWindowListener it shows a
 * notification and a dialog when the button appears. As PermissionListener it turns the switch
 * back off when permission is refused. When the screen opens and the button is neither showing nor
 * permitted, it offers to turn the switch on.
 */
package com.renledex.xunyuan.activity.main.weixin;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.event.MainActivityEvent;
import com.renledex.xunyuan.database.DBAllManager;
import com.renledex.xunyuan.database.DBReadTextManager;
import com.renledex.xunyuan.database.readtext.ReadTextInfo;
import com.renledex.xunyuan.database.readtext.ReadTextModel;
import com.renledex.xunyuan.manager.SpeachManager;
import com.renledex.xunyuan.manager.notifaction.NotificationHelper;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;
import com.suke.widget.SwitchButton;
import com.yhao.floatwindow.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WXCopyFragment extends BaseFragment implements View.OnClickListener, FloatWindowManager.FloatWindowListener, PermissionListener {

    private static final String TAG = "WXCopyFragment";
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private WXCopyQuickAdapter mQuickAdapter;

    /**
     * Next page for load-more. getReadTextInfoList sets it to the requested page and then adds
     * one, so after page 0 loads it holds 1.
     */
    private int mCurrentPageIndex;

    private SwitchButton switchButton;

    @Override
    public void initView(View view) {
        mRefreshLayout = mMainView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Pull to refresh always reloads from page 0, which replaces the list.
                getReadTextInfoList(0);
            }
        });

        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        List<ReadTextInfo> textAcesses = new ArrayList<>();
        mQuickAdapter = new WXCopyQuickAdapter(getActivity(), textAcesses);
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null) {
                    switch (view.getId()) {
                        case R.id.iv_listitem_dislike:
                            // Removes the row only from the adapter; the database entry is left as
                            // it is.
                            mQuickAdapter.remove(position);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for a position outside the data, hence the check.
                ReadTextInfo info = mQuickAdapter.getItem(position);
                if (info != null) {
                    // The text is saved to history under type 4 again before it is spoken.
                    DBReadTextManager.getInstance().saveTextToDBHistory(4,
                            "", info.getReadTextContent());
                    SpeachManager.getInstance().speak(info.getReadTextContent());
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true uses up the long press, so it does nothing else.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getReadTextInfoList(mCurrentPageIndex);
            }
        }, mRecyclerView);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wx_copy_head, null);
        headerView.findViewById(R.id.iv_about).setOnClickListener(this);
        mQuickAdapter.addHeaderView(headerView);

        switchButton = headerView.findViewById(R.id.no_disturb_slip_btn);
        // The switch is set before its listener is attached, so this starting state does not
        // trigger show or hide.
        switchButton.setChecked(FloatWindowManager.getInstance().isShowing());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtils.e(TAG,"onCheckedChanged() isChecked=" + isChecked);
                if (isChecked) {
                    // 开启 判断有无权限
                    if (FloatWindowManager.getInstance().checkInitHasPermission(getActivity())) {
                        // 已经有权限，显示悬浮框
                        FloatWindowManager.getInstance().tryShow(getActivity());
                    } else {
                        // 没有权限，弹框请求权限
                        EaseDialogUtil.showConfirmDialog(getActivity(), "微信朗读打开需要悬浮框权限，是否确定打开？",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling turns the switch back off, which runs the
                                        // listener again with false and calls hide.
                                        switchButton.setChecked(false);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 权限请求框
                                        FloatWindowManager.getInstance().tryRequestPermission(WXCopyFragment.this);
                                    }
                                }, false);
                    }

                } else {
                    // 关闭 隐藏悬浮框
                    FloatWindowManager.getInstance().hide(getActivity());
                }
            }
        });
        // Registers for show and hide events; any fragment registered earlier is replaced.
        FloatWindowManager.getInstance().setFloatWindowListener(this);

        // 刷新
        getReadTextInfoList(0);

        // 弹框是否打开
        if (!FloatWindowManager.getInstance().isShowing()) {
            // checkInitHasPermission also builds the window here. Confirming sets the switch to
            // checked, which goes through the listener path above. If permission is already held
            // but the button is hidden, no prompt appears.
            if (!FloatWindowManager.getInstance().checkInitHasPermission(getActivity())) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "是否打开微信消息复制朗读开关？",
                        "取消", "打开", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchButton.setChecked(true);
                    }
                }, true);
            }
        }
    }

    @Override
    public void onSuccess() {
        ToastUtil.show("获取微信朗读权限成功");
    }

    @Override
    public void onFail() {
        ToastUtil.show("获取微信朗读权限失败，无法微信朗读");
        // switchButton is set only in initView, so a result that arrives before that finds it
        // null.
        if (switchButton != null) {
            switchButton.setChecked(false);
        }
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onShow() {
        LogUtils.e(TAG,"onShow()");
        // 显示系统通知
        if (getActivity() != null && !getActivity().isFinishing()) {
            NotificationHelper.getInstance().showNotificationForWXCopy(getActivity());
            EaseDialogUtil.showConfirmDialog(getActivity(), "微信复制朗读已经开启，是否跳转微信APP进行复制朗读？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the host screen, then posts a MainActivityEvent with
                            // actionType 1 for the main screen to handle.
                            getActivity().finish();

                            // 通知主页处理
                            MainActivityEvent mainActivityEvent = new MainActivityEvent();
                            mainActivityEvent.actionType = 1;
                            EventBus.getDefault().post(mainActivityEvent);
                        }
                    });
        }
    }

    @Override
    public void onHide() {
        LogUtils.e(TAG,"onHide()");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_copy;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_about) {
            ToastUtil.show("复制微信消息，点击朗读按钮即可");
        }
    }

    /**
     * Loads one page of type-4 history at offset pageIndex * PAGE_SIZE. For example, page 2 with
     * 10 per page starts at offset 20. A null model or list leaves the adapter unchanged, but the
     * page index still moves forward.
     */
    private void getReadTextInfoList(int pageIndex) {
        mCurrentPageIndex = pageIndex;

        // 按类型分页获得列表数据，每页 10 条
        ReadTextModel model = DBAllManager.getInstance().getReadTextModel();
        if (model != null) {
            List<ReadTextInfo> textAcesses = model.lastVisitedReadTextInfosByType(4,
                    pageIndex * RecyclerViewUtil.PAGE_SIZE, RecyclerViewUtil.PAGE_SIZE);
            if (textAcesses != null) {
                RecyclerViewUtil.setAdapterData(textAcesses, pageIndex, mQuickAdapter);
            }
        }

        // Only a page-0 load ends a pull-to-refresh and shows the success toast.
        if (pageIndex == 0) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
                ToastUtil.show("刷新成功");
            }
        }
        mCurrentPageIndex++;
    }

}
