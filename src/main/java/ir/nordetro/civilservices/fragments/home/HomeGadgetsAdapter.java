/*
 * Fills a home-screen grid with gadget tiles and decides what each tap opens. setItems and
 * appendItem turn Gadget models into BaseGadget instances through GadgetService, skipping nulls
 * and any that report unpublished or under development. onBindViewHolder places each gadget's
 * thumbnail in a cell and sets a click handler that matches the gadget name against fixed keys.
 * Most keyed gadgets then pass an interstitial gate, a payment check and a session/subscription
 * check before an activity or fragment opens; unmatched names fall back to the gadget's own
 * onClickThumbnail. The Typeop field and the callback share state: a gated tap records its key,
 * and closing the ad stores that key as a one-time pass, so the next tap on that gadget goes past
 * the ad.
 */
package ir.nordetro.civilservices.fragments.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dessusdi.myfirstapp.AirQualityMainActivity;

import cz.norlatix.forecastie.activities.MainWeatherActivity;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.AssanPardakhtIgpShop;
import ir.nordetro.civilservices.fragments.PublicBillFragment;
import ir.nordetro.civilservices.fragments.taminEstelamBime.FragmentTaminEstelamBimeEnter;
import ir.nordetro.civilservices.fragments.taminInsurance.FragmentInsuranceEnter;
import ir.nordetro.civilservices.gadgets.BaseGadget;
import ir.nordetro.civilservices.gadgets.avarez_khodro.avarezkhodro;
import ir.nordetro.civilservices.gadgets.check.CheckActivity;
import ir.nordetro.civilservices.gadgets.loanminder.LoanActivity;
import ir.nordetro.civilservices.gadgets.mobilepricing.MobileActivity;
import ir.nordetro.civilservices.gadgets.retired.CalculateRetiredIncomeActivity;
import ir.nordetro.civilservices.gadgets.simcardpricing.SimCardActivity;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Gadget;
import ir.nordetro.civilservices.services.GadgetService;
import ir.nordetro.civilservices.util.CurrencyUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeGadgetsAdapter extends RecyclerView.Adapter<HomeGadgetsAdapter.ViewHolder> {

    private static final int TYPE_DATE_BAR = 1;
    private static final int TYPE_GADGET = 0;
    /**
     * Backing list owned by the adapter; positions handed to onBindViewHolder index straight into
     * it. setItems replaces its contents and appendItem grows it, each notifying the RecyclerView
     * to match.
     */
    private List<BaseGadget> list = new ArrayList<>();
    /**
     * Key of the gadget whose interstitial was last requested. It is written just before the click
     * handler returns and read only by callback.onAdClosed, so it must be set in the same tap that
     * shows the ad.
     */
    private String Typeop="";

    @Override
    public HomeGadgetsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gadgets_item, parent, false);
        ViewHolder holder = new ViewHolder(view, viewType);
        // Cell height is a quarter of the screen width after a 62dp allowance, using integer
        // division. For example, a 1080 px wide screen where Utility.dp(62) yields 186 px gives
        // (1080 - 186) / 4 = 894 / 4 = 223 px.
        holder.container.getLayoutParams().height = (Utility.getScreenWidthInPixel() - Utility.dp(62)) / 4;
        return holder;
    }

    /**
     * Every position reports TYPE_GADGET, so all cells come from the same layout and the viewType
     * passed to ViewHolder is always 0.
     */
    @Override
    public int getItemViewType(int i) {
        return TYPE_GADGET;
    }

    @Override
    public void onBindViewHolder(HomeGadgetsAdapter.ViewHolder holder, final int position) {
        // Holders are recycled, so the previous gadget's thumbnail is removed first; otherwise a
        // reused cell would stack old and new thumbnails.
        holder.container.removeAllViews();
        holder.title.setText(list.get(position).getTitle());
        // The gadget builds its own thumbnail view with the main activity's inflater and the cell
        // container as parent.
        View view = list.get(position).onCreateThumbnailView(MainActivity.getActivity().getLayoutInflater(), holder.container, null);
        // Thumbnails are sized as a centered 115dp square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utility.dp(115), Utility.dp(115));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        if (view != null) {
            holder.container.addView(view);
        }
        ((FrameLayout.LayoutParams) view.getLayoutParams()).width = Utility.dp(115);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).height = Utility.dp(115);
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;

        if (!list.get(position).getGadget().isNew()) {
            list.get(position).isUnderDevelopment();
            holder.debugFlag.setVisibility(View.GONE);
        } else {
            holder.debugFlag.setVisibility(View.GONE);
        }

        // The listener captures the bound position and looks the gadget up in list at tap time, so
        // it reads whatever sits at that index when the tap happens.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing uses the gadget's name from its model, not the title text shown in the
                // cell.
                String Title = list.get(position).getGadget().getName();
                // Keys are matched with contains and the branches are tried in order, so the first
                // key found anywhere in the name handles the tap.
                if (Title != null && Title.contains("usedsimpcardprice")) {

                    // After the third session, non-subscribers see an interstitial before each gadget opens once
                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("usedsimpcardprice")) {
                        // On this path the gadget is not opened during this tap. Example: SESSION
                        // is 5, no subscription and the one-time pass is "": the ad shows, Typeop
                        // becomes the key, onAdClosed stores it as the pass, and the next tap
                        // skips this block.
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "usedsimpcardprice";
                        return;
                    }
                    // When Purchase.isPayment(4) is true, the shop fragment opens without joining
                    // the back stack and the gadget itself is not launched.
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        // Past the gate, the gadget opens only after the third session or for
                        // subscribers. Example: SESSION is 2 with no subscription, so the gate is
                        // skipped (2 > 3 is false) and subscribe() runs instead of the activity.
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("UsedSimcard", "Click");
                            view.getContext().startActivity(new Intent(view.getContext(), SimCardActivity.class));
                            // The one-time pass is cleared after launch, so a later open by a
                            // non-subscriber goes through the interstitial again.
                            Purchase.getInstance().setOnetimeactive("");

                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }

                } else if (Title != null && Title.contains("vamoaghsat")) {

                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("vamoaghsat")) {
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "vamoaghsat";
                        return;
                    }
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("VamoAghsat", "Click");
                            view.getContext().startActivity(new Intent(view.getContext(), LoanActivity.class));
                            Purchase.getInstance().setOnetimeactive("");
                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }
                } else if (Title != null && Title.contains("usedphoneprice")) {

                    // While CurrencyUtil.RUPEE_COST is still zero, the tap only shows a long
                    // toast; no gate, payment check or launch happens until it changes.
                    if (CurrencyUtil.RUPEE_COST == 0) {
                        Toast toast = Toast.makeText(view.getContext(), "در حال بارگذاری قیمت...", Toast.LENGTH_LONG);
                        toast.show();
                    } else {

                        if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("usedphoneprice")) {
                            AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                            Typeop = "usedphoneprice";
                            return;
                        }
                        if (Purchase.isPayment(4)) {
                            AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                            fd.addToBackStack(false);
                            fd.setRenderType(1);
                            fd.show();

                        } else {
                            if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                                Analytics.event("UsedMobilePrice", "Click");
                                view.getContext().startActivity(new Intent(view.getContext(), MobileActivity.class));
                                Purchase.getInstance().setOnetimeactive("");
                            } else {
                                Purchase.getInstance().subscribe();
                            }
                        }
                    }
                } else if (Title != null && Title.contains("abohava")) {
                    // Weather opens directly, with no interstitial, payment or session check.
                    Analytics.event("Weather", "Click");
                    view.getContext().startActivity(new Intent(view.getContext(), MainWeatherActivity.class));

                } else if (Title != null && Title.contains("avarezkhodro")) {

                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("avarezkhodro")) {
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "avarezkhodro";
                        return;
                    }
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("avarezkhodro", "Click");
                            // This branch does not clear the one-time pass after launching, so
                            // repeat taps keep skipping the interstitial until another gadget
                            // overwrites the pass.
                            view.getContext().startActivity(new Intent(view.getContext(), avarezkhodro.class));
                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }

                } else if (Title != null && Title.contains("aloodagi")) {
                    Analytics.event("aloodagi", "Click");
                    // Like weather, this gadget opens with no gate or subscription check.
                    view.getContext().startActivity(new Intent(view.getContext(), AirQualityMainActivity.class));
                } else if (Title != null && Title.contains("retiered")) {
                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("retiered")) {
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "retiered";
                        return;
                    }
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("retiered", "Click");
                            // As with avarezkhodro, the one-time pass stays set after this launch.
                            view.getContext().startActivity(new Intent(view.getContext(), CalculateRetiredIncomeActivity.class));
                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }
                } else if (Title != null && Title.contains("estelamBime")) {
                    // These two lookup screens are fragments shown on the back stack with no
                    // interstitial, payment or session check.
                    Analytics.event("estelam_Tamin_savabegh", "Click");
                    FragmentTaminEstelamBimeEnter fd = new FragmentTaminEstelamBimeEnter();
                    fd.addToBackStack(true);
                    fd.setRenderType(1);
                    fd.show();
                } else if (Title != null && Title.contains("insbimeestelam")) {
                    Analytics.event("estelamـInsuranceـBime", "Click");
                    FragmentInsuranceEnter fd = new FragmentInsuranceEnter();
                    fd.addToBackStack(true);
                    fd.setRenderType(1);
                    fd.show();
                } else if (Title != null && Title.contains("electricity_bill")) {
                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("electricity_bill")) {
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "electricity_bill";
                        return;
                    }
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("electricity_bill", "Click");
                            // The bill screen is a fragment added to the back stack, unlike the
                            // shop fragment above, which is shown with addToBackStack(false).
                            PublicBillFragment fd = new PublicBillFragment();
                            fd.addToBackStack(true);
                            fd.setRenderType(1);
                            fd.show();
                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }
                } else if (Title != null && Title.contains("check_reminder")) {

                    if (DataLoader.getPreferences("SESSION", 0) > 3 && !Purchase.getInstance().isSubscribed() && !Purchase.getInstance().getOnetimeactive().equals("check_reminder")) {
                        AdMobManager.getInstance(holder.container.getContext()).showInterstitial(callback);
                        Typeop = "check_reminder";
                        return;
                    }
                    if (Purchase.isPayment(4)) {
                        AssanPardakhtIgpShop fd = new AssanPardakhtIgpShop();
                        fd.addToBackStack(false);
                        fd.setRenderType(1);
                        fd.show();

                    } else {
                        if (DataLoader.getPreferences("SESSION", 0) > 3 || Purchase.getInstance().isSubscribed()) {
                            Analytics.event("check_reminder", "Click");
                            // The one-time pass is also left set after this launch.
                            view.getContext().startActivity(new Intent(view.getContext(), CheckActivity.class));
                        } else {
                            Purchase.getInstance().subscribe();
                        }
                    }
                } else {
                    // Gadgets with no matching key handle their own tap.
                    list.get(position).onClickThumbnail(view);
                }
            }
        });
        // Coming-soon gadgets are dimmed to 30% opacity; full opacity is set explicitly otherwise
        // because a recycled holder may still carry the dimmed value.
        if (list.get(position).isComingSoon()) {
            holder.itemView.setAlpha(0.3f);
        } else {
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument leaves the current items untouched. Otherwise the list is rebuilt from
     * scratch, so duplicates in the input appear twice, and a full notifyDataSetChanged redraws
     * every cell.
     */
    public void setItems(List<Gadget> gadget) {
        if (gadget == null) {
            return;
        }
        list.clear();
        for (Gadget _gadget : gadget) {
            // GadgetService may return null for a model it cannot map; such models are skipped.
            BaseGadget item = GadgetService.getInstance(_gadget);
            if (item == null) {
                continue;
            }
            // Unpublished and under-development gadgets never enter the grid.
            if (item.isUnpublished()) {
                continue;
            }
            if (item.isUnderDevelopment()) {
                continue;
            }

            list.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Applies the same null, unpublished and under-development filters as setItems, but adds one
     * item at the end without clearing the list.
     */
    public void appendItem(Gadget gadget) {
        if (gadget == null) {
            return;
        }
        BaseGadget item = GadgetService.getInstance(gadget);
        if (item == null) {
            return;
        }
        if (item.isUnpublished()) {
            return;
        }
        if (item.isUnderDevelopment()) {
            return;
        }

        list.add(item);
        // The new item's index is the last one; with 8 gadgets already shown, the insert is
        // reported at index 8 after the add makes the size 9.
        notifyItemInserted(list.size() - 1);
    }

    /**
     * Holds the views of one cell; only container, debugFlag and title are looked up, and the
     * title alone gets Utility's font style 2.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        FrameLayout container;
        TextView leftBottom, centerTop, centerBottom, leftTop, rightBottom, rightTop;
        View debugFlag;

        public ViewHolder(View v, int viewType) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.container);
            debugFlag = v.findViewById(R.id.debug_flag);
            title = (TextView) v.findViewById(R.id.title);
            Utility.setFont(2, new View[]{title});
        }
    }

    /**
     * Shared by every gated branch: when the interstitial closes, the key most recently written to
     * Typeop becomes the one-time pass that the gate conditions compare against.
     */
    AdMobManager.IInterstitialListener callback = new AdMobManager.IInterstitialListener() {
        @Override
        public void onAdClosed() {
            Purchase.getInstance().setOnetimeactive(Typeop);
        }
    };
}
