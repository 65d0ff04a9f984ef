/*
 * Identifies one ad slot by ad type, position name (unitName) and platform unit id, with an
 * optional version and a list-native flag. PlatformAdUnits.findUnit matches on unitName and adType
 * and needs a non-empty unitId.
 */
package com.lordavia.ad.strategy;

public class AdUnit {
    protected String adType;
    protected String unitName;
    protected String unitId;
    private boolean isListNative = false;
    private String version;

    public AdUnit() {
    }

    public String getAdType() {
        return adType;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isListNative() {
        return isListNative;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }


    /**
     * Returns this, so the flag can be set inline while building a unit.
     */
    public AdUnit setListNative(boolean listNative) {
        isListNative = listNative;
        return this;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * pos becomes unitName, the value findUnit compares with the requested position.
     */
    public AdUnit(String adType, String pos, String unitId) {
        this.adType = adType;
        this.unitName = pos;
        this.unitId = unitId;
    }

    public AdUnit(String adType, String pos, String unitId, String version) {
        this.adType = adType;
        this.unitName = pos;
        this.unitId = unitId;
        this.version = version;
    }
}
