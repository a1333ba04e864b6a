/*
 * Shows the result of the two chained insurance lookups: person details at the top and a list of
 * prescriptions below. onCreateView reads both reply bodies from the arguments. It takes the text
 * between the first '[' and the first ']' of the person reply as one JSON object for the name,
 * dname, id number and insurance id views. It turns the prescription reply, a JSON array, into
 * insuranceresultItem objects for TaminInsuranceResultAdapter. Both parses are skipped when the
 * prescription reply equals errorCode, and an exit button asks for confirmation before going back
 * through the activity.
 */
package ir.nordetro.civilservices.fragments.taminInsurance;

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

import com.alespero.expandablecardview.InsuranceItem;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTaminInsuranceResult extends BaseFragment {
    private TextView username;
    private TextView father;
    private TextView mellicode;
    private TextView insurenceId;
    private TextView days;
    private TextView income;
    private TextView officeId;
    private TextView btn_exit;
    private RecyclerView ResultrecyclerView;

    /**
     * Argument keys under which the two reply bodies are read; FragmentInsuranceEnter writes the
     * prescription reply with PrescriptionServletResult.
     */
    public static String PersonServletResult = "PersonServletResult";
    public static String PrescriptionServletResult = "PrescriptionServletResult";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_health_insurance_result, container, false);

        // rres is the person reply and ress the prescription reply.
        String rres = getArguments().getString(PersonServletResult);
        String ress = getArguments().getString(PrescriptionServletResult);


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


        // A prescription reply of exactly errorCode skips both parses, leaving the views with
        // their layout content and the list without an adapter.
        if (!ress.equals("errorCode")) {


            // Cuts out the first array element as plain text: for [{"fname":"A","lname":"B"}] this
            // yields {"fname":"A","lname":"B"}. This relies on the person object containing no ']'
            // of its own.
            String s = rres.substring(rres.indexOf("[") + 1, rres.indexOf("]"));
            if (s != null && !s.equals(""))
                try {


                    // getString throws JSONException for a missing key, so an absent field leaves
                    // it and every later person field unset while earlier setText calls stay
                    // applied.
                    JSONObject jsonObject = new JSONObject(s);

                    username.setText(jsonObject.getString("fname") + " " + jsonObject.getString("lname"));
                    father.setText(jsonObject.getString("dname"));
                    mellicode.setText(jsonObject.getString("idNumber"));
                    insurenceId.setText(jsonObject.getString("insuranceId"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            ArrayList<insuranceresultItem> insuranceresultItems = new ArrayList<>();

            if (ress != null && !ress.equals(""))
                try {
                    // Each array element becomes one insuranceresultItem read from date, type,
                    // physician and province, and its items array becomes InsuranceItem rows built
                    // from name, qty, share and price.
                    JSONArray jsonArray = new JSONArray(ress);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject r = jsonArray.getJSONObject(i);
                        insuranceresultItem insuranceresultItem = new insuranceresultItem();
                        insuranceresultItem.setDate(r.getString("date"));
                        insuranceresultItem.setType(r.getString("type"));
                        insuranceresultItem.setDoctor(r.getString("physician"));
                        insuranceresultItem.setState(r.getString("province"));
                        JSONArray items = r.getJSONArray("items");

                        ArrayList<InsuranceItem> insuranceItems = new ArrayList<>();
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject in = (JSONObject) items.get(j);

                            insuranceItems.add(new InsuranceItem(in.getString("name"), in.getString("qty"), in.getString("share"), in.getString("price")));
                        }
                        insuranceresultItem.setInsuranceItems(insuranceItems);
                        insuranceresultItems.add(insuranceresultItem);


                    }
                    Log.d("sdsdas", insuranceresultItems + "");
                    // Reached only if the whole array parsed; any JSONException skips it, so the
                    // list shows nothing rather than a partial result.
                    ResultrecyclerView.setAdapter(new TaminInsuranceResultAdapter(insuranceresultItems, getContext()));
                    ResultrecyclerView.getAdapter().notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


        }


        // Shared by both dialog buttons: the positive one goes back through the activity's back
        // handling, the negative one just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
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
                // setCancelable(false) keeps the dialog open until one of its two buttons is
                // pressed.
                builder.setMessage("آیا مایل به خروج از حساب بیمه خود هستید؟").setCancelable(false).setPositiveButton("بله", dialogClickListener).setNegativeButton("خیر", dialogClickListener).show();
            }
        });


        return view;
    }
}
