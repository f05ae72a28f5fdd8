// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK App Events): accepts events and
// keeps their names in memory; nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Names of the events logged so far by any logger, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName);
        Log.d("AppEventsLogger", "event " + eventName + (parameters == null ? "" : " " + parameters));
    }
}
