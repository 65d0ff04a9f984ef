package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

/**
 * Makes the ad that shows a strategy from AdManager.getStrategy.
 */
public class StrategyAdFactory {

    public static AbstractStrategyAd create(AdStrategy strategy) {
        // An anonymous subclass with no overrides, so every strategy gets the same base behaviour.
        return new AbstractStrategyAd(strategy) {
        };
    }
}
