/*
 * Shows a list of fines parsed from an HTML page that the caller passes in, along with their
 * total, count and a plaque number. Callers set the HTML and card number before the view is
 * created, because onCreateView starts a background HtmlParser that reads the HTML and fills the
 * shared fields. onPostExecute then binds those fields to the header views and installs a
 * ListAdapter over the parsed rows. Tapping a row opens a detail dialog whose pay button hands two
 * identifiers to BillGadget.
 */
package ir.nordetro.civilservices.gadgets.khalafi;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.gadgets.bill.BillGadget;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.services.GadgetService;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class KhalafiResult extends BaseFragment {

    /**
     * Maps the raw type text of a row (column 0) to a drawable; rows whose type text has no key
     * keep the dialog's default icon.
     */
    private static final Map<String, Integer> icons;

    static {
        icons = new HashMap<>();
        icons.put("الصاقي", R.drawable.gadget_khalafi_ic_attachment);
        icons.put("دوربين", R.drawable.gadget_khalafi_ic_camera);
        icons.put("دوبرگي", R.drawable.gadget_khalafi_ic_tow_paper);
        icons.put("تسليمي", R.drawable.gadget_khalafi_ic_surrender);
    }

    private TextView countTextView;
    private ListView listView;
    private TextView plaqueTextView1;
    private TextView plaqueTextView2;
    private TextView totalTextView;
    private View view;
    /**
     * One row per table row, eleven columns each; written by HtmlParser on a worker thread and
     * read only after onPostExecute.
     */
    private String[][] data;
    private String cardNumber;
    private String elementsSize;
    private String html;
    private String plaquePart1;
    private String plaquePart2;
    private String sumPrice;

    /**
     * Needs to be called before onCreateView, since the analytics event and the cached Plaque both
     * read this value.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Needs to be called before onCreateView; HtmlParser reads this string as soon as the view is
     * created.
     */
    public void setHTMLData(String html) {
        this.html = html;
    }

    /**
     * Finds the platform action bar container in the activity's decor view by looking up the
     * resource id by name in the "android" package.
     */
    public View getActionBarView() {
        Window window = getActivity().getWindow();
        View v = window.getDecorView();
        int resId = getResources().getIdentifier("action_bar_container", "id", "android");
        return v.findViewById(resId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gadget_khalafi_result, container, false);

        setActionBarColor(getResources().getColor(R.color.gadget_khalafi_header_bg));
        setAppbarSahdowEnable(false);

        TextView title;

        plaqueTextView1 = (TextView) view.findViewById(R.id.plaque1_textView);
        plaqueTextView2 = (TextView) view.findViewById(R.id.plaque2_textView);
        totalTextView = (TextView) view.findViewById(R.id.total_textView);
        countTextView = (TextView) view.findViewById(R.id.count_textView);
        listView = (ListView) view.findViewById(R.id.listView);
        title = (TextView) view.findViewById(R.id.title);

        // Parsing runs off the UI thread; the views bound below are filled in later by
        // onPostExecute.
        HtmlParser parser = new HtmlParser();
        parser.execute();

        Analytics.event("Gadget: Khalafi", "Show result", cardNumber);

        Utility.setFont(1, title, totalTextView, countTextView);
        Utility.setFont(3, plaqueTextView1, plaqueTextView2);

        return view;
    }

    /**
     * Strips commas, divides by ten, then adds comma grouping, Persian digits and a unit word; for
     * example "1,250,000" becomes 125000 before formatting.
     */
    public String parsePrice(String string) {
        double val = 0;
        try {
            // Any parse failure, including null or non-numeric input, is swallowed and leaves val
            // at 0.
            val = Double.parseDouble(string.replace(",", "")) / 10;
        } catch (Exception ignored) {
        }
        return Utility.toPersianNumeracy(Utility.putComma(val)) + " تومان";
    }

    /**
     * Swaps the Arabic yeh for the Persian yeh so that scraped text matches the Persian script
     * used in the UI.
     */
    private String convertArabicCharactersToPersian(String input) {
        return input.replace('ي', 'ی');
    }

    /**
     * Binds each parsed row to a list item showing its price, description and date; clicking the
     * item opens a detail dialog for that row.
     */
    private class ListAdapter extends BaseAdapter {

        String[][] data;

        public ListAdapter(String[][] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.gadget_khalafi_list_item, parent, false);

            TextView price = (TextView) view.findViewById(R.id.price);
            TextView description = (TextView) view.findViewById(R.id.description);
            TextView date = (TextView) view.findViewById(R.id.date);
            // The part after an underscore is shown bold below; for example "1395/02/10_14:30"
            // becomes "1395/02/10<b>14:30</b>" before the Persian digits are applied.
            final String dateStr = Utility.toPersianNumeracy(data[position][6]);
            final String priceStr = parsePrice(data[position][3]);
            price.setText(priceStr);
            date.setText(Html.fromHtml("<html>" + dateStr.replace("_", "<b>") + "</b></html>"));
            description.setText(data[position][1]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.event("Gadget: Khalafi", "preview");
                    final Dialog dialog = new Dialog(getActivity(), R.style.Large_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.gadget_khalafi_dialog);

                    AppCompatImageView icon = (AppCompatImageView) dialog.findViewById(R.id.icon);
                    TextView type_textView = (TextView) dialog.findViewById(R.id.type_textView);
                    TextView date = (TextView) dialog.findViewById(R.id.date);
                    TextView description_textView = (TextView) dialog.findViewById(R.id.description_textView);
                    TextView price_textView = (TextView) dialog.findViewById(R.id.price_textView);
                    TextView place_textView = (TextView) dialog.findViewById(R.id.place_textView);
                    TextView city_textView = (TextView) dialog.findViewById(R.id.city_textView);
                    Button btn_pay = (Button) dialog.findViewById(R.id.btn_pay);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

                    Utility.setFont(1, type_textView, date, description_textView, price_textView, place_textView, city_textView, btn_pay, btn_cancel);

                    // Columns 9 and 10 hold the payment identifiers; if either is empty, the
                    // button is only restyled here and still receives the click handler below.
                    if (data[position][10].isEmpty() || data[position][9].isEmpty())
                        btn_pay.setBackgroundResource(R.drawable.btn_disable);

                    btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.event("Gadget: Khalafi", "pay");
                            // This repeats the check because the disabled style alone does not
                            // stop the click.
                            if (data[position][10].isEmpty() || data[position][9].isEmpty()) {
                                Toast.makeText(getContext(), R.string.gadget_khalafi_no_payment_id, Toast.LENGTH_LONG).show();
                                return;
                            }
                            BillGadget gadget = new BillGadget();
                            gadget.setGadget(GadgetService.get("bill"));
                            // The dialog closes and the bill is shown only when the bill gadget
                            // reports it is published; otherwise the click has no visible effect.
                            if (gadget.isPublished()) {
                                dialog.cancel();
                                // Column 10 is passed first and column 9 second.
                                gadget.setData(data[position][10], data[position][9]);
                                gadget.show();
                            }
                        }
                    });

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    // The lookup uses the raw type text, before the yeh conversion applied on the
                    // next line.
                    if (icons.containsKey(data[position][0]))
                        icon.setImageResource(icons.get(data[position][0]));
                    type_textView.setText(convertArabicCharactersToPersian(data[position][0]));
                    date.setText(Html.fromHtml("<html>" + dateStr.replace("_", "<b>") + "</b></html>"));
                    description_textView.setText("نوع تخلف: " + data[position][1]);
                    price_textView.setText(Html.fromHtml("<html>مبلغ جریمه: <b>" + priceStr + "</b>"));
                    place_textView.setText("محل تخلف: " + convertArabicCharactersToPersian(data[position][4]));
                    city_textView.setText("شهر: " + convertArabicCharactersToPersian(data[position][5]));

                    dialog.show();
                }
            });

            Utility.setFont(1, description, date);
            Utility.setFont(3, price);

            return view;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Fills the plaque parts, rows, count and sum from the HTML in doInBackground; onPostExecute
     * then runs on the UI thread and publishes them.
     */
    private class HtmlParser extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If an exception occurs anywhere in this block, parsing stops and every field not
                // yet assigned keeps its previous value.
                Document doc = Jsoup.parse(html);
                plaquePart1 = doc.select("div[id=p1]").first().text().toString();
                plaquePart2 = doc.select("div[id=p2]").first().text().toString();
                // Each tr under the tbody of the table with id t1 becomes one row of data.
                Elements table = doc.select("table[id=t1] tbody").select("tr");
                data = new String[table.size()][11];
                long sum = 0;
                for (int i = 0; i < table.size(); i++) {
                    // Only td cells carrying this exact data-value attribute are taken, so the
                    // indices below count those cells and not every cell in the row.
                    Elements td = table.get(i).select("td[data-value=78025368997]");
                    data[i][0] = td.get(0).text(); // type
                    data[i][1] = td.get(1).text(); // description
                    data[i][2] = td.get(2).text();
                    data[i][3] = td.get(3).text(); // price
                    data[i][4] = td.get(4).text(); // place
                    data[i][5] = td.get(5).text(); // city
                    data[i][6] = td.get(6).text(); // date
                    data[i][7] = td.get(7).text();
                    data[i][8] = td.get(8).text();
                    // Cell 9 is skipped, so cells 10 and 11 move down into columns 9 and 10.
                    data[i][9] = td.get(10).text();
                    data[i][10] = td.get(11).text();
                    // The price cell has to be plain digits for Long.parseLong, so the sum is
                    // built from the raw cell text and not from data[i][3].
                    sum = sum + Long.parseLong(td.get(3).text());
                    // Replaces the description with TakhalofHelper.getTitle's result for the
                    // numeric code in column 2; a non-numeric code throws and ends parsing.
                    data[i][1] = TakhalofHelper.getTitle(Integer.parseInt(data[i][2]), data[i][1]);
                }
                elementsSize = String.valueOf(table.size());
                // The sum is stored with commas; parsePrice strips them again before it divides by
                // ten.
                sumPrice = Utility.putComma(String.valueOf(sum));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            plaquePart2 = convertArabicCharactersToPersian(plaquePart2);
            Utility.toPersianNumeracy(plaquePart1);
            Utility.toPersianNumeracy(plaquePart2);
            Utility.toPersianNumeracy(elementsSize);
            Utility.toPersianNumeracy(sumPrice);

            // The parts are shown swapped, with part 2 in the first view and part 1 in the second,
            // the same order used for the Plaque below.
            plaqueTextView1.setText(Utility.toPersianNumeracy(plaquePart2));
            plaqueTextView2.setText(Utility.toPersianNumeracy(plaquePart1));
            // For example, a sum of 1250000 is stored as "1,250,000" and shown as 125000 with the
            // unit word.
            totalTextView.setText("مجموع: " + parsePrice(sumPrice));
            countTextView.setText(Utility.toPersianNumeracy(elementsSize) + " مورد");
            // The adapter keeps a reference to the array that was parsed here.
            listView.setAdapter(new ListAdapter(data));

            // Saves the plaque together with the card number through KhalafiGadget.cachePlaque,
            // using the same swapped part order as the views above.
            Plaque plaque = new Plaque();
            plaque.setPart1(plaquePart2);
            plaque.setPart2(plaquePart1);
            plaque.setBarcode(cardNumber);

            KhalafiGadget.cachePlaque(plaque);
        }
    }
}
