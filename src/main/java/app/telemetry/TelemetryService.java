/*
 * Fills in its superclass's hooks for a remote client telemetry service: the options' bundle, the
 * interface descriptor and start action strings, fixed constant values, and s, which turns the
 * returned IBinder into a TelemetryProxy.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import s1.h_2;

import t1.g_2;
import t1.u_2;

import util.NamedLongKey;

public final class TelemetryService extends g_2
{
	private final u_2 options;

	public TelemetryService(Context context, Looper looper, t1.d_2 settings, u_2 options, s1.c_2 connectionCallbacks, h_2 connectionFailedListener) {
		super(context, looper, 270, settings, connectionCallbacks, connectionFailedListener);
		this.options = options;
	}

	@Override
    protected final Bundle A() {
		return options.d();
	}

	@Override
    protected final String E() {
		return "com.google.android.gms.common.internal.service.IClientTelemetryService";
	}

	@Override
    protected final String F() {
		return "com.google.android.gms.common.telemetry.service.START";
	}

	@Override
    protected final boolean I() {
		return true;
	}

	@Override
    public final int h() {
    	return 203400000;
    }

	@Override
    protected final IInterface s(IBinder binder) {
		IInterface iInterface;
		// A null binder gives null; queryLocalInterface returns an object only for a binder in
		// this process under the same descriptor as E, and anything other than a TelemetryProxy is
		// replaced by a new proxy over the binder.
		if (binder == null) {
			iInterface = null;
		} else {
			iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
			if (iInterface instanceof TelemetryProxy) {
				iInterface = (TelemetryProxy) iInterface;
			} else {
				iInterface = new TelemetryProxy(binder);
			}
		}
		return iInterface;
	}

	@Override
    public final NamedLongKey[] v() {
		return d2.d_2.b;
	}
}
