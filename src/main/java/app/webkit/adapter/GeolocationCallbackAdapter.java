/*
 * Adapts a platform geolocation permission callback to the smtt callback interface by forwarding
 * invoke.
 */
package app.webkit.adapter;

import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public final class GeolocationCallbackAdapter implements GeolocationPermissionsCallback{

    public final GeolocationPermissions.Callback delegate;


    public GeolocationCallbackAdapter(GeolocationPermissions.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void invoke(String origin, boolean allow, boolean retain) {
        // Origin, the allow decision and whether to retain it are passed through unchanged.
        delegate.invoke(origin, allow,retain);
    }


}
