/*
 * A swipeable intro of five pages, each an IntroItemView built from an IntroModel that holds a
 * picture, a title and a text. This fragment is also each page's click callback, so the arrows on
 * a page move the shared ViewPager, while a dots indicator and the tab layout follow the current
 * page. Skip goes to the number entry screen, and the site label opens an in-app web page.
 */
package ir.nordetro.civilservices.asanPardakht;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;

import java.util.ArrayList;

public class IntroFragment extends BaseFragment implements IntroItemView.IClickIntro {

    private View view;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView textViewSkip, textViewSite;
    private DotsIndicator dotsIndicator;
    /**
     * Filled by addModels and turned into pages by addFragment, in that order, inside setData.
     */
    private ArrayList<IntroModel> models = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_intro_asanpardakht, container, false);
        initViews();
        setData();
        return view;
    }

    private void initViews() {
        // Runs before the lookups and applies the font across the whole inflated layout.
        setTypeFace((ViewGroup) view);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        textViewSkip = (TextView) view.findViewById(R.id.textViewSkip);
        textViewSite = (TextView) view.findViewById(R.id.textViewSite);

        textViewSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUrl("https://services.example");
            }
        });

        textViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragments.showAsanPardakhtEnterNum();
            }
        });
        dotsIndicator = (DotsIndicator) view.findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(viewPager);
    }

    private void setData() {
        addModels();
        // The adapter uses the activity's fragment manager, not this fragment's child manager.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        addFragment();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the page count, so all five pages stay alive and are not rebuilt while
        // swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * The list order is the page order; only the first and last entries differ in their two flags,
     * which sets the ends apart from the middle pages.
     */
    private void addModels() {
        IntroModel introModel = new IntroModel(R.drawable.ic_first_intro, "کارپرداز به زندگی شما سرعت می دهد", "به اپلیکیشن کارپرداز خوش آمدید", true, false);
        models.add(introModel);

        IntroModel introModel1 = new IntroModel(R.drawable.ic_insurance_intro, "شغل من", "دسترسی آسان به خدمات شغلی مانند استعلام بیمه تامین اجتماعی، حقوق بازنشستگی،براورد حقوقی", true, true);
        models.add(introModel1);

        IntroModel introModel2 = new IntroModel(R.drawable.estelam_moayene, "ماشین من", "دسترسی آسان به خدمات مربوط به خودرو مانند پرداخت خلافی، خرید طرح ترافیک، استعلام عوارض شهرداری و معاینه فنی", true, true);
        models.add(introModel2);

        IntroModel introModel3 = new IntroModel(R.drawable.registery, "گوشی من", "دسترسی آسان به خدمات مربوط به تلفن همراه، مانند استعلام قیمت گوشی، تعداد سیم کارت و خرید بسته اینترنتی", true, true);
        models.add(introModel3);

        IntroModel introModel4 = new IntroModel(R.drawable.ic_wallet, "جیب من", "دسترسی آسان به خدمات مالی مانند نرخ در لحظه ارز و طلا، دریافت شماره حساب و شبا، یاداور اقساط وام و ...", false, true);
        models.add(introModel4);
    }

    /**
     * Each page's title is its index as text ("0" to "4"), and setupWithViewPager uses it for the
     * tabs.
     */
    private void addFragment() {
        for (int i = 0; i < models.size(); i++) {
            adapter.addFragment(new IntroItemView(models.get(i), this), String.valueOf(i));
        }
    }

    protected void goToUrl(String url) {
        WebBrowseFragment fragment = new WebBrowseFragment();
        fragment.addToBackStack(false);
        fragment.setUrl(url);
        fragment.setActionBarVisible(true);
        fragment.addToBackStack(true);
        fragment.setRenderType(1);
        fragment.show();
    }

    /**
     * ViewPager clamps an index past either end, so pressing next on the last page or previous on
     * the first changes nothing.
     */
    @Override
    public void onClickNext() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onClickPrevious() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void setTypeFace(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            } else if (v instanceof ViewGroup)
                setTypeFace((ViewGroup) v);
        }
    }
}
