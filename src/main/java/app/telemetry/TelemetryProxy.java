package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.ParcelHelper;

import t1.r_2;

/**
 * Proxy for the telemetry service's binder; a failed call is thrown as a runtime exception.
 */
public final class TelemetryProxy extends BinderProxy
{
	public TelemetryProxy(IBinder binder)
	{
		super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
	}

	/**
	 * Sends one record to the service as transaction 1.
	 */
	public final void sendRequest(r_2 request)
	{
		Parcel data = obtainData();
		ParcelHelper.writeParcelable(data, request);
		try {
			// Transaction code 1 is this call's number on the service side; the two must agree.
			transact(1, data);
		} catch (RemoteException e) {
			// RemoteException is checked, so it is rethrown unchecked and callers need no throws
			// clause.
			throw e.rethrowAsRuntimeException();
		}
	}
}
