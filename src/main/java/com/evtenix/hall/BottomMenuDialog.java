package com.evtenix.hall;

import android.content.Context;

import java.util.List;

/**
 * TODO(H4)
 */
public class BottomMenuDialog {
    public interface OnItemClickListener {
        void click(CharSequence item);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            return this;
        }

        public Builder setMenus(List<CharSequence> menus) {
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            return this;
        }

        public void show() {
            throw new UnsupportedOperationException("TODO");
        }
    }
}
