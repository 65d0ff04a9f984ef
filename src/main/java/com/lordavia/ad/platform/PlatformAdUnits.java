/*
 * Holds a platform's app id and key with a list of its ad units, and picks one unit for a request.
 * findUnit makes up to three passes over the list in insertion order: exact unit name, then exact
 * ad type, then, when the requested type contains "native", any unit whose type contains "native".
 * The first unit with a non-empty id wins.
 */
package com.lordavia.ad.platform;

import android.text.TextUtils;

import com.lordavia.ad.strategy.AdAppId;
import com.lordavia.ad.strategy.AdUnit;

import java.util.ArrayList;
import java.util.List;

public class PlatformAdUnits extends AdAppId {
    private List<AdUnit> units;

    public PlatformAdUnits() {
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public List<AdUnit> getUnits() {
        return this.units;
    }

    public PlatformAdUnits(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addUnits(AdUnit... units) {
        // The list is created on the first add, so getUnits returns null and findUnit returns null
        // until then.
        if (this.units == null) this.units = new ArrayList<>();
        for (int i = 0; i < units.length; i++) {
            this.units.add(units[i]);
        }
    }

    //依次按位置名称、广告类型查找；原生类型都找不到时取任一原生广告位
    public AdUnit findUnit(String pos, String adType) {
        // A unit whose id is null or empty is never returned, even when it matches. Example: with
        // units (banner, main_banner, 1) and (native_small, item_list, 2), findUnit("exit_menu",
        // "native_big") finds no name or type match, and the third pass returns the item_list
        // unit.
        AdUnit unit = null;
        if (units != null) {
            Boolean isNative = adType != null && adType.contains("native");
            String unitId = null;
            for (AdUnit candidate : units) {
                if (!TextUtils.isEmpty(pos) && candidate.getUnitName().equals(pos)) {
                    unitId = candidate.getUnitId();
                }
                if (!TextUtils.isEmpty(unitId)) {
                    unit = candidate;
                    break;
                }
            }
            if (TextUtils.isEmpty(unitId)) {
                for (AdUnit candidate : units) {
                    if (!TextUtils.isEmpty(adType) && candidate.getAdType().equals(adType)) {
                        unitId = candidate.getUnitId();
                    }
                    if (!TextUtils.isEmpty(unitId)) {
                        unit = candidate;
                        break;
                    }
                }
            }
            if (isNative && TextUtils.isEmpty(unitId)) {
                for (AdUnit candidate : units) {
                    if (candidate.getAdType().contains("native")) unitId = candidate.getUnitId();
                    if (!TextUtils.isEmpty(unitId)) {
                        unit = candidate;
                        break;
                    }
                }
            }
        }
        return unit;
    }
}
