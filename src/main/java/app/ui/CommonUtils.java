/*
 * Static helpers for toasts, clipboard copies, the device's ANDROID_ID, boolean settings and a
 * list entry animation. getFontName, getBoolPref and putBoolPref all use the same private
 * SharedPreferences file named by the app_shared_key string resource. A value stored by
 * putBoolPref is therefore read back by getBoolPref when the key matches.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import quararo.onkasim.R;

public abstract class CommonUtils
{
    public static void showToast(Context context, String content)
    {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static String getFontName(Context context)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_shared_key), Context.MODE_PRIVATE);
        // When no font has been saved, the bundled dosis font path is returned.
        return sharedPref.getString("font", "font/dosis.ttf");
    }

    public static void copyToClipboard(Context context, String text)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's label; the copied content is text.
        ClipData clip = ClipData.newPlainText("Kopyala", text);
        clipboard.setPrimaryClip(clip);
        showToast(context, context.getResources().getString(R.string.copy_message));
    }

    public static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean getBoolPref(Context context, String key)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_shared_key), Context.MODE_PRIVATE);
        // A key that was never stored reads as false.
        return sharedPref.getBoolean(key, false);
    }

    public static void putBoolPref(Context context, boolean value, String key)
    {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.app_shared_key), Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getBoolPref right after this already sees the new value.
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public static void runLayoutAnimation(final RecyclerView recyclerView)
    {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);

        // Rebinding every item makes the newly set layout animation play over them; with no
        // adapter attached, this step is skipped.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();

        // The animation starts on the next layout pass, not immediately.
        recyclerView.scheduleLayoutAnimation();
    }
}
