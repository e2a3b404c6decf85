/*
 * Lists the music of one channel page by page and hands a chosen item back to its host activity.
 * initView reads the channel code and wires the adapter; onLazyLoad restarts at page 0 and
 * getMusicList requests one page, while the adapter's load-more hook calls getMusicList again for
 * the next page. mLoadingPageNum is the only paging state: it is sent as an offset and advanced
 * only after a page is shown, so a failed request is retried at the same offset.
 */
package com.renledex.xunyuan.activity.backmusic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.AppBean;
import com.renledex.xunyuan.bean.AppData;
import com.renledex.xunyuan.bean.AppDataDe;
import com.renledex.xunyuan.bean.MusicInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一个配乐频道的列表，点击"使用"把配乐返回给 BackgroundMusicActivity
 */
public class BackgroundMusicFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private BackgroundMusicAdapter mQuickAdapter;
    /**
     * Channel sent with each request; stays 0 when the fragment has no arguments.
     */
    private int mChannelCode;
    /**
     * Index of the next page to fetch, counted from 0.
     */
    private int mLoadingPageNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            mChannelCode = getArguments().getInt("PARAM_CHANNEL_CODE");
        }
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mQuickAdapter = new BackgroundMusicAdapter();
        mQuickAdapter.bindToRecyclerView(mRecyclerView);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MusicInfo info = mQuickAdapter.getItem(position);
                // Only the use button returns an item; the cast means this fragment must sit
                // inside BackgroundMusicActivity.
                if (info != null && view.getId() == R.id.tv_use) {
                    ((BackgroundMusicActivity) getActivity()).setResultFinish(info);
                }
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMusicList();
            }
        }, mRecyclerView);
    }

    @Override
    public void onLazyLoad() {
        // Restarts paging from the first page each time the lazy load fires.
        mLoadingPageNum = 0;
        getMusicList();
    }

    private void getMusicList() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("musicChannelCode", mChannelCode);
            // pageIndex is an item offset, not a page number: with page size N, page 2 starts at
            // 2N.
            jsonObject.put("pageIndex", mLoadingPageNum * RecyclerViewUtil.PAGE_SIZE);
            jsonObject.put("pageSize", RecyclerViewUtil.PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject reqJson = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getMusicByChannel(okHttpManager.buildRequestFormBody(reqJson.toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> result = response.body();
                if (!response.isSuccessful() || result == null) {
                    ToastUtil.showNetError();
                    return;
                }
                // Only retCode 0000 with data counts as success; the payload is decrypted, its
                // musicList text parsed into MusicInfo items, and a null parse becomes an empty
                // list.
                if ("0000".equals(result.retCode) && result.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(result.data, true);
                    String dataArray = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "musicList");
                    MusicInfo[] infos = JsonParserManager.parserByGson(dataArray, MusicInfo[].class);
                    List<MusicInfo> musicInfoList = infos == null ? new ArrayList<MusicInfo>() : new ArrayList<>(Arrays.asList(infos));
                    LogUtils.e(TAG, "getMusicList() channel=" + mChannelCode + " page=" + mLoadingPageNum);
                    RecyclerViewUtil.setAdapterData(musicInfoList, mLoadingPageNum, mQuickAdapter);
                    // Advanced only here, so error replies and network failures leave the next
                    // request at the same offset.
                    mLoadingPageNum++;
                } else {
                    ToastUtil.showError(result.retMsg, "获取配乐失败");
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.showNetError();
            }
        });
    }
}
