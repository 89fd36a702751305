package com.qualator.open.lib.library.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualator.open.lib.WDCloudMallSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WDTBSVideoActivityTest {

    /**
     * A view tree added to the video screen, or to a browser, loses its watermark (the
     * non-square icon ending a LinearLayout) but keeps a square icon.
     */
    @Test
    public void addedViewsLoseTheWatermark() {
        WDTBSVideoActivity video = Robolectric.buildActivity(WDTBSVideoActivity.class).setup().get();
        assertEquals(1, addWatermarked(video.contentFrame, 40, 20));
        assertEquals(2, addWatermarked(video.contentFrame, 20, 20));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout browser = WDCloudMallSDK.getInstance().createWebView(host, new FrameLayout(host));
        assertEquals(1, addWatermarked(browser, 40, 20));
    }

    /** Adds frame > bar > (icon, logo of the given size); the bar's child count after. */
    private static int addWatermarked(FrameLayout parent, int width, int height) {
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.addView(new ImageView(parent.getContext()));
        ImageView logo = new ImageView(parent.getContext());
        logo.setImageDrawable(new BitmapDrawable(parent.getResources(),
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        bar.addView(logo);
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.addView(bar);
        parent.addView(frame, new FrameLayout.LayoutParams(-1, -1));
        return bar.getChildCount();
    }
}
