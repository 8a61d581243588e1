/*
 * Implements the client side of a Binder service interface, packing method calls into Parcels and
 * sending them to a remote IBinder. Stub.asInterface chooses between a same-process implementation
 * and a Proxy that wraps the binder. Each Proxy method first obtains a request and a reply Parcel
 * and writes the interface token and arguments. It then transacts synchronously with a fixed code
 * (4 mayLaunchUrl, 3 newSession, 2 warmup) and rethrows any exception the remote side reported. It
 * reads back an int result and recycles both Parcels in finally.
 */
package android.support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface
{
    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsService
    {
        /**
         * A null binder yields null, a binder whose local interface is registered under the
         * descriptor is returned as that object, and any other binder is wrapped in a new Proxy.
         */
        public static ICustomTabsService asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");

            if (localInterface != null && localInterface instanceof ICustomTabsService)
            {
                return (ICustomTabsService)localInterface;
            }

            return new Proxy(binder);
        }

        private static class Proxy implements ICustomTabsService
        {
            /**
             * Every Proxy call is sent through this binder, and asBinder returns it unchanged.
             */
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException
            {
                // Only a reply int of 0 turns this to false, so any nonzero reply means true; if
                // transact or readException throws, no value is returned at all.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback travels as a binder so the remote side can call back into it; a
                    // null callback is written as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);

                    // Writing 1 then the Uri, or 0 alone, lets the reader tell a missing Uri from
                    // a present one; Bundle extras below use the same scheme.
                    if (uri != null)
                    {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }

                    if (extras != null)
                    {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }

                    // writeTypedList writes -1 for a null list, otherwise the size followed by
                    // each element with its own presence flag.
                    data.writeTypedList(otherLikelyBundles);
                    // Flags 0 makes this a two-way call that blocks until the remote side has
                    // filled the reply.
                    remote.transact(4, data, reply, 0);
                    // readException must come before reading the result, since it consumes the
                    // exception header at the start of the reply.
                    reply.readException();

                    if (reply.readInt() == 0)
                    {
                        result = false;
                    }
                }
                finally
                {
                    // Recycling in finally returns both Parcels to the pool even when the call
                    // throws; neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;

                // The callback binder is resolved before the try block, so a failing asBinder call
                // happens before any Parcel is written.
                IBinder callbackBinder;

                if (callback != null)
                {
                    callbackBinder = callback.asBinder();
                }
                else {
                    callbackBinder = null;
                }
                try
                {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callbackBinder);
                    remote.transact(3, data, reply, 0);
                    reply.readException();

                    if(reply.readInt() == 0)
                    {
                        result = false;
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

                return result;

            }

            @Override
            public boolean warmup(long flags) throws RemoteException
            {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The flags value is sent as a full 64-bit long.
                    data.writeLong(flags);
                    remote.transact(2, data, reply, 0);
                    reply.readException();

                    if(reply.readInt() == 0)
                    {
                        result = false;
                    }
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
