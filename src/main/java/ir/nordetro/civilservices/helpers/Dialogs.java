/*
 * Builds and shows the app's modal dialogs as static helpers, each wrapping a MyDialog view in an
 * AlertDialog attached to MainActivity.instance, so that activity must be alive whenever one is
 * called. The dialogs chain into each other: exit can lead to the rating prompt, which leads to
 * the store or to helpUs and then contactUs; buy leads to subscribed; and checkSubscription and
 * confirmUnsubscribe lead to unsubscribed or to unsubscriptionError, whose retry returns to
 * confirmUnsubscribe. The only state kept across launches is the Cache flag under
 * KEY_CLICKED_ON_EXIT_DIALOG, which turns the rating prompt off once set. Most button handlers
 * also log an Analytics event.
 */
package ir.nordetro.civilservices.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.eldedex.android.utildroid.BaseActivity;
import com.eldedex.android.utildroid.Cache;

import ir.nordetro.civilservices.App;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

public class Dialogs {

    /**
     * Cache key for a boolean that becomes true once the user taps the five-star button or the
     * "useful" button; while it is false (the default when absent), exit may still show the rating
     * prompt.
     */
    private static final String KEY_CLICKED_ON_EXIT_DIALOG = "CLICKED_ON_EXIT_DIALOG";

    /**
     * Usage duration is in milliseconds and integer division turns it into whole minutes, so
     * 299,999 ms gives 4 and does not qualify, while 300,000 ms gives 5 and does. The count test
     * passes for counts 6, 12, 18 and so on, and also for 0. All three conditions must hold, or
     * the activity closes at once.
     */
    public static void exit() {
        // Ask for a rating after at least 5 minutes of use, on every 6th launch, until the user has rated
        if (App.getInstance().getUsageDuration() / (60 * 1000) >= 5 && App.getInstance().getUsageCount() % 6 == 0 &&
                !Cache.get(KEY_CLICKED_ON_EXIT_DIALOG, false)) {
            // The activity is not finished here; each button or the back key in the prompt decides
            // whether it closes.
            Dialogs.fiveStar();
        } else {
            // No prompt is due, so the exit request closes the main activity directly.
            MainActivity.instance.finish();
        }
    }

