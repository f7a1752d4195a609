/*
 * Checks the sign-in binder plumbing at the parcel level: the proxy's outgoing transaction, the
 * callbacks stub's dispatch by transaction code, and the parcel layout of the response types. All
 * binders live in one process, so transact runs onTransact synchronously and a binder written into
 * a parcel comes back as the same object. The helpers call and roundTrip check positions as well
 * as values. A handler must consume its whole payload, and a reader must stop exactly at its
 * object's end, which a sentinel int written after the object proves.
 */
package signin.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.ConnectionResult;
import internal.AccountInfo;
import internal.AccountRequest;
import ipc.ParcelHelper;
import safeparcel.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void startSignInSendsRequestThenCallbacksAsTransaction12() throws RemoteException {
        // Collects the transaction code, the decoded request and the received binder, in the order
        // the proxy wrote them.
        List<Object> seen = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                seen.add(code);
                seen.add(ParcelHelper.readParcelable(data, ResolveAccountResponse.CREATOR));
                seen.add(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        DefaultSignInCallbacks callbacks = new DefaultSignInCallbacks();

        new SignInServiceProxy(service).startSignIn(
                new ResolveAccountResponse(1, new AccountRequest("player@example.com")), callbacks);

        // 12 is startSignIn's transaction code.
        assertEquals(12, seen.get(0));
        ResolveAccountResponse request = (ResolveAccountResponse) seen.get(1);
        assertEquals(1, request.version);
        assertEquals("player@example.com", request.connectionResult.accountName);
        // Within one process readStrongBinder returns the very object that was written, so the
        // callbacks stub itself arrives.
        assertSame(callbacks, seen.get(2));
    }

    @Test
    public void callbacksForwardCode8AndReadTheOtherPayloads() throws RemoteException {
        List<AuthResultResponse> results = new ArrayList<>();
        SignInCallbacksStub callbacks = new DefaultSignInCallbacks() {
            @Override
            public void onSignInResult(AuthResultResponse result) {
                results.add(result);
            }
        };

        // Code 8 decodes an AuthResultResponse and hands it to onSignInResult; version 1, error
        // code 4 and the account name all survive the trip.
        assertTrue(call(callbacks, 8, new AuthResultResponse(1, new ConnectionResult(4), new AccountInfo("a@b.c"))));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).version);
        assertEquals(4, results.get(0).getConnectionResult().errorCode);
        assertEquals("a@b.c", results.get(0).getAccountInfo().accountName);

        // Codes 3, 4, 6, 7 and 9 each read their own payload and return true, yet none reaches
        // onSignInResult, as the unchanged count of one shows; code 5 is not handled and returns
        // false.
        assertTrue(call(callbacks, 3, new ConnectionResult(0), new SignInResponse()));
        assertTrue(call(callbacks, 4, Status.g));
        assertTrue(call(callbacks, 6, Status.k));
        assertTrue(call(callbacks, 7, Status.g, new GoogleSignInAccount("a@b.c")));
        assertTrue(call(callbacks, 9, new SignInTokenResult(List.of("email"), "token")));
        assertFalse(call(callbacks, 5));
        assertEquals(1, results.size());
    }

    /** Sends the payload; a handled call must have read all of it and answered with no exception only. */
    private static boolean call(IBinder binder, int code, Parcelable... payload) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        for (Parcelable p : payload) {
            ParcelHelper.writeParcelable(data, p);
        }
        boolean handled = binder.transact(code, data, reply, 0);
        if (handled) {
            // A handled call must have read up to the data's end, and the reply must hold only the
            // zero int written by writeNoException.
            assertEquals(data.dataSize(), data.dataPosition());
            assertEquals(0, reply.readInt());
            assertEquals(reply.dataSize(), reply.dataPosition());
        }
        return handled;
    }

    @Test
    public void responsesSurviveParcelsAndReportTheirStatus() {
        AuthResultResponse auth = roundTrip(
                new AuthResultResponse(1, new ConnectionResult(7), new AccountInfo("a@b.c")), AuthResultResponse.CREATOR);
        assertEquals(7, auth.getConnectionResult().errorCode);
        assertEquals("a@b.c", auth.getAccountInfo().accountName);
        ResolveAccountResponse resolve = roundTrip(
                new ResolveAccountResponse(1, new AccountRequest("a@b.c")), ResolveAccountResponse.CREATOR);
        assertEquals("a@b.c", resolve.connectionResult.accountName);

        // The status follows the value passed second: 0 gives Status.g and -1 gives Status.k. For
        // SignInTokenResult an empty token gives Status.g and a null one Status.k.
        assertSame(Status.g, roundTrip(new SignInResponse(2, 0, new Intent("done")), SignInResponse.CREATOR).getStatus());
        assertSame(Status.k, roundTrip(new SignInResponse(2, -1, null), SignInResponse.CREATOR).getStatus());
        assertSame(Status.g, roundTrip(new SignInTokenResult(List.of("email"), ""), SignInTokenResult.CREATOR).getStatus());
        assertSame(Status.k, roundTrip(new SignInTokenResult(List.of("email"), null), SignInTokenResult.CREATOR).getStatus());

        // A field from a newer sender is skipped; the object ends where its header says.
        Parcel parcel = Parcel.obtain();
        // The header opened here is closed by finishHeader after both fields, and the reader uses
        // it to locate the object's end.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 7, "newer field", false);
        // Field 2 set to 5 gives Status.k, as -1 did above, while 0 gave Status.g.
        ParcelWriter.writeInt(parcel, 2, 5);
        ParcelWriter.finishHeader(parcel, header);
        parcel.writeInt(99);
        parcel.setDataPosition(0);
        assertSame(Status.k, SignInResponse.CREATOR.createFromParcel(parcel).getStatus());
        // The sentinel 99 is read only if the reader left off exactly at the header's end, past
        // field 7.
        assertEquals(99, parcel.readInt());
    }

    /** Writes, reads back, and checks the copy writes the same bytes and the reader stopped at the object's end. */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The sentinel 42 after the object catches a reader that consumes too little or too much.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(42, parcel.readInt());
        // Comparing the bytes each one writes checks that every field survived, including those
        // the test never asserts.
        assertArrayEquals(marshall(value), marshall(copy));
        return copy;
    }

    private static byte[] marshall(Parcelable value) {
        // Uses a fresh parcel per value, so the bytes hold only that object.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        return parcel.marshall();
    }
}
