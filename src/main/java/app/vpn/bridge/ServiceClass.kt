package app.vpn.bridge

/**
 * The VPN service class, in the top-level form ServiceController imports.
 */
fun getServiceClass(): Class<*> = VpnServiceConnection.getServiceClass()
