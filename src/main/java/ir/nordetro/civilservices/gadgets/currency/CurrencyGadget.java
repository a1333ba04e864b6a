/*
 * A gadget screen that fetches price data over HTTP and splits it into gold, currency and oil
 * lists. It shows the selected list in a RecyclerView with swipe to refresh. onCreateView wires
 * the views, selects the currency tab and calls updateViewData, which can fall back to the last
 * cached response. A refresh runs onIncompleteData, requestData and parseResponse: the three lists
 * in data are refilled, the raw text is cached on success, and the callback redraws. selectedTab
 * picks which list the adapter receives.
 */
package ir.nordetro.civilservices.gadgets.currency;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@Gadget(status = 1)
public class CurrencyGadget extends BaseGadget {

    /**
     * Retry policy for the request: a 2500 ms first timeout and up to 5 retries, with each retry
     * adding 1.5 times the current timeout. The first retry therefore waits up to 6250 ms.
     */
    protected static final float DEFAULT_BACKOFF_MULT = 1.5F;
    protected static final int DEFAULT_MAX_RETRIES = 5;
    protected static final int DEFAULT_TIMEOUT_MS = 2500;

    private static final String TAG = "CURRENCY_GADGET";
    /**
     * Cache key for the last raw response that parsed successfully.
     */
    private static final String KEY_DATA = CurrencyGadget.class.getSimpleName() + "_DATA";

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView list;
    /**
     * Set when a response has just parsed. A swipe refresh clears it before requesting again.
     */
    private boolean dataUpdated;
    private ProgressDialog progressDialog;

    private static final int TAB_GOLD = 0;
    private static final int TAB_CURRENCY = 1;
    private static final int TAB_OIL = 2;

    /**
     * Its length of 3 sizes the per-tab JSON array in parseResponse.
     */
    private LinearLayout[] tabButtons = new LinearLayout[3];
    /**
     * -1 means no tab has been chosen yet, so the first setSelectedTab call always proceeds and
     * logs no analytics event.
     */
    private int selectedTab = -1;

    // indexed by tab: gold, currency, oil
    private static final int[] tabColors = new int[]{
            -1661426,
            -8736761,
            -6331741,
    };

    private static final int[] unselectedTabColors = new int[]{
            -3027516,
            -3091002,
            -3027503,
    };
    private static final int[] unselectedTabColorsNight = new int[]{
            -11317176,
            -11907518,
            -11647154,
    };
    /**
     * One list per TAB_* index. parseResponse refills these lists in place, and they are handed to
     * the adapter by index.
     */
    private List<CurrencyModel>[] data = new List[]{
            new ArrayList<>(),
            new ArrayList<>(),
            new ArrayList<>(),
    };

