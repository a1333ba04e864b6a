/*
 * Drives the bank-gateway payment. It checks login and loads the user and token, then fetches the
 * SKU's details. From there it reports an existing purchase, creates an order whose URL the view
 * opens in a browser, or, on the verification pass, reports a cancellation. Login and user lookup
 * use executeSync; the SKU lookup and order creation use UseCaseHandler.execute with callbacks.
 * startPayment and the callbacks fill the fields that setResultPayment packs into the activity
 * result. verifyPayment reuses what startPayment stored, so it must come after it.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SKUGateway;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CreateIPGOrder;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.GetUserInfo;

public class IPGBillingPresenter implements BillingContract.IPGBillingPresenter {
    private final String TAG = IPGBillingPresenter.class.getSimpleName();
    private final UseCaseHandler mUseCaseHandler;
    private final GetUserInfo mUseCaseUserGetValidOtp;
    private final CreateIPGOrder mUseCreateIPGOrder;
    private final BillingContract.IPGView view;
    private final GetPurchasesBySKU mUseGetPurchasesBySKU;
    private String mSku;
    private PaymentVariable.SKUTypeEnum mType;
    private PaymentVariable.OperatorEnum mOperator;
    private UserInfo mUserInfo;
    private final CheckLogin mUseCheckLogin;


    /**
     * Purchase data and signature from an existing purchase or a created order; while this is
     * null, setResultPayment reports a cancellation.
     */
    private SonPurchase mPurchaseDetail;
    /**
     * Auth token as returned by GetUserInfo; setResultPayment strips the first "Bearer " from it
     * in place.
     */
    private String mUserToken;
    /**
     * Refreshed by both startPayment and verifyPayment from CheckLogin; only startPayment branches
     * on it.
     */
    private boolean mIsLogin;

    public IPGBillingPresenter(BillingContract.IPGView view,
                               UseCaseHandler useCaseHandler,
                               GetUserInfo useCaseUserGetValidOtp, CreateIPGOrder useCreateIPGOrder, GetPurchasesBySKU mUseGetPurchasesBySKU, CheckLogin mUseCheckLogin

    ) {
        this.view = view;
        mUseCaseHandler = useCaseHandler;
        this.mUseCheckLogin = mUseCheckLogin;
        this.mUseCreateIPGOrder = useCreateIPGOrder;
        this.mUseGetPurchasesBySKU = mUseGetPurchasesBySKU;
        this.mUseCaseUserGetValidOtp = useCaseUserGetValidOtp;
    }


    @Override
    public void onInitialize() {
    }

    @Override
    public void onStart() {

    }


    /**
     * Sets RESULT_OK with the purchase JSON, the signature, the token and the user JSON only when
     * purchase, user and token are all present. Otherwise it sets RESULT_CANCELED with
     * RESPONSE_CODE -1005. Example: a token "Bearer abc" is returned as "abc".
     */
    private void setResultPayment() {
        Intent intent = new Intent();
        if (mPurchaseDetail != null && mUserInfo != null && mUserToken != null) {
            if (mUserToken.contains("Bearer "))
                mUserToken = mUserToken.replaceFirst("Bearer ", "");
            intent.putExtra("RESPONSE_CODE", 0);
            intent.putExtra("INAPP_PURCHASE_DATA", mPurchaseDetail.getPurchase());
            intent.putExtra("INAPP_DATA_SIGNATURE", mPurchaseDetail.getSignature());
            intent.putExtra("INAPP_DATA_USER_TOKEN", mUserToken);
            intent.putExtra("INAPP_DATA_USER_INFO", mUserInfo.toJson());
            view.setResult(Activity.RESULT_OK, intent);
            return;
        }
        intent.putExtra("RESPONSE_CODE", -1005);
        view.setResult(Activity.RESULT_CANCELED, intent);
    }


    /**
     * A retry repeats the whole flow, including the login check and the user lookup.
     */
    @Override
    public void onRetry() {
        startPayment();
    }

    /**
     * Without a login the view gets a return-to-app button and an error with exit true, so a tap
     * closes the screen.
     */
    @Override
    public void startPayment() {
        mIsLogin = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues()).isLogin();
        view.showLoading(true);
        if (mIsLogin) {
            mSku = view.getSku();
            mType = view.getType();
            getUserInfo();
            // Passing true lets CheckIPGOrder create a new order when the SKU has no purchase yet.
            checkAsanPardakhtPayment(true);
        } else {
            view.setButtonTitle(R.string.zenvadex_return_to_app);
            view.setError(R.string.you_should_to_login, true);
        }
    }

    /**
     * Passes false, so a SKU still without a purchase counts as a cancelled payment instead of
     * starting another order. It reads mSku, mType and the user fields left by startPayment.
     */
    @Override
    public void verifyPayment() {
        mIsLogin = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues()).isLogin();
        view.showLoading(true);
        checkAsanPardakhtPayment(false);
    }

    /**
     * These lifecycle hooks return constants and do no work.
     */
    @Override
    public boolean finish() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onAccept() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean isConfirmState() {
        return false;
    }


    /**
     * Fetches the SKU detail asynchronously. A type that differs from the requested one ends with
     * an exiting error, and so does a SKU that fails isInvalidSKU; otherwise CheckIPGOrder
     * decides. A not-found HTTP error gets its own exiting message; other errors show the server
     * text and keep the retry action.
     */
    private void checkAsanPardakhtPayment(final boolean createIfNotExists) {

        view.showLoading(true);
        mUseCaseHandler.execute(mUseGetPurchasesBySKU, new GetPurchasesBySKU.RequestValues(mSku, mType), new UseCase.UseCaseCallback<GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError>() {
            @Override
            public void onSuccess(GetPurchasesBySKU.ResponseValue response) {
                SKUDetail sKUDetail = response.getSKUDetail();
                // Example: the caller asked for subs but the server returns another type, so the
                // subscription-specific message is shown and the button closes the screen.
                if (sKUDetail.getType() != mType){
                    if (mType == PaymentVariable.SKUTypeEnum.subs) {
                        showError(R.string.sku_sub_wrong, true);
                    }
                    else {
                        showError(R.string.sku_inapp_wrong, true);
                    }
                    return;
                }

                if (isInvalidSKU(sKUDetail))
                    return;
                CheckIPGOrder(PaymentVariable.OperatorEnum.asanpardakht, sKUDetail, createIfNotExists);
            }

            @Override
            public void onError(GetPurchasesBySKU.ResponseError error) {
                Log.d(TAG, "onError: " + error.getMessage());
                if (ErrorHandler.getHttpError(error.getCode()) == ErrorHandler.HttpError.httpResponseClientErrorNotFound) {
                    showError(R.string.payment_info_notfound_message, true);
                } else
                    showError(error.getMessage());
            }
        });
    }

    /**
     * Scans the gateways for the operator constant that CheckIPGOrder also uses. On a match, sku
     * takes the detail's SKU; with no match it stays null and a fixed exiting message is shown. A
     * null getSku() also counts as invalid, even with a matching gateway.
     */
    private boolean isInvalidSKU(SKUDetail sKUDetail) {
        String sku = null;
        for (SKUGateway gateway : sKUDetail.getPaymentGateways()
        ) {
            if (gateway.getIdentifier() == PaymentVariable.OperatorEnum.asanpardakht) {
                sku = sKUDetail.getSku();
            }
        }
        if (sku == null) {
            showError("شناسه محصول تعریف نشده", true);
            return true;
        }
        return false;
    }

    /**
     * Fetches the user synchronously, with the request flag set to true, and stores the token and
     * the info; getNumber and setResultPayment depend on both.
     */
    private void getUserInfo() {
        SonUserInfo sonUserInfo = mUseCaseHandler.executeSync(mUseCaseUserGetValidOtp, new GetUserInfo.RequestValues(true)).getUserInfo();
        mUserToken = sonUserInfo.getUserToken();
        mUserInfo = sonUserInfo.getUserInfo();
    }


    /**
     * An existing purchase on the SKU is copied into mPurchaseDetail and shown as success. With
     * createIfNotExists a new order is requested: its metadata URL is opened in the browser, or,
     * without metadata, a returned purchase counts as success. Otherwise the payment counts as
     * cancelled.
     */
    private void CheckIPGOrder(PaymentVariable.OperatorEnum operator, SKUDetail sku, boolean createIfNotExists) {
        if (sku.getPurchase() != null) {
            SonPurchase sonPurchase = new SonPurchase();
            sonPurchase.setSignature(sku.getSignature());
            sonPurchase.setPurchase(sku.getPurchase().toJson());
            mPurchaseDetail = sonPurchase;
            successPayment();
        } else if (createIfNotExists) {
            mOperator = PaymentVariable.OperatorEnum.asanpardakht;
            // The order carries the SKU, the type, the developer payload from the intent, the
            // user's phone number and the operator value; getNumber needs mUserInfo from
            // getUserInfo.
            mUseCaseHandler.execute(mUseCreateIPGOrder, new CreateIPGOrder.RequestValues(mSku, mType, view.getDeveloperPayload(), getNumber(), mOperator.getValue()), new UseCase.UseCaseCallback<CreateIPGOrder.ResponseValue, CreateIPGOrder.ResponseError>() {
                @Override
                public void onSuccess(CreateIPGOrder.ResponseValue response) {
                    mPurchaseDetail = response.getPurchaseDetail();
                    if (response.getMetadata() != null) {
                        view.startBrowser(response.getMetadata().getUrl());
                    } else if (mPurchaseDetail != null) {
                        successPayment();
                    } else {
                        showError(R.string.zenvadex_httpResponse_invalid_payment_parameters);
                    }
                }

                @Override
                public void onError(CreateIPGOrder.ResponseError error) {
                    showError(error.getMessage());
                }
            });

        } else {
            // Reached only on the verification pass, when the SKU still has no purchase.
            showError(R.string.ipg_canceled_payment, true);
            view.setButtonTitle(R.string.zenvadex_return_to_app);
        }
        // Records the result for the outcome known at this point; each verification pass that gets
        // this far records it again.
        setResultPayment();
    }


    /**
     * Shows the success text and sets the button title to return-to-app; the view makes a tap on
     * the button close the screen.
     */
    private void successPayment() {
        view.showSuccessMessage(R.string.zenvadex_success_ipg_payment);

        view.setButtonTitle(R.string.zenvadex_return_to_app);
    }


    private String getNumber() {
        return mUserInfo.getPhone_number();
    }

    /**
     * Overloads without exit keep the retry action; the exit variants make the button close the
     * screen.
     */
    private void showError(final int error) {
        view.setError(error, false);
    }

    private void showError(String error) {
        view.setError(error, false);
    }

    private void showError(final int error, final boolean exit) {
        view.setError(error, exit);

    }

    private void showError(String error, final boolean exit) {
        view.setError(error, exit);
    }

}
