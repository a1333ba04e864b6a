/*
 * Builds the payment feature's repositories and use cases from an Android Context. It extends the
 * user module's provider class, so the inherited user-token, client-access and use-case-handler
 * providers can be passed into payment use cases. Each repository comes from its getInstance
 * factory over data sources that are also fetched with the same context. Each use case provider
 * constructs a new object with new on every call. Composite use cases are assembled by calling
 * sibling providers, and no fields hold built objects, so callers that want to reuse one must keep
 * it themselves.
 */
package ir.zenvadex.payment;

import android.content.Context;

import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.data.source.CharkhooneRepository;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.data.source.local.CharkhooneLocalDataSource;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.payment.data.source.remote.PaymentRemoteDataSource;
import ir.zenvadex.payment.domain.usecase.CancelOrder;
import ir.zenvadex.payment.domain.usecase.CancelSubscribe;
import ir.zenvadex.payment.domain.usecase.CheckHasPurchase;
import ir.zenvadex.payment.domain.usecase.ConfirmOrder;
import ir.zenvadex.payment.domain.usecase.ConfirmOrderCharkhoone;
import ir.zenvadex.payment.domain.usecase.ConsumePurchase;
import ir.zenvadex.payment.domain.usecase.CreateIPGOrder;
import ir.zenvadex.payment.domain.usecase.CreateOrder;
import ir.zenvadex.payment.domain.usecase.CreateValidOtp;
import ir.zenvadex.payment.domain.usecase.FactorEmail;
import ir.zenvadex.payment.domain.usecase.GetPriceByOperator;
import ir.zenvadex.payment.domain.usecase.GetPriceByPhoneNumber;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetPurchasesByPurchaseToken;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetSKUDetails;
import ir.zenvadex.payment.domain.usecase.GetValidOtp;
import ir.zenvadex.payment.domain.usecase.InValidOtp;
import ir.zenvadex.payment.domain.usecase.PurchaseConfirmCharkhoone;
import ir.zenvadex.payment.domain.usecase.RemoveValidOtp;

/**
 * Because this class extends the user module's Injection, provideGetUserToken,
 * provideCheckClientAccess and provideUseCaseHandler below resolve to inherited static providers.
 */
public class Injection extends ir.zenvadex.user.Injection {

  /**
   * Combines the remote and local payment data sources, both obtained by getInstance with the same
   * context, through PaymentRepository.getInstance. Every use case below takes this repository,
   * either directly or through GetSKUDetails.
   */
  public static PaymentRepository providePaymentsRepository(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return PaymentRepository.getInstance(PaymentRemoteDataSource.getInstance(context), PaymentLocalDataSource.getInstance(context));
  }

  /**
   * Unlike the payment repository, the Charkhoone repository is built from a local data source
   * only, with no remote source.
   */
  public static CharkhooneRepository provideCharkhooneRepository(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return CharkhooneRepository.getInstance(CharkhooneLocalDataSource.getInstance(context));
  }


  /**
   * Purchase queries like this one take the repository plus the inherited user-token and
   * client-access use cases, and a new GetPurchases is constructed on each call.
   */
  public static GetPurchases provideGetPurchases(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new GetPurchases(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  /**
   * SKU details need no user-token use case, only the repository and the client-access check. The
   * two price providers at the end reuse this provider.
   */
  public static GetSKUDetails provideGetSKUDetails(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new GetSKUDetails(providePaymentsRepository(context), provideCheckClientAccess(context));
  }

  public static GetPurchasesBySKU provideGetPurchasesBySKU(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new GetPurchasesBySKU(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  public static GetPurchasesByPurchaseToken provideGetPurchasesByPurchaseToken(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new GetPurchasesByPurchaseToken(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  /**
   * Like GetSKUDetails, this is built without a user-token use case.
   */
  public static CheckHasPurchase provideCheckHasPurchase(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CheckHasPurchase(providePaymentsRepository(context), provideCheckClientAccess(context));
  }

  /**
   * Builds the same kind of object, in the same way, as providePurchaseConfirmCharkhoone: a
   * PurchaseConfirmCharkhoone over the payment repository alone.
   */
  public static PurchaseConfirmCharkhoone provideCharkhoonePay(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new PurchaseConfirmCharkhoone(providePaymentsRepository(context));
  }


  public static ConsumePurchase provideConsumePurchase(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new ConsumePurchase(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  public static CancelSubscribe provideCancelSubscribe(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CancelSubscribe(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  /**
   * Besides the usual repository, user-token and client-access dependencies, CancelOrder is given
   * a RemoveValidOtp built by provideRemoveValidOtp.
   */
  public static CancelOrder provideCancelOrder(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CancelOrder(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context), provideRemoveValidOtp(context));
  }

  /**
   * Building CreateOrder cascades. It calls provideCreateValidOtp and provideCancelOrder, and the
   * latter calls provideRemoveValidOtp, so one call constructs four payment use cases and asks for
   * the payment repository four times.
   */
  public static CreateOrder provideCreateOrder(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CreateOrder(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context), provideCreateValidOtp(context), provideCancelOrder(context));
  }

  public static CreateIPGOrder provideCreateIPGOrder(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CreateIPGOrder(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  /**
   * ConfirmOrder gets both OTP helpers, RemoveValidOtp and the InValidOtp from providerInValidOtp.
   * ConfirmOrderCharkhoone below gets only RemoveValidOtp.
   */
  public static ConfirmOrder provideConfirmOrder(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new ConfirmOrder(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context), provideRemoveValidOtp(context), providerInValidOtp(context));
  }

  public static ConfirmOrderCharkhoone provideConfirmOrderCharkhoone(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new ConfirmOrderCharkhoone(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context), provideRemoveValidOtp(context));
  }

  public static FactorEmail provideFactorEmail(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new FactorEmail(providePaymentsRepository(context), provideGetUserToken(context), provideCheckClientAccess(context));
  }

  public static PurchaseConfirmCharkhoone providePurchaseConfirmCharkhoone(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new PurchaseConfirmCharkhoone(providePaymentsRepository(context));
  }

  public static CreateValidOtp provideCreateValidOtp(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new CreateValidOtp(providePaymentsRepository(context));
  }

  public static RemoveValidOtp provideRemoveValidOtp(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new RemoveValidOtp(providePaymentsRepository(context));
  }

  /**
   * Returns a GetValidOtp over the payment repository; the OTP helpers around it are all built the
   * same way, with the repository as their only dependency.
   */
  public static GetValidOtp provideHasValidOtpModel(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new GetValidOtp(providePaymentsRepository(context));
  }

  public static InValidOtp providerInValidOtp(Context context) {
    PreconditionsHelper.checkNotNull(context);
    return new InValidOtp(providePaymentsRepository(context));
  }

  /**
   * The context is checked inside provideGetSKUDetails rather than here. The price lookup combines
   * the inherited use-case handler with a newly built GetSKUDetails.
   */
  public static GetPriceByPhoneNumber provideGetPriceByPhoneNumber(Context context) {
    return new GetPriceByPhoneNumber(provideUseCaseHandler(), provideGetSKUDetails(context));
  }

  /**
   * Wired the same way as the phone-number variant: the inherited handler plus a new
   * GetSKUDetails.
   */
  public static GetPriceByOperator provideGetPriceByOperator(Context context) {
    return new GetPriceByOperator(provideUseCaseHandler(), provideGetSKUDetails(context));
  }
}
