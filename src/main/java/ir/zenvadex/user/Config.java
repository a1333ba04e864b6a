/*
 * Holds the user module's Android context as a lazily created singleton, taking it from the
 * top-level ir.zenvadex.Config the first time getInstance is called.
 */
package ir.zenvadex.user;

import android.content.Context;

import ir.zenvadex.helper.PreconditionsHelper;

public class Config {
    static Config Instance;
    static final String TAG = Config.class.getSimpleName();
    Context context;

    /**
     * The first call captures whatever context the top-level Config holds at that moment, and
     * later calls reuse the stored instance.
     */
    public static Config getInstance() {
        if (Instance == null) {
            Instance = new Config(ir.zenvadex.Config.getInstance().getContext());
        }
        return Instance;
    }

    private Config(Context context) {
        this.context = context;
    }


    public Context getContext() {
        // Throws through checkNotNull when the captured context is null, which happens if the
        // top-level Config was not initialized first.
        PreconditionsHelper.checkNotNull(context, "Payment Config:" + "You must initialize Zenvadex first. Make sure your " + "Application "
                + " call init directly.");
        return context;
    }

    /**
     * Whether the login screen asks a user without an e-mail address for one.
     */
    public boolean isActiveEmail() {
        return true;
    }
}
