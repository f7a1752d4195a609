// Stand-in for the Play services SDK's base service client: binds the service by its action and holds its interface.
package t1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import common.ConnectionResult;
import util.NamedLongKey;

public abstract class c_2 {

    private final Context context;
    private final s1.c_2 callbacks;
    private final s1.h_2 failedListener;
    private IInterface service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = s(binder);
            callbacks.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Callers are not told; the SDK reports a suspended connection here.
            service = null;
        }
    };

    protected c_2(Context context, s1.c_2 callbacks, s1.h_2 failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Binds the service; the callbacks hear when it is there, the listener when it cannot be bound (code 1). */
    public void connect() {
        Intent intent = new Intent(F()).setPackage("com.google.android.gms").putExtras(A());
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            failedListener.onConnectionFailed(new ConnectionResult(1));
        }
    }

    /** The service's interface, null until connected. */
    public IInterface D() {
        return service;
    }

    /** Extras sent with the bind request. */
    protected abstract Bundle A();

    /** The service interface's descriptor. */
    protected abstract String E();

    /** The action that binds the service. */
    protected abstract String F();

    /** Whether the service module is looked up at run time (one service here: no lookup). */
    protected abstract boolean I();

    /** Lowest service version the client works with (the local service has no version). */
    public abstract int h();

    /** Turns the service's binder into its interface. */
    protected abstract IInterface s(IBinder binder);

    /** Features this client offers; a call needing one not listed fails. */
    public abstract NamedLongKey[] v();
}
