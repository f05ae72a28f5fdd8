/*
 * Binds to VpnService and relays its events to a ConnectPresenter. bind stores the presenter and
 * starts binding; onServiceConnected keeps the binder, optionally links death, registers the
 * callback stub once and has the presenter sync; unbind undoes these steps and clears binder,
 * service and callback. The bound and callbackRegistered flags stop repeated calls from binding or
 * unregistering twice. Service-callback and death events reach the presenter through the Handler.
 */
package app.vpn.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import app.connect.ConnectPresenter;

import kotlin.jvm.internal.Intrinsics;

import com.vpn.connect.aidl.IVpnService;
import com.vpn.connect.bg.VpnService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VpnServiceConnection implements ServiceConnection, IBinder.DeathRecipient {
    /**
     * True from bind until unbind, so bind starts at most one bindService and unbind calls
     * unbindService only after a bind.
     */
    public boolean bound;
    public final VpnCallbackAdapter callbackStub;
    /**
     * Set once registerCallback succeeds; cleared by disconnect or unbind so the next connection
     * registers the stub again.
     */
    public boolean callbackRegistered;
    /**
     * Presenter given to bind; unbind clears it, and while it is null service events from the
     * adapter are dropped.
     */
    public BinderOwner callback;
    public IBinder binder;
    public final Handler handler;
    /**
     * When true, this object is linked as death recipient on each connected binder and unlinked in
     * unbind.
     */
    public boolean linkToDeath;
    @Nullable
    public IVpnService service;

    public VpnServiceConnection(@NotNull Handler handler, boolean linkToDeath) {
        if (handler == null) {
            Intrinsics.checkNotNullParameter(handler, "handler");
            throw null;
        }
        this.handler = handler;
        this.linkToDeath = linkToDeath;
        this.callbackStub = new VpnCallbackAdapter(this);
    }

    public static final BinderOwner getCallback(VpnServiceConnection connection) {
        return connection.callback;
    }

    public static final Handler getHandler(VpnServiceConnection connection) {
        return connection.handler;
    }

    /**
     * Clears the service and posts a BinderDeathHandler for the presenter on the Handler;
     * callbackRegistered is not reset here, only by onServiceDisconnected or unbind.
     */
    @Override
    public void binderDied() {
        service = null;
        BinderOwner callback = this.callback;
        if (callback != null) {
            Handler handler = this.handler;
            BinderDeathHandler deathHandler = new BinderDeathHandler(callback);
            handler.post(new FunctionRunnable(deathHandler));
        }

    }

    @Override
    public void onServiceConnected(@Nullable ComponentName name, @NotNull IBinder binder) {
        try {
            if (binder == null) {
                Intrinsics.checkNotNullParameter(binder, "binder");
                throw null;
            } else {
                this.binder = binder;
                if (this.linkToDeath) {
                    // linkToDeath throws RemoteException if the binder is already dead; the outer
                    // catch lets it escape unchecked.
                    binder.linkToDeath(this, 0);
                }

                IVpnService service = IVpnService.Stub.asInterface(binder);
                if (service == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                this.service = service;
                // A RemoteException leaves the flag false, so a later connection tries registering
                // again.
                if (!this.callbackRegistered) {
                    try {
                        service.registerCallback(this.callbackStub);
                        this.callbackRegistered = true;
                    } catch (RemoteException ignored) {
                        ;
                    }
                }

                // Without a callback this throws NullPointerException; with one, syncServiceState
                // runs directly on this callback's thread rather than through the Handler.
                BinderOwner callback = this.callback;
                if (callback == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                ((ConnectPresenter) callback).syncServiceState(service);
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * bound stays true here, so bind remains a no-op until unbind resets it.
     */
    @Override
    public void onServiceDisconnected(@Nullable ComponentName name) {
        IVpnService service = this.service;
        if (service != null && this.callbackRegistered) {
            try {
                service.unregisterCallback(this.callbackStub);
            } catch (RemoteException ignored) {
                ;
            }
        }

        this.callbackRegistered = false;
        BinderOwner callback = this.callback;
        if (callback != null) {
            ConnectPresenter presenter = (ConnectPresenter) callback;
            presenter.onServiceDisconnected();
        }

        this.service = null;
        this.binder = null;
    }

    @NotNull
    public static final Class<VpnService> getServiceClass() {
        return VpnService.class;
    }

    /**
     * Undoes bind step by step; each step checks its own flag or null, so a second call, or one
     * before bind, finds nothing to undo.
     */
    public final void unbind(@NotNull Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else {
            IVpnService service = this.service;
            if (service != null && this.callbackRegistered) {
                try {
                    service.unregisterCallback(this.callbackStub);
                } catch (RemoteException ignored) {
                    ;
                }
            }

            this.callbackRegistered = false;
            if (this.bound) {
                try {
                    // The IllegalArgumentException that unbindService raises for a connection not
                    // registered with this context is ignored.
                    context.unbindService(this);
                } catch (IllegalArgumentException ignored) {
                    ;
                }
            }

            this.bound = false;
            if (this.linkToDeath) {
                IBinder binder = this.binder;
                if (binder != null) {
                    binder.unlinkToDeath(this, 0);
                }
            }

            this.binder = null;
            this.service = null;
            this.callback = null;
        }
    }

    /**
     * Already bound is a no-op; otherwise a leftover callback throws IllegalStateException, and
     * bound is set before bindService so repeat calls are ignored.
     */
    public final void bind(@NotNull Context context, @NotNull BinderOwner callback) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else if (callback == null) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            throw null;
        } else if (!this.bound) {
            boolean callbackUnset = this.callback == null;
            if (!callbackUnset) {
                throw new IllegalStateException("Check failed.");
            } else {
                this.bound = true;
                this.callback = callback;
                // BIND_AUTO_CREATE creates the service if it is not already running.
                context.bindService((new Intent(context, getServiceClass())).setAction("com.github.shadowsocks.SERVICE"), this, Context.BIND_AUTO_CREATE);
            }
        }
    }

    // Lets a checked exception pass without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
