/*
 * Fetches an earthquake list as XML over HTTP, parses it into models and shows them through
 * SeismographyAdapter inside a pull-to-refresh list. A swipe or onIncompleteData sends a Volley
 * GET. On success the raw text is parsed into the shared data list, dataUpdated is set, the
 * callback pushes data to the adapter and stops the spinner, and the raw text is then cached under
 * KEY_DATA. On error a toast appears and the same callback still runs. When nothing is in memory,
 * updateViewData reparses the cached text, so the last successful response shows before any new
 * request finishes.
 */
package ir.nordetro.civilservices.gadgets.seismography;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.android.utildroid.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.Gadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@Gadget(status = 1)
public class SeismographyGadget extends BaseGadget {

    private static final String TAG = "SeismographyGadget";
    /**
     * Passed to Volley's DefaultRetryPolicy, where each retry grows the timeout by 1.5 times its
     * current value. So 2500 ms becomes 6250 ms, then 15625 ms, for up to 5 retries.
     */
    protected static final float DEFAULT_BACKOFF_MULT = 1.5f;
    protected static final int DEFAULT_MAX_RETRIES = 5;
    protected static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final String headerImageUrl = "http://media.example/media/image/gadget_seismography_header.jpg";
    /**
     * Evaluates to "SeismographyGadget_DATA". The cache entry holds the raw response text, not
     * parsed models.
     */
    private static final String KEY_DATA = SeismographyGadget.class.getSimpleName() + "_DATA";

