/*
 * Static helpers for the app's screens and platform chores. They convert digits between scripts,
 * load the bundled fonts and keep a font-size scale that is applied to registered TextViews, and
 * copy or serialize files. They also choose day or night values by the hour, dispatch server
 * notifications and build view intents. The shared state is the fontSize index into FONT_SIZES and
 * the parallel textViews/textViewsSize lists. Both lists start null, so cleanTextViews must run
 * before addTextViewToUpdate or changeFontSize, and again after onDestroy nulls them.
 */
package ir.nordetro.civilservices.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldedex.android.utildroid.Cache;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.helpers.purchase.Purchase;
import ir.nordetro.civilservices.helpers.sharp.Sharp;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

public class Utility extends com.eldedex.android.utildroid.Utility {
    public static final int FONT_IRANSANS_REGULAR = 1;
    public static final int FONT_IRANSANS_MEDIUM = 2;
    public static final int FONT_IRANSANS_BOLD = 3;
    private static final String KEY_FONT_SIZE = "KEY_FONT_SIZE";
    /**
     * Multipliers selected by fontSize; getFontSize(float) multiplies a base size by the chosen
     * entry, so index 1 turns 14 into 16.24.
     */
    private static final float[] FONT_SIZES = new float[]{1, 1.16f, 1.33f};
    private static final int THEME_LIGHT = 1;
    private static final int THEME_DARK = 2;
    /**
     * Index into FONT_SIZES, cycled by changeFontSize and persisted in Cache under KEY_FONT_SIZE.
     */
    private static int fontSize = 0;
    private static int currentTheme = 0;
    /**
     * Kept parallel with textViewsSize: entry c of that list is the base size of entry c here.
     */
    private static List<TextView> textViews;
    private static List<Integer> textViewsSize;
    /**
     * Both tables are ordered by digit value, so index n holds that script's digit n.
     */
    private static String[] persianNumbers = new String[]{"۰","۱","۲","۳","۴","۵","۶","۷","۸","۹"},arabicNumbers = new String[]{"٠","١","٢","٣","٤","٥","٦","٧","٨","٩"};


    /**
     * Looks the whole string up in a fixed table; two letters share 7 and two spellings share 31,
     * and any unlisted input returns 0. Switching on a null String throws NullPointerException.
     */
    public static int changeFaCharToInt(String str)
    {
        int n=0;
        switch (str)
        {
            case "الف":
                n=1;
                break;
            case "ب":
                n=2;
                break;

            case "پ":
                n=3;
                break;

            case "ت":
                n=4;
                break;

            case "ج":
                n=6;
                break;

            case "ژ":
            case "چ":
                n=7;
                break;

            case "د":
                n=10;
                break;

            case "س":
                n=15;
                break;

            case "ص":
                n=17;
                break;

            case "ط":
                n=19;
                break;

            case "ع":
                n=21;
                break;

            case "ق":
                n=24;
                break;

            case "ل":
                n=27;
                break;

            case "م":
                n=28;
                break;

            case "ن":
                n=29;
                break;

            case "و":
                n=30;
                break;

            case "ه": case "هـ":
                n=31;
                break;

            case "ی":
                n=32;
                break;

        }

        return n;
    }


    /**
     * Replaces every digit of both non-ASCII digit sets with its ASCII digit and leaves all other
     * characters unchanged, so mixed input such as a date keeps its separators.
     */
    public static String convertToEnglishDigits(String text) {
        text = text.replace("١", "1");
        text = text.replace("٢", "2");
        text = text.replace("٣", "3");
        text = text.replace("٤", "4");
        text = text.replace("٥", "5");
        text = text.replace("٦", "6");
        text = text.replace("٧", "7");
        text = text.replace("٨", "8");
        text = text.replace("٩", "9");
        text = text.replace("٠", "0");

        text = text.replace("۱", "1");
        text = text.replace("۲", "2");
        text = text.replace("۳", "3");
        text = text.replace("۴", "4");
        text = text.replace("۵", "5");
        text = text.replace("۶", "6");
        text = text.replace("۷", "7");
        text = text.replace("۸", "8");
        text = text.replace("۹", "9");
        text = text.replace("۰", "0");
        return text;
    }

