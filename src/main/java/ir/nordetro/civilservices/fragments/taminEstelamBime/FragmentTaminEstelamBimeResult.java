/*
 * Shows the insurance lookup result from the two reply bodies placed in its arguments by the enter
 * screen. The person body is cut down to the text between its first '[' and first ']' and parsed
 * as one JSON object that fills the detail text views. The history body's "list" array becomes
 * resultItem rows shown in a RecyclerView through TaminEstelamBimeResultAdapter. An exit button
 * asks for confirmation in a dialog and then leaves the screen the way the back key does.
 */
package ir.nordetro.civilservices.fragments.taminEstelamBime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTaminEstelamBimeResult extends BaseFragment {
    /**
     * The enter screen uses these as Bundle keys, so both sides must keep the same values.
     */
    public static String PersonServletResult = "PersonServletResult";
    public static String HistoryServletResult = "HistoryServletResult";
    private RecyclerView ResultrecyclerView;
    private TextView username;
    private TextView father;
    private TextView mellicode;
    private TextView insurenceId;
    private TextView days;
    private TextView income;
    private TextView officeId;
    private TextView btn_exit;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tamin_estelam_bime_result, container, false);
        // The locals shadow the static key fields, so this.PersonServletResult is needed to read
        // the key. Arguments must already be set before the view is created.
        final String PersonServletResult = getArguments().getString(this.PersonServletResult);
        final String HistoryServletResult = getArguments().getString(this.HistoryServletResult);
        username = (TextView) view.findViewById(R.id.txt_user_name);
        btn_exit = (TextView) view.findViewById(R.id.btn_exit);
        father = (TextView) view.findViewById(R.id.txt_father_value);
        mellicode = (TextView) view.findViewById(R.id.txt_code_value);
        insurenceId = (TextView) view.findViewById(R.id.txt_insurance_value);
        days = (TextView) view.findViewById(R.id.txt_days_value);
        income = (TextView) view.findViewById(R.id.txt_income_value);
        officeId = (TextView) view.findViewById(R.id.txt_office_value);
        ResultrecyclerView = (RecyclerView) view.findViewById(R.id.rv_items);

        ResultrecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ResultrecyclerView.setItemAnimator(new DefaultItemAnimator());


        // The literal "errorCode" skips all parsing, and every view keeps its layout default.
        if (!PersonServletResult.equals("errorCode")) {
            // Takes the text between the first '[' and the first ']'. For example
            // {"data":[{"fname":"A"}]} gives {"fname":"A"}. The object must therefore contain no
            // ']' itself.
            String parsTxt = PersonServletResult.substring(PersonServletResult.indexOf("[") + 1, PersonServletResult.indexOf("]"));
            // A body with "[]" yields an empty string, and the detail views are left unfilled.
            if (parsTxt != null && !parsTxt.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(parsTxt);
                    username.setText(jsonObj.getString("fname") + " " + jsonObj.getString("lname"));
                    father.setText(jsonObj.getString("dname"));
                    mellicode.setText(jsonObj.getString("idNumber"));
                    insurenceId.setText(jsonObj.getString("insuranceId"));
                    days.setText(jsonObj.getString("days"));
                    income.setText(jsonObj.getString("wage"));
                    officeId.setText(jsonObj.getString("workshopId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            ArrayList<resultItem> myDataset = new ArrayList<>();

            // History is parsed whether or not the person fields succeeded.
            if (HistoryServletResult != null && !HistoryServletResult.equals("")) {
                try {
                    JSONObject jsonObj = new JSONObject(HistoryServletResult);
                    JSONArray jsonArray = jsonObj.getJSONArray("list");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObjtemp = jsonArray.getJSONObject(x);
                        resultItem e = new resultItem();
                        // Year and each month arrive as JSON strings and are turned into ints with
                        // Integer.valueOf.
                        e.setYear(Integer.valueOf(jsonObjtemp.getString("year")));

                        e.setTitle(jsonObjtemp.getString("workShopName"));
                        e.setOfficeNaem(jsonObjtemp.getString("branchname"));
                        e.setType(jsonObjtemp.getString("historyTypeName"));
                        // Index 0 holds month1 and index 11 holds month12.
                        e.setIntArray(new int[]{
                                Integer.valueOf(jsonObjtemp.getString("month1")),
                                Integer.valueOf(jsonObjtemp.getString("month2")),
                                Integer.valueOf(jsonObjtemp.getString("month3")),
                                Integer.valueOf(jsonObjtemp.getString("month4")),
                                Integer.valueOf(jsonObjtemp.getString("month5")),
                                Integer.valueOf(jsonObjtemp.getString("month6")),
                                Integer.valueOf(jsonObjtemp.getString("month7")),
                                Integer.valueOf(jsonObjtemp.getString("month8")),
                                Integer.valueOf(jsonObjtemp.getString("month9")),
                                Integer.valueOf(jsonObjtemp.getString("month10")),
                                Integer.valueOf(jsonObjtemp.getString("month11")),
                                Integer.valueOf(jsonObjtemp.getString("month12"))
                        });
                        myDataset.add(e);
                    }
                    Log.d("sdsdas", "" + myDataset);
                    // The adapter is set only after the whole loop finishes, so a JSON error
                    // partway through shows no rows at all.
                    TaminEstelamBimeResultAdapter adpter = new TaminEstelamBimeResultAdapter(myDataset, getContext());
                    ResultrecyclerView.setAdapter(adpter);
                    ResultrecyclerView.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // One listener serves both dialog buttons; the which argument tells them apart.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Goes back the same way the hardware back key does.
                        getActivity().onBackPressed();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // setCancelable(false) stops the back key and outside touches from closing the
                // dialog, so only the two buttons can.
                builder.setMessage("آیا مایل به خروج از حساب بیمه خود هستید؟")
                        .setCancelable(false)
                        .setPositiveButton("بله", dialogClickListener)
                        .setNegativeButton("خیر", dialogClickListener).show();
            }
        });
        return view;
    }
}
