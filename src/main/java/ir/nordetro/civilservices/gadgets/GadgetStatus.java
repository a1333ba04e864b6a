/*
 * Source-only IntDef that lets lint check int status values against unpublished, published, coming
 * soon and under development.
 */
package ir.nordetro.civilservices.gadgets;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        BaseGadget.STATUS_UNPUBLISHED,
        BaseGadget.STATUS_PUBLISHED,
        BaseGadget.STATUS_COMING_SOON,
        BaseGadget.STATUS_UNDER_DEVELOPMENT,
})
public @interface GadgetStatus {

}
