/*
 * Names the growth indicators, each with a fixed integer code that, unlike ordinal(), stays put if
 * the constants are reordered.
 */
package com.solraria.whochildgrowth.zscore;

public enum Indicator {
    Weight4Height(0),
    Weight4Length(1),
    Weight4Age(2),
    LengthOrHeight4Age(3),
    BMI4Age(4),
    HC4Age(5),
    MUAC4Age(6),
    TSF4Age(7),
    SSF4Age(8);

    private int code;

    Indicator(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
