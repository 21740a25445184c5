package cn.selnorex.messagepush.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Callback interface that the client service uses to read or cancel the listener's notifications,
 * across processes when needed.
 */
public interface IInterface extends android.os.IInterface {

    public static abstract class MyBinder extends Binder implements IInterface {

        /**
         * Proxy for a remote MyBinder. The codes 1, 2 and 3 and the order of the arguments must
         * match onTransact exactly.
         */
        private static class IIIterface implements IInterface {
            private IBinder iBinder;

            IIIterface(IBinder iBinder) {
                this.iBinder = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.iBinder;
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final void cancelNotify() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // This token must equal the descriptor in MyBinder, or enforceInterface on the
                    // receiving side rejects the call.
                    obtain.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    this.iBinder.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final void cancelNotify(String str, String str2, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    // The write order is str, str2, then i. onTransact reads them in the same
                    // order.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeInt(i);
                    this.iBinder.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // cn.selnorex.messagepush.service.IInterface
            public final StatusBarNotification[] getStatusArray() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("cn.selnorex.notification.core.INotificationMonitorCallBack");
                    this.iBinder.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    // readException first throws any exception sent back by the remote side. A
                    // null array written by the remote side comes back as null.
                    return (StatusBarNotification[]) obtain2.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public MyBinder() {
            // Registering the descriptor lets getInterface return this object directly when it is
            // in the same process.
            attachInterface(this, "cn.selnorex.notification.core.INotificationMonitorCallBack");
        }

        public static IInterface getInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
            // A local match is used as is, with no parceling. Anything else, including a foreign
            // local object, is wrapped in a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IInterface)) ? new IIIterface(iBinder) : (IInterface) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Replies with the descriptor only, without enforceInterface.
            if (i == 1598968902) {
                parcel2.writeString("cn.selnorex.notification.core.INotificationMonitorCallBack");
                return true;
            }
            if (i == 1) {
                parcel.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
                cancelNotify();
                parcel2.writeNoException();
                return true;
            }
            if (i == 2) {
                parcel.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
                cancelNotify(parcel.readString(), parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
            if (i != 3) {
                // Codes other than 1, 2 and 3 go to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel.enforceInterface("cn.selnorex.notification.core.INotificationMonitorCallBack");
            StatusBarNotification[] statusArray = getStatusArray();
            // writeNoException must come before the array, because the proxy reads the exception
            // status first.
            parcel2.writeNoException();
            parcel2.writeTypedArray(statusArray, 1);
            return true;
        }
    }

    void cancelNotify() throws RemoteException;

    void cancelNotify(String str, String str2, int i) throws RemoteException;

    StatusBarNotification[] getStatusArray() throws RemoteException;
}
