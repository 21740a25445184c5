/*
 * Binder interface between the two notification services. INotifyServiceBinder is the receiving
 * side: onTransact reads the transaction code (1 to 5) and calls the matching method. Proxy is the
 * sending side: it packs the same codes and arguments into a Parcel. getInstance returns the local
 * object within one process and a Proxy otherwise, so callers use one interface either way. Both
 * sides must agree on the codes and on the argument layout.
 */
package cn.selnorex.messagepush.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Interface of NotificationMonitorClientService that NotificationReceiveService calls: posted and
 * removed notifications, and its own IInterface callback binder. Works across processes when
 * needed, like IInterface.
 */
public interface INotifyServiceInterface extends android.os.IInterface {

    /**
     * Subclasses implement the five methods. Attaching this object under DESCRIPTOR in the
     * constructor is what lets queryLocalInterface return it directly in the same process.
     */
    public static abstract class INotifyServiceBinder extends Binder implements INotifyServiceInterface {
        private static final String DESCRIPTOR = "cn.selnorex.messagepush.service.INotifyServiceInterface";

        /**
         * Proxy for a remote INotifyServiceBinder. Codes and argument order must match onTransact.
         */
        private static class Proxy implements INotifyServiceInterface {
            private IBinder iBinder;

            Proxy(IBinder iBinder) {
                this.iBinder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.iBinder;
            }

            /** Sends one call: arg is a StatusBarNotification, an IInterface or null. */
            private void call(int code, Object arg) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof StatusBarNotification) {
                        // A notification is written as flag 1 followed by its parcel, which
                        // matches the readInt() != 0 test in cases 2 and 4.
                        data.writeInt(1);
                        ((StatusBarNotification) arg).writeToParcel(data, 0);
                    } else if (code == 2 || code == 4) {
                        // A null notification for code 2 or 4 is written as flag 0, which the
                        // receiving side reads back as null.
                        data.writeInt(0);
                    } else if (code == 3 || code == 5) {
                        // Codes 3 and 5 carry the callback's binder, or null. Code 1 writes
                        // nothing after the token.
                        data.writeStrongBinder(arg != null ? ((IInterface) arg).asBinder() : null);
                    }
                    // With flags 0 the call blocks until the reply arrives.
                    this.iBinder.transact(code, data, reply, 0);
                    // Rethrows on the calling side any exception that the receiving side wrote
                    // into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void serviceConnected() throws RemoteException {
                call(1, null);
            }

            @Override
            public void serStatusBarData(StatusBarNotification statusBarNotification) throws RemoteException {
                call(2, statusBarNotification);
            }

            @Override
            public void serStatusBarData(IInterface iInterface) throws RemoteException {
                call(3, iInterface);
            }

            @Override
            public void removeStatusBar(StatusBarNotification statusBarNotification) throws RemoteException {
                call(4, statusBarNotification);
            }

            @Override
            public void serviceDisconnected(IInterface iInterface) throws RemoteException {
                call(5, iInterface);
            }
        }

        public INotifyServiceBinder() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INotifyServiceInterface getInstance(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder gives null rather than a Proxy.
                return null;
            }
            android.os.IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub itself is returned and calls are direct; otherwise
            // every call goes through Proxy and onTransact.
            return (local instanceof INotifyServiceInterface) ? (INotifyServiceInterface) local : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query, which carries no interface token to
                    // check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // enforceInterface throws when the token is not DESCRIPTOR, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    serviceConnected();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    serStatusBarData(data.readInt() != 0 ? StatusBarNotification.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    serStatusBarData(IInterface.MyBinder.getInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    removeStatusBar(data.readInt() != 0 ? StatusBarNotification.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    serviceDisconnected(IInterface.MyBinder.getInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than these go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void serviceConnected() throws RemoteException;

    void serStatusBarData(StatusBarNotification statusBarNotification) throws RemoteException;

    void serStatusBarData(IInterface iInterface) throws RemoteException;

    void removeStatusBar(StatusBarNotification statusBarNotification) throws RemoteException;

    void serviceDisconnected(IInterface iInterface) throws RemoteException;
}
