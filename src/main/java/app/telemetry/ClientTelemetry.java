/*
 * Client for a telemetry API whose connection is a TelemetryService, built through the static
 * CLIENT_KEY, BUILDER and API. b wraps a request in a TelemetryReportListener, sets it on a call
 * builder along with two fixed settings, and returns what d gives for the built call.
 */
package app.telemetry;

import android.content.Context;

import l2.h_2;

import t1.r_2;
import t1.t_2;
import t1.u_2;

public final class ClientTelemetry extends r1.e_2<u_2> implements t_2
{
	public static final int API_LEVEL = 0;
	private static final r1.a_2.g_2<TelemetryService> CLIENT_KEY = new r1.a_2.g_2<>();
	private static final r1.a_2.a_3<TelemetryService, u_2> BUILDER = new TelemetryServiceBuilder();
	private static final r1.a_2<u_2> API = new r1.a_2<>("ClientTelemetry.API", BUILDER, CLIENT_KEY);

	public ClientTelemetry(Context context, u_2 options)
	{
		super(context, API, options, r1.e_2.a_2.c);
	}

    @Override
    public final h_2<Void> b(r_2 request)
    {
		com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
		builder.d(d2.d_2.a);
		builder.c(false);
		builder.b(new TelemetryReportListener(request));
		return d(builder.a());
    }
}
