/*
 * Base fragment for gadgets, each of which has a model object and a class-level @Gadget
 * annotation. getStatus merges the annotation's status with the model's. The thumbnail, the tap
 * handling and the is...() checks all rely on that merged status. A tap on a published gadget
 * shows it; otherwise a coming-soon gadget shows a toast, and an instant gadget parses the model's
 * instant string to open a page or an item. setGadget must be called first, since titles, colors
 * and status all read the model.
 */
package ir.nordetro.civilservices.gadgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldedex.android.utildroid.lazylist.ImageLoader;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.WebBrowseFragment;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.model.Item;
import ir.nordetro.civilservices.services.ItemService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public abstract class BaseGadget extends BaseFragment {
    public final static int STATUS_PUBLISHED = 1;
    public final static int STATUS_UNDER_DEVELOPMENT = -1;
    public final static int STATUS_UNPUBLISHED = 0;
    public final static int STATUS_COMING_SOON = 2;
    public final static int STATUS_INSTANT_GADGET = 3;
    private static final String TAG = BaseGadget.class.getSimpleName();
    /**
     * Shared by all instances and raised on every setGadget call, null included; only the log
     * reads it.
     */
    public static int gadgetSetCount = 0;
    protected JSONObject data;
    protected ir.nordetro.civilservices.model.Gadget gadget;

    /**
     * Loads the model's icon URL when it is non-empty and the gadget is not published or has no
     * built-in icon; otherwise it uses the built-in resource.
     */
    public View onCreateThumbnailView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        float paddingPercent;
        View view = inflater.inflate(R.layout.default_gadget_item, null);
        AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.icon);
        if (!getGadget().getIcon().isEmpty() && (!isPublished() || getIcon() == 0)) {
            ImageLoader imageLoader = new ImageLoader(MainActivity.getActivity());
            imageLoader.displayImage(getGadget().getIcon(), icon);
            paddingPercent = 23.5f; // percent
        } else {
            icon.setImageResource(getIcon());
            paddingPercent = 30f; // percent
        }
        // Margin is a share of the container height. For 200 px, 23.5% gives 47 px around a loaded
        // icon and 30% gives 60 px around a built-in one. The container must already have layout
        // params.
        int padding = Math.round(
                container.getLayoutParams().height *
                        ((float)paddingPercent/100f));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.setMargins(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The instant LINK path builds the same "Gadget: " name by hand, because that path never
        // shows this fragment.
        setScreenName("Gadget: " + getScreenName());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title comes from the model, so the model must be set before the view is created.
        setActionBarTitle(getTitle());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return getGadget().getTitle();
    }

    public int getThumbnailColor() {
        return getGadget().getColor();
    }

    public void setGadget(ir.nordetro.civilservices.model.Gadget gadget) {
        Log.d("33442fs", gadget + "11<");
        // A null model is ignored and the earlier one kept, but the counter still rises.
        if (gadget != null)
            this.gadget = gadget;

        gadgetSetCount++;
    }

    public ir.nordetro.civilservices.model.Gadget getGadget() {
        Log.d("33442fs", (this.gadget != null ? this.gadget.getTitle() : "00") + gadgetSetCount + "<");
        return this.gadget;
    }

    protected abstract int getIcon();

    public int getStatus() {
        try {
            // Reads the annotation of the runtime subclass. A subclass without @Gadget, or a
            // missing model, throws and lands in the catch.
            int gadgetStatus = this.getClass().getAnnotation(Gadget.class).status();
            Log.d(TAG, "getStatus: " + gadgetStatus);
            Log.d(TAG, "33442fs: " + gadgetStatus);
            int status;

            // Annotation COMING_SOON (2), model PUBLISHED (1) and instant text "[ITEM:42]" give
            // INSTANT_GADGET. The same without instant text gives 2. Annotation 1 with model 0
            // gives 0, because a non-published model status always wins.
            if (gadgetStatus != STATUS_PUBLISHED &&
                    getGadget().getStatus() == STATUS_PUBLISHED &&
                    !getGadget().getInstant().isEmpty())
                status = STATUS_INSTANT_GADGET;
            else
                status = getGadget().getStatus() == STATUS_PUBLISHED ? gadgetStatus : getGadget().getStatus();

            return status;
        } catch (Exception e) {
            Log.d("33442fs", e.getMessage());
            // On failure the gadget counts as unpublished, so a tap does nothing.
            return STATUS_UNPUBLISHED;
        }
    }

    public boolean isUnpublished() {
        return this.getStatus() == STATUS_UNPUBLISHED;
    }

    public boolean isPublished() {
        return this.getStatus() == STATUS_PUBLISHED;
    }

    public boolean isComingSoon() {
        return this.getStatus() == STATUS_COMING_SOON;
    }

    public boolean isUnderDevelopment() {
        return this.getStatus() == STATUS_UNDER_DEVELOPMENT;
    }

    public boolean isInstantGadget() {
        return this.getStatus() == STATUS_INSTANT_GADGET;
    }

    public void setHeaderImage(View rootView, String cover) {
        ImageView header = (ImageView) rootView.findViewById(R.id.header_image);
        new ImageLoader(getContext()).displayImage(cover, header);
    }

    public String getScreenName() {
        return getTitle();
    }

    /**
     * Each is...() call runs getStatus again. Unpublished and under-development gadgets do nothing
     * when tapped.
     */
    public void onClickThumbnail(View view) {
        if (!isPublished()) {
            if (!isComingSoon())
                isUnderDevelopment();
            if (isComingSoon()) {
                Analytics.event("Gadgets", "Coming Soon", this.getTitle());
                Toast.makeText(MainActivity.getActivity(), R.string.gadget_coming_soon_message, Toast.LENGTH_LONG).show();
            } else if (isInstantGadget()){
                Analytics.event("Gadgets", "Instant Gadget", this.getTitle());
                this.showInstantGadget();
            }
        }
        else {
            this.show();
        }
    }

    private void showInstantGadget() {
        String instantData = getGadget().getInstant();
        // Accepts "[TYPE]" or "[TYPE:payload]"; for example "[ITEM:42]" gives type ITEM and
        // payload 42. Text that does not match is ignored without a message.
        Matcher matcher = Pattern.compile("^\\[([\\w\\d\\-]+)(?:\\:(.+))?\\]$" ).matcher(instantData);
        try {
            if (matcher.matches()) {
                String type = matcher.group(1);

                switch (type) {
                    case "LINK":
                        String screenName = "Gadget: " + this.getScreenName();
                        Analytics.screen(screenName);
                        this.setLatestScreenName(screenName);
                        this.showBimehToast(screenName);
                        this.goToUrl(matcher.group(2));
                        break;
                    case "ITEM":
                        // The payload is an item key; an unknown key shows the problem toast.
                        Item component = ItemService.get(matcher.group(2));
                        if (component != null)
                            Fragments.showComponent(component);
                        else
                            Toast.makeText(MainActivity.getActivity(), R.string.gadget_problem, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(MainActivity.getActivity(), R.string.gadget_problem, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
        catch (Exception e) {
            // Any exception in these branches is reported and then shown as the problem toast.
            Analytics.exception("Instant Gadget Error, " + e.getMessage());
            Toast.makeText(MainActivity.getActivity(), R.string.gadget_problem, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the URL in a new web-browse fragment with its action bar shown.
     */
    protected void goToUrl(String url) {
        WebBrowseFragment wbf = new WebBrowseFragment();
        wbf.addToBackStack(false);
        wbf.setUrl(url);
        wbf.setActionBarVisible(true);
        wbf.addToBackStack(true);
        wbf.setRenderType(1);
        wbf.show();
    }

    /**
     * Shows a fixed long toast only when the name holds the phrase after its first character. The
     * only caller passes a name starting with "Gadget: ", so the phrase can never sit at index 0.
     */
    private void showBimehToast(String screenName) {
        if (screenName.indexOf("\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0628\u06cc\u0645\u0647") > 0)
            Toast.makeText(
                    this.getContext(),
                    "\u062f\u0631\u0635\u0648\u0631\u062a \u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u0637\u0627\u0628\u0639\u062f \u0627\u0632 \u0648\u0631\u0648\u062f\u060c \u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u0633\u0627\u0639\u062a \u0628\u0639\u062f \u062f\u0648\u0628\u0627\u0631\u0647 \u0645\u0631\u0627\u062c\u0639\u0647 \u06a9\u0646\u06cc\u062f",
                    Toast.LENGTH_LONG
            ).show();
    }
}
