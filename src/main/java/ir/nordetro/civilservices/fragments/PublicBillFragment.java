/*
 * Bill-payment screen that takes a bill identifier from one text field and hands it to the
 * device's messaging app as a prefilled SMS. onCreateView inflates the layout, binds the widgets
 * and then wires their listeners. The back icon delegates to the activity's back handling and the
 * help icon pops up an image dialog. Two buttons send the same field text to two different fixed
 * numbers, each in its own message format.
 */
package ir.nordetro.civilservices.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

public class PublicBillFragment extends BaseFragment {

    private static final int PERMISSION_REQUEST_CODE = 1;
    private View view;
    private ImageView back;
    private ImageView help;
    private Button sms;
    private Button paper;
    private EditText barcode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_public_bill, container, false);
        // initViews must run before configViews, since the listeners are attached to the fields it
        // fills; swapping them would throw NullPointerException.
        initViews();
        configViews();
        return view;
    }

    private void configViews() {
        setTypeFace((ViewGroup) view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title-less dialog whose only content is a help image; tapping the image closes
                // it.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.shenaseh);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(imageView);
                dialog.show();
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes the click do nothing, not even hide the keyboard. For a
                // field holding 12345 the body becomes *1*12345.
                if( barcode.getText().length() == 0 ) return;
                try {
                    // ACTION_VIEW with the mms-sms type opens a messaging app prefilled from the
                    // address and sms_body extras rather than sending directly. If no app handles
                    // it, startActivity throws, and the catch shows a long error toast instead of
                    // crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("address", "20001521");
                    intent.putExtra("sms_body", "*1*" + barcode.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "مشکلی رخ داد", Toast.LENGTH_LONG).show();
                }

                Utility.hideKeyboard(getActivity());
            }
        });

        paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( barcode.getText().length() == 0 ) return;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("address", "10001521");
                    // This button targets the other number and puts the suffix after the text, so
                    // 12345 becomes 12345*1.
                    intent.putExtra("sms_body", barcode.getText().toString() + "*1");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "مشکلی رخ داد", Toast.LENGTH_LONG).show();
                }

                Utility.hideKeyboard(getActivity());
            }
        });
    }

    private void initViews() {
        back = (ImageView) view.findViewById(R.id.img_back);
        help = (ImageView) view.findViewById(R.id.btn_help);
        sms = (Button) view.findViewById(R.id.btn_sms);
        paper = (Button) view.findViewById(R.id.btn_paper);
        barcode = (EditText) view.findViewById(R.id.barcode_field);
    }

    @Override
    public void setTypeFace(ViewGroup parent) {
        // Recurses depth-first through the view tree. Every TextView, including subclasses such as
        // Button and EditText, gets the font, and each nested ViewGroup is descended into. A new
        // Typeface is created from the asset file for each text view found.
        for (int j = 0; j < parent.getChildCount(); j++) {
            View v = parent.getChildAt(j);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            } else if (v instanceof ViewGroup) {
                setTypeFace((ViewGroup) v);
            }
        }
    }

}
