/*
 * Root of the ad configuration for one package: platform app ids, placements that pair a position
 * with an AdStrategy, ad names allowed for analysis, and a refresh cycle. getSampleAdConfiguration
 * builds a default config. addStrategyDisplay and updateStrategyDisplay patch a placement's
 * displays from a compact string, which string2AdDisplays turns into JSON and parses with Gson.
 */
package com.lordavia.ad.strategy;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdsConfig {
    private String packageName;
    private List<AdAppId> adAppIds;
    private List<AdPlacement> ads;
    private List<String> analysisAds;
    private boolean sample;
    private AdUpdateCycle updateCycle;

    public AdsConfig() {
    }

    /**
     * The sample refreshes every 24 hours. Each position gets a strategy named "normal" with one
     * display, and the sample flag makes isSample return true.
     */
    public static AdsConfig getSampleAdConfiguration(String packageName) {
        AdsConfig adsConfig = new AdsConfig();
        adsConfig.setPackageName(packageName);
        AdUpdateCycle cycle = new AdUpdateCycle();
        cycle.setUnit("hour");
        cycle.setValue(24f);
        adsConfig.setUpdateCycle(cycle);

        List<AdPlacement> list = new ArrayList<AdPlacement>();
        String[] positions = new String[]{"splash", "main_banner", "reward", "exit_menu", "setting_page", "item_list", "interstitial", "float_button", "preview_banner", "editor_banner"};
        for (int i = 0; i < positions.length; i++) {
            String pos = positions[i];
            AdPlacement placement = new AdPlacement();
            placement.setPosition(pos);
            AdStrategy strategy = new AdStrategy();
            strategy.setName("normal");
            strategy.setDisplay(getAdDisplay(pos));
            placement.setStrategy(strategy);
            list.add(placement);
        }
        adsConfig.setAds(list);

        adsConfig.sample = true;
        return adsConfig;
    }

    /**
     * The first substring test that passes sets the type, so order matters: "preview_banner"
     * becomes banner, "item_list" and "exit_menu" become native_small, and "setting_page" becomes
     * native_big. A position that passes no test leaves adType null.
     */
    private static List<AdDisplay> getAdDisplay(String pos) {
        List<AdDisplay> display = new ArrayList<>();
        AdDisplay ad = new AdDisplay();
        if (pos.contains("splash"))
            ad.setAdType("splash");
        else if (pos.contains("banner"))
            ad.setAdType("banner");
        else if (pos.contains("list"))
            ad.setAdType("native_small");
        else if (pos.contains("setting"))
            ad.setAdType("native_big");
        else if (pos.contains("exit"))
            ad.setAdType("native_small");
        else if (pos.contains("interstitial"))
            ad.setAdType("interstitial");
        else if (pos.contains("float"))
            ad.setAdType("float_button");
        else if (pos.contains("reward"))//激标视屏
            ad.setAdType("reward");
        if (pos.equalsIgnoreCase("float_button")) {
            ad.setAdName("tuia");
        } else {
            ad.setAdName("*");
        }

        display.add(ad);
        return display;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<AdAppId> getAdAppIds() {
        return adAppIds;
    }

    public List<AdPlacement> getAds() {
        return this.ads;
    }

    /**
     * Display strings separate displays with ';', fields with ',', and a key from its value with
     * ':'.
     */
    private static final String ADS_SPLIT = ";";
    private static final String AD_DISPLAY_SPLIT = ",";
    private static final String AD_KEY_VALUE_SPLIT = ":";

    /**
     * Example: "adName:gdt,rate:0.5;adName:csj" becomes {"adName":"gdt","rate":0.5} and
     * {"adName":"csj"}. Only the first ':' splits, so "channel:a:b" keeps the value "a:b". An
     * empty segment between two ';' yields "{}", a display with default fields, but split drops
     * trailing empty segments, so ";" yields an empty list.
     */
    private List<AdDisplay> string2AdDisplays(String displays) {
        List<AdDisplay> list = new ArrayList<AdDisplay>();
        String[] displayStrings = displays.split(ADS_SPLIT);
        for (String displayString : displayStrings) {
            String[] keyValues = displayString.split(AD_DISPLAY_SPLIT);
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (String kv : keyValues) {
                // An item with no ':', such as an empty one between two separators, is skipped.
                int splitIndex = kv.indexOf(AD_KEY_VALUE_SPLIT);
                if (splitIndex < 0) {
                    continue;
                }
                String key = kv.substring(0, splitIndex);
                String value = kv.substring(splitIndex + 1);

                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append("\"" + key + "\":");
                // These two keys are written unquoted so Gson reads them as a float and a boolean.
                if (key.equals("rate") || key.equals("useTopMost")) {
                    sb.append(value);
                } else {
                    sb.append("\"" + value + "\"");
                }
            }
            sb.append("}");
            // A segment Gson cannot parse is logged and skipped; the other segments are still
            // returned.
            try {
                AdDisplay display = new Gson().fromJson(sb.toString(), AdDisplay.class);
                if (display != null) list.add(display);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns the strategy of the first placement with an equal position, or null when ads is null
     * or empty or nothing matches.
     */
    private AdStrategy findAdStrategy(String position) {
        if (ads != null && ads.size() > 0) {
            for (AdPlacement ad : ads) {
                if (ad.getPosition().equals(position)) {
                    return ad.getStrategy();
                }
            }
        }
        return null;
    }

    /**
     * ads must be non-null when the position is new, because the new placement is appended to it.
     * The display list is replaced even when parsing yields no displays; for example, ";" leaves
     * an empty list.
     */
    public void addStrategyDisplay(String position, String configDisplay) {
        AdStrategy strategy = findAdStrategy(position);
        if (strategy == null) {
            strategy = new AdStrategy();
            AdPlacement placement = new AdPlacement();
            placement.setPosition(position);
            placement.setStrategy(strategy);
            ads.add(placement);
        }
        strategy.setDisplay(string2AdDisplays(configDisplay));
    }

    /**
     * Unlike addStrategyDisplay, this ignores unknown positions and keeps the old displays when
     * parsing yields none, so ";" changes nothing.
     */
    public void updateStrategyDisplay(String position, String configDisplay) {
        AdStrategy strategy = findAdStrategy(position);
        if (strategy == null) return;
        List<AdDisplay> displays = string2AdDisplays(configDisplay);
        if (displays.size() > 0) strategy.setDisplay(displays);
    }

    /**
     * Returns false when analysisAds is absent; otherwise it needs an exact, case-sensitive name
     * match.
     */
    public boolean canAnalysisAd(String adName) {
        return analysisAds != null && analysisAds.contains(adName);
    }

    public boolean isSample() {
        return sample;
    }

    /**
     * The one-day default is stored on the first call, so later calls return the same object.
     */
    public AdUpdateCycle getUpdateCycle() {
        if (updateCycle == null) {
            updateCycle = new AdUpdateCycle();
            updateCycle.setUnit("day");
            updateCycle.setValue(1f);
        }
        return updateCycle;
    }

    public void setAdAppIds(List<AdAppId> adAppIds) {
        this.adAppIds = adAppIds;
    }

    public void setAds(List<AdPlacement> ads) {
        this.ads = ads;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateCycle(AdUpdateCycle updateCycle) {
        this.updateCycle = updateCycle;
    }
}
