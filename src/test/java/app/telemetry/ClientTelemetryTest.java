/*
 * Checks ClientTelemetry and TelemetryService against a Binder that Robolectric hands to
 * bindService and that plays the telemetry service. b() sends an r_2 through that binder and
 * returns a task that completes once the main looper has run. The binder unpacks the r_2 for the
 * asserts. TelemetryService.s is then checked on null, local and remote binders.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ipc.ParcelHelper;
import l2.h_2;
import t1.d_2;
import t1.r_2;
import t1.u_2;

@RunWith(RobolectricTestRunner.class)
public class ClientTelemetryTest {

    /**
     * enforceInterface throws SecurityException when the parcel does not begin with this
     * descriptor.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    @Test
    public void recordReachesTheServiceBinderAndCompletesTheTask() {
        List<r_2> received = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                // The record is read back with r_2's CREATOR through ParcelHelper.
                received.add(ParcelHelper.readParcelable(data, r_2.CREATOR));
                reply.writeNoException();
                return true;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric returns this binder to any bindService for that component name.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.google.android.gms", "Telemetry"), service);

        h_2<Void> task = new ClientTelemetry(app, new u_2("game")).b(new r_2(3, List.of("start")));
        // The task stays incomplete until queued main-thread work runs.
        assertFalse(task.isComplete());
        // idle runs everything queued on the main looper, which connects and delivers the record.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isComplete());
        assertNull(task.getException());
        assertEquals(3, received.get(0).version);
        assertEquals(List.of("start"), received.get(0).events);

        // The service's binder into its interface: null stays null, a local one is reused, a remote one is proxied.
        TelemetryService client = new TelemetryService(app, Looper.getMainLooper(), new d_2(), new u_2("game"),
                () -> { }, result -> { });
        assertNull(client.s(null));
        Binder local = new Binder();
        TelemetryProxy attached = new TelemetryProxy(local);
        local.attachInterface(attached, DESCRIPTOR);
        // A binder with an interface attached under DESCRIPTOR yields that same object.
        assertSame(attached, client.s(local));
        // The service binder has none attached, so s wraps it in a new TelemetryProxy.
        IInterface remote = client.s(service);
        assertTrue(remote instanceof TelemetryProxy);
        assertSame(service, remote.asBinder());
    }
}
