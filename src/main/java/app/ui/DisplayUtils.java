package app.ui;

import android.app.Activity;
import android.content.Context;

public abstract class DisplayUtils
{
    public static int getScreenWidth(Context context)
    {
        // Pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, or 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context)
    {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which is why 0 is the fallback.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * False for no context, or an activity that is finishing or destroyed.
     */
    public static boolean isAvailable(Context context)
    {
        if (context == null)
            return false;
        if (context instanceof Activity)
            return !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        return true;
    }
}
