package com.google.android.gms.ads.v;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.EventNotifier;
import com.google.android.gms.internal.ads.a72;
import com.google.android.gms.internal.ads.x51;
import com.google.android.material.internal.VisibilityImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ad SDK bits that came with the app: AdContainer, EventNotifier, VisibilityImageButton. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkBitsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int upTo400 = MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST);

    @Test
    public void containerMeasuresToItsChildAndCentresIt() {
        AdContainer container = new AdContainer(context);
        View child = new View(context);
        container.addView(child, new ViewGroup.LayoutParams(300, 50));
        container.measure(upTo400, upTo400);
        assertEquals(300, container.getMeasuredWidth());
        assertEquals(50, container.getMeasuredHeight());
        container.layout(0, 0, 320, 100);
        assertEquals(10, child.getLeft());
        assertEquals(25, child.getTop());
        assertEquals(310, child.getRight());
    }

    @Test
    public void containerWithoutChildMeasuresFromItsAdSizeOrElseItsMinimum() {
        AdContainer container = new AdContainer(context);
        container.setMinimumWidth(40);
        container.setMinimumHeight(20);
        container.measure(upTo400, upTo400);
        assertEquals(40, container.getMeasuredWidth());
        assertEquals(20, container.getMeasuredHeight());
        container.setAdSize(new AdSize(320, 50));
        container.measure(upTo400, upTo400);
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), container.getMeasuredWidth());
        assertEquals(Math.round(50 * density), container.getMeasuredHeight());
    }

    @Test
    public void notifierTellsStartAndEndOnceEach() {
        List<String> seen = new ArrayList<>();
        EventNotifier together = new EventNotifier(new x51(1), () -> seen.add("start"), () -> seen.add("end"));
        together.k();
        together.a(new a72(false));
        together.a(new a72(true));
        together.a(new a72(true));
        assertEquals(List.of("start", "end"), seen);

        seen.clear();
        EventNotifier apart = new EventNotifier(new x51(0), () -> seen.add("start"), () -> seen.add("end"));
        apart.a(new a72(true));
        apart.k();
        apart.k();
        apart.a(new a72(true));
        assertEquals(List.of("end", "start"), seen);
    }

    @Test
    public void buttonRecordsOnlyTheVisibilityAUserSets() {
        VisibilityImageButton button = new VisibilityImageButton(context) { };
        button.setVisibility(View.GONE);
        button.setVisibilityInternal(View.VISIBLE, false);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, button.getUserSetVisibility());
    }
}
