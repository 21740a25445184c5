/*
 * A hand-written binder interface through which the client service calls back into the
 * notification listener: cancel all notifications, cancel one, or fetch the active ones. MyBinder
 * is the receiving side and Proxy the sending side. Both agree on transaction codes 1 to 3 and on
 * the interface token, which the proxy writes first and onTransact checks. getInterface returns
 * the local object when the binder lives in this process, and a Proxy otherwise.
 */
package cn.selnorex.messagepush.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

public interface IInterface extends android.os.IInterface {

    public static abstract class MyBinder extends Binder implements IInterface {

        /**
         * Packs each call into a Parcel and makes a blocking transaction (flags 0). readException
         * then rethrows any exception the remote side wrote.
         */
        private static class Proxy implements IInterface {
            private IBinder iBinder;

            Proxy(IBinder iBinder) {
                this.iBinder = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.iBinder;
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final void cancelNotify() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    this.iBinder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final void cancelNotify(String packageName, String tag, int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    // The write order is packageName, tag, then id. onTransact reads them in the
                    // same order.
                    data.writeString(packageName);
                    data.writeString(tag);
                    data.writeInt(id);
                    // Code 2 selects the single-notification branch of onTransact.
                    this.iBinder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final StatusBarNotification[] getStatusArray() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    this.iBinder.transact(3, data, reply, 0);
                    reply.readException();
                    // Reads the array written by writeTypedArray in onTransact; a null array on
                    // the remote side comes back as null.
                    return reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public MyBinder() {
            // Registering under the token lets queryLocalInterface return this object directly
            // within the same process, so no parceling happens there.
            attachInterface(this, "cn.selnorex.notification.core.INotificationMonitorCallBack");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object if one of the
         * right type is registered, else a new Proxy.
         */
        public static IInterface getInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
            // The instanceof check keeps an unrelated interface registered under the same token
            // from being cast.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IInterface)) ? new Proxy(iBinder) : (IInterface) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the standard query for the descriptor; it is answered
            // without checking the token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("cn.selnorex.notification.core.INotificationMonitorCallBack");
                return true;
            }
            if (code == 1) {
                data.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
                cancelNotify();
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                data.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
                // Java evaluates the arguments left to right, so the reads follow the proxy's
                // write order.
                cancelNotify(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            if (code != 3) {
                // Codes other than 1 to 3 go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
            StatusBarNotification[] statusArray = getStatusArray();
            reply.writeNoException();
            // PARCELABLE_WRITE_RETURN_VALUE marks each notification as written as a return value.
            reply.writeTypedArray(statusArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }
    }

    void cancelNotify() throws RemoteException;

    void cancelNotify(String packageName, String tag, int id) throws RemoteException;

    /**
     * The local implementation in the listener returns null when its query fails.
     */
    StatusBarNotification[] getStatusArray() throws RemoteException;
}
