/*
 * Runs in-app payments for a set of subscription plans through the IabHelper library.
 * setupPurchaseService creates the helper and starts setup, then queries inventory; that query
 * sets the subscribed state and runs the stored callback. subscribe and Purchase launch a payment
 * flow for the SKU of the current plan. The result comes back through onActivityResult into the
 * helper, and mPurchaseFinishedListener then stores the purchase time in Cache under
 * KEY_PLAN_PURCHASE. The IGPPLAN index is shared by every plan getter, and every listener stops
 * early once onDestroy has nulled the helper.
 */
package ir.nordetro.civilservices.helpers.purchase.asanpardakht;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.eldedex.android.utildroid.Cache;

import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.util.IabHelper;
import ir.zenvadex.util.IabResult;
import ir.zenvadex.util.Inventory;
import ir.zenvadex.util.Purchase;
import ir.zenvadex.util.UserInfo;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.purchase.BasePurchase;
import ir.nordetro.civilservices.model.DataLoader;

public class AsanpardakhtPurchase extends BasePurchase {
	private static final String TAG = "PURCHASE-IGP-ZENVADEX";

	/**
	 * Both launch flows pass this request code; onActivityResult lets the helper decide whether a
	 * returned code is its own.
	 */
	private static final int RC_IGP_REQUEST = 2001;
	private static final int RC_Cancel_Subscribe_REQUEST = 2002;
    private static final int RC_LOGIN_REQUEST = 2003;
	private IabHelper mHelper;
	/**
	 * productSKUs, PLANS and PLANS_EXPIRE_TIME are parallel arrays indexed by IGPPLAN, so they
	 * must keep the same order and length; index 1 selects "three_monthly_karp" together with its
	 * label and duration.
	 */
	private static final String[] productSKUs = {
		"one_monthly_karp",
		"three_monthly_karp",
		"six_monthly_karp",
		"annually_karp"
	};
	private static final String[] PLANS = {
		"۱ ماهه",
		"۳ ماهه",
		"۶ ماهه",
		"مادام\u200cالعمر"
	};
	/**
	 * Each value is added to the stored purchase time to get the expiry, and a value of -1 marks a
	 * plan that never expires.
	 */
	private static final long[] PLANS_EXPIRE_TIME = {
		0,
		0,
		0,
		0
	};

	private Purchase subscribePurchase;
	/**
	 * Selected plan index; it must stay within 0..3, or each plan getter throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int IGPPLAN = 0;
    /**
     * Kept by setupPurchaseService and run only after the first inventory query succeeds.
     */
    private Runnable CallBack;
	public AsanpardakhtPurchase(Context context, Runnable callback) {
		super(context, callback);

		// The callback runs at once, before any billing setup has started.
		callback.run();
	}

	@Override
	public boolean isSubscribed() {
		// A subscribed flag already set in the base class wins without checking expiry.
		if (super.isSubscribed()) {
			return true;
		}
		// With a stored start of 0 and a duration of 0, the expiry is 0, which is not later than
		// now, so this returns false; -1 skips the check as a plan with no expiry.
		if (getPurchaseExpireTime() != -1 && getPurchaseExpireTime() <= System.currentTimeMillis()) {
			return false;
		}
		// Setting the flag makes later calls return early through the base check.
		setSubscribed(true);
		return true;
	}

	public int getIGPPLAN() {
		return IGPPLAN;
	}

	/**
	 * No range check here; an index outside 0..3 fails only later, in the getters.
	 */
	public void setIGPPLAN(int IGPPLAN) {
		this.IGPPLAN = IGPPLAN;
	}

	@Override
	protected long getPurchaseExpireTime() {
		// Purchase time written by the purchase listener and reset to 0 by the cancel listener.
		long start = Cache.get("KEY_PLAN_PURCHASE", 0L);
		if (PLANS_EXPIRE_TIME[IGPPLAN] == -1) {
			// For a plan with no expiry, this returns -1 once a purchase is recorded and 0
			// otherwise.
			return start > 0 ? -1 : 0;
		}
		return start + PLANS_EXPIRE_TIME[IGPPLAN];
	}

	@Override
	public void subscribe(@Nullable Runnable callback) {
		// Stored so the purchase listener can run it after a successful purchase of the current
		// SKU.
		subscribeCallback = callback;
		ZenvadexAnalytic.setTAG("subscrib");
		DataLoader.getPreferences("PhoneNumber", "");

		try {
			// mHelper is set only by setupPurchaseService, so that call must come first. If
			// another async operation is running, the exception is only logged and the callback
			// never runs.
			mHelper.launchIPGSubscriptionFlow(
				getActivity(),
				getProductSKU(),
				"payload-string",
				RC_IGP_REQUEST,
				mPurchaseFinishedListener
			);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.w(TAG, e);
		}
	}



	/**
	 * Launches the one-time payment flow. It shares mPurchaseFinishedListener with subscribe, and
	 * that listener runs subscribeCallback.
	 */
	public void Purchase(@Nullable Runnable callback) {
		PurchaseCallback = callback;
		ZenvadexAnalytic.setTAG("purchase");

		try {
			mHelper.launchIPGFlow(
				getActivity(),
				getProductSKU(),
				"payload-string",
				RC_IGP_REQUEST,
				mPurchaseFinishedListener
			);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.w(TAG, e);
		}
	}
	@Override
	public void unsubscribe(Runnable successCallback, Runnable faileCallback){}

