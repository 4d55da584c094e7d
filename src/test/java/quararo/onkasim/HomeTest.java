/*
 * Drives the home screen of a started app under Robolectric. It covers the photo grid leading to
 * the photo view with share and wallpaper, the about page, copying a category, the order of the
 * five menu entries and where each leads, and pressing back twice to close. shown() reports which
 * fragment is in the content frame once pending transactions have run.
 */
package quararo.onkasim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gallery.AboutFragment;
import gallery.PhotoFragment;
import gallery.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity home;

    private Fragment shown() {
        // Idling first lets queued fragment transactions commit, so the lookup sees the current
        // screen. A null result means no fragment is shown.
        Screens.idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.myFrame);
    }

    private static boolean showsBitmap(ImageView view) {
        // Loaded Picasso images are BitmapDrawables while the grey placeholder is a colour
        // drawable, so this separates a loaded photo from one still waiting.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void photoGridOpensPhotoViewThatSharesAndSetsWallpaper() throws Exception {
        home = Screens.startApp();
        RecyclerView grid = home.findViewById(R.id.my_grid);
        assertEquals(6, grid.getAdapter().getItemCount());
        // Loading is asynchronous, so the test waits for the last visible cell and then checks
        // every visible cell.
        Screens.waitFor(() -> grid.getChildCount() > 0 && showsBitmap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.photo)));
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(showsBitmap(grid.getChildAt(i).findViewById(R.id.photo)));
        }

        // Position 1 is tapped rather than 0, so the URL check below shows that the tapped item
        // itself was passed on.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhotoFragment photo = (PhotoFragment) shown();
        assertEquals("http://developer.example/onkasim/ata_wall_1.jpg", ((PhotoItem) photo.requireArguments().getSerializable("photo")).getPhotoUrl());
        ImageView view = photo.requireView().findViewById(R.id.photo_view);
        Screens.waitFor(() -> showsBitmap(view));

        photo.requireView().findViewById(R.id.share_button).performClick();
        Screens.idle(100);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started intent is a chooser, and the actual share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("quararo.onkasim.fileprovider", stream.getAuthority());
        // Opening the stream shows that a readable file lies behind the provider Uri.
        assertNotNull(home.getContentResolver().openInputStream(stream));

        photo.requireView().findViewById(R.id.wallpaper_button).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap that was set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(home.getString(R.string.closed_ring), ShadowToast.getTextOfLatestToast());

        home.getOnBackPressedDispatcher().onBackPressed();
        // The first back press removes the photo fragment and leaves the activity running.
        assertNull(shown());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aboutOpensAndBackReturns() throws Exception {
        home = Screens.startApp();
        home.findViewById(R.id.about_text).performClick();
        assertTrue(shown() instanceof AboutFragment);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shown());
    }

    @Test
    public void categoryTapCopiesItsText() throws Exception {
        home = Screens.startApp();
        RecyclerView categories = home.findViewById(R.id.cat_list);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(home.getString(R.string.cat_item1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copy_message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the menu and clicks the entry whose title matches the string resource through the
     * shadow's listener. It then returns the activity started, or null when nothing was started.
     */
    private Intent choose(int item) {
        home.findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(home.getString(item))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuShowsFiveItemsInOrderAndEachActs() throws Exception {
        home = Screens.startApp();
        home.findViewById(R.id.menu_button).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        String[] titles = new String[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle().toString();
        }
        int[] order = {R.string.menu_5, R.string.menu_6, R.string.menu_7, R.string.menu_4, R.string.menu_8};
        String[] expected = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            expected[i] = home.getString(order[i]);
        }
        assertArrayEquals(expected, titles);

        Intent mail = choose(R.string.menu_5).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail chooser wraps an intent with the contact address as its first recipient and the
        // title as its subject.
        assertEquals(home.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(home.getString(R.string.context_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("market://details?id=quararo.onkasim", choose(R.string.menu_6).getDataString());

        Intent share = choose(R.string.menu_7).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the store web link, a blank line, then the share message.
        assertEquals("http://play.google.com/store/apps/details?id=quararo.onkasim\n\n" + home.getString(R.string.context_share),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // This entry starts no activity and opens the info dialog instead.
        assertNull(choose(R.string.menu_4));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        Screens.idle(0);
        TextView message = info.findViewById(R.id.popup_mess);
        // The laid-out text must fit within the view's content height, so no line is cut off.
        assertTrue(message.getLayout().getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
        info.findViewById(R.id.btn_popup_ok).performClick();
        assertFalse(info.isShowing());

        assertEquals("https://www.developer.example/onkasim/privacy-policy.php", choose(R.string.menu_8).getDataString());

        // With no store app, the web store page opens in a browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException. The market link then has no handler, and the menu falls back
        // to the http store page, which the browser registered above handles.
        shadowOf(home.getApplication()).checkActivities(true);
        assertEquals("http://play.google.com/store/apps/details?id=quararo.onkasim", choose(R.string.menu_6).getDataString());
    }

    @Test
    public void backWarnsFirstAndClosesOnSecondWithinTwoSeconds() throws Exception {
        home = Screens.startApp();
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(home.getString(R.string.warning_close), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press warns again instead of closing.
        Screens.idle(2100);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        // This press falls within the window of the one before, so the activity finishes.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }
}