    /**
     * Each character that Character.isDigit accepts is mapped by subtracting 48 (the code of '0')
     * to index the table, so '7' picks entry 7. Non-digits are copied through as they are.
     */
    public static String decimalToArabic(String decimal)
    {
        char arabic[] ={'٠','١','٢','٣','۴','۵','۶','٧','٨','٩'};
        StringBuilder ar=new StringBuilder();
        for (int i = 0; i < decimal.length(); i++) {
            if (Character.isDigit(decimal.charAt(i)))
            {
                ar.append(arabic[decimal.charAt(i) - 48]);
            }
            else{
                ar.append(decimal.charAt(i));
            }
        }

        return ar.toString();
    }


	/**
	 * Reads the stored index from Cache only while the field holds -1, and returns the cached
	 * field after that.
	 */
	private static int getFontSize() {
		if (fontSize == -1) {
			fontSize = Cache.get(KEY_FONT_SIZE, 0);
		}

		return fontSize;
	}

	/**
	 * Creates a new Typeface from assets on every call through MainActivity.instance, which must
	 * already be set. An unknown type returns null.
	 */
	public static Typeface getTypeface(int fontType) {
		Typeface typeface = null;

		switch (fontType) {
			case FONT_IRANSANS_REGULAR:
				typeface = Typeface.createFromAsset(MainActivity.instance.getAssets(),
						"fonts/IRANSansMobile.ttf");
				break;
			case FONT_IRANSANS_MEDIUM:
				typeface = Typeface.createFromAsset(MainActivity.instance.getAssets(),
						"fonts/IRANSansMobile_Medium.ttf");
				break;
			case FONT_IRANSANS_BOLD:
				typeface = Typeface.createFromAsset(MainActivity.instance.getAssets(),
						"fonts/IRANSansMobile_Bold.ttf");
				break;
		}

		return typeface;
	}

	/**
	 * Every view passed must be a TextView or the cast throws. An unknown fontType leaves the
	 * views untouched.
	 */
	public static void setFont(int fontType, View... views) {
		Typeface typeface = getTypeface(fontType);

		if (typeface == null) {
			return;
		}

		for (int c = 0; c < views.length; c++) {
			((TextView) views[c]).setTypeface(typeface);
		}
	}

	public static float getFontSize(float size) {
		return size * FONT_SIZES[fontSize];
	}

	/**
	 * Cycles the index 0→1→2→0, re-applies the scaled size in dip to every registered view, and
	 * then persists the new index.
	 */
	public static void changeFontSize() {
		if (Utility.fontSize >= FONT_SIZES.length - 1) {
			Utility.fontSize = 0;
		} else {
			Utility.fontSize++;
		}

		for (int c = 0; c < textViews.size(); c++) {
			textViews.get(c).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize(textViewsSize.get
					(c)));
		}

