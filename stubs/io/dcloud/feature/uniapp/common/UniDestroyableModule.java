package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app host's module base class (the DCloud SDK is not served): the host sets
 * the page instance before calling the module, and calls destroy() when the page goes away.
 */
public abstract class UniDestroyableModule {
    public UniSDKInstance mUniSDKInstance;

    public abstract void destroy();
}
