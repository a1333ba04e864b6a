/*
 * Shows the detected phone and estimates its used price. DeviceName fills in the make and name and
 * loads a photo; setDevice overrides them when the user picks another phone. Each row of the
 * report list writes a pass or fail flag into the reports array. The two mode buttons reset those
 * flags and animate the list height. checkPrice sends the make, name and flags to the server, then
 * shows the formatted price or a toast.
 */
package ir.nordetro.civilservices.gadgets.mobilepricing.fragment;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.android.device.DeviceName;
import com.squareup.picasso.Picasso;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.connection.ConnectionManager;
import ir.nordetro.civilservices.controller.RequestsController;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.Mobile;
import ir.nordetro.civilservices.model.Response;
import ir.nordetro.civilservices.util.JSONParser;
import ir.nordetro.civilservices.util.TextUtil;

public class OtherDevicesFragment extends Fragment {

    private Button changeDevice, confirmHealthy, reportProblem, checkPrice;
    private FrameLayout pricingPanel;
    private TextView healthy, broken, price, deviceModel, calculateYourMobileCost;
    private ImageView devicePhoto;
    private ScrollView reportList;
    private ProgressBar progress;
    private View view;
    /**
     * Starts true to match the all-true reports array; the mode buttons ignore a tap that would
     * not change it.
     */
    private boolean confirmedHealthy = true;
    /**
     * manufacturer and name are the only identity fields sent by checkPrice; the DeviceName
     * callback and setDevice both write them.
     */
    private String manufacturer, name, model, codename, deviceName, device;
    /**
     * Index i holds the state of the i-th row in reportList, with true meaning the part works.
     * checkPrice reads the indices as follows: 0 Wi-Fi/GPS, 1 Bluetooth, 2 back camera, 3 battery,
     * 4 speakers, 5 touch, 6 vibration, 7 torch, 8 home button, 9 front camera, 10 back button, 11
     * charging and 12 overall condition.
     */
    private Boolean reports[] = new Boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Analytics.screen("UsedMobilePricing");

        view = inflater.inflate(R.layout.other_devices_layout, container, false);

        calculateYourMobileCost = (TextView) view.findViewById(R.id.calculateYourMobileCost);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        pricingPanel = (FrameLayout) view.findViewById(R.id.pricing);
        price = (TextView) view.findViewById(R.id.price);
        healthy = (TextView) view.findViewById(R.id.healthy);
        broken = (TextView) view.findViewById(R.id.broken);
        deviceModel = (TextView) view.findViewById(R.id.device_model);
        devicePhoto = (ImageView) view.findViewById(R.id.device_photo);
        checkPrice = (Button) view.findViewById(R.id.check_price);

        reportProblem = (Button) view.findViewById(R.id.report_problems);
        confirmHealthy = (Button) view.findViewById(R.id.confirm_healthy);
        changeDevice = (Button) view.findViewById(R.id.change_device);
        reportList = (ScrollView) view.findViewById(R.id.report_list);

        changeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("UsedMobilePrice_ChangeDevice", "Click");

                // Every flag goes back to working before the picker opens, so no answers carry
                // over to a different phone.
                for (int i = 0; i < reports.length; i += 1)
                    reports[i] = true;

                reportList.setVisibility(View.VISIBLE);
                pricingPanel.setVisibility(View.GONE);


                // addToBackStack gives the single back-stack entry that MobileActivity's back
                // button pops instead of finishing.
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, new ChangeDeviceFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The lookup is asynchronous, so until it finishes manufacturer and name keep their
        // earlier values and checkPrice would send those.
        DeviceName.with(getActivity()).request(new DeviceName.Callback() {
            @Override
            public void onFinished(DeviceName.DeviceInfo info, Exception error) {
                manufacturer = info.manufacturer;
                name = info.marketName;
                model = info.model;
                codename = info.codename;
                deviceName = info.getName();

                device = manufacturer + " " + name;

                deviceModel.setText(device);

                // The photo file name is the lowercased device with spaces turned into hyphens, so
                // "Samsung Galaxy S8" becomes samsung-galaxy-s8; the placeholder shows while the
                // image loads.
                String imgDeviceName = device.toLowerCase().replaceAll(" ", "-");
                String url = "https://cdn1.orangebookvalue.com/photos/mobile/" + imgDeviceName + ".jpg";

                Picasso.get().load(url).placeholder(R.drawable.p_phone).into(devicePhoto);
            }
        });

