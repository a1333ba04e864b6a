package ir.nordetro.civilservices.fragments.intro;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Utility;

/**
 * The intro pages. Only the first page (model flag true) shows the phone number and operator part.
 */
public class IntroAdapter extends PagerAdapter {

    private List<IntroModel> items = new ArrayList<>();

    public void setItems(List<IntroModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        IntroModel model = items.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.intro_page, container, false);

        ((ImageView) view.findViewById(R.id.image)).setImageResource(model.getImage());
        TextView description = view.findViewById(R.id.description);
        description.setText(model.getDescription());
        Utility.setFont(1, description);
        view.findViewById(R.id.nottextcontaner).setVisibility(model.isFirstPage() ? View.VISIBLE : View.GONE);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
