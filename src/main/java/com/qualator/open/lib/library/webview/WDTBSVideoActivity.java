/*
 * Extends the SDK's VideoActivity so that, once created, its content frame reports child additions
 * and removals to a VideoHierarchyListener. A static helper walks a view tree and detaches a
 * non-square bitmap ImageView found at the end of a LinearLayout.
 */
package com.qualator.open.lib.library.webview;

import sdk.core.lib.base.web.view.VideoHierarchyListener;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.VideoActivity;

/**
 * Video activity that watches its content frame for added views and strips their watermark.
 */
public class WDTBSVideoActivity extends VideoActivity {
    /**
     * Root content view, looked up after super.onCreate has run; it is null before onCreate.
     */
    public FrameLayout contentFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentFrame = findViewById(android.R.id.content);
        // The listener is attached once per creation, so only views added to the frame after this
        // point notify it.
        this.contentFrame.setOnHierarchyChangeListener(new VideoHierarchyListener());
    }

    /**
     * Removes the first non-square bitmap icon found as the last child of a LinearLayout.
     */
    public static void removeWatermarkViews(ViewGroup viewGroup) {
        // Only the last child of each LinearLayout is inspected, and LinearLayouts are not
        // descended into. An empty one gives getChildAt(-1), which returns null and fails the
        // instanceof test.
        int childCount = viewGroup.getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View childView = viewGroup.getChildAt(i);
            if(childView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout)childView;
                View lastChild = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
                if(lastChild instanceof ImageView) {
                    Drawable drawable = ((ImageView)lastChild).getDrawable();
                    if(drawable instanceof BitmapDrawable) {
                        // Square bitmaps are skipped, so a 48x48 icon stays while a 120x40 one is
                        // removed.
                        if(drawable.getIntrinsicWidth() != drawable.getIntrinsicHeight()) {
                            ViewParent parent = lastChild.getParent();
                            if(parent instanceof ViewGroup) {
                                ((ViewGroup)parent).removeView(lastChild);
                                // The return ends only this level of the walk. When reached inside
                                // a recursive call, the caller's loop goes on to its later
                                // siblings, so one walk can remove more than one view.
                                return;
                            }
                        }
                    }
                }
            } else if(childView instanceof ViewGroup) {
                removeWatermarkViews((ViewGroup)childView);
            }
        }
    }
}
