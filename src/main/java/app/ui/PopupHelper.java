/*
 * Shows a popup menu of the given strings and passes the chosen item's title to a StringListener.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public abstract class PopupHelper
{
    private static boolean notifyItem(StringListener listener, MenuItem item)
    {
        if (listener != null)
            listener.onSelected(item.getTitle().toString());
        // Returning true marks the click as handled, whether or not a listener is set.
        return true;
    }

    public static void showMenu(Context context, View view, final String[] values, final StringListener listener)
    {
        PopupMenu popup = new PopupMenu(context, view);

        // Each string becomes an item whose title is sent back as-is, so duplicate strings cannot
        // be told apart.
        for (String value : values)
            popup.getMenu().add(value);

        popup.setOnMenuItemClickListener(item -> notifyItem(listener, item));

        popup.show();
    }
}
