/*
 * Adjusts an activity's system bars: their colours, whether their icons are drawn dark for light
 * backgrounds, and bottom padding for the system bar insets. Each method branches on API level,
 * using WindowInsetsController from API 30 and the older system UI visibility flags below it.
 */
package app.ui;

import android.app.Activity;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static androidx.core.view.WindowInsetsCompat.Type.systemBars;

public abstract class SystemBarUtils
{
    /**
     * Does nothing below API 30 or when no view has the given id; otherwise the padding is
     * reapplied each time insets are dispatched.
     */
    public static void applyInsetPadding(Activity activity, int viewId)
    {
        if (VERSION.SDK_INT < VERSION_CODES.R)
            return;

        View container = activity.findViewById(viewId);

        if (container != null)
            ViewCompat.setOnApplyWindowInsetsListener(container, SystemBarUtils::onApplyInsets);
    }

    /**
     * Only the bottom padding changes, replaced by the system bars' bottom inset; for example, a
     * 48 px navigation bar gives a bottom padding of 48 and overwrites any earlier bottom padding.
     * The insets are returned unconsumed, so child views still receive them.
     */
    private static WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets)
    {
        final Insets nav = insets.getInsets(systemBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), nav.bottom);
        return insets;
    }

    public static void setNavigationBarColor(Activity activity, int color, boolean lightIcons)
    {
        final Window window = activity.getWindow();
        final int sdk = VERSION.SDK_INT;

        window.setNavigationBarColor(color);

        if (sdk >= VERSION_CODES.R)
        {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null)
                controller.setSystemBarsAppearance(lightIcons ? APPEARANCE_LIGHT_NAVIGATION_BARS : 0, APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
        else if (sdk >= VERSION_CODES.O)
        {
            final View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();

            if (lightIcons)
                vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            else
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

            decorView.setSystemUiVisibility(vis);
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightIcons)
    {
        final Window window = activity.getWindow();
        final int sdk = VERSION.SDK_INT;

        if (sdk >= VERSION_CODES.R)
        {
            window.setStatusBarColor(color);

            WindowInsetsController controller = window.getInsetsController();
            if (controller != null)
                controller.setSystemBarsAppearance(lightIcons ? APPEARANCE_LIGHT_STATUS_BARS : 0, APPEARANCE_LIGHT_STATUS_BARS);
        }
        else
        {
            // These window flags must be set this way for setStatusBarColor to take effect on this
            // path.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            if (sdk >= VERSION_CODES.M)
                window.getDecorView().setSystemUiVisibility(lightIcons
                        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
