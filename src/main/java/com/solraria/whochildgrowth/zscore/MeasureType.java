/*
 * Tells z-score curves from percentile curves, with ids 1 and 2 that fromId() maps back to
 * constants.
 */
package com.solraria.whochildgrowth.zscore;

public enum MeasureType {
    ZScores(1),
    Percentiles(2);

    private int id;

    MeasureType(int id) {
        this.id = id;
    }

    public static MeasureType fromId(int id) {
        if (ZScores.getId() == id) {
            return ZScores;
        } else if (Percentiles.getId() == id) {
            return Percentiles;
        } else {
            // Any other id, such as 0 or 3, throws instead of falling back to a default.
            throw new IllegalArgumentException("The measure type id does not exist.");
        }
    }

    public int getId() {
        return id;
    }
}
