package com.lordavia.ad.p;

/**
 * Holds the id, scene and format of one ad; AdBase creates it lazily on the first setter call.
 */
public class AdConfig {
    private String adId;
    private String scene;
    private String format;

    public String getAdId() {
        return adId;
    }

    /**
     * Options are accepted but not stored, so there is no matching getter.
     */
    public void setOptions(String options) {
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setFormat(String format) {
        this.format=format;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getFormat() {
        return format;
    }
}
