/*
 * Shows a menu anchored to the bottom of the screen. The Builder collects a title, the items and a
 * listener, and show() lays them out as centred text rows in a vertical list inside a Dialog whose
 * window spans the screen width. A tap on a row first closes the dialog and then hands that row's
 * item to the listener.
 */
package com.evtenix.hall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen listing menu items; a tap on an item reports it to the
 * listener and closes the dialog.
 */
public class BottomMenuDialog {
    public interface OnItemClickListener {
        void click(CharSequence item);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        /**
         * Starts empty, so show() works without a setMenus call. setMenus keeps the caller's list
         * itself, and a null list makes the for-each in show() throw.
         */
        private List<CharSequence> menus = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMenus(List<CharSequence> menus) {
            this.menus = menus;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            // The title row is added only for a non-empty title. It gets no click listener, so it
            // cannot be picked.
            if (!TextUtils.isEmpty(title)) {
                TextView titleRow = row(title);
                titleRow.setTextColor(Color.GRAY);
                list.addView(titleRow);
            }
            // Each row's listener captures its own final item. Duplicate entries give separate
            // rows that report equal text.
            for (final CharSequence item : menus) {
                TextView itemRow = row(item);
                itemRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes even when no listener is set.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.click(item);
                        }
                    }
                });
                list.addView(itemRow);
            }
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            // The transparent window background leaves the white list as the only visible surface.
            // Bottom gravity and MATCH_PARENT width stretch it across the foot of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }

        private TextView row(CharSequence text) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            // Converts 14 dp to pixels for this screen; at density 2.0 that is 28 px above and
            // below the text.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            row.setPadding(0, pad, 0, pad);
            return row;
        }
    }
}
