package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the crash-report service's client (a crash-report service, not rebuilt here).
 * Starting it does nothing; no report leaves the machine.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String id, boolean debug) {
    }
}
