package com.lordavia.ad.strategy;

/**
 * One ad position of the config and the strategy that shows it.
 */
public class AdPlacement {
    /**
     * Names the position; the strategy says which ads fill it.
     */
    private String position;
    private AdStrategy strategy;

    public String getPosition() {
        return position;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }
}
