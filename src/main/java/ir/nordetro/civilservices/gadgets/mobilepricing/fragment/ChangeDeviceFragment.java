/*
 * Lets the user pick a phone make and model from lists loaded from the server. The makes request
 * fills the brand spinner, and each brand selection requests that brand's models for the model
 * spinner. The makes and models lists are kept so spinner positions can be turned back into
 * strings. Confirm hands the pair to the hosting MobileActivity.
 */
package ir.nordetro.civilservices.gadgets.mobilepricing.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.controller.RequestsController;
import ir.nordetro.civilservices.gadgets.mobilepricing.MobileActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.Response;
import ir.nordetro.civilservices.util.JSONParser;

import java.util.ArrayList;

public class ChangeDeviceFragment extends Fragment {

    private Spinner brand, model;
    private Button confirm;
    private View view;
    /**
     * Hold the same lists given to the spinner adapters, so a selected position indexes straight
     * into them.
     */
    private ArrayList<String> makes, models;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Analytics.screen("ChangeDevice");

        view = inflater.inflate(R.layout.change_device_layout, container, false);

        brand = (Spinner) view.findViewById(R.id.brand);
        model = (Spinner) view.findViewById(R.id.model);
        confirm = (Button) view.findViewById(R.id.confirm);

        RequestsController.getInstance().loadMakes(new ConnectionManager.IResponseListener() {
            @Override
            public void onResponse(Response response) {
                // Assigning inside the constructor call keeps the parsed list for later position
                // lookups.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, makes = JSONParser.parseMakes(response.getBody()));
                brand.setAdapter(adapter);
            }
        });

        brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports the initial selection once an adapter is set, so models for
                // the first make load without a tap.
                RequestsController.getInstance().loadModels(makes.get(position), new ConnectionManager.IResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        try {
                            // The response may arrive after the view is gone, so a missing spinner
                            // ends the callback.
                            if (model == null)
                                return;
                            // Any exception from parsing or building the adapter is caught,
                            // leaving the previous models list and adapter in place.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, models = JSONParser.parseModels(response.getBody()));
                            model.setAdapter(adapter);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("ConfirmDeviceChange", "Click");
                // Position 0 of the brand list counts as no choice, and a pick is refused until
                // both lists have loaded.
                if (makes == null || models == null || brand.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "ابتدا یک گوشی انتخاب نمایید", Toast.LENGTH_LONG).show();
                } else {
                    ((MobileActivity) getActivity()).confirmMobile(makes.get(brand.getSelectedItemPosition()), models.get(model.getSelectedItemPosition()));
                }
            }
        });

        setTypeFace();

        return view;
    }


    /**
     * Sets the bundled font on TextViews at most two levels below the root, which must be a
     * RelativeLayout; deeper descendants keep their font.
     */
    private void setTypeFace() {

        for (int i = 0; i < ((RelativeLayout) view).getChildCount(); i++) {
            View child = ((RelativeLayout) view).getChildAt(i);

            if (child instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) child;

                for (int j = 0; j < parent.getChildCount(); j++) {
                    View childOfParent = parent.getChildAt(j);

                    if (childOfParent instanceof TextView) {
                        ((TextView) childOfParent).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                    }
                }
            }

            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            }
        }
    }
}
