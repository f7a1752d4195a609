/*
 * Runs a sign-in round trip and a telemetry send over in-process binders and prints what each side
 * receives. The sign-in binder checks the interface token, reads the request and then the
 * callbacks binder, and calls the callbacks straight back with code 8. Because the binders are
 * local, the callback prints before startSignIn returns. The telemetry binder is registered with
 * Robolectric's shadow application for bindService under its component name, and the main looper
 * is idled before the task's completion state is printed.
 */
package signin.internal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.telemetry.ClientTelemetry;
import common.ConnectionResult;
import internal.AccountInfo;
import internal.AccountRequest;
import ipc.ParcelHelper;
import l2.h_2;
import t1.r_2;
import t1.u_2;

/**
 * What a caller writes: sign in through the sign-in service, then log a telemetry record. Local binders play
 * Google's services. Run: mvn -B -q test -Dtest=ClientPartsExample
 */
@RunWith(RobolectricTestRunner.class)
public class ClientPartsExample {

    @Test
    public void signInAndLogTelemetry() throws RemoteException {
        // The sign-in service: reads the request and answers the callbacks with a code 8 result.
        Binder signInService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                // The reads follow the order the proxy wrote in, the request parcelable first and
                // then the callbacks binder; reading in another order would misparse the parcel.
                ResolveAccountResponse request = ParcelHelper.readParcelable(data, ResolveAccountResponse.CREATOR);
                IBinder callbacks = data.readStrongBinder();
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
                ParcelHelper.writeParcelable(result, new AuthResultResponse(1, new ConnectionResult(0),
                        new AccountInfo(request.connectionResult.accountName)));
                // Code 8 is the transaction the callbacks forward to onSignInResult; a local
                // binder runs it on this thread, inside this onTransact.
                callbacks.transact(8, result, Parcel.obtain(), 0);
                // writeNoException puts the zero header into the reply that marks the call as
                // having succeeded.
                reply.writeNoException();
                return true;
            }
        };
        new SignInServiceProxy(signInService).startSignIn(
                new ResolveAccountResponse(1, new AccountRequest("player@example.com")),
                new DefaultSignInCallbacks() {
                    @Override
                    public void onSignInResult(AuthResultResponse result) {
                        System.out.println("signed in as " + result.getAccountInfo().accountName
                                + ", connection error " + result.getConnectionResult().errorCode);
                    }
                });

        // The telemetry service: prints each record it gets.
        Binder telemetryService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
                r_2 record = ParcelHelper.readParcelable(data, r_2.CREATOR);
                System.out.println("telemetry service got record v" + record.version + " " + record.events);
                reply.writeNoException();
                return true;
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call for this component is connected to telemetryService.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "Telemetry"), telemetryService);
        h_2<Void> task = new ClientTelemetry(app, new u_2("game")).b(new r_2(1, List.of("game_started")));
        // Runs what is queued on the main looper, where Robolectric delivers the service
        // connection, so the send can happen before the completion state is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("telemetry task complete: " + task.isComplete());
    }
}
