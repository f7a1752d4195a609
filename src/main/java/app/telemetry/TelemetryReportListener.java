/*
 * Given a TelemetryService client and a completion object, sends the stored request through the
 * client's TelemetryProxy and then completes it with null.
 */
package app.telemetry;

import s1.i_2;

import t1.r_2;

public final class TelemetryReportListener implements i_2
{
	public final r_2 request;

	public TelemetryReportListener(r_2 request)
	{
		this.request = request;
	}

	@Override
    public final void a(Object client, Object listener) {
        t1.c_2 telemetryClient = (TelemetryService) client;
        l2.i_2 completionSource = (l2.i_2) listener;
    	TelemetryProxy proxy = (TelemetryProxy) telemetryClient.D();
    	proxy.sendRequest(request);
    	completionSource.c(null);
    }
}
