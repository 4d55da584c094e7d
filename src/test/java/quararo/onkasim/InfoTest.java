/*
 * Tests the info list against the content server and against local HTTP servers that replace it.
 * It covers rows, copying, pull-to-refresh and leaving, plus the toasts for no connection, a
 * failure after leaving, a server error and an invalid body. openInfo sets info, spinner and list
 * once the first load has ended.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.InfoFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ContentApiServer;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    MainActivity home;
    InfoFragment info;
    SwipeRefreshLayout spinner;
    RecyclerView list;

    private void openInfo() throws Exception {
        home.findViewById(R.id.info_text).performClick();
        // The idle commits the fragment transaction that the click queued, so findFragmentById
        // finds the InfoFragment.
        Screens.idle(0);
        info = (InfoFragment) home.getSupportFragmentManager().findFragmentById(R.id.myFrame);
        spinner = info.requireView().findViewById(R.id.swipe_layout);
        list = info.requireView().findViewById(R.id.recycler_view);
        // The spinner runs while the request is in flight, so a stopped spinner means the load
        // ended, whether it succeeded or not.
        Screens.waitFor(() -> !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void showsOneRowPerEntryCopiesRefreshesAndGoesBack() throws Exception {
        home = Screens.startApp();
        openInfo();
        // The list is expected to have one row per line of this file, in the same order, as the
        // checks on rows 1 and 2 below rely on.
        List<String> words = Files.readAllLines(Paths.get("stubs/server/words.txt"), StandardCharsets.UTF_8);
        assertEquals(words.size(), list.getAdapter().getItemCount());
        View header = info.requireView().findViewById(R.id.header_layout);
        assertTrue(header.getWidth() <= info.requireView().getWidth());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(words.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copy_message), ShadowToast.getTextOfLatestToast());

        RecyclerView.Adapter first = list.getAdapter();
        // Calls the refresh listener directly, as a swipe gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(spinner, "mListener").onRefresh();
        // Rows stay tappable during the reload because the old adapter answers until the new one
        // is set.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(words.get(2), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.waitFor(() -> list.getAdapter() != first);
        // Each load sets a new adapter object rather than updating the old one.
        assertNotSame(first, list.getAdapter());

        home.findViewById(R.id.imageButton).performClick();
        Screens.idle(0);
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.myFrame));
    }

    @Test
    public void withoutConnectionShowsToastAndStopsSpinner() throws Exception {
        home = Screens.startApp();
        // With no active network the load ends at the connection check, with a toast, a stopped
        // spinner and an empty adapter.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openInfo();
        assertEquals(home.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void failureAfterLeavingStillShowsToast() throws Exception {
        home = Screens.startApp();
        // Stops ContentApiServer and listens on local port 80 in its place. The handler holds each
        // request until the latch opens, then closes it with no response.
        ContentApiServer.stop();
        CountDownLatch left = new CountDownLatch(1);
        HttpServer hanging = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        hanging.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        hanging.start();
        try {
            home.findViewById(R.id.info_text).performClick();
            Screens.idle(0);
            // The screen is left while its request is still being held.
            home.findViewById(R.id.imageButton).performClick();
            Screens.idle(0);
            // Releasing the request makes it fail after the fragment is gone, and the toast must
            // still appear.
            left.countDown();
            Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The server is stopped in finally, so the port is freed even when the wait fails.
            hanging.stop(0);
        }
        assertEquals(home.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusShowsTheServersMessage() throws Exception {
        home = Screens.startApp();
        // Clears the Android id that App.getRequestParams sends as device_id, and the toast
        // expected is the server's own error text.
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        openInfo();
        assertEquals("device_id is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedBodyShowsInvalidResponse() throws Exception {
        home = Screens.startApp();
        ContentApiServer.stop();
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        broken.createContext("/", exchange -> {
            // The status is 200 with an HTML body, so only the body can make the response fail.
            byte[] body = "<html>Warning: database offline</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            openInfo();
        } finally {
            broken.stop(0);
        }
        // The toast only has to start with the invalid-response text, and more may follow it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.invalid_server_response)));
    }
}
