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

/**
 * Resolves color state lists below API 23, caching each inflated list per Context and resource id
 * until the configuration changes.
 */
public abstract class TintResources {
    /**
     * One TypedValue per thread, reused so lookups allocate nothing and no instance is shared
     * across threads.
     */
    private static final ThreadLocal typedValueCache = new ThreadLocal();
    /**
     * Weak keys let a Context be collected together with its cached lists.
     */
    private static final WeakHashMap cacheByContext = new WeakHashMap(0);
    private static final Object lock = new Object();

    private static void cacheColorStateList(Context context, int i, ColorStateList colorStateList) {
        // WeakHashMap and SparseArray are not thread-safe, so every cache access goes through this
        // lock.
        synchronized (lock) {
            WeakHashMap weakHashMap = cacheByContext;
            SparseArray sparseArray = (SparseArray) weakHashMap.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray();
                weakHashMap.put(context, sparseArray);
            }
            // Stores the configuration seen at inflation so a later lookup can tell whether the
            // entry still applies.
            sparseArray.append(i, new CachedColorStates(
                colorStateList,
                context.getResources().getConfiguration()
            ));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int i) {
        synchronized (lock) {
            SparseArray sparseArray = (SparseArray) cacheByContext.get(context);
            if (sparseArray == null) {
                return null;
            }
            if (sparseArray.size() > 0) {
                CachedColorStates cachedColorStates = (CachedColorStates) sparseArray.get(i);
                if (cachedColorStates != null) {
                    Configuration configuration = context.getResources().getConfiguration();
                    // Only an equal configuration counts as a hit, so a rotation or locale change
                    // forces re-inflation.
                    if (cachedColorStates.config.equals(configuration)) {
                        return cachedColorStates.colors;
                    }
                    // Stale entry from another configuration
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        // From API 23 the framework resolves theme attributes itself, so the cache is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, i);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        // Null means a plain color or a failed parse; both go to ContextCompat and are never
        // cached.
        ColorStateList inflateColorStateList = inflateColorStateList(context, i);
        if (inflateColorStateList != null) {
            cacheColorStateList(context, i, inflateColorStateList);
            return inflateColorStateList;
        }
        return ContextCompat.getColorStateList(context, i);
    }

    public static Drawable getDrawable(Context context, int i) {
        return ResourceManagerInternal.get().getDrawable(context, i);
    }

    private static TypedValue getTypedValue() {
        ThreadLocal threadLocal = typedValueCache;
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue != null) {
            return typedValue;
        }
        TypedValue typedValue2 = new TypedValue();
        threadLocal.set(typedValue2);
        return typedValue2;
    }

    private static ColorStateList inflateColorStateList(Context context, int i) {
        // Plain color values are not XML, so they are left to the framework.
        if (isColorResource(context, i)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(i);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e10) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e10);
            return null;
        } finally {
            xml.close();
        }
    }

    private static boolean isColorResource(Context context, int i) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // resolveRefs is true, so a reference to another color reports the final value's type.
        resources.getValue(i, typedValue, true);
        int i10 = typedValue.type;
        // Types 28..31 are plain color integers rather than XML resources
        return i10 >= 28 && i10 <= 31;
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
