package sdk.core.lib.base.web.view;

import android.view.View;
import android.view.ViewGroup;

import com.qualator.open.lib.library.webview.WDTBSVideoActivity;

/**
 * Strips the watermark from each view tree added to the video screen's content frame.
 */
public class VideoHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewGroup) {
            WDTBSVideoActivity.removeWatermarkViews((ViewGroup) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
