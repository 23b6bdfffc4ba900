package com.pgyersdk.crash;

import android.content.Context;

/**
 * Plain stand-in for the Pgyer crash-report SDK (not served): registering does nothing, and no
 * report leaves this machine.
 */
public class PgyCrashManager {
    public static void register(Context context) {
    }
}
