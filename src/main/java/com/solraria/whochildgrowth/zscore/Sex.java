package com.solraria.whochildgrowth.zscore;

/**
 * Codes available for child data
 * <ul>
 * <li>0 - Girl
 * <li>1 - Boy
 * </ul>
 */
public enum Sex {
    /**
     * Undefined carries boyTable true, like Boy.
     */
    Undefined(-1, true),
    Boy(1, true),
    Girl(0, false);

    /**
     * This child's sex. 0 for girl, 1 for boy.
     */
    private int code;
    private boolean boyTable;

    Sex(int code, boolean boyTable) {
        this.code = code;
        this.boyTable = boyTable;
    }

    // Get one of the 2 sex code, based on whether the input sex table is a boy table.
    static public int codeFor(boolean boyTable) {
        boolean isBoy = Sex.Boy.getBoyTable() == boyTable;
        return isBoy ? Sex.Boy.getCode() : Sex.Girl.getCode();
    }

    /**
     * Only 1 counts as a boy; 0 and -1 both return false.
     */
    static public boolean isBoyCode(int sexCode) {
        return Sex.Boy.getCode() == sexCode;
    }

    public boolean getBoyTable() {
        return boyTable;
    }

    /**
     * Get the code.
     *
     * @return The user sex
     */
    public int getCode() {
        return code;
    }
}
