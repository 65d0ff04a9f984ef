/*
 * Strategy for one ad position: a list of display alternatives, a retry count, and a show flag
 * that defaults to true. adPosition is transient, so Gson neither reads nor writes it.
 * setAdPosition sets it and copies it into every display's unitName.
 */
package com.lordavia.ad.strategy;

import java.util.List;

public class AdStrategy {
    private List<AdDisplay> display;
    private String name;
    private int retryTimes;
    private boolean show = true;
    private transient String adPosition;

    public String getAdPosition() {
        return adPosition;
    }

    public List<AdDisplay> getDisplay() {
        return display;
    }

    public String getName() {
        return name;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean isShow() {
        return show;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
        // display must be set first; with a null list this loop throws.
        for (AdDisplay ad : this.display) {
            ad.setUnitName(adPosition);
        }
    }

    public void setDisplay(List<AdDisplay> display) {
        this.display = display;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * Example: retryTimes 0 with two displays gives true, and with one display false; a negative
     * count gives false.
     */
    public boolean canRetry() {
        return retryTimes > 0 || (retryTimes == 0 && display != null && display.size() > 1);//次数大于0可以重试；次数为0但显示方式有多个时也可重试
    }
}
