package app.vpn.bridge;

import lang.platform.functions.Producer;

import shared.runtime.Preconditions;

public final class FunctionRunnable implements Runnable {
    public final Producer action;

    public FunctionRunnable(Producer action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The producer's result must be non-null; checkNotNull rejects null under the name
        // "invoke(...)".
        Preconditions.checkNotNull(this.action.invoke(), "invoke(...)");
    }
}
