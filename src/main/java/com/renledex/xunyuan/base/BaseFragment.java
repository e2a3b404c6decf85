package com.renledex.xunyuan.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates getLayoutId() into mMainView, binds it, calls initView
 * once (a view made again reuses mMainView), and calls onLazyLoad the first time the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected View mMainView;
    protected Dialog mProgressDialog;
    private boolean mLoaded = false;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public void onLazyLoad() {
    }

    public void refreshData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the view is made and set up once; when a pager asks again, the same view is bound again
        if (mMainView == null) {
            mMainView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mMainView);
            initView(mMainView);
        } else {
            if (mMainView.getParent() != null) {
                ((ViewGroup) mMainView.getParent()).removeView(mMainView);
            }
            ButterKnife.bind(this, mMainView);
        }
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (!mLoaded && mMainView != null && isResumed() && !isHidden() && getUserVisibleHint()) {
            mLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
