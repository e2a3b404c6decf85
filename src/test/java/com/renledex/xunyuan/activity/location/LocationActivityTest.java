/*
 * Checks that LocationActivity, started for a result, returns the picked place as a LocationPoi.
 * The caller's recorded intent opens a NormalActivity that hosts the page. Once the main looper is
 * drained, the list holds three fixed entries followed by nearby places. Clicking the first place,
 * at position 3, must finish the page with RESULT_OK and that place's name and coordinates.
 */
package com.renledex.xunyuan.activity.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Test
    public void chosenPlaceComesBackAsTheResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocationActivity.startActivityForResult(caller, 9);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The start intent targets NormalActivity, which hosts the location page, so that is the
        // class built here.
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // no location, city, city + district, then the places nearby
        assertEquals(5, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 3 is the first place after the three fixed entries counted above.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        LocationPoi poi = shadowOf(page).getResultIntent().getParcelableExtra(LocationActivity.LOCATION_POI_INFO);
        assertEquals("天安门", poi.getName());
        assertEquals("39.915,116.404", poi.getLocationValue());
    }
}
