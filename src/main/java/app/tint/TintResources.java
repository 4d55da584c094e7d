/*
 * Resolves color state lists and drawables for a context. On API 23 and later, color state lists
 * come straight from the framework. On older versions it checks a per-context cache tied to the
 * configuration, then inflates the XML with the context's theme and caches the result. Plain
 * colors and failed inflation fall back to ContextCompat. Drawables always go through appcompat's
 * resource manager.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

public abstract class TintResources {
    /**
     * One reusable TypedValue per thread, so isColorResource allocates nothing per call and
     * threads never share one.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys let a context and its cached lists be garbage-collected once nothing else refers
     * to the context. Every access to this map holds lock.
     */
    private static final WeakHashMap<Context, SparseArray<CachedColorStates>> cacheByContext = new WeakHashMap<>(0);
    private static final Object lock = new Object();

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (lock) {
            SparseArray<CachedColorStates> sparseArray = cacheByContext.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                cacheByContext.put(context, sparseArray);
            }
            // append replaces any existing entry for resId. The entry stores the configuration
            // object read at caching time, which is compared on later lookups.
            sparseArray.append(resId, new CachedColorStates(
                colorStateList,
                context.getResources().getConfiguration()
            ));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (lock) {
            SparseArray<CachedColorStates> sparseArray = cacheByContext.get(context);
            if (sparseArray == null) {
                return null;
            }
            if (sparseArray.size() > 0) {
                CachedColorStates cachedColorStates = sparseArray.get(resId);
                if (cachedColorStates != null) {
                    Configuration configuration = context.getResources().getConfiguration();
                    // Compared with Configuration.equals, so a change such as rotation or night
                    // mode makes the entry stale.
                    if (cachedColorStates.config.equals(configuration)) {
                        return cachedColorStates.colors;
                    }
                    // Stale entry from another configuration
                    sparseArray.remove(resId);
                }
            }
            return null;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        // From API 23 (M) the framework method is used and the cache is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        ColorStateList inflated = inflateColorStateList(context, resId);
        if (inflated != null) {
            cacheColorStateList(context, resId, inflated);
            return inflated;
        }
        // Reached for plain color values, where inflation returns null, and for XML that failed to
        // parse.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue typedValue = typedValueCache.get();
        if (typedValue != null) {
            return typedValue;
        }
        typedValue = new TypedValue();
        typedValueCache.set(typedValue);
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain colors have no XML to parse, so they are skipped here and handled by the fallback
        // in getColorStateList.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // The parser is closed on every path, including after a parse failure.
            xml.close();
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // resolveRefs is true, so a reference that points to a color literal is still detected as
        // a color.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        // The color integer types are plain colors rather than XML resources
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class CachedColorStates {
        final ColorStateList colors;
        final Configuration config;

        CachedColorStates(ColorStateList colorStateList, Configuration configuration) {
            this.colors = colorStateList;
            this.config = configuration;
        }
    }
}
