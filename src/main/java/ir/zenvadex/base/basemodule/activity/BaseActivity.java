/*
 * Records an open view event when the activity is created and a close view event when it is
 * destroyed. Both go through the activity's own ZenvadexAnalytic under the name a subclass sets
 * with setName.
 */
package ir.zenvadex.base.basemodule.activity;

import android.app.Activity;
import android.os.Bundle;

import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.analytic.domain.model.EventModel;

public abstract class BaseActivity extends Activity {
    ZenvadexAnalytic analytic;

    String mName;

    public BaseActivity() {
        // Each activity instance creates its own analytic object at construction, before any
        // lifecycle callback runs.
        analytic = new ZenvadexAnalytic();
    }

    public ZenvadexAnalytic getAnalytic() {
        return analytic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null name is sent as an empty string, so a subclass must call setName before
        // super.onCreate for the open event to carry its name.
        analytic.addViewEvent(getName() == null ? "" : getName(), EventModel.ActionEnum.open);
        super.onCreate(savedInstanceState);
    }

    protected void setName(String name) {
        this.mName = name;
    }

    protected String getName() {
        return this.mName;
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, while the activity is still fully alive.
        analytic.addViewEvent(getName() == null ? "" : getName(), EventModel.ActionEnum.close);
        super.onDestroy();
    }
}
