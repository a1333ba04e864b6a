package ir.zenvadex.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the in-app billing binder; ir.zenvadex.util.IabHelper binds to it.
 */
public class InAppBillingService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingServiceImp2(this);
    }
}
