/*
 * Watches a view group's children and passes each added child that is itself a ViewGroup to
 * SdkUtils.traverseViewGroup. Exceptions from that traversal are printed rather than thrown; plain
 * views and removals are ignored.
 */
package app.webkit.log;

import android.view.View;
import android.view.ViewGroup;

import app.wd.util.SdkUtils;

/**
 * 描述：遍历监听
 */
public final class ViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {


    public ViewHierarchyListener() {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewGroup) {
            try {
                SdkUtils.traverseViewGroup((ViewGroup) child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
