package com.qualator.open.lib.model.export;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's profile of the user being signed in, sent along with the open-platform requests.
 */
public class WDUserInfoModel {
    public String nickName;
    public String headUrl;
    public String telephone;

    /**
     * A new map of the fields that are set, so callers may add their own parameters to it.
     */
    public Map<String, Object> getParamsMap() {
        Map<String, Object> map = new HashMap<>();
        if (nickName != null) {
            map.put("nickName", nickName);
        }
        if (headUrl != null) {
            map.put("headUrl", headUrl);
        }
        if (telephone != null) {
            map.put("telephone", telephone);
        }
        return map;
    }
}
