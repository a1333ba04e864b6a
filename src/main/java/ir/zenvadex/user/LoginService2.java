package ir.zenvadex.user;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the login binder for the app's own client.
 */
public class LoginService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ILoginServiceImp2(this);
    }
}
