/*
 * Hosts ProductImageFragment for the logged-in user with every product type enabled, and finishes
 * through setProductInfoResultFinish, which sets RESULT_OK with the chosen work's id and info and
 * closes the screen. startActivityForResult is the entry point, so the caller gets the result
 * under its own request code.
 */
package com.renledex.xunyuan.chat.chat.toshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.my.homepage.ProductImageFragment;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;

/**
 * Picks one of the logged-in user's works to share into a chat; returns RESULT_OK with the int
 * extra "productId" and the Parcelable extra "productInfo".
 */
public class ProductToShareActivity extends BaseActivity {
    /** Pictures (2, 4), video (8), recital (16) and voice (32). */
    private static final int ALL_PRODUCT_TYPES = 2 | 4 | 8 | 16 | 32;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ProductToShareActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_to_share);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText("选择作品");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, and adding another would put a second one in the container.
        if (savedInstanceState == null) {
            ProductImageFragment fragment = new ProductImageFragment();
            Bundle args = new Bundle();
            args.putInt("id", AppAcountCache.getLoginUserId());
            args.putInt("productType", ALL_PRODUCT_TYPES);
            fragment.setArguments(args);
            // commitNow runs the transaction at once instead of queueing it.
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment).commitNow();
        }
    }

    /**
     * The int extra "productId" and the Parcelable "productInfo" are the two values the caller
     * reads from the result.
     */
    public void setProductInfoResultFinish(int productId, ProductUserInfo info) {
        Intent data = new Intent();
        data.putExtra("productId", productId);
        data.putExtra("productInfo", info);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
