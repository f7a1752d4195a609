/*
 * Creates a TelemetryService for the framework, handing all six arguments straight to its
 * constructor in the order received and keeping no state.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import s1.c_2;
import s1.h_2;

import t1.d_2;
import t1.u_2;

/**
 * Builds the TelemetryService client for ClientTelemetry's API.
 */
public final class TelemetryServiceBuilder extends r1.a_2.a_3<TelemetryService, u_2>
{
	@Override
	public final TelemetryService buildClient(Context context, Looper looper, d_2 settings, u_2 options, c_2 callbacks, h_2 failedListener)
	{
		return new TelemetryService(context, looper, settings, options, callbacks, failedListener);
	}
}
