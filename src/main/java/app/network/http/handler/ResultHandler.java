/*
 * Contract for a named handler that is given a RequestLog and returns a boolean.
 */
package app.network.http.handler;

import app.network.http.impl.RequestLog;

public interface ResultHandler {
    boolean handleResult(RequestLog result);

    String name();
}
