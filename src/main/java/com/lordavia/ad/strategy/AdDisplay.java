/*
 * Describes one way to show an ad at a position: the unit fields plus a provider name, channel,
 * country, rate and top-most flag. AdsConfig builds these with Gson, which fills fields by their
 * names, so config keys must match these field names.
 */
package com.lordavia.ad.strategy;

public class AdDisplay extends AdUnit {
    private String channel, country, adName;
    private float rate = 0;
    private boolean useTopMost = false;

    public AdDisplay() {
    }

    public String getAdName() {
        return adName;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public float getRate() {
        return rate;
    }

    public boolean isUseTopMost() {
        return useTopMost;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setUseTopMost(boolean useTopMost) {
        this.useTopMost = useTopMost;
    }

    /**
     * Leaves unitName and unitId null; AdStrategy.setAdPosition can fill unitName.
     */
    public AdDisplay(String adName, String adType) {
        this.adName = adName;
        this.adType = adType;
    }
}
