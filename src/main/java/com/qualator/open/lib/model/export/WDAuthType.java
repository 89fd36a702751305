package com.qualator.open.lib.model.export;

/**
 * What the browser does once a sign-in has written its cookies: reload the page, or go to the
 * model's href.
 */
public enum WDAuthType {
    NATIVE_RELOAD("native_reload"), H5_HREF("h5_href");

    public final String value;

    WDAuthType(String value) {
        this.value = value;
    }

    /**
     * The type named by value or by constant name, case ignored; null for anything else.
     */
    public static WDAuthType getType(String value) {
        for (WDAuthType type : values()) {
            if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