    private TextView title;
    private RecyclerView list;
    private SwipeRefreshLayout swipeRefresh;
    private SeismographyAdapter adapter = new SeismographyAdapter();
    /**
     * Filled in place by ParserHandler. The adapter copies it in setData, so clearing it for a
     * reparse does not touch the displayed rows.
     */
    private List<SeismographyModel> data = new ArrayList<>();
    /**
     * Set after a response is parsed. updateViewData reads it through isSet to decide whether to
     * push data to the adapter.
     */
    private boolean dataUpdated;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.gadget_seismography, container, false);
        // parseLayout must run before initLayout, which uses the views it finds.
        parseLayout(view);
        initLayout();

        setActionBarTitle(getString(R.string.gadget_seismography_title));
        setActionBarColor(ContextCompat.getColor(getContext(), R.color.gadget_header_gray));
        setAppbarSahdowEnable(false);
        setHeaderImage(view, headerImageUrl);

        // Shows cached data at once when there is any. No request is made here.
        updateViewData();
        Utility.setFont(2, title);

        return view;
    }

    private void parseLayout(View view) {
        title = view.findViewById(R.id.title);
        list = view.findViewById(R.id.list);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
    }

    private void initLayout() {
        title.setText(R.string.seismography_title2);
        title.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.event("Gadget: Seismography", "Swipe to refresh");
                onIncompleteData();
            }
        });
    }

    @Override
    public void updateViewData() {

        // Data fetched over the network takes priority. The cache is read only when nothing is in
        // memory, so a cached copy never replaces data already parsed in this session.
        if (isSet(dataUpdated,false)) {
            adapter.setData(data);
        } else if(data.isEmpty() && Cache.has(KEY_DATA)){
            // The cached value is the raw response, so parseResponse applies the same cleanup and
            // decoding as it does for a live response.
            parseResponse(Cache.get(KEY_DATA, ""));
            adapter.setData(data);
        }
        super.updateViewData();
    }

    @Override
    public void onIncompleteData() {
        // The spinner is cleared in the callback, which the success and error paths both run.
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
        // Used to report the elapsed milliseconds to Analytics on either outcome.
        final long startRequestTime = System.currentTimeMillis();
        final String url = "http://irsc.ut.ac.ir/events_list_fa.xml";

        StringRequest request = new StringRequest(Request.Method.GET, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Analytics.timing("Request", url,
                        System.currentTimeMillis() - startRequestTime, "Success");

                // Parsing and setting the flag come first, so updateViewData inside the callback
                // sees the new data. The raw text is cached only after the UI has been updated.
                parseResponse(response);
                dataUpdated = true;
                callback.run();

                Cache.put(KEY_DATA, response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Analytics.timing("Request", url,
                        System.currentTimeMillis() - startRequestTime, "Error");
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                // The toast is shown only while the fragment is attached, since it needs a
                // context.
                if (isAdded())
                    Toast.makeText(getContext(), R.string.connection_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
                // Runs on failure too, so the refresh spinner stops. updateViewData then finds no
                // new data and may fall back to the cache.
                callback.run();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES,
                DEFAULT_BACKOFF_MULT));
        // A new queue is created for every request.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    private void parseResponse(String response) {
        Log.d(TAG, "parseResponse: " + response);
        try {
            // Replaces the numeric character reference with a plain comma, because getZone later
            // splits the first region on commas.
            response = response.replace("&#1548;",",");
            // Turns each char back into one byte under ISO-8859-1 and decodes those bytes as
            // UTF-8. This reverses text that was decoded one byte per char, and it assumes every
            // char is at most U+00FF, as such a decoding produces.
            response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
            // Normalizes the Arabic yeh to the Persian yeh, so region names use one form.
            response = response.replace('ي', 'ی');
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // Turns off loading of external general and parameter entities. If the parser
                // rejects a feature, the exception is swallowed and parsing goes on with its
                // defaults, and a failure on the first feature skips the second.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser doesn't support these features
            }
            SAXParser saxParser = factory.newSAXParser();
            // The handler appends straight into the gadget's data list.
            DefaultHandler handler = new ParserHandler(data);

            // After the decoding above, the text is turned back into bytes in the platform default
            // charset for the parser.
            InputStream inputStream = new ByteArrayInputStream(response.getBytes());

            // Cleared just before parsing, so a reparse replaces the items rather than appending
            // to them. If parsing fails partway, data keeps only the items that closed before the
            // error.
            data.clear();
            saxParser.parse(inputStream, handler);
            // Reached only when the whole document parsed without a checked exception.
            dataUpdated = true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getIcon() {
        return R.drawable.zelzele;
    }

    /**
     * Builds one model per item element. characters routes text by the name of the element that is
     * open; text after a closing tag, such as the whitespace between elements, goes nowhere. reg1–3 and dis1–3 append in document order, and the dialog pairs them by
     * index.
     */
    private static class ParserHandler extends DefaultHandler {
        /**
         * The same list object as the gadget's data field.
         */
        List<SeismographyModel> data;
        /**
         * The item being built, replaced at each item start tag.
         */
        SeismographyModel model;
        /**
         * Lower-cased name of the element opened most recently, or empty after any closing tag.
         */
        String tagName;

        public ParserHandler(List<SeismographyModel> data) {
            this.data = data;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Lower-casing lets the switch in characters match tags whatever their case.
            tagName = qName.toLowerCase();

            if (tagName.equals("item")) {
                model = new SeismographyModel();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            tagName = "";
            // The model is added when its item element closes, so data grows in document order.
            if (qName.equals("item")) {
                data.add(model);
                // Reads the first region, so every item must contain at least one reg element
                // before it closes.
                Log.d(TAG, "endElement: " + model.getRegions().get(0));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            String data = new String(ch, start, length);

            // Elements not listed here, item included, are ignored. dep, mag and dis values go
            // through toEnglishNumeracy before parsing, id is parsed as is, and date is handed raw
            // to setDate, which does its own conversion.
            switch (tagName) {
                case "id":
                    model.setId(Integer.parseInt(data));
                    break;
                case "date":
                    model.setDate(data);
                    break;
                case "lat":
                    model.setLatitude(data);
                    break;
                case "long":
                    model.setLongitude(data);
                    break;
                case "dep":
                    model.setDepth(Integer.parseInt(Utility.toEnglishNumeracy(data)));
                    break;
                case "mag":
                    model.setMagnitude(Float.parseFloat(Utility.toEnglishNumeracy(data)));
                    break;
                case "reg1":
                case "reg2":
                case "reg3":
                    model.addRegion(data);
                    break;
                case "dis1":
                case "dis2":
                case "dis3":
                    model.addDistance(Integer.parseInt(Utility.toEnglishNumeracy(data)));
                    break;
            }
        }
    }
}
