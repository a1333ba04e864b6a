/*
 * Shows the outcome of one price lookup and lets the user go back, save a screenshot or share the
 * result as text. MainFragment calls setData before adding the fragment, because onCreateView
 * copies those five strings into the views. The share handler reads the same strings again when
 * clicked. The fragment sits on the activity's back stack above the input form, so popping it
 * uncovers MainFragment.
 */
package ir.nordetro.civilservices.gadgets.simcardpricing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultFragment extends Fragment {

    private ImageView screenShot;
    private ImageView share;
    private Button tryAgain;
    private PinView pinView;
    private TextView condition;
    private TextView opeType;
    private TextView type;
    private TextView price;
    private View view;

    /**
     * Only stores the values; the views read them once in onCreateView, so a later call changes
     * the shared text but not what is on screen.
     */
    public void setData(String phoneNumber, String simCondition, String simOperatorType, String simType, String simPrice) {
        this.phoneNumber = phoneNumber;
        this.simCondition = simCondition;
        this.simOperatorType = simOperatorType;
        this.simType = simType;
        this.simPrice = simPrice;
    }

    private String phoneNumber;
    private String simCondition;
    private String simOperatorType;
    private String simType;
    private String simPrice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Analytics.screen("SimcardPriceResult");
        view = inflater.inflate(R.layout.gadget_simcard_pricing_result, container, false);
        screenShot = (ImageView) view.findViewById(R.id.screenShot);
        share = (ImageView) view.findViewById(R.id.share);
        tryAgain = (Button) view.findViewById(R.id.try_again);
        pinView = (PinView) view.findViewById(R.id.pinView);
        condition = (TextView) view.findViewById(R.id.condition);
        opeType = (TextView) view.findViewById(R.id.opeType);
        type = (TextView) view.findViewById(R.id.type);
        price = (TextView) view.findViewById(R.id.price);

        pinView.setText(phoneNumber);
        condition.setText(simCondition);
        opeType.setText(simOperatorType);
        type.setText(simType);
        price.setText(simPrice);


        setTypeFace();

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Sim_tryagain", "Click");
                // Pops this entry immediately, uncovering MainFragment underneath.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        screenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Sim_Screenshot", "Click");
                // Draws the whole fragment view into the drawing cache at high quality and takes a
                // bitmap from it before the cache is switched off.
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);

                // The file goes in the root of external storage and is named with
                // SystemClock.currentThreadTimeMillis, which counts this thread's running time
                // rather than wall-clock time.
                File imageFile = new File(Environment.getExternalStorageDirectory().getPath(), "scnshot_" + SystemClock.currentThreadTimeMillis() + ".png");
                // On IOException nothing is reported, so the user sees no toast.
                try {

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                    outputStream.close();
                    Toast.makeText(getActivity(), "در " + imageFile.getPath() + " ذخیره شد", Toast.LENGTH_LONG).show();
                } catch (IOException e) {

                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("Sim_share", "Click");
                // One sentence combines the condition label, line type, number and price, followed
                // by a download line and a link.
                String body = "قیمت شماره "+simCondition+" "+simOperatorType+" "+phoneNumber+" "+simPrice+" است.\n" +
                        "دانلود اپلیکیشن شهروندی:\n" +
                        "http://app-download.example/app";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "قیمت سیمکارت من");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
               // A chooser lets the user pick the target app each time instead of using a default.
               startActivity(Intent.createChooser(sharingIntent, "به اشتراک گذاری"));
            }
        });

        return view;
    }

    private void setTypeFace() {
        // The same two-level font walk as in MainFragment, so TextViews nested deeper keep their
        // typeface.
        for (int j = 0; j < ((RelativeLayout) view).getChildCount(); j++) {
            View v = ((RelativeLayout) view).getChildAt(j);
            if (v instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) v;
                for (int k = 0; k < parent.getChildCount(); k++) {
                    View child = parent.getChildAt(k);
                    if (child instanceof TextView) {
                        ((TextView) child).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                    }
                }
            }
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            }
        }
    }


}
