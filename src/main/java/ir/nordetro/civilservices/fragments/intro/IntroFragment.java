/*
 * Runs a paged intro screen whose four pages and behaviour depend on the stored "SESSION"
 * preference; when it is positive, page 0 asks for an operator choice and a phone number, and the
 * background blends between four colors while paging. Nearly all state changes happen in the
 * page-scroll callback, which re-binds the page-0 views through initPhoneEditor, toggles the left,
 * right and enterapp controls, and tracks in isBtnRightAsEnter whether the right button reads as
 * enter. The right, applynumber and enterapp clicks store a validated number, advance the pager,
 * or on the last page call MainActivity.instance.preparingView and may start a subscription
 * through Purchase. A policy link opens MyDialog with fixed text.
 */
package ir.nordetro.civilservices.fragments.intro;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.zenvadex.helper.StringHelper;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.views.CMViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class IntroFragment extends BaseFragment {

    public static final String TAG = "INTRO_FRAGMENT";
    FrameLayout btnLeft, btnRight;
    TextView btnLeftText, btnRightText, enterapp, introopolicy;
    ImageView notintrooicon;


    Button IRANCELL, MCI, applynumber;
    CMViewPager viewPager;

    IntroAdapter adapter;
    CircleIndicator indicator;
    EditText phonenumberInput;
    TextView description;
    /**
     * Filled by setUpColors each time initLayout runs, one entry per page index; the scroll
     * callback reads it to pick background colors.
     */
    public static Integer[] colors;
    /**
     * Replaced with a new instance on every scroll callback while SESSION is positive, so it holds
     * no state across callbacks.
     */
    public static ArgbEvaluator argbEvaluator;
    LinearLayout opratorsselection;


    /**
     * Builds the view in a fixed order: parseLayout must run before initLayout, because initLayout
     * dereferences viewPager, enterapp and both buttons. introopolicy is looked up afterwards;
     * initLayout only stores listeners that use it, and those run later, during scrolling.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        parseLayout(view);
        initLayout();
        // Passes the intro background color to BaseFragment's setActionBarColor so the bar matches
        // the screen.
        setActionBarColor(getResources().getColor(R.color.fragment_intro_bg));
        introopolicy = (TextView) view.findViewById(R.id.introopolicy);
        // Html.fromHtml turns the u tag into underlined text, so the label looks like a link.
        String htmlString = "<u>با شرایط سرویس موافقم!</u>";
        introopolicy.setText(Html.fromHtml(htmlString));
        introopolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every click, so no text or state carries over between
                // openings.
                MyDialog cdd = new MyDialog(getContext());
                // A transparent window background leaves only the inflated layout's own background
                // visible around the content.
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();
            }
        });
        return view;
    }
    /**
     * Dialog that shows a fixed block of Persian text in the introodialog layout; the text is
     * assigned in show(), not in the constructors.
     */
    class MyDialog extends Dialog {

        private String barcode;
        private View loading;
        private EditText captchaInput;
        private ImageView captchaImage;
        private String stsp;
        private TextView loadingText,closedialog;


        /**
         * Inflates with a null parent and wires closedialog to dismiss. Back and taps outside the
         * dialog also close it, because of the two cancel flags.
         */
        public MyDialog(@NonNull Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.introodialog, null, false);
            loadingText = (TextView) view.findViewById(R.id.messagess);
            closedialog =  (TextView) view.findViewById(R.id.closedialog);
            closedialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            setContentView(view);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        /**
         * Themed variant; unlike the other constructor it attaches no listener to closedialog.
         */
        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.introodialog, null, false);
            loadingText = (TextView) view.findViewById(R.id.messagess);
            // The int cast applies to the density before the multiplication: a density of 1.5
            // gives 1 * 650 = 650 px, and a density of 2.0 gives 1300 px.
            view.getLayoutParams().width = (int) Utility.getScreenDensity() * 650;
            setContentView(view);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void show() {
            // super.show() runs first, then the text and the font style 1 from Utility.setFont are
            // applied to loadingText.
            super.show();
            loadingText.setText("اپلیکیشن کارپرداز توسط عده ای از فارغ التحصیلان و دانشجویان دانشگاه‌های برتر کشور، در شرکت نمونه پیاده‌سازی و راه‌اندازی شد.\nدر این اپلیکیشن بستری برای سرعت بخشیدن به کارهای روزانه شما و دستیاری برای شهروندی هوشمند است. به طوری که دیگر لازم نیست برای کارهای پیش و پا افتاده ساعت‌ها وقت خود را در دفاتر و بخش‌های مختلف اداری هدر بدهید.\n\nکاربران می‌توانند انتقادات و پشنهادات خود را از طریق مکاتبه با آدرس ایمیل support@app.example و یا تماس تلفنی با شماره 02100000000 به ما منتقل کنند.\nاز جمله امکانات این اپ می‌تواند به:\n\n• مشاهده سوابق بیمه تامین اجتماعی\n• استعلام خلافی خودرو نرخ ارز\n• خرید شارژ\n• پرداخت قبوض\n• استعلام تعداد سیم‌کارت\n• وظعیت آب و هوا\n• وظعیت شاخص آلودگی\n\nاشاره کرد.\nاین نرم افزار طریق پلتفرم همراه اول و ایرانسل برای کاربران قابل دسترسی است و فقط دارندگان سیم‌کارت این اپراتورها می‌توانند با پرداخت هزینه‌های استفاده از تمام امکانات سامانه که هزینه سرویس برای مشترکین دائمی روی قبض اعمال می‌گردد و مشترکین اعتباری از شارژ سیم کارت کسر می‌شود، به همه امکانات نرم‌افزار دسترسی داشته باشند. برای رفاه حال کاربرانی که به هر دلیل موفق به پرداخت هزینه نمی‌شوند، برخی از امکانات برنامه بدون پرداخت هزینه برای کاربران فعال خواهد بود. لازم به ذکر است که استفاده از این سامانه فقط برای مخاطبین و استفاده‌ی اشخاص مجاز است و هرگونه استفاده تجاری از محتوای این نرم‌افزار طبق قوانین و حقوق مالکیت معنوی جمهوری اسلامی ایران غیرقانونی و قابل پیگیری است.");
            Utility.setFont(1,loadingText);
        }
    }
    /**
     * Looks up only the views that sit directly in the fragment layout; views inside the pager
     * pages are found later by initPhoneEditor.
     */
    private void parseLayout(View view) {
        viewPager= view.findViewById(R.id.viewpager);
        indicator= view.findViewById(R.id.indicator);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        btnLeftText = view.findViewById(R.id.btn_left_text);
        btnRightText = view.findViewById(R.id.btn_right_text);
        enterapp=view.findViewById(R.id.enterapp);
    }

    /**
     * Searches inside viewPager for the page-0 views, so it works only after the adapter has
     * created its pages. Callers re-run it before each use rather than caching the views once.
     */
    private void initPhoneEditor() {
        phonenumberInput = viewPager.findViewById(R.id.phonenumber);
        phonenumberInput.setTextSize(15f);
        applynumber = viewPager.findViewById(R.id.applynumber);
        description = viewPager.findViewById(R.id.description);
        IRANCELL = viewPager.findViewById(R.id.IRANCELL);
        MCI = viewPager.findViewById(R.id.MCI);
        notintrooicon = viewPager.findViewById(R.id.introonoticon);
        opratorsselection = viewPager.findViewById(R.id.nottextcontaner);

        // A missing SESSION preference defaults to 0, so on a first session the applynumber button
        // stays hidden.
        if (DataLoader.getPreferences("SESSION", 0) <= 0) {
            applynumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Four colors, where index i is the background of page i; the scroll blend reads
     * colors[position] and colors[position + 1].
     */
    private void setUpColors() {
        colors = new Integer[]{
                getResources().getColor(R.color.intcl1),
                getResources().getColor(R.color.intcl2),
                getResources().getColor(R.color.intcl3),
                getResources().getColor(R.color.intcl4)
        };
    }

    /**
     * Chooses the page set, attaches the adapter and indicator, and installs every listener; it
     * depends on parseLayout having filled the view fields.
     */
    private void initLayout() {
        final List<IntroModel> models = new ArrayList<IntroModel>();
        adapter = new IntroAdapter();
        setUpColors();

        // A positive SESSION selects the session2 images and texts; otherwise the first-run set is
        // used. In both sets only the first model passes true as the third argument.
        if (DataLoader.getPreferences("SESSION", 0) > 0) {
            models.add(new IntroModel(R.drawable.phone, getString(R.string.intro_session2_description_1), true));
            models.add(new IntroModel(R.drawable.group_17, getString(R.string.intro_session2_description_2), false));
            models.add(new IntroModel(R.drawable.speed, getString(R.string.intro_session2_description_3), false));
            models.add(new IntroModel(R.drawable.group_19, getString(R.string.intro_session2_description_4), false));
            adapter.setItems(models);
        } else {
            models.add(new IntroModel(R.drawable.intro_04, getString(R.string.intro_description_1), true));
            models.add(new IntroModel(R.drawable.intro_01, getString(R.string.intro_description_2), false));
            models.add(new IntroModel(R.drawable.intro_02, getString(R.string.intro_description_3), false));
            models.add(new IntroModel(R.drawable.intro_03, getString(R.string.intro_description_4), false));

            adapter.setItems(models);
        }
        // With the limit equal to the page count (4), every page stays attached. That lets
        // initPhoneEditor find the page-0 views while another page is showing.
        viewPager.setOffscreenPageLimit(models.size());
        viewPager.setAdapter(adapter);

        // Same entry path as the right button on the last page: it opens the main view, logs an
        // event and calls Purchase.getInstance().subscribe when Purchase.isPayment(3, 2) is true.
        // With SESSION 2 the event label is "Enter PhoneNumber+beginapproo_session2".
        enterapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataLoader.getPreferences("PhoneNumber", "") != null) {
                    MainActivity.instance.preparingView();
                    Analytics.event("Purchase", "Enter PhoneNumber" + "+" + "beginapproo_session" + DataLoader.getPreferences("SESSION", 0));
                    if (Purchase.isPayment(3, 2)) {

                        Purchase.getInstance().subscribe(null, false);
                    }
                } else {
                    Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All page-dependent UI is driven from onPageScrolled. The other two callbacks are empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // True while the right button's label is the enter string. It prevents the label and
            // visibility from being reset on every scroll frame.
            boolean isBtnRightAsEnter = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Continuous position: position 1 with offset 0.25 gives 1.25. The range checks
                // below compare against this value.
                float positionNow = position + positionOffset;

                // This is the page the pager considers selected, which during a drag can differ
                // from position.
                int currentPage = viewPager.getCurrentItem();

                if (DataLoader.getPreferences("SESSION", 0) > 0) {


                    // Example: at position 0 with offset 0.5, the background is the halfway blend
                    // of colors[0] and colors[1]. From the last page on, the last color is used.
                    // The view two levels above the pager must be a LinearLayout, or the cast
                    // fails.
                    argbEvaluator = new ArgbEvaluator();

                    // Blend the page background between the colors of neighbouring pages
                    if (position < (adapter.getCount() - 1) && position < (colors.length - 1)) {

                        ((LinearLayout) viewPager.getParent().getParent()).setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
                    } else {

                        ((LinearLayout) viewPager.getParent().getParent()).setBackgroundColor(colors[colors.length - 1]);
                    }

                    // In session mode paging is disabled on every page. Off page 0 the right
                    // button is shown unless it is currently acting as enter.
                    if (currentPage > 0) {
                        viewPager.setPagingEnabled(false);


                        if (!isBtnRightAsEnter) {
                            btnRight.setVisibility(View.VISIBLE);
                        }

                    } else {
                        viewPager.setPagingEnabled(false);

                        btnLeft.setVisibility(View.INVISIBLE);
                        btnRight.setVisibility(View.INVISIBLE);


                    }

                }

                // Exact zero means the pager is resting on page 0. This block runs on every such
                // callback, so the page-0 listeners below are attached again each time.
                if (positionNow == 0) {

                    initPhoneEditor();

                    // Puts the saved number back into the field. An empty string is restored when
                    // none is stored.
                    phonenumberInput.setText(DataLoader.getPreferences("PhoneNumber", ""));

                    if (DataLoader.getPreferences("SESSION", 0) > 0) {
                        btnLeft.setVisibility(View.INVISIBLE);
                        btnRight.setVisibility(View.INVISIBLE);

                        // No stored operator yet: only the two operator buttons and the prompt are
                        // shown, and the number field, policy link and icon are hidden until a
                        // choice is made.
                        if (DataLoader.getPreferences("PhoneNumberType", "").equals("")) {
                            MCI.setVisibility(View.VISIBLE);
                            IRANCELL.setVisibility(View.VISIBLE);
                            applynumber.setVisibility(View.GONE);
                            description.setText("اپراتور خود را انتخاب کنید");
                            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                            introopolicy.setVisibility(View.GONE);
                            opratorsselection.setBackground(null);
                            notintrooicon.setVisibility(View.GONE);
                            phonenumberInput.setVisibility(View.GONE);

                            // Choosing MCI stores that type and shows the number field together
                            // with the policy link, the icon and the rounded background.
                            MCI.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DataLoader.setPreferences("PhoneNumberType", "MCI");
                                    description.setText("عضویت در اپلیکیشن کارپرداز با تعرفه روزانه ۵۰۰ تومان");
                                    description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                                    introopolicy.setVisibility(View.VISIBLE);
                                    notintrooicon.setVisibility(View.VISIBLE);
                                    opratorsselection.setBackgroundResource(R.drawable.roundedcorner);
                                    MCI.setVisibility(View.GONE);
                                    IRANCELL.setVisibility(View.GONE);
                                    applynumber.setVisibility(View.VISIBLE);
                                    phonenumberInput.setVisibility(View.VISIBLE);
                                }
                            });

                            // Choosing IRANCELL stores that type and shows the number field, but
                            // no policy link, icon or background, and it uses the session2
                            // description string.
                            IRANCELL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DataLoader.setPreferences("PhoneNumberType", "IRANCELL");
                                    MCI.setVisibility(View.GONE);
                                    IRANCELL.setVisibility(View.GONE);
                                    applynumber.setVisibility(View.VISIBLE);
                                    opratorsselection.setBackground(null);
                                    notintrooicon.setVisibility(View.GONE);
                                    description.setText(getString(R.string.intro_session2_description_1));
                                    phonenumberInput.setVisibility(View.VISIBLE);
                                    introopolicy.setVisibility(View.GONE);
                                }
                            });

                        } else {

                            // A stored type is re-applied without asking again; any value other
                            // than "MCI" gets the IRANCELL layout.
                            if (DataLoader.getPreferences("PhoneNumberType", "").equals("MCI")) {
                                description.setText("عضویت در اپلیکیشن کارپرداز با تعرفه روزانه ۵۰۰ تومان");
                                description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                                MCI.setVisibility(View.GONE);
                                IRANCELL.setVisibility(View.GONE);
                                applynumber.setVisibility(View.VISIBLE);
                                introopolicy.setVisibility(View.VISIBLE);
                                notintrooicon.setVisibility(View.VISIBLE);
                                opratorsselection.setBackgroundResource(R.drawable.roundedcorner);
                                phonenumberInput.setVisibility(View.VISIBLE);
                            } else {
                                MCI.setVisibility(View.GONE);
                                IRANCELL.setVisibility(View.GONE);
                                applynumber.setVisibility(View.VISIBLE);
                                opratorsselection.setBackground(null);
                                notintrooicon.setVisibility(View.GONE);
                                description.setText(getString(R.string.intro_session2_description_1));
                                phonenumberInput.setVisibility(View.VISIBLE);
                                introopolicy.setVisibility(View.GONE);
                            }
                        }
                        StringHelper.getValidMobileNumber(phonenumberInput.getText().toString(), true);

                        // Same three-way logic as the right button, with two differences: page 0
                        // also hides the policy link, and on the last page paging is turned back
                        // on after entering.
                        applynumber.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int position = viewPager.getCurrentItem();
                                if (position == 0) {
                                    initPhoneEditor();
                                    String editText = phonenumberInput.getText().toString();
                                    // A null result marks the input as invalid. The returned
                                    // value, not the raw field text, is what gets stored as
                                    // PhoneNumber.
                                    String mobileNumber = StringHelper.getValidMobileNumber(phonenumberInput.getText().toString(), true);
                                    introopolicy.setVisibility(View.GONE);

                                    if (mobileNumber != null) {
                                        DataLoader.setPreferences("PhoneNumber", mobileNumber);
                                        Analytics.event("Purchase", "Enter Phone Number" + "_session" + DataLoader.getPreferences("SESSION", 0));
                                        // The pager advances only after the number is saved, so
                                        // later pages can rely on PhoneNumber being set.
                                        viewPager.setCurrentItem(position + 1, true);
                                    } else {
                                        Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (position < (adapter.getCount() - 1)) {
                                    viewPager.setCurrentItem(position + 1, true);

                                } else {
                                    if (DataLoader.getPreferences("PhoneNumber", "") != null) {
                                        MainActivity.instance.preparingView();
                                        Analytics.event("Purchase", "Enter PhoneNumber" + "+" + "beginapproo_session" + DataLoader.getPreferences("SESSION", 0));
                                        if (Purchase.isPayment(3, 2)) {
                                            Purchase.getInstance().subscribe(null, false);
                                        }
                                        viewPager.setPagingEnabled(true);
                                    } else {
                                        Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                    }
                }

                // Positions just past page 0 (0.05 to 0.2) mean the user is moving off page 0. The
                // number is re-checked on each callback in this band, and a toast appears while it
                // is invalid.
                if (positionNow > 0.05f && positionNow < 0.2f) {

                    int currentPage1 = viewPager.getCurrentItem();

                    if (DataLoader.getPreferences("SESSION", 0) > 0) {

                        if (currentPage1 > 0) {
                            viewPager.setPagingEnabled(false);
                        } else {
                            viewPager.setPagingEnabled(false);
                            btnLeft.setVisibility(View.INVISIBLE);
                            btnRight.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (currentPage1 == 0) {

                        initPhoneEditor();

                        String editText = phonenumberInput.getText().toString();
                        String mobileNumber = StringHelper.getValidMobileNumber(phonenumberInput.getText().toString(), true);

                        if (mobileNumber == null) {
                            Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                        }


                    }
                } else if (positionNow <= 1) {

                    // This branch covers positions up to 1 that are outside the band above,
                    // including resting exactly on page 0, so the keyboard is hidden there too.
                    hideKeyboard(getActivity());

                    if (DataLoader.getPreferences("SESSION", 0) > 0) {

                        if (currentPage > 0) {
                            viewPager.setPagingEnabled(false);

                            if (isBtnRightAsEnter) {
                                btnRight.setVisibility(View.VISIBLE);
                            }

                        } else {
                            viewPager.setPagingEnabled(false);

                            btnLeft.setVisibility(View.INVISIBLE);
                            btnRight.setVisibility(View.INVISIBLE);
                            // On page 0 in session mode, the enter control is also hidden along
                            // with both arrows.
                            enterapp.setVisibility(View.INVISIBLE);

                        }
                    }
                    // The left button fades in as the pager leaves page 0: position 0.6 gives
                    // alpha 0.6, and from page 1 onward it is fully opaque.
                    btnLeft.setAlpha(positionNow);
                    // Moving back from the last page restores the next label and hides enterapp.
                    if (isBtnRightAsEnter) {
                        btnRightText.setText(R.string.next);
                        isBtnRightAsEnter = false;
                        enterapp.setVisibility(View.INVISIBLE);
                    }
                } else if (positionNow > (adapter.getCount() - 1.5f)) {

                    // With four pages the threshold is 4 - 1.5 = 2.5. From position 2.7 onward,
                    // for example, the right button switches to the enter label.
                    hideKeyboard(getActivity());

                    if (!isBtnRightAsEnter) {
                        btnRightText.setText(R.string.enter);
                        isBtnRightAsEnter = true;
                        // In session mode the separate enterapp control replaces the right button
                        // on the last page; otherwise the right button itself acts as enter.
                        if (DataLoader.getPreferences("SESSION", 0) > 0) {
                            enterapp.setVisibility(View.VISIBLE);
                            btnRight.setVisibility(View.INVISIBLE);
                        } else {
                            enterapp.setVisibility(View.INVISIBLE);
                            btnRight.setVisibility(View.VISIBLE);
                        }

                    }
                } else {

                    // Positions between 1 and the last-page threshold revert an enter label back
                    // to next.
                    if (isBtnRightAsEnter) {
                        btnRightText.setText(R.string.next);
                        isBtnRightAsEnter = false;
                        enterapp.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Bound after setAdapter so the indicator can read the page count.
        indicator.setViewPager(viewPager);

        // Steps back one page. On page 0 the click does nothing.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = viewPager.getCurrentItem();
                if (position > 0) {
                    viewPager.setCurrentItem(position - 1, true);
                }
            }
        });

        // On page 0 it validates and stores the number before advancing; on middle pages it just
        // advances; on the last page it performs the same entry as enterapp.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = viewPager.getCurrentItem();

                if (position == 0) {
                    initPhoneEditor();
                    String editText = phonenumberInput.getText().toString();
                    String mobileNumber = StringHelper.getValidMobileNumber(phonenumberInput.getText().toString(), true);
                    if (mobileNumber != null) {
                        DataLoader.setPreferences("PhoneNumber", mobileNumber);
                        Analytics.event("Purchase", "Enter Phone Number" + "_session" + DataLoader.getPreferences("SESSION", 0));
                        viewPager.setCurrentItem(position + 1, true);
                    } else {
                        Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                    }
                } else if (position < (adapter.getCount() - 1)) {
                    viewPager.setCurrentItem(position + 1, true);
                } else {

                    // Purchase.isPayment(3, 2) decides whether a subscription is started after the
                    // main view is prepared; the main view is prepared either way.
                    if (DataLoader.getPreferences("PhoneNumber", "") != null) {
                        MainActivity.instance.preparingView();
                        Analytics.event("Purchase", "Enter PhoneNumber" + "+" + "beginapproo_session" + DataLoader.getPreferences("SESSION", 0));
                        if (Purchase.isPayment(3, 2)) {
                            Purchase.getInstance().subscribe(null, false);
                        }
                    } else {
                        Toast.makeText(getActivity(), "لطفا برای ورود شماره خود را وارد کنید", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Applies font style 1 to the three navigation labels in one call.
        Utility.setFont(1, btnLeftText, btnRightText, enterapp);

    }
    // Hides the soft keyboard, using a throwaway view when nothing has focus
    public  static  void hideKeyboard(Activity activity) {
        // The caller must pass a non-null activity. Callers here pass getActivity(), which is null
        // while the fragment is detached.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // A freshly created view is not attached to a window, so its window token comes from
            // no focused field.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
