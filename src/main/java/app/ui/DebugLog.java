/*
 * Writes debug-level log messages under the caller's tag with a fixed suffix appended.
 */
package app.ui;

import android.util.Log;

public abstract class DebugLog
{
    private static String tagSuffix = "_tag_message";

    public static void log(String tag, String message)
    {
        Log.d(tag + tagSuffix, message);
    }
}
