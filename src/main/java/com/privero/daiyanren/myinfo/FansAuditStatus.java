/*
 * Five int codes, 0 to 4, for a fans audit state, two of them failure reasons.
 */
package com.privero.daiyanren.myinfo;

public class FansAuditStatus
{
    public static final int UNRECOGNIZED = 0;
    public static final int RECOGNIZING = 1;
    public static final int CERTIFIED = 2;
    public static final int FAILED_IMAGE = 3;
    public static final int FAILED_FANSCOUNT = 4;
}