		Cache.put(KEY_FONT_SIZE, Utility.fontSize);
	}

	/**
	 * Stores the unscaled base size, so each later changeFontSize rescales from the base rather
	 * than compounding earlier scaling.
	 */
	public static void addTextViewToUpdate(TextView tv, int size) {
		textViews.add(tv);
		textViewsSize.add(size);
	}

	public static void cleanTextViews() {
		textViews = new ArrayList<>();
		textViewsSize = new ArrayList<>();
	}

	/**
	 * Serializes the object into the external cache dir. A non-Serializable object raises an
	 * IOException, and any exception returns false.
	 */
	public static boolean saveObjectToFile(Context context, Object object, String filename) {
		File file = new File(context.getExternalCacheDir(), filename);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(object);
			os.close();
			fos.close();
		} catch (IOException e) {
			Log.v("WG", "error1 " + e.getMessage());
			e.getMessage();

			return false;
		} catch (Exception e) {
			Log.v("WG", "error2 " + e.getMessage());
			e.getMessage();

			return false;
		}

		Log.v("WG", "wrote " + file.toString());

		return true;
	}

	/**
	 * Adds a suffix to the link when Purchase.isPayment(1) is true, then formats share_description
	 * with the app name and the link and offers it through a chooser.
	 */
	public static void shareApp(Context context) {
		String url = "http://shortlink.example/civil";
		if (Purchase.isPayment(1)) {
			url += "-cafebazaar";
		}

		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_description, context.getString(R.string.app_name), url));

		context.startActivity(Intent.createChooser(emailIntent, "Share"));
	}

	/**
	 * Streams the file in 1024-byte chunks until read returns 0 or less; exceptions propagate to
	 * the caller.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Copies the file under the same name into the app's external files dir in one read, using a
	 * buffer sized by available(). Returns the new file, or null if any step throws.
	 */
	public static File writeToExternal(Context context, File file) {
		File externalFile = null;
		try {
			File target = new File(context.getExternalFilesDir(null), file.getName());
			InputStream instream = new FileInputStream(file);
			OutputStream outstream = new FileOutputStream(target);
			byte[] buffer = new byte[instream.available()];
			Log.i("Available ", instream.available() + "");
			Log.i("Result", instream.read(buffer) + "");
			outstream.write(buffer);
			instream.close();
			outstream.close();
			externalFile = target;
		} catch (Exception e) {
			Log.v("WG", "File write failed: " + e.getLocalizedMessage());
		}

		return externalFile;
	}

	/**
	 * Returns true only while the preference key is absent and sets it at once, so every later
	 * call returns false.
	 */
	public static boolean isFirstUseOfApplication() {
		if (DataLoader.getPreferences("KEY_FIRST_USE_OF_APPLICATION", null) != null) {
			return false;
		}

		DataLoader.setPreferences("KEY_FIRST_USE_OF_APPLICATION", "1");

		return true;
	}

	/**
	 * The result depends only on the hour read on each call, so the same caller can get different
	 * values as the day passes.
	 */
	public static <T> T theme(T day, T night) {
		if (currentTheme == 0) {
			Calendar c = Calendar.getInstance();

			if (c.get(Calendar.HOUR_OF_DAY) > 6 || c.get(Calendar.HOUR_OF_DAY) < 20)
				currentTheme = THEME_LIGHT;
			else
				currentTheme = THEME_DARK;
		}

		// Day value between 07:00 and 19:59, night value otherwise
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 20)
			return day;
		else
			return night;
	}

	/**
	 * Drops the registered views so they are not kept after the activity ends. cleanTextViews must
	 * run again before views are re-registered.
	 */
	public static void onDestroy() {
		currentTheme = 0;

		textViews = null;
		textViewsSize = null;
	}

	/**
	 * Posts to a Handler bound to the calling thread's Looper, so this must be called from a
	 * thread that has one. The SVG is loaded and tinted with a single color. If loading took more
	 * than 3 ms, the image fades in over 200 ms. Any Throwable is printed and reported to
	 * Analytics.
	 */
	public static void setImageSVG(ImageView image, File file, @ColorInt int tint) {
		new Handler().post(new TimerTask() {
			@Override
			public void run() {
				try {
					long st = System.currentTimeMillis();

					image.setImageDrawable(Sharp.loadFile(file).setMonoColor(tint).getDrawable());
					st = System.currentTimeMillis() - st;

					Log.d("BRDB", "run: duration: " + st);
					if (st > 3) {
						Animation anim = new AlphaAnimation(0.0f, 1.0f);
						anim.setDuration(200);
						image.startAnimation(anim);
					}
				} catch (Throwable th) {
					th.printStackTrace();
					Analytics.exception(Utility.class.getSimpleName() + "@setImageSVG, Error: " + th.getMessage());
				}
			}
		});
	}

	public static String getDomainName(String url) {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		String domain = uri.getHost();
		return domain.startsWith("www.") ? domain.substring(4) : domain;
	}

	/**
	 * Acts only on the first in-range notification whose type is "intent-view" or "update" and
	 * ignores the rest. Every path runs the runnable once here, except a forced update, which
	 * hands it to Fragments.showUpdater instead.
	 */
	public static void OnNotification(Context context, @Nullable List<Notification> notifications, Runnable runnable) {
		if (notifications != null) {
			for (Notification notification : notifications) {
				if (notification.isInVersionRange()) {
					if (notification.getType().equals("intent-view")) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getData().optString("url"))));
						} catch (Exception e) {
							Analytics.exception("@Utility.OnNotification, type: " + notification.getType() + ", error: " + e.getMessage());
						}
						runnable.run();
						return;
					} else if (notification.getType().equals("update")) {
						if (notification.getData().optBoolean("force")) {
							Fragments.showUpdater(notification, runnable);
						} else {
							NotificationHelper.init(context).update(notification);
							runnable.run();
						}
						return;
					}
				}
			}
		}

		runnable.run();
	}

	/**
	 * Pads one-digit values to two characters for time display, for example 7 becomes "07" and 12
	 * stays "12".
	 */
	public static String convertSingleNumToDoubleNum(int num) {
		if (num < 10) {
			return "0" + String.valueOf(num);
		}
		return String.valueOf(num);
	}

	public static void hideKeyboard(Activity context) {
		if (context == null) {
			return;
		}

		com.eldedex.android.utildroid.Utility.hideKeyboard(context);
	}

	/**
	 * Hashes the string's bytes in the platform default charset and emits two lowercase hex
	 * characters per byte, giving 32 characters. Returns "" if MD5 is unavailable.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Analytics.exception(Utility.class.getName() + ":md5" + e.getMessage());
		}
		return "";
	}

	/**
	 * Returns true when an interface named tun0 is up. Any error while listing interfaces leaves
	 * the list empty and yields false.
	 */
	public static boolean isVPNConnected() {
		List<String> networkList = new ArrayList<>();
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (networkInterface.isUp())
					networkList.add(networkInterface.getName());
			}
		} catch (Exception ex) {
		}

		return networkList.contains("tun0");
	}

	/**
	 * Returns null for null input. Values come out in SparseArray index order, which is ascending
	 * key order, and the keys are dropped.
	 */
	public static <C> List<C> sparseArrayToList(SparseArray<C> array) {
		if(array == null)
			return null;

		List<C> list = new ArrayList<>(array.size());
		for (int i = 0; i < array.size(); i++) {
			list.add(array.valueAt(i));
		}

		return list;
    }


	/**
	 * Records every package that handles the first link, then targets only the packages that
	 * handle the second link but not the first, so generic handlers of both are left out.
	 */
	public static void openTelegram(Activity activity, String id) {
		Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse("https://t.com/" + id ));
		Set<String> pkgAppsList = new HashSet<>();
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> list1 = packageManager.queryIntentActivities(intent1, 0);
		for(ResolveInfo resInfo: list1){
			if(resInfo.activityInfo.packageName != null)
				pkgAppsList.add(resInfo.activityInfo.packageName);
		}

		Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/" + id));
		List<Intent> otherAppIntents = new ArrayList<>();

		PackageManager pm2 = activity.getPackageManager();
		List<ResolveInfo> launchables2 = pm2.queryIntentActivities(intent2, 0);
		if (!launchables2.isEmpty()) {
			for (ResolveInfo resolveInfo:launchables2) {
				if(resolveInfo.activityInfo.packageName != null){
					if(!pkgAppsList.contains(resolveInfo.activityInfo.packageName)) {
                        Intent otherIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/" + id));
                        otherIntent.setPackage(resolveInfo.activityInfo.packageName);
                        otherAppIntents.add(otherIntent);
                    }
				}
			}
		}

		// With one remaining app it is targeted directly. With several, a chooser opens with the
		// first app as its target and the rest as extra choices. With none, the plain second-link
		// intent is used.
		Intent shareIntent = intent2;
		if(otherAppIntents.size()==1){
			shareIntent = otherAppIntents.get(0);
		}else if(otherAppIntents.size()>1){
			shareIntent = Intent.createChooser(otherAppIntents.remove(0), "Select app to...");
			shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherAppIntents.toArray(new Parcelable[otherAppIntents.size()]));
		}

		// Starts the intent only if some activity resolves it, so a device with no handler does
		// nothing instead of throwing.
		if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(shareIntent);
		}
	}

}
