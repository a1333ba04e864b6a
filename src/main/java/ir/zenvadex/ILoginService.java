/*
 * Declares a four-call login interface and carries it across processes over Binder. Stub is the
 * receiving side: onTransact checks the interface token, reads the arguments for each transaction
 * code, calls the implementation and writes the result into the reply. Proxy is the calling side:
 * each method writes the token and arguments in the order the Stub reads them, makes a blocking
 * transact, then rethrows any remote exception before reading the result. asInterface hands back
 * the local object when caller and service share a process, and a Proxy otherwise. Transaction
 * codes, argument order and the descriptor must match on both sides.
 */
package ir.zenvadex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginService extends IInterface {
    /**
     * Check if login is supported.
     * @param apiVersion API version of the caller
     * @param packageName package name of the caller
     * @return status code
     */
    int isLoginSupported(int apiVersion, String packageName) throws RemoteException ;
    /**
     * The boolean result travels as an int, 1 for true and 0 for false.
     */
    boolean isLogin(int apiVersion, String packageName) throws RemoteException ;
    boolean logout(int apiVersion, String packageName) throws RemoteException ;
    /**
     * May return null; the reply carries a presence flag before the Bundle so the Proxy can
     * rebuild null.
     */
    Bundle loginWithToken(int apiVersion, String packageName ,String token) throws RemoteException ;

    abstract class Stub extends Binder implements ILoginService {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "ir.zenvadex.ILoginService";
        /**
         * Codes 1 to 4 select the method in onTransact and the Proxy sends the same constants, so
         * any caller built with different numbers reaches the wrong method or the default handler.
         */
        static final int TRANSACTION_isLoginSupported = 1;
        static final int TRANSACTION_isLogin = 2;
        static final int TRANSACTION_logout = 3;
        static final int TRANSACTION_loginWithToken= 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILoginService interface,
         * generating a proxy if needed.
         */
        public static ILoginService asInterface(IBinder obj) {
            // A null binder gives null instead of a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match lets calls go straight to the implementation without parcelling.
            if (iin != null && iin instanceof ILoginService) {
                return (ILoginService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The standard descriptor query is answered with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isLoginSupported: {
                    // Reads the token the Proxy wrote first; a different descriptor makes
                    // enforceInterface throw SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read int first, then string, the order in which the Proxy
                    // writes them.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _result = this.isLoginSupported(_arg0, _arg1);
                    // Writing the no-exception header before the value lets the Proxy's
                    // readException pass and its readInt then get the result.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    boolean _result = this.isLogin(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    boolean _result = this.logout(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_loginWithToken: {
                    // This literal equals DESCRIPTOR, so the check matches the other cases.
                    String descriptor = "ir.zenvadex.ILoginService";
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _result = this.loginWithToken(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Writes 1 followed by the Bundle contents, or only 0 for null; flag 1 is
                    // PARCELABLE_WRITE_RETURN_VALUE.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes other than 1 to 4 and INTERFACE_TRANSACTION go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILoginService {
            /**
             * Binder of the remote service; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int isLoginSupported(int apiVersion, String packageName) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    // Flags 0 make the call synchronous, so this blocks until the service has
                    // written its reply.
                    mRemote.transact(ILoginService.Stub.TRANSACTION_isLoginSupported, _data, _reply, 0);
                    // Rethrows an exception recorded by the service before any result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isLogin(int apiVersion, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    mRemote.transact(ILoginService.Stub.TRANSACTION_isLogin, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    // Any non-zero int is taken as true.
                    return _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean logout(int apiVersion, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    mRemote.transact(ILoginService.Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle loginWithToken(int apiVersion, String packageName , String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    _data.writeString(packageName);
                    _data.writeString(token);
                    mRemote.transact(ILoginService.Stub.TRANSACTION_loginWithToken, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means the service returned null; otherwise the Bundle contents
                    // follow in the reply.
                    if ((0 != _reply.readInt())) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