    /**
     * Offers to share the app after the user has said it is useful; the only ways out are the send
     * button and the back key, which also closes the activity.
     */
    private static void shareOnExit() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        // Back key dismisses the dialog and also finishes the activity, so backing out of this
        // prompt completes the exit. Returning false leaves the key event unconsumed.
        builder.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                      /* Finish activity */
                dialog1.dismiss();
                MainActivity.instance.finish();
            }
            return false;
        });
        // The AlertDialog is created before the buttons are added because each button lambda
        // captures it in order to dismiss it. MyDialog is passed by reference as the view, so
        // setting its message afterwards still changes what is shown.
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_share));
        dialog.addSendButton(v -> {
            alertDialog.dismiss();
            Analytics.event("Exit Survey", "Shared");
            Utility.shareApp(MainActivity.getActivity());
        });
        alertDialog.show();
    }

    /**
     * Rating prompt with three stacked buttons: rate, not now, and not useful. Only the rate
     * button sets the Cache flag, so "not now" and back leave the prompt eligible to return on a
     * later qualifying exit.
     */
    private static void fiveStar() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        // Vertical layout stacks the three buttons instead of placing them in one row.
        dialog.setButtonsOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        builder.setOnKeyListener((dialog1, keyCode, event) -> {
            Log.v("wg", "exit key: " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                      /* Finish activity */
                dialog1.dismiss();
                MainActivity.instance.finish();
            }
            return false;
        });
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_five_star));
        dialog.addButton(R.string.dialog_btn_five_star, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green), v -> {
            alertDialog.dismiss();
            Analytics.event("Five-Star Survey", "Five Star");
            // The flag is stored before the store is opened, so the prompt stays off even if the
            // store cannot be opened.
            Cache.put(KEY_CLICKED_ON_EXIT_DIALOG, true);
            Dialogs.showRateIntent();
        });
        // "Not now" closes the app without setting the flag.
        dialog.addButton(R.string.dialog_btn_not_now, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange), v -> {
            alertDialog.dismiss();
            Analytics.event("Five-Star Survey", "Not Now");
            MainActivity.instance.finish();
        });

        // The negative answer skips closing and goes to the help-us message, which leads on to the
        // contact options.
        dialog.addButton(R.string.dialog_btn_is_not_useful, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange), v -> {
            alertDialog.dismiss();
            Analytics.event("Five-Star Survey", "Dislike");
            helpUs();
        });
        alertDialog.show();
    }

    /**
     * Two-way survey: "not useful" routes to helpUs, "useful" sets the rating flag and moves on to
     * the share prompt.
     */
    private static void isUseful() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        builder.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                      /* Finish activity */
                dialog1.dismiss();
                MainActivity.instance.finish();
            }
            return false;
        });
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_is_useful));
        dialog.addButton(R.string.dialog_btn_is_not_useful, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange), v -> {
            alertDialog.dismiss();
            Analytics.event("Exit Survey", "Unlike");
            Dialogs.helpUs();
        });
        dialog.addButton(R.string.dialog_btn_is_useful, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green), v -> {
            alertDialog.dismiss();
            Analytics.event("Exit Survey", "Like");
            // Setting the flag here also stops exit from showing the five-star prompt later.
            Cache.put(KEY_CLICKED_ON_EXIT_DIALOG, true);
            Dialogs.shareOnExit();
        });
        alertDialog.show();
    }

    /**
     * Logs the caller-supplied action label first, then offers two contact channels. No key
     * listener is set, so backing out only closes the dialog and does not finish the activity.
     */
    public static void contactUs(String action) {
        Analytics.event("Contact Us", action);
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.contact_us));
        dialog.addButton(R.string.telegram, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue), v -> {
            alertDialog.dismiss();
            Analytics.event("Contact us dialog", "Contact with Telegram");
            // Opens a chat channel through Utility with a fixed handle.
            Utility.openTelegram(MainActivity.getActivity(), "civil_support");
        });
        dialog.addButton(R.string.email, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue), v -> {
            alertDialog.dismiss();
            Analytics.event("Contact us dialog", "Contact with Email");
            // The email choice opens an in-app contact screen rather than a mail client.
            Fragments.showContactUs();
        });
        alertDialog.show();
    }

    /**
     * Shows a fixed informational text and logs the given source label; the single button only
     * dismisses the dialog.
     */
    public static void intropivency(String source) {
        Analytics.event("introoprivancy", source);
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        // Text is hard-coded in Persian rather than loaded from resources, so it is not localized
        // and must be edited here.
        final String msg = "اپلیکیشن کارپرداز توسط عده ای از فارغ التحصیلان و دانشجویان دانشگاه‌های برتر کشور، در شرکت نمونه پیاده‌سازی و راه‌اندازی شد.\n" +
                "در این اپلیکیشن بستری برای سرعت بخشیدن به کارهای روزانه شما و دستیاری برای شهروندی هوشمند است. به طوری که دیگر لازم نیست برای کارهای پیش و پا افتاده ساعت‌ها وقت خود را در دفاتر و بخش‌های مختلف اداری هدر بدهید.\n" +
                "\n" +
                "کاربران می‌توانند انتقادات و پشنهادات خود را از طریق مکاتبه با آدرس ایمیل support@company.example و یا تماس تلفنی با شماره 02100000000 به ما منتقل کنند.\n" +
                "از جمله امکانات این اپ می‌توان به:\n" +
                "\n" +
                "• مشاهده سوابق بیمه تامین اجتماعی\n" +
                "• استعلام خلافی خودرو نرخ ارز\n" +
                "• خرید شارژ\n" +
                "• پرداخت قبوض\n" +
                "• استعلام تعداد سیم‌کارت\n" +
                "• وظعیت آب و هوا\n" +
                "• وظعیت شاخص آلودگی\n" +
                "\n" +
                "اشاره کرد.\n" +
                "این نرم افزاراز طریق پلتفرم همراه اول و ایرانسل برای کاربران قابل دسترسی است و فقط دارندگان سیم‌کارت این اپراتورها می‌توانند با پرداخت هزینه‌های استفاده از تمام امکانات سامانه که هزینه سرویس برای مشترکین دائمی روی قبض اعمال می‌گردد و مشترکین اعتباری از شارژ سیم کارت کسر می‌شود، به همه امکانات نرم‌افزار دسترسی داشته باشند. برای رفاه حال کاربرانی که به هر دلیل موفق به پرداخت هزینه نمی‌شوند، برخی از امکانات برنامه بدون پرداخت هزینه برای کاربران فعال خواهد بود. لازم به ذکر است که استفاده از این سامانه فقط برای مخاطبین و استفاده‌ی اشخاص مجاز است و هرگونه استفاده تجاری از محتوای این نرم‌افزار طبق قوانین و حقوق مالکیت معنوی جمهوری اسلامی ایران غیرقانونی و قابل پیگیری است.";
        dialog.setMessage(msg);
        // Button label is a literal string, unlike the other dialogs, which use string resource
        // ids.
        dialog.addButton("بستن", ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue), v -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Reached after a negative answer; its only button forwards to contactUs with the "After
     * Unlike" label, while back closes the activity.
     */
    public static void helpUs() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        builder.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                      /* Finish activity */
                dialog1.dismiss();
                MainActivity.instance.finish();
            }
            return false;
        });
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_help_us));
        dialog.addButton(R.string.dialog_btn_ok, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue), v -> {
            alertDialog.dismiss();
            Dialogs.contactUs("After Unlike");
        });
        alertDialog.show();
    }

    /**
     * Opens the app's page in a store so the user can rate it, using the package name of the
     * current BaseActivity.
     */
    private static void showRateIntent() {
        // When the store package checked here is installed, the intent is pinned to it with
        // setPackage and uses that store's own URI scheme and ACTION_EDIT.
        if (Utility.isPackageExisted(MainActivity.instance, "com.farsitel.bazaar")) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri
                    .parse("bazaar://details?id=" + BaseActivity.getActivity().getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
            BaseActivity.getActivity().startActivity(intent);
        } else {
            // Otherwise a generic market scheme with ACTION_VIEW lets any installed handler open
            // it. If nothing handles it, startActivity throws ActivityNotFoundException, which is
            // not caught here.
            BaseActivity.getActivity()
                    .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BaseActivity.getActivity().getPackageName())));
        }
    }

    /**
     * Subscription entry point. When Purchase.isPayment(3) holds, it subscribes at once with no
     * dialog and no callback; otherwise it asks for confirmation first.
     */
    public static void buy() {
        if (Purchase.isPayment(3)) {
            Purchase.getInstance().subscribe();
            Analytics.event("Subscribe Dialog", "Subscribe");
            return;
        }
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        // The plan name from Purchase fills the placeholder in the buy message resource.
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_buy, Purchase.getInstance().getPlanName()));
        dialog.addButton(R.string.dialog_btn_not_now, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange),
                v -> {
                    alertDialog.dismiss();
                    Analytics.event("Subscribe Dialog", "Not Now");
                });
        dialog.addButton(R.string.dialog_btn_subscribe, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green),
                v -> {
                    // Dialogs::subscribed is passed as the callback, and subscribe is started
                    // before dismiss, so the thank-you dialog appears only when Purchase invokes
                    // the callback.
                    Purchase.getInstance().subscribe(Dialogs::subscribed);
                    alertDialog.dismiss();
                    Analytics.event("Subscribe Dialog", "Subscribe");
                });
        alertDialog.show();
    }

    /**
     * Prompts the user to install the store app; the positive button opens the store's website in
     * a browser via ACTION_VIEW.
     */
    public static void getBazaar() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_get_bazaar));
        dialog.addButton(R.string.dialog_btn_not_now, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange),
                v -> {
                    alertDialog.dismiss();
                    Analytics.event("Download Bazaar", "Not now");
                });
        dialog.addButton(R.string.dialog_btn_get_bazaar, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green),
                v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://cafebazaar.ir"));
                    MainActivity.instance.startActivity(intent);
                    alertDialog.dismiss();
                    Analytics.event("Download Bazaar", "Download");
                });
        alertDialog.show();
    }

    /**
     * Shown after a successful subscription; it offers contactUs labelled "After Subscription" or
     * a plain dismiss.
     */
    public static void subscribed() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_subscribed));
        dialog.addButton(R.string.dialog_btn_contact_us, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue),
                v -> {
                    alertDialog.dismiss();
                    Dialogs.contactUs("After Subscription");
                });
        dialog.addButton(R.string.dialog_btn_next, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green),
                v -> {
                    alertDialog.dismiss();
                });
        alertDialog.show();
    }

    /**
     * Shown when unsubscribing fails; its one button reopens the confirmation, so the user can
     * retry as many times as it keeps failing.
     */
    public static void unsubscriptionError() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_unsubscription_error));
        dialog.addButton(R.string.dialog_btn_try_again, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange),
                v -> {
                    alertDialog.dismiss();
                    // Goes back to the confirmation rather than calling unsubscribe directly, so
                    // each retry is confirmed again.
                    confirmUnsubscribe();
                });
        alertDialog.show();
    }

    /**
     * Simple confirmation that unsubscribing succeeded; its single button only dismisses.
     */
    public static void unsubscribed() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_unsubscribe));
        dialog.addButton(R.string.dialog_btn_accept, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_blue),
                v -> {
                    alertDialog.dismiss();
                });
        alertDialog.show();
    }

    /**
     * Asks before unsubscribing. The orange unsubscribe button starts the request and the green
     * cancel button only logs and closes.
     */
    public static void confirmUnsubscribe() {
        MyDialog dialog = new MyDialog(MainActivity.instance);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setView(dialog);
        final AlertDialog alertDialog = builder.create();
        dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_unsubscribe_confirm));
        dialog.addButton(R.string.dialog_btn_unsubscribe, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange),
                v -> {
                    // First callback runs on success and shows unsubscribed; second runs on
                    // failure and shows unsubscriptionError. The dialog is dismissed right after
                    // the call starts, without waiting for either.
                    Purchase.getInstance().unsubscribe(() -> {
                        Analytics.event("Confirm Unsubscribe Dialog", "Unsubscribed");
                        Dialogs.unsubscribed();
                    }, () -> {
                        Dialogs.unsubscriptionError();
                    });
                    alertDialog.dismiss();
                });
        dialog.addButton(R.string.dialog_btn_cancel, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green),
                v -> {
                    alertDialog.dismiss();
                    Analytics.event("Confirm Unsubscribe Dialog", "cancel");
                });
        alertDialog.show();
    }

    /**
     * Subscription status screen. When Purchase.isPayment(3) holds, it calls unsubscribe directly
     * with no dialog, logging only on success and ignoring failure.
     */
    public static void checkSubscription() {
        if (Purchase.isPayment(3)) {
            Purchase.getInstance().unsubscribe(() -> {
                Analytics.event("Unsubscribe Dialog", "Unsubscribed");
            }, () -> {
            });
        } else {
            MyDialog dialog = new MyDialog(MainActivity.instance);
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
            builder.setView(dialog);
            final AlertDialog alertDialog = builder.create();
            dialog.setMessage(MainActivity.instance.getString(R.string.dialog_message_check_subscription));
            // Unsubscribe button is added only when Purchase enables it; otherwise the dialog
            // shows the message with just the dismiss button.
            if (Purchase.getInstance().isUnsubscribeEnabled())
                dialog.addButton(R.string.dialog_btn_unsubscribe, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_orange),
                        v -> {
                            alertDialog.dismiss();
                            confirmUnsubscribe();
                        });
            dialog.addButton(R.string.dialog_btn_next, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.dialog_btn_green),
                    v -> {
                        alertDialog.dismiss();
                    });
            alertDialog.show();
        }
    }

}
