/*
 * Tests three things about Notification: its version window against BuildConfig.VERSION_CODE, a
 * round trip through a Parcel, and, under the App application, that the posted update notification
 * leads through UpdaterFragment to a market link for the app. The first two tests build
 * notifications by hand with bounded. The third relies on AppHost to start the main activity, and
 * finds what was posted through NotificationHelper's update id.
 */
package ir.nordetro.civilservices.model;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Parcel;

import ir.nordetro.civilservices.App;
import ir.nordetro.civilservices.AppHost;
import ir.nordetro.civilservices.BuildConfig;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.updater.UpdaterFragment;
import ir.nordetro.civilservices.helpers.NotificationHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationTest {

    /**
     * Sets only the two version bounds; every other field keeps Notification's defaults.
     */
    private static Notification bounded(int newerThan, int olderThan) {
        Notification n = new Notification();
        n.setNewerThan(newerThan);
        n.setOlderThan(olderThan);
        return n;
    }

    @Test
    public void versionBoundsAreExclusiveAndZeroLeavesASideOpen() {
        // Take v = 50: (0,0) leaves both sides open, and (49,51) holds 50 strictly inside. (50,0)
        // and (0,50) fail because a bound equal to the version is excluded.
        int v = BuildConfig.VERSION_CODE;
        assertTrue(bounded(0, 0).isInVersionRange());
        assertTrue(bounded(v - 1, v + 1).isInVersionRange());
        assertFalse(bounded(v, 0).isInVersionRange());
        assertFalse(bounded(0, v).isInVersionRange());
    }

    @Test
    public void anUpdateNotificationSurvivesTheParcelOfTheIntentThatOpensTheApp() throws Exception {
        // An upper bound of 300000 keeps the current version in range after the parcel round trip,
        // as long as VERSION_CODE stays below it.
        Notification n = bounded(0, 300000);
        n.setType("update");
        n.setTitle("t");
        n.setDescription("d");
        n.setData(new JSONObject("{\"force\":true,\"url\":\"https://civil.example/app.apk\"}"));

        Parcel parcel = Parcel.obtain();
        n.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads the fields in the order writeToParcel
        // wrote them.
        parcel.setDataPosition(0);
        Notification back = Notification.CREATOR.createFromParcel(parcel);

        assertEquals("update", back.getType());
        assertEquals("d", back.getDescription());
        // The data comes back as a rebuilt JSON object, so a nested value is compared rather than
        // identity.
        assertTrue(back.getData().optBoolean("force"));
        assertTrue(back.isInVersionRange());
    }

    @Test
    @Config(application = App.class)
    public void theServedUpdateNoticeOpensTheAppsStorePageFromItsSystemNotification() throws Exception {
        // mainView returns the started main activity; by then the update notification must have
        // been posted under NotificationHelper.updateNotificationId.
        MainActivity activity = AppHost.mainView();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getNotification(NotificationHelper.updateNotificationId);
        AppHost.controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());   // the tap
        // Lets the work from the new intent run before the test checks which fragment is shown.
        AppHost.settle(activity);
        assertTrue(Fragments.getFragment() instanceof UpdaterFragment);
        Fragments.getFragment().getView().findViewById(R.id.btnUpdate).performClick();
        // The update button must start an activity whose data is the market details link for this
        // package.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
