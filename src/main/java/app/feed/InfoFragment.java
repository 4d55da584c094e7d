/*
 * Screen that loads a list of text entries from the API with a POST request and shows them in a
 * swipe-to-refresh list; tapping an entry copies its text to the clipboard. onCreateView sets up
 * the header and an empty adapter, then posts the first refresh. Each load checks connectivity and
 * queues the request, and on success parseResponse builds a new adapter. The back image pops the
 * back stack.
 */
package app.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.CommonUtils;
import app.ui.DisplayUtils;
import app.ui.NetworkChecker;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quararo.onkasim.App;
import quararo.onkasim.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class InfoFragment extends Fragment {

    Context context;
    RecyclerView recyclerView;
    ImageView imageButton;
    TextView emptyView;
    List items;
    CategoryAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    NetworkChecker networkChecker;
    LinearLayout headerLayout;
    AppBarLayout.LayoutParams appBarParams;
    Boolean connected = false;


    /**
     * Goes back to the previous entry on the parent fragment manager's back stack.
     */
    private void onImageClick(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void loadItems(Context context) {
        // A fresh list per load, so a refresh never appends to earlier results; the current
        // adapter keeps the old list until a response arrives, and taps read that list.
        items = new ArrayList();
        networkChecker = new NetworkChecker(context);
        connected = networkChecker.isConnected();

        // With no connection no request is sent and no callback will run, so the spinner is
        // stopped here.
        if (connected) {

            Request strRequest = new StringRequest(
                    Request.Method.POST,
                    App.getApiUrl(),
                    this::parseResponse,
                    (InfoFragment.this::onLoadError)
            )
            {
                @Override
                protected Map<String, String> getParams() {


                    // The fixed action key is added first. Because putAll runs after it, a common
                    // parameter with the same key would replace it.
                    Map<String, String> params = new HashMap();
                    params.put("islem", "ata_word");

                    params.putAll(App.getRequestParams(InfoFragment.this.context));

                    return params;
                }
            };
            // 50 000 ms timeout per attempt, using Volley's default retry count and backoff
            // multiplier.
            int socketTimeout = 50000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(policy);
            App.getInstance().addToRequestQueue(strRequest, "req_load");
        } else {
            refreshLayout.setRefreshing(false);
            CommonUtils.showToast(context, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void onItemClick(View view, int position, TextView textView) {
        // Copies the raw content string, including any HTML markup that the adapter displays as
        // styled text.
        CommonUtils.copyToClipboard(context, ((CategoryItem) adapter.items.get(position)).getContent());
    }

    /**
     * Expects a JSON object with an integer status. Status 1 means data is an array of objects,
     * each with an integer id and a string content; any other status shows the server's content
     * string as a toast. A missing key or malformed JSON goes to the catch block, which shows a
     * toast with the parser message.
     */
    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                JSONArray dataArr = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject entry = dataArr.getJSONObject(i);
                    int categoryId = entry.getInt("id");
                    String title = entry.getString("content");
                    CategoryItem item = new CategoryItem();
                    item.setId(categoryId);
                    item.setContent(title);
                    items.add(item);
                }
                // A new adapter with the tap listener replaces the placeholder, but only after the
                // whole array has parsed. A JSON error partway through leaves the previous adapter
                // on screen.
                adapter = new CategoryAdapter(
                        context,
                        items,
                        "all",
                        (view, position, textView) -> {
                            InfoFragment.this.onItemClick(view, position, textView);
                        }
                );
                recyclerView.setAdapter(adapter);
                CommonUtils.runLayoutAnimation(recyclerView);

            } else {
                String message = jsonObject.getString("content");
                CommonUtils.showToast(context, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showToast(context, context.getResources().getString(R.string.invalid_server_response) + " : " + e.getMessage());
        }

        // Runs after both the success path and the parse-failure path, so the spinner stops once
        // any response is handled.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Every Volley error shows the no-connection message, whatever kind of error it was.
     */
    private void onLoadError(VolleyError volleyError) {
        refreshLayout.setRefreshing(false);
        CommonUtils.showToast(context, context.getResources().getString(R.string.no_internet_connection));
    }

    private void onRefresh() {
        loadItems(context);
    }

    /**
     * Used for the first load. A swipe shows the spinner through the layout, but here it has to be
     * turned on explicitly.
     */
    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
        loadItems(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        context = getContext();

        headerLayout = rootView.findViewById(R.id.header_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        imageButton = rootView.findViewById(R.id.imageButton);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);

        emptyView.setText(getResources().getString(R.string.loading));

        int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        // The header is 200 dp plus the status bar height; at density 3.0 with a 72 px status bar
        // that gives 672 px.
        int headerHeight = (int) (getResources().getDisplayMetrics().density * 200.0F + statusBarHeight);

        appBarParams = new AppBarLayout.LayoutParams(DisplayUtils.getScreenWidth(context), headerHeight);

        headerLayout.setLayoutParams(appBarParams);

        if (headerLayout != null) {
            headerLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        items = new ArrayList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views cached before they go to the recycled pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Empty placeholder adapter with no listener, so the list has an adapter before the first
        // response arrives.
        adapter = new CategoryAdapter(context, items, "all", null);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Posted so that the spinner and the first load start only after the layout has been
        // attached.
        refreshLayout.post(this::startRefreshing);

        imageButton.setOnClickListener(view -> {
            InfoFragment.this.onImageClick(view);
        });

        return rootView;
    }

}
