/*
 * Reports a view "open" event from onCreate and a "close" event from onDestroyView through a
 * ZenvadexAnalytic that each fragment instance creates in its constructor, using the name from
 * setName.
 */
package ir.zenvadex.base.basemodule.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.analytic.domain.model.EventModel;

public abstract class BaseFragment extends Fragment implements IFragment{
    BaseFragment parrent = null;
    ZenvadexAnalytic analytic;

    public BaseFragment() {
        analytic = new ZenvadexAnalytic();
    }

    public ZenvadexAnalytic getAnalytic() {
        return analytic;
    }

    /**
     * Null until a subclass calls setName, so setName should run before onCreate for the open
     * event to carry a real name.
     */
    String mName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A null name is sent as "", so unnamed fragments still log open and close events.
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
    public void onDestroyView() {
        analytic.addViewEvent(getName() == null ? "" : getName(), EventModel.ActionEnum.close);
        super.onDestroyView();
    }



}
