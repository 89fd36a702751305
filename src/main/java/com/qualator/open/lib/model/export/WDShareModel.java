/*
 * Parses a share payload JSON object into item fields and keeps the whole object's text in
 * originDataSource. String fields come from getJsonOptString and stay null when absent. Integer
 * fields come from optInt and become 0 when absent, so a missing count and a zero count look the
 * same. fromJson returns null for null input or any exception, never a partly filled model.
 */
package com.qualator.open.lib.model.export;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDShareModel {

    /**
     * Raw JSON text of the object given to fromJson, kept alongside the parsed fields and left out
     * of toString.
     */
    public String originDataSource;

    public Integer collectCount;
    public List<String> images;
    public Integer shopId;
    public String itemId;
    public String itemName;
    public String itemHead;
    public String itemHeadThumb;
    public Integer itemLowPrice;
    public String itemShareDesc;
    public String originPrice;

    public static WDShareModel fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        try {

            WDShareModel shareModel = new WDShareModel();
            shareModel.setOriginDataSource(jsonObj.toString());
            // optInt coerces numeric strings, so "12" gives 12 and "12.9" gives 12, while a
            // missing or non-numeric value gives 0.
            shareModel.setCollectCount(jsonObj.optInt("collect_count"));

            // A missing or non-array images value leaves the list empty rather than null.
            JSONArray imagesArray = jsonObj.optJSONArray("images");
            List<String> list = new ArrayList<>();
            if (imagesArray != null) {
                for (int i = 0; i < imagesArray.length(); i++) {
                    // If getString throws for an entry, the outer catch discards the whole model.
                    list.add(imagesArray.getString(i));
                }
            }
            shareModel.setImages(list);

            // Keys mix camelCase (shopId, itemLowPrice, itemShareDesc) with snake_case (item_id,
            // item_name and others) and must match the payload exactly. A misspelt key just yields
            // 0 or null.
            shareModel.setShopId(jsonObj.optInt("shopId"));
            shareModel.setItemId(getJsonOptString(jsonObj, "item_id"));
            shareModel.setItemName(getJsonOptString(jsonObj, "item_name"));
            shareModel.setItemHead(getJsonOptString(jsonObj, "item_head"));
            shareModel.setItemHeadThumb(getJsonOptString(jsonObj, "item_head_thumb"));
            shareModel.setItemLowPrice(jsonObj.optInt("itemLowPrice"));
            // origin_price stays text, so "19.90" is kept as written, whereas itemLowPrice passes
            // through optInt and loses any fraction.
            shareModel.setOriginPrice(getJsonOptString(jsonObj, "origin_price"));
            shareModel.setItemShareDesc(getJsonOptString(jsonObj, "itemShareDesc"));

            return shareModel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an absent key or JSON null, and the text form of any non-string value.
     */
    public static String getJsonOptString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject == null || TextUtils.isEmpty(key) || jsonObject.isNull(key)) {
                return null;
            }
            return jsonObject.optString(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    public Integer getCollectCount() {
        return collectCount;
    }

    public List<String> getImages() {
        return images;
    }

    public String getItemHead() {
        return itemHead;
    }

    public String getItemHeadThumb() {
        return itemHeadThumb;
    }

    public String getItemId() {
        return itemId;
    }

    public Integer getItemLowPrice() {
        return itemLowPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemShareDesc() {
        return itemShareDesc;
    }

    public String getOriginDataSource() {
        return originDataSource;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setItemHead(String itemHead) {
        this.itemHead = itemHead;
    }

    public void setItemHeadThumb(String itemHeadThumb) {
        this.itemHeadThumb = itemHeadThumb;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemLowPrice(Integer itemLowPrice) {
        this.itemLowPrice = itemLowPrice;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemShareDesc(String itemShareDesc) {
        this.itemShareDesc = itemShareDesc;
    }

    public void setOriginDataSource(String originDataSource) {
        this.originDataSource = originDataSource;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    @Override
    public String toString() {
        return "WDShareModel{" +
                "collectCount=" + collectCount +
                ", images=" + images +
                ", shopId=" + shopId +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemHead='" + itemHead + '\'' +
                ", itemHeadThumb='" + itemHeadThumb + '\'' +
                ", itemLowPrice=" + itemLowPrice +
                ", itemShareDesc='" + itemShareDesc + '\'' +
                ", originPrice='" + originPrice + '\'' +
                '}';
    }
}
