/*
 * Implements the receiving side of a Binder callback interface, turning incoming transactions into
 * calls on abstract callback methods that a subclass supplies. For each handled transaction code,
 * the Stub checks the interface token, reads the arguments from the Parcel in a fixed order, and
 * calls the matching method. It then writes an empty no-exception reply. Nullable Bundle and Uri
 * arguments are each preceded by an int flag, where nonzero means a value follows. Codes the
 * switch does not list fall through to Binder's default handling.
 */
package android.support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsCallback extends IInterface
{
    void onPostMessage(String value, Bundle extras) throws RemoteException;

    void onMessageChannel(String value, Bundle extras) throws RemoteException;

    void onBundleReceived(Bundle extras) throws RemoteException;

    void onRelationshipValidationResult(int relation, Uri uri, boolean result, Bundle extras) throws RemoteException;

    void onEvent(int eventCode, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsCallback
    {
      	public Stub() {
      	 	super();
        	// Registering this object under the descriptor lets queryLocalInterface in the same
        	// process hand back this object directly instead of a proxy.
        	attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
      	}

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case 2:
                {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from the descriptor, so a mismatched caller never reaches onEvent.
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    onEvent(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case 3:
                {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    onMessageChannel(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case 4:
                {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    onBundleReceived(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case 5:
                {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    onPostMessage(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case 6:
                {
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    // Read order is relation int, presence flag then Uri, boolean encoded as an
                    // int (nonzero is true), then presence flag and Bundle; the sender must write
                    // exactly this sequence or every later field shifts.
                    onRelationshipValidationResult(data.readInt(), data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                // interface descriptor query
                case 1598968902:
                {
                    // No token check and no no-exception header here: the reply holds only the
                    // descriptor string.
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;
                }
            }

            // Codes not matched above, including 1, are passed to Binder's default onTransact.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
