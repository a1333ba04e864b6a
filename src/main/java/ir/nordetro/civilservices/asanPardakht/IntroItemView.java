/*
 * One intro page: it shows its model's title, text and picture, reveals the next and previous
 * arrows according to the model's flags, and passes arrow clicks to the host through IClickIntro.
 * The host keeps the pager and decides where each click leads.
 */
package ir.nordetro.civilservices.asanPardakht;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.nordetro.civilservices.R;

/**
 * The lint check is silenced because the page takes its model and callback through a constructor,
 * not through fragment arguments.
 */
@SuppressLint("ValidFragment")
public class IntroItemView extends Fragment implements View.OnClickListener {

    private IntroModel model;
    private TextView textViewTitle, textViewContent;
    private ImageView imageNext, imagePrevious, imageFeature;
    private IClickIntro iClickIntro;

    public IntroItemView(IntroModel model, IClickIntro iClickIntro) {
        this.model = model;
        this.iClickIntro = iClickIntro;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_item_asanpardakht, container, false);
        initViews(view);
        setListeners();
        return view;
    }

    private void initViews(View view) {
        setTypeFace((ViewGroup) view);
        imageNext = view.findViewById(R.id.imageNext);
        imagePrevious = view.findViewById(R.id.imagePrevious);
        imageFeature = view.findViewById(R.id.image_feature);
        textViewTitle = view.findViewById(R.id.textview_title);
        textViewContent = view.findViewById(R.id.textview_content);
        // Arrows are only ever made visible here, so a hidden arrow relies on the visibility set
        // in the layout.
        if (model.isShowNext())
            imageNext.setVisibility(View.VISIBLE);
        if (model.isShowPrevious())
            imagePrevious.setVisibility(View.VISIBLE);

        textViewTitle.setText(model.getTitle());
        textViewContent.setText(model.getContent());
        imageFeature.setImageResource(model.getImageFeatureId());

    }

    private void setListeners() {
        imageNext.setOnClickListener(this);
        imagePrevious.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both arrows and tells them apart by view id; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.imageNext:
                iClickIntro.onClickNext();
                break;
            case R.id.imagePrevious:
                iClickIntro.onClickPrevious();
                break;
        }
    }

    /**
     * Depth-first walk that gives every TextView in the page the bundled font; it needs the page
     * to be attached to an activity.
     */
    public void setTypeFace(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
            } else if (v instanceof ViewGroup)
                setTypeFace((ViewGroup) v);
        }
    }

    /**
     * Implemented by the pager host so a page can move the pager without holding a reference to
     * it.
     */
    public interface IClickIntro {
        void onClickNext();

        void onClickPrevious();

    }
}
