/*
 * Checks that BackgroundMusicActivity, started for a result, returns the picked track. The test
 * captures the intent the caller would start, builds the activity from it and finds the resumed
 * channel fragment. It waits for that fragment's list to load from TestServer and clicks the use
 * button of the second row. The result intent must then carry that track as a MusicInfo.
 */
package com.renledex.xunyuan.activity.backmusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.app.AppConstants;
import com.renledex.xunyuan.bean.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicActivityTest {

    @Test
    public void usedMusicComesBackAsTheResult() {
        TestServer.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundMusicActivity.startActivity(caller, false);
        // Under Robolectric startActivity only records the intent, so the activity is built by
        // hand from it.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        BackgroundMusicActivity activity = Robolectric.buildActivity(BackgroundMusicActivity.class, intent).setup().get();

        // the page shown first is the second channel (推荐-2)
        Fragment shown = null;
        // Keeps the last resumed fragment in the manager's list; channel pages that are not
        // resumed are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                shown = fragment;
            }
        }
        assertEquals(2, shown.getArguments().getInt("PARAM_CHANNEL_CODE"));
        RecyclerView list = shown.getView().findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Measures and lays out the list at a fixed 1080x1920 so view holders exist for adapter
        // positions; without a layout, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MusicInfo music = shadowOf(activity).getResultIntent().getParcelableExtra("BackgroundMusicInfo");
        assertEquals("小河流水", music.musicName);
        // The expected URL is the server base plus the seeded file path, so it follows whatever
        // SERVER_BASE_URL is at run time.
        assertEquals(AppConstants.SERVER_BASE_URL + "files/seed_music_2.mp3", music.musicUrl);
    }
}
