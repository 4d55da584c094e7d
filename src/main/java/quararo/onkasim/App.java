/*
 * Holds a static reference to the application, the content API address, the parameters every
 * request carries, and one lazily created Volley queue for all requests.
 */
package quararo.onkasim;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.ui.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the one Volley queue and the content API's address and shared parameters.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until the system has created the application.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static String getApiUrl() {
        return "http://developer.example/onkasim/api.php";
    }

    /**
     * Sent with every request: the device id.
     */
    public static Map<String, String> getRequestParams(Context context) {
        // A new map is built on each call, so callers may add their own entries.
        Map<String, String> params = new HashMap<>();
        params.put("device_id", CommonUtils.getAndroidId(context));
        return params;
    }

    public void addToRequestQueue(Request request, String tag) {
        if (requestQueue == null) {
            // The queue is built on first use with the application context, so it is not tied to
            // any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag lets a group of requests be cancelled together with the queue's cancelAll.
        request.setTag(tag);
        requestQueue.add(request);
    }
}
