/*
 * Defines the billing service's remote calls and the Binder plumbing that carries them between
 * processes. A client passes its IBinder to Stub.asInterface and gets back either the local
 * implementation or a Proxy. Each Proxy method writes the interface token and its arguments into a
 * Parcel, sends it with a fixed transaction code and reads the result from the reply. On the
 * service side, Stub.onTransact matches the code, checks the token and reads the same arguments in
 * the same order. It then calls the abstract method and writes back the status and the result.
 */
package ir.zenvadex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the in-app billing service, written in AIDL style like ILoginService. Stub
 * and Proxy must agree on the transaction codes and on the order in which arguments and results
 * are written. A Bundle travels as an int marker (1 = a Bundle follows, 0 = null).
 */
public interface IInAppBillingService extends IInterface {
    /**
     * Each method has one transaction code below, one case in onTransact and one Proxy body;
     * adding or changing a method means updating all of them together.
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload, boolean isIpgMode) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams, boolean isIpgMode) throws RemoteException;
    Bundle cancelSubscribe(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
    Bundle getPriceByPhoneNumber(int apiVersion, String packageName, String sku, String phoneNumber) throws RemoteException;
    Bundle getPriceByOperator(int apiVersion, String packageName, String sku, Bundle operatorBundle) throws RemoteException;

    /**
     * Service-side base class, handed out as the IBinder.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * The Proxy writes this token first into every request, and enforceInterface checks it on
         * receipt. It also names the interface for queryLocalInterface, so both processes must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "ir.zenvadex.IInAppBillingService";
        /**
         * Codes 1 to 9, one per method. The Proxy sends and onTransact dispatches on the same
         * constants, so renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_isBillingSupported = 1;
        static final int TRANSACTION_getSkuDetails = 2;
        static final int TRANSACTION_getBuyIntent = 3;
        static final int TRANSACTION_getPurchases = 4;
        static final int TRANSACTION_consumePurchase = 5;
        static final int TRANSACTION_getBuyIntentExtraParams = 6;
        static final int TRANSACTION_cancelSubscribe = 7;
        static final int TRANSACTION_getPriceByPhoneNumber = 8;
        static final int TRANSACTION_getPriceByOperator = 9;

        /**
         * Registers this object under the descriptor, which lets queryLocalInterface find it when
         * the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IInAppBillingService interface, generating a proxy if
         * needed.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // In the service's own process the binder is the Stub itself, which is returned
            // directly so calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, consistent with what queryLocalInterface hands back.
            return this;
        }

        /**
         * Reads the marker int first: a non-zero marker means a Bundle follows and is rebuilt
         * through Bundle.CREATOR, while 0 gives null.
         */
        static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Writes 1 followed by the Bundle, or just 0 for null, so readBundle always finds the
         * marker it expects.
         */
        static void writeBundle(Parcel parcel, Bundle bundle, int flags) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * A Parcel has no field names, only positions, so each case must read the arguments in
         * exactly the order the matching Proxy method wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the platform's interface-descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isBillingSupported: {
                    // Throws SecurityException when the parcel does not start with this
                    // descriptor's token, so a call meant for another interface is not misread.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // The implementation runs directly on this thread, and the reply is filled
                    // only after it returns.
                    int _result = this.isBillingSupported(_arg0, _arg1, _arg2);
                    // writeNoException goes before the result, so the Proxy's readException finds
                    // a clean status and then reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // The SKU bundle arrives with its marker, so a null bundle sent by the caller
                    // stays null here.
                    Bundle _arg3 = readBundle(data);
                    Bundle _result = this.getSkuDetails(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value; a null
                    // result goes back as the 0 marker.
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    // Booleans travel as ints: any non-zero value reads as true, which matches the
                    // Proxy writing 1 or 0.
                    boolean _arg5 = data.readInt() != 0;
                    Bundle _result = this.getBuyIntent(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // Parcel strings carry null through, so a missing continuation token arrives
                    // here as null.
                    String _arg3 = data.readString();
                    Bundle _result = this.getPurchases(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_consumePurchase: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _result = this.consumePurchase(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBuyIntentExtraParams: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    // The Bundle sits between the payload string and the boolean, the same
                    // position the Proxy writes it in.
                    Bundle _arg5 = readBundle(data);
                    boolean _arg6 = data.readInt() != 0;
                    Bundle _result = this.getBuyIntentExtraParams(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_cancelSubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // A null result Bundle goes back as the 0 marker and becomes null again in the
                    // Proxy.
                    Bundle _result = this.cancelSubscribe(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPriceByPhoneNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    Bundle _result = this.getPriceByPhoneNumber(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPriceByOperator: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3 = readBundle(data);
                    Bundle _result = this.getPriceByOperator(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    writeBundle(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side for a remote binder. Each call packs arguments in Stub's read order and
         * unpacks the reply.
         */
        private static class Proxy implements IInAppBillingService {
            /**
             * The remote service's binder; every call goes through its transact.
             */
            private IBinder mRemote;

            /**
             * Created only by asInterface, and only when the binder is not a local Stub.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so the caller reaches the same service object
                // through it.
                return mRemote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                // Parcels come from a pool and go back through recycle in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come before any argument, because Stub checks it before
                    // reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    // Flags 0 make this a two-way call, so the thread blocks until the service has
                    // filled the reply.
                    mRemote.transact(Stub.TRANSACTION_isBillingSupported, _data, _reply, 0);
                    // Rethrows an exception the service reported in the reply; the result is read
                    // only when there was none.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    // Flags 0 here, because this Bundle is an argument rather than a return value.
                    writeBundle(_data, skusBundle, 0);
                    mRemote.transact(Stub.TRANSACTION_getSkuDetails, _data, _reply, 0);
                    _reply.readException();
                    // readBundle reverses Stub's writeBundle and gives null when the service
                    // returned no Bundle.
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload, boolean isIpgMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(sku);
                    _data.writeString(type);
                    _data.writeString(developerPayload);
                    // Sent as 1 or 0 to match Stub's readInt() != 0.
                    _data.writeInt(isIpgMode ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getBuyIntent, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(type);
                    _data.writeString(continuationToken);
                    mRemote.transact(Stub.TRANSACTION_getPurchases, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(purchaseToken);
                    mRemote.transact(Stub.TRANSACTION_consumePurchase, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams, boolean isIpgMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(sku);
                    _data.writeString(type);
                    _data.writeString(developerPayload);
                    // The Bundle goes before the boolean, the order Stub reads them in; swapping
                    // these two writes would shift every later read on the service side.
                    writeBundle(_data, extraParams, 0);
                    _data.writeInt(isIpgMode ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_getBuyIntentExtraParams, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle cancelSubscribe(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(purchaseToken);
                    mRemote.transact(Stub.TRANSACTION_cancelSubscribe, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getPriceByPhoneNumber(int apiVersion, String packageName, String sku, String phoneNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(sku);
                    _data.writeString(phoneNumber);
                    mRemote.transact(Stub.TRANSACTION_getPriceByPhoneNumber, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle getPriceByOperator(int apiVersion, String packageName, String sku, Bundle operatorBundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(sku);
                    // The operator Bundle comes last, after the sku string, matching the four
                    // values Stub reads for this code.
                    writeBundle(_data, operatorBundle, 0);
                    mRemote.transact(Stub.TRANSACTION_getPriceByOperator, _data, _reply, 0);
                    _reply.readException();
                    return readBundle(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
