// Stand-in for com.vpn.connect.base.NativeCall (the VPN core's native library, not published): the
// preset free-account list comes from the string setting preset_free_accounts (res/values/
// strings_stubs.xml), which points at this machine.
package com.vpn.connect.base;

import com.matrix.framework.DarkmagicApplication;
import com.vpn.connect.R;

public final class NativeCall {
    private NativeCall() {
    }

    public static String getPresetFreeAccounts() {
        return DarkmagicApplication.getContext().getString(R.string.preset_free_accounts);
    }
}