    private CurrencymAdapter adapter = new CurrencymAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gadget_currency, container, false);

        setActionBarColor(getContext().getResources().getColor(R.color.gadget_header_gray));

        setActionBarTitle(getString(R.string.gadget_currency_title));
        setAppbarSahdowEnable(false);

        // The order matters: parseLayout assigns list and swipeRefresh, which initLayouts and
        // updateViewData then use.
        parseLayout(view);
        initLayouts();
        updateViewData();

        return view;
    }

    private void parseLayout(View view) {

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        list = (RecyclerView) view.findViewById(R.id.list);

        TabLayout tab = (TabLayout) view.findViewById(R.id.finance_head_tab);
        RecyclerView tabview = (RecyclerView) view.findViewById(R.id.finance_head_tabview);

        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selected) {
                Log.d("dedwed",selected.getPosition()+"eee"+selected.getText());
                // tab positions run in the reverse order of the data tabs
                switch (selected.getPosition()){
                    case 0:
                        setSelectedTab(TAB_OIL);
                        break;

                    case 1:
                        setSelectedTab(TAB_CURRENCY);
                        break;
                    case 2:
                        setSelectedTab(TAB_GOLD);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // If this fires the listener, position 1 maps to TAB_CURRENCY. list is already assigned at
        // this point, which setSelectedTab needs because it may scroll it.
        tab.getTabAt(1).select();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);



        Utility.setFont(2);
    }

    private void initLayouts() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Returns early if the tab selection above already chose TAB_CURRENCY.
        setSelectedTab(TAB_CURRENCY);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.event("Gadget: Currency", "Swipe to refresh");
                // Cleared before the new request, and requestData sets it again only if the
                // response parses.
                dataUpdated = false;
                onIncompleteData();
            }
        });
    }

    @Override
    public void updateViewData() {


        // Shows the selected list after a fresh parse. Otherwise, while the currency list is still
        // empty, it fills all three lists from the last cached response.
        if (isSet(dataUpdated, false)) {
            adapter.setData(data[selectedTab]);
        } else if (data[TAB_CURRENCY].isEmpty() && Cache.has(KEY_DATA)) {
            parseResponse(Cache.get(KEY_DATA, ""));
            adapter.setData(data[selectedTab]);
        }

        super.updateViewData();
    }

    @Override
    public void onIncompleteData() {
        // The spinner is stopped in the callback, which requestData runs after both success and
        // error.
        swipeRefresh.setRefreshing(true);
        requestData(new Runnable() {
            @Override
            public void run() {
                updateViewData();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void requestData(final Runnable callback) {

        final long startRequestTime = System.currentTimeMillis();

        // The current time in seconds is appended as a query value, so the URL changes from one
        // second to the next.
        String url = "http://call.tgju.org/ajax.json?t=" + (int) (System.currentTimeMillis() / 1000);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Analytics.timing("Request", "http://call.tgju.org/ajax.json",
                        System.currentTimeMillis() - startRequestTime, "Success");

                try {
                    // Takes the text back to bytes as ISO-8859-1 and decodes them as UTF-8. This
                    // recovers multibyte characters that had been read one byte per character.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onResponse: " + response);

                // Only a response that parses is cached and marks data as updated. The callback
                // runs either way.
                if (parseResponse(response)) {

                    dataUpdated = true;
                    Cache.put(KEY_DATA, response);
                }

                callback.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Analytics.timing("Request", "http://call.tgju.org/ajax.json",
                        System.currentTimeMillis() - startRequestTime, "Error");

                Log.d(TAG, "onErrorResponse: " + error.getMessage());

                // The toast needs the fragment to still be attached so that getContext returns a
                // Context.
                if (isAdded())
                    Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();

                error.printStackTrace();
                callback.run();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DEFAULT_BACKOFF_MULT
        ));

        Volley.newRequestQueue(getContext()).add(request);
    }

    /**
     * Returns true once all three lists are filled. It returns false on a JSON error or a null
     * along the way, which can leave earlier tabs refilled and a later one cleared or only partly
     * filled.
     */
    private boolean parseResponse(String response) {
        try {
            // This local data is the response's "current" object keyed by item, while this.data is
            // the per-tab list array.
            JSONObject data = new JSONObject(response).getJSONObject("current");
            JSONObject[] tabsData = new JSONObject[tabButtons.length];
            // The gadget's own data object maps each tab name to an object of item key to display
            // name, and those keys drive the loop below.
            tabsData[TAB_CURRENCY] = getGadget().getDataObject().getJSONObject("keys").getJSONObject("currency");
            tabsData[TAB_GOLD] = getGadget().getDataObject().getJSONObject("keys").getJSONObject("gold");
            tabsData[TAB_OIL] = getGadget().getDataObject().getJSONObject("keys").getJSONObject("oil");

            for (int i = 0; i < tabsData.length; i++) {
                JSONObject tabJsonData = tabsData[i];
                this.data[i].clear();
                Iterator<String> keys = tabJsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys listed for a tab but absent from the response are skipped.
                    JSONObject itemData = data.optJSONObject(key);
                    if (itemData == null)
                        continue;

                    CurrencyModel model = new CurrencyModel();

                    model.setName(tabsData[i].getString(key));

                    String price = itemData.getString("p");
                    String lowPrice = itemData.getString("l");
                    String highPrice = itemData.getString("h");
                    String diff = itemData.getString("d");

                    // For gold and currency, each value has its commas stripped, is divided by 10
                    // with integer division, then regrouped and converted to Persian digits, so
                    // "1,234,567" becomes 123456 before putComma. Oil keeps the raw strings and
                    // sets the dollar flag.
                    if (i != TAB_OIL) {
                        try {
                            price = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(price.replace(",", "")) / 10));
                            lowPrice = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(lowPrice.replace(",", "")) / 10));
                            highPrice = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(highPrice.replace(",", "")) / 10));
                            diff = Utility.toPersianNumeracy(Utility.putComma(Integer.parseInt(diff.replace(",", "")) / 10));
                        } catch (Exception e) {
                        }
                    }
                    else
                        model.setDollar(true);

                    model.setPrice(price);
                    model.setHighPrice(highPrice);
                    model.setLowPrice(lowPrice);
                    model.setDifference(diff);
                    model.setDifferencePercent(Float.valueOf(itemData.getString("dp")));
                    model.setDifferenceType(itemData.getString("dt"));
                    model.setTime(itemData.getString("t"));
                    model.setTimeEn(itemData.getString("t_en"));
                    // ts is read as Tehran local time in yyyy-MM-dd HH:mm:ss. If it fails to
                    // parse, the model is still added with no date set.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
                    try {
                        Date date = sdf.parse(itemData.getString("ts"));
                        model.setDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    this.data[i].add(model);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Ignores a repeat of the current tab. tabName is ordered like the TAB_* indices: gold,
     * currency, oil.
     */
    public void setSelectedTab(int index){
        final int oldTab = selectedTab;
        if (index == selectedTab)
            return;

        String[] tabName = new String[]{"طلا", "ارز", "نفت"};
        // No event is logged for the very first selection, when oldTab is -1.
        if (oldTab >= 0)
            Analytics.event("Gadget: Currency", "Change tab", tabName[index]);

        selectedTab = index;
        adapter.setData(data[index]);
        // Scrolls back to the top only when the adapter reports at least one item after the new
        // list is set.
        if (adapter.getItemCount() > 0)
            list.scrollToPosition(0);
    }

    @Override
    protected int getIcon() {
        return R.drawable.arzotala;
    }
}
