package com.lordavia.ad.strategy;

/**
 * How long a loaded config stays fresh: value in unit ("hour" or "day").
 */
public class AdUpdateCycle {
    private String unit;
    /**
     * A float, so fractions work: 0.5 with unit "hour" is thirty minutes.
     */
    private float value;

    public String getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
