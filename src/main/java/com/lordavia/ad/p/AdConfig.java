package com.lordavia.ad.p;

/**
 * Holds the network name, scene and format of one ad; AdBase creates it lazily on the first setter call.
 */
public class AdConfig {
    private String adName;
    private String scene;
    private String format;

    public String getAdName() {
        return adName;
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

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getFormat() {
        return format;
    }
}