        confirmHealthy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("UsedMobilePrice_ConfirmHealth", "Click");

                // The flags reset before the early return, so tapping the button in healthy mode
                // still clears any failed rows.
                for (int i = 0; i < reports.length; i += 1)
                    reports[i] = true;

                if (confirmedHealthy) return;

                confirmedHealthy = true;

                reportList.setVisibility(View.VISIBLE);
                pricingPanel.setVisibility(View.GONE);
                healthy.setVisibility(View.GONE);
                broken.setVisibility(View.GONE);

                // Passing true runs the animation in reverse, shrinking the list to zero height
                // and showing the calculate label.
                expandReportList(true);

                // The colors and backgrounds of the two buttons swap to show which mode is active;
                // reportProblem applies the opposite pair.
                reportProblem.setTextColor(Color.parseColor("#FFFF7400"));
                confirmHealthy.setTextColor(Color.parseColor("#ffffff"));
                confirmHealthy.setBackgroundResource(R.drawable.bg_confirm_healthy);
                reportProblem.setBackgroundResource(R.drawable.bg_report_problem);
            }
        });

        reportProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("UsedMobilePrice_ReportProblem", "Click");
                // Acts only when leaving healthy mode; it keeps the current flags and grows the
                // list so rows can be marked.
                if (!confirmedHealthy) return;

                confirmedHealthy = false;

                reportList.setVisibility(View.VISIBLE);
                pricingPanel.setVisibility(View.GONE);
                healthy.setVisibility(View.VISIBLE);
                broken.setVisibility(View.VISIBLE);

                expandReportList(false);

                confirmHealthy.setTextColor(Color.parseColor("#FFFF7400"));
                reportProblem.setTextColor(Color.parseColor("#ffffff"));
                reportProblem.setBackgroundResource(R.drawable.bg_confirm_healthy);
                confirmHealthy.setBackgroundResource(R.drawable.bg_report_problem);

            }
        });

        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event("UsedMobilePrice_CheckPrice", "Click");
                progress.setVisibility(View.VISIBLE);

                reportList.setVisibility(View.INVISIBLE);
                healthy.setVisibility(View.INVISIBLE);
                broken.setVisibility(View.INVISIBLE);

                // Most builder fields are fixed constants; only make, model and the report flags
                // vary. Index 7 feeds both torch setters, and buttons and power button are always
                // true.
                Mobile  mobile = new Mobile.Builder()
                                    .setImei("1")
                                    .setFromOBV("1")
                                    .setCategoryID("6")
                                    .setMake(OtherDevicesFragment.this.manufacturer)
                                    .setModel(OtherDevicesFragment.this.name)
                                    .setYear("null")
                                    .setTrim("null")
                                    .setStorage("null")
                                    .setTransactionType("b")
                                    .setCustomerType("dealer")
                                    .setKMSDriven("null")
                                    .setAge("0")
                                    .setAgeName("0 to 6 months")
                                    .setMobile(true)
                                    .setTechSpecs("null")
                                    .setCondition(reports[12] ? "good" : "fair")
                                    .setCity("New Delhi")
                                    .setNoOfOwners("null")
                                    .setColor("null")
                                    .setAccident("null")
                                    .setDriverType("null")
                                    .setPermitAge("null")
                                    .setPermitType("null")
                                    .setInsurance("null")
                                    .setServiceRecords("null")
                                    .setTaxi(false)
                                    .setFrontCamera(reports[9])
                                    .setBackCamera(reports[2])
                                    .setWifiGPS(reports[0])
                                    .setSpeakers(reports[4])
                                    .setBluetooth(reports[1])
                                    .setBattery(reports[3])
                                    .setButtons(true)
                                    .setTouch(reports[5])
                                    .setTorch(reports[7])
                                    .setCharging(reports[11])
                                    .setVibration(reports[6])
                                    .setTorchAcc(reports[7])
                                    .setBackButton(reports[10])
                                    .setHomeButton(reports[8])
                                    .setPowerButton(true)
                                    .build();



                RequestsController.getInstance().loadMobilePrice(mobile, new ConnectionManager.IResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        try {
                            String body = response.getBody();
                            // A body that cannot be parsed into a price throws, which sends it to
                            // the catch block for the analytics event and toast.
                            price.setText(TextUtil.getRialPrice(JSONParser.parseMobilePrice(body)));
                            pricingPanel.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Analytics.event("UsedMobilePrice_UnknownDevice", "Click");
                            Toast.makeText(getActivity(), "قیمت این گوشی موجود نمی باشد", Toast.LENGTH_LONG).show();
                        }finally {
                            // The progress bar hides after success or failure alike. The report
                            // list stays invisible until another button makes it visible again.
                            progress.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });


        reportListListener();

        setTypeFace();

        return view;
    }

    /**
     * Animates reportList's height over 500 ms between zero and the gap above checkPrice. It grows
     * when reverse is false and shrinks when true.
     */
    private void expandReportList(final boolean reverse) {

        calculateYourMobileCost.setVisibility(reverse ? View.VISIBLE : View.INVISIBLE);

        // Uses the views' current positions within their parent. For example, checkPrice at y 900,
        // the label at y 300 and a dimension of 40 give 900 - 300 - 80 = 520.
        int diff = ((int) checkPrice.getY() - (int) calculateYourMobileCost.getY()) - (getResources().getDimensionPixelSize(R.dimen.report_list_scale_size) * 2);
        ValueAnimator anim = ValueAnimator.ofInt(0, diff);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Each frame builds fresh params with the BELOW rule so the list stays anchored
                // under the label. With diff 520, forward heights run 0 to 520, and reverse
                // heights run 520 to 0.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        reverse ? diff - val : val
                );
                layoutParams.addRule(RelativeLayout.BELOW, R.id.calculateYourMobileCost);
                reportList.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Expects reportList's single child to be a ViewGroup whose children are all FrameLayouts with
     * at least four children. In each, child 2 is the fail icon and child 3 is the pass icon.
     */
    private void reportListListener() {

        ViewGroup parent = (ViewGroup) reportList.getChildAt(0);

        for (int i = 0; i < parent.getChildCount(); i += 1) {
            FrameLayout f = (FrameLayout) parent.getChildAt(i);
            final ImageView badButton = (ImageView) f.getChildAt(2);
            final ImageView okButton = (ImageView) f.getChildAt(3);
            // The loop index is copied into a final local so each listener writes its own row's
            // flag.
            final int position = i;
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the flag and swaps the two icons so exactly one of them appears filled;
                    // the fail listener does the mirror image.
                    reports[position] = true;
                    okButton.setImageResource(R.drawable.tik_full);
                    badButton.setImageResource(R.drawable.unfill_circle);

                }
            });

            badButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reports[position] = false;
                    badButton.setImageResource(R.drawable.tik_full);
                    okButton.setImageResource(R.drawable.unfill_circle);
                }
            });

        }
    }

    /**
     * Called through MobileActivity.confirmMobile. It overrides the detected make and name used by
     * checkPrice and rebuilds the photo name the same way, so "Apple iPhone 7" gives
     * apple-iphone-7.
     */
    public void setDevice(String make, String model) {
        this.manufacturer = make;
        this.name = model;

        String device = make + " " + model;
        String url = "https://cdn1.orangebookvalue.com/photos/mobile/" + device.toLowerCase().replaceAll(" ", "-") + ".jpg";

        deviceModel.setText(device);
        Picasso.get().load(url).placeholder(R.drawable.p_phone).into(devicePhoto);
    }

    /**
     * Applies the font the same way as ChangeDeviceFragment: only TextViews that are direct
     * children of the root RelativeLayout or one level below it.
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
