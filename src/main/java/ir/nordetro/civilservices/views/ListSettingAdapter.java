/*
 * Shows each string in an array as a checkbox row and keeps the static HomeFragment.selectedList
 * in step with the checks: checking adds the row's text, and unchecking removes its first
 * occurrence. A row starts checked when its name is already in that list. Each getView call
 * inflates a new row and does not reuse convertView.
 */
package ir.nordetro.civilservices.views;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.home.HomeFragment;

public class ListSettingAdapter extends ArrayAdapter<String> {
    private String[] gadgetnamelist;
    private Activity context;
    /**
     * Holds only the checkbox of the row built most recently; the listener reads its text from the
     * button it is given, not from this field.
     */
    private CheckBox itemcheckbox;

    public ListSettingAdapter(@NonNull Activity context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public ListSettingAdapter(@NonNull Activity context, @NonNull String[] gadgetnamelist) {
        super(context, R.layout.settinglistitem, gadgetnamelist);
        this.gadgetnamelist = gadgetnamelist;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View itemview = context.getLayoutInflater().inflate(R.layout.settinglistitem, null, true);
        itemcheckbox = (CheckBox) itemview.findViewById(R.id.checkitem);
        itemcheckbox.setText(gadgetnamelist[position]);

        // The box is checked before the listener is attached, so restoring a saved choice does not
        // add the name to the list a second time.
        if (HomeFragment.selectedList.indexOf(gadgetnamelist[position]) >= 0) {
            itemcheckbox.setChecked(true);
        }

        itemcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    HomeFragment.selectedList.add((String) compoundButton.getText());
                } else {
                    // Removal goes by the index of the first match, so one uncheck drops one copy
                    // of a name that appears more than once.
                    HomeFragment.selectedList.remove(HomeFragment.selectedList.indexOf((String) compoundButton.getText()));
                }
            }
        });

        return itemview;
    }
}
