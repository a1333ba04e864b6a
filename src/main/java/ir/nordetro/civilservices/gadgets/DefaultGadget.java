/*
 * Fallback gadget with an unpublished class status, so a published model shows as instant or
 * unpublished. Its zero icon makes the thumbnail load the model's icon URL.
 */
package ir.nordetro.civilservices.gadgets;

import android.content.Context;

import ir.nordetro.civilservices.MainActivity;

@Gadget(status = BaseGadget.STATUS_UNPUBLISHED)
public class DefaultGadget extends BaseGadget {

    @Override
    protected int getIcon() {
        return 0;
    }

    @Override
    public Context getContext() {
        return MainActivity.getActivity();
    }
}
