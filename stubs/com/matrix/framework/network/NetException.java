// Stand-in for com.matrix.framework.network.NetException (the app maker's framework, not
// published): the exception the HTTP layer reports, made from a message or from a cause.
package com.matrix.framework.network;

public class NetException extends Exception {
    public NetException(String message) {
        super(message);
    }

    public NetException(Exception cause) {
        super(cause);
    }
}
