/*
 * Shows a pull-to-refresh list of places around the device, built from one Baidu location request,
 * and returns the row the user taps to the calling activity. Each refresh clears the list, adds a
 * type-1 row first, and then appends a type-2 city row and type-3 address rows once the location
 * arrives. LocationAdapter draws these rows and decides their views from the type. Tapping a row
 * puts it in the result intent and closes the screen.
 */
package com.renledex.xunyuan.activity.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.map.BaiduMapLocationInfo;
import com.renledex.xunyuan.util.map.BaidumapLocation;
import com.renledex.xunyuan.util.map.MapLocationHelper;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseProxyActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the chosen LocationPoi goes back to the caller together with
     * RESULT_OK.
     */
    public static final String LOCATION_POI_INFO = "LOCATION_POI_INFO";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LocationAdapter mQuickAdapter;

    /**
     * Starts the picker through ProxyActivityManager, so the caller's onActivityResult gets this
     * requestCode and, after a pick, the LOCATION_POI_INFO extra.
     */
    public static void startActivityForResult(final Activity context, int requestCode) {
        ProxyActivityManager.startActivityForResult(context, LocationActivity.class, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("添加位置");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // A pull rebuilds the whole list with a new location request instead of adding to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                getLocationPoisList();
            }
        });

        mQuickAdapter = new LocationAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter.getItem returns null for a position outside the data, so only a
                // real row produces a result.
                LocationPoi info = mQuickAdapter.getItem(position);
                if (info != null) {
                    setResultFinish(info);
                }
            }
        });

        //第一步强制刷新
        mRefreshLayout.setRefreshing(true);
        // Paging is switched off and marked as ended, because one location request yields the full
        // list.
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.loadMoreEnd();
        getLocationPoisList();
    }


    private void setResultFinish(LocationPoi info) {
        Intent intent = new Intent();
        intent.putExtra(LOCATION_POI_INFO, info);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The adapter draws type 1 as the no-location choice, and picking it returns a LocationPoi
     * with only its type set.
     */
    private void addNoLocation() {
        LocationPoi info = new LocationPoi();
        info.setType(1);
        mQuickAdapter.addData(info);
    }

    /**
     * Both callbacks stop the spinner, and the type-1 row is added before the request. On an
     * error, or on success with a null info, that row is all the list holds.
     */
    private void getLocationPoisList() {
        mQuickAdapter.getData().clear();
        addNoLocation();
        BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
            @Override
            public void onGetError() {
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onGetSuccess(BaiduMapLocationInfo info, List<Poi> poiList) {
                mRefreshLayout.setRefreshing(false);
                if (info != null) {
                    // Every row gets the same "lat,lng" string of the device, so latitude 30.5 and
                    // longitude 114.3 give "30.5,114.3" for each POI as well.
                    String locationValue = info.location_lat + "," + info.location_lng;
                    LogUtils.e(TAG, "locationValue=" + locationValue);
                    LogUtils.e(TAG, "city=" + info.city);
                    List<LocationPoi> list = new ArrayList<>();

                    // The type-2 row carries only the city name; the adapter draws it like type 3,
                    // with an empty address line.
                    LocationPoi info1 = new LocationPoi();
                    info1.setType(2);
                    info1.setName(info.city);
                    info1.setLocationValue(locationValue);
                    list.add(info1);

                    LocationPoi info2 = new LocationPoi();
                    info2.setType(3);
                    info2.setName(info.city + info.district);
                    info2.setAddress(info.addressComponent);
                    info2.setLocationValue(locationValue);
                    list.add(info2);

                    // Each POI adds a type-3 row with its own name and address but the device's
                    // coordinates.
                    if (poiList != null && poiList.size() > 0) {
                        for (Poi poi : poiList) {
                            LocationPoi item = new LocationPoi();
                            item.setType(3);
                            item.setLocationValue(locationValue);
                            item.setAddress(poi.getAddr());
                            item.setName(poi.getName());
                            list.add(item);
                        }
                    }
                    mQuickAdapter.addData(list);
                    mQuickAdapter.loadMoreEnd();
                }
            }
        });
    }

}
