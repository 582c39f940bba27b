/*
 * Holds one widget entry's display and target fields, filled through setters and read through
 * getters. ActivityNavigator reads type, value, name and endTime. type picks the screen, value
 * supplies its id, keyword, URL or campaign id, name becomes the toolbar title, and endTime, in
 * seconds, chooses between replay and live. The String fields start as AppConstants.EMPTY_STRING
 * rather than null, except videoUrl.
 */
package com.qualaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of a widget: what it shows (name, image, video) and what a tap opens (type and value).
 */
public class AddonOptionData {
    /**
     * Also used as the toolbar title and, for collections, as the category string.
     */
    private String name = AppConstants.EMPTY_STRING;
    /**
     * ActivityNavigator compares it lowercased, so its case does not matter there.
     */
    private String type = AppConstants.EMPTY_STRING;
    /**
     * Its meaning depends on type: a product id, category id, search keyword, page URL or campaign
     * id.
     */
    private String value = AppConstants.EMPTY_STRING;
    private String imageUrl = AppConstants.EMPTY_STRING;
    /**
     * The only String field with no default, so it stays null until set.
     */
    private String videoUrl;
    private String translateKey = AppConstants.EMPTY_STRING;
    private String startTime = AppConstants.EMPTY_STRING;
    /**
     * Seconds since the epoch, held as text. An empty or non-numeric value makes the video count
     * as live.
     */
    private String endTime = AppConstants.EMPTY_STRING;
    /**
     * Boxed, so null means no ratio was given. The JSON and config fields below also start as
     * null.
     */
    private Double aspectRatio;
    private JSONArray overlayString;
    private JSONObject config;
    private JSONObject jsonObject;
    private BannerConfig widget;
    private String thumbnailImage = AppConstants.EMPTY_STRING;
    private String liveVideoName = AppConstants.EMPTY_STRING;
    private String viewerCount = AppConstants.EMPTY_STRING;
    private String replayWidgetType = AppConstants.EMPTY_STRING;
    /**
     * The primitive fields default to false and 0.
     */
    private boolean reservationEnable;
    private int videoCount;
    // A store location (of a store with one app per location): its name and its app.
    public String display_name = AppConstants.EMPTY_STRING;
    /**
     * These two are public fields, read and written directly.
     */
    public String appid = AppConstants.EMPTY_STRING;

    /**
     * The setters accept null, so a getter can return null even for a field that starts with a
     * default.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getTranslateKey() { return translateKey; }
    public void setTranslateKey(String translateKey) { this.translateKey = translateKey; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public Double getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(Double aspectRatio) { this.aspectRatio = aspectRatio; }
    public JSONArray getOverlayString() { return overlayString; }
    public void setOverlayString(JSONArray overlayString) { this.overlayString = overlayString; }
    public JSONObject getConfig() { return config; }
    public void setConfig(JSONObject config) { this.config = config; }
    public JSONObject getJsonObject() { return jsonObject; }
    public void setJsonObject(JSONObject jsonObject) { this.jsonObject = jsonObject; }
    public BannerConfig getWidget() { return widget; }
    public void setWidget(BannerConfig widget) { this.widget = widget; }
    public String getThumbnailImage() { return thumbnailImage; }
    public void setThumbnailImage(String thumbnailImage) { this.thumbnailImage = thumbnailImage; }
    public String getLiveVideoName() { return liveVideoName; }
    public void setLiveVideoName(String liveVideoName) { this.liveVideoName = liveVideoName; }
    public String getViewerCount() { return viewerCount; }
    public void setViewerCount(String viewerCount) { this.viewerCount = viewerCount; }
    public String getReplayWidgetType() { return replayWidgetType; }
    public void setReplayWidgetType(String replayWidgetType) { this.replayWidgetType = replayWidgetType; }
    public boolean isReservationEnable() { return reservationEnable; }
    public void setReservationEnable(boolean reservationEnable) { this.reservationEnable = reservationEnable; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
}