	@Override
	public void subscribe(@Nullable Runnable callback, boolean changePlan) {
		subscribeCallback = callback;
		ZenvadexAnalytic.setTAG("subscrib");
		DataLoader.getPreferences("PhoneNumber", "");

		try {
			mHelper.launchIPGSubscriptionFlow(
				getActivity(),
				getProductSKU(),
				"payload-string",
				RC_IGP_REQUEST,
				mPurchaseFinishedListener
			);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.w(TAG, e);
		}
	}

	@Override
	protected void setupPurchaseService(Runnable callback) {
		// Returning early makes setup run once per helper; a second call keeps the first callback.
		if (mHelper != null) {
			return;
		}
		CallBack = callback;
		mHelper = new IabHelper(getActivity());
		mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// On a setup failure the inventory is not queried and CallBack is not run.
				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}
				if (mHelper == null) return;
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(msetupGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					complain("Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	/**
	 * Used after login and after cancelling to refresh the state; unlike the setup listener, it
	 * runs no callback.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
		new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
												 Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");
				if (mHelper == null) return;

				if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
				} else {
					Log.d(TAG, "Query inventory was successful.");
					// Only the SKU of the current plan is looked up, so changing IGPPLAN changes
					// which purchase counts.
					subscribePurchase = inventory.getPurchase(getProductSKU());
					setSubscribed(subscribePurchase != null &&
                            verifyDeveloperPayload(subscribePurchase));
					Log.d(TAG, "User is " + (isSubscribed() ? "SUBSCRIBED" : "NOT SUBSCRIBED"));
					updateUi();
				}
			}
		};
	IabHelper.QueryInventoryFinishedListener msetupGotInventoryListener =
			new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result,
													 Inventory inventory) {
					Log.d(TAG, "Query inventory finished.");
					if (mHelper == null) return;

					if (result.isFailure()) {
						complain("Failed to query inventory: " + result);
					} else {
						Log.d(TAG, "Query inventory was successful.");
						subscribePurchase = inventory.getPurchase(getProductSKU());
						setSubscribed(subscribePurchase != null &&
								verifyDeveloperPayload(subscribePurchase));
						// The callback runs only on a successful query, before the state is
						// logged.
						if(CallBack != null){
							CallBack.run();
						}
						Log.d(TAG, "User is " + (isSubscribed() ? "SUBSCRIBED" : "NOT SUBSCRIBED"));
						updateUi();
					}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info, UserInfo userInfo, String invoiceNo) {

			// Results that arrive after onDestroy are dropped.
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				Analytics.event("Purchase", "Purchase fail_session" + DataLoader.getPreferences("SESSION", 0));
				return;
			}
			if (!verifyDeveloperPayload(info)) {
				complain("Error purchasing. Authenticity verification failed.");
				Analytics.event("Purchase", "Purchase fail_session" + DataLoader.getPreferences("SESSION", 0));
				return;
			}

			Log.d(TAG, "Purchase successful.");
			Analytics.event("Purchase", "Purchase successful_session" + DataLoader.getPreferences("SESSION", 0));
			// A purchase of any other SKU passes the checks above but leaves the state and the
			// callback untouched.
			if (info.getSku().equals(getProductSKU())) {
				subscribePurchase = info;
				// This time is the start that getPurchaseExpireTime adds the plan duration to.
				Cache.put("KEY_PLAN_PURCHASE", info.getPurchaseTime());
				Analytics.event("Subscription", "Subscribed plan " + getPlanName());
				setSubscribed(true);
				if (subscribeCallback != null) {
					subscribeCallback.run();
				}
			}
		}
	};
	IabHelper.OnIabLoginFinishedListener onIabLoginFinishedListener = new IabHelper.OnIabLoginFinishedListener() {
		@Override
		public void onIabLoginFinished(IabResult result, String inventory, UserInfo userInfo) {
			// The login result is logged through complain whether or not the login succeeded, then
			// the inventory is queried again.
			complain("" + result.getMessage() + userInfo);
			updateUi();
			try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	};
	private IabHelper.OnIabCancelSubscribeFinishedListener mCancelSubscribeFinishedListener
			= new IabHelper.OnIabCancelSubscribeFinishedListener() {
		@Override
		public void onIabCancelSubscribeFinished(IabResult result) {
			Log.d(TAG, "Cancel Subscribe finished. Purchase: ");
			// The stored time is cleared before the helper null check, so it is reset even after
			// onDestroy.
			Cache.put("KEY_PLAN_PURCHASE", 0L);
			Analytics.event("Subscription", "Unsubscribed plan " + getPlanName());

			if (mHelper == null) return;
			Analytics.event("Purchase", "Unsubscribe_session"+DataLoader.getPreferences("SESSION",0));
			try {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable subscribeCallback;
	private Runnable PurchaseCallback;

	@Override
	public void onDestroy() {
		if (mHelper != null) {
			// After nulling, the listeners return early and setupPurchaseService may build a new
			// helper.
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}

	static void complain(String message) {
		Log.e(TAG, "**** Civil Error: " + message);
	}

	/**
	 * The payload is read but not compared, so every purchase passes.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	private void updateUi() {

	}


	@Override
	public void onActivityResult(MainActivity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;
		// handleActivityResult returns false for request codes it does not own, and those go on to
		// the activity.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			activity.supperActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public boolean isUnsubscribeEnabled() {
		// Set by either inventory listener or by a successful purchase of the current SKU.
		return subscribePurchase != null;
	}

	@Override
	public String getPlanName() {
		return PLANS[IGPPLAN];
	}

	@Override
	public long getPlanExpireTime() {
		return PLANS_EXPIRE_TIME[IGPPLAN];
	}

	@Override
	public String getProductSKU() {
		return productSKUs[IGPPLAN];
	}
}
