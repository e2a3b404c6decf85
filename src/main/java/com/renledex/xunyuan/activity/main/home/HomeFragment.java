/*
 * A home-screen fragment whose only working behaviour here is returning the fragment_home layout
 * id. Its view setup, lazy-load and click hooks have empty bodies.
 */
package com.renledex.xunyuan.activity.main.home;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{

    private static final String SELECTED_CHANNEL_JSON = "SELECTED_CHANNEL_JSON";
    private static final String UNSELECTED_CHANNEL_JSON = "UNSELECTED_CHANNEL_JSON";

    private Gson mGson = new Gson();
    private ImageView ivAddChannel;
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private ViewPager mVpContent;

    /**
     * Supplies the layout resource that this fragment provides through the BaseFragment contract.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

    @Override
    public void initView(View view)
    {
    }

    @Override
    public void onLazyLoad()
    {

    }

}
