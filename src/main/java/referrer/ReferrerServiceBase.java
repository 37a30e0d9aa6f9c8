/*
 * Base for a Binder client proxy. newRequestParcel starts a request with the interface token.
 * transactAndRead sends that request as transaction code 1 and returns the reply, after rethrowing
 * any exception that the remote side wrote into it.
 */
package referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IGetInstallReferrerService 的 Binder 代理基类
 */
public class ReferrerServiceBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected ReferrerServiceBase(IBinder binder) {
        this.binder = binder;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    /**
     * The request is recycled in every case, but the reply only on failure, so on success the
     * caller owns the returned reply and must recycle it.
     */
    protected final Parcel transactAndRead(Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            this.asBinder().transact(1, request, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }

        return reply;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }
}
