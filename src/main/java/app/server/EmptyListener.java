package app.server;

import app.callback.ResultCallback;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Every callback is a no-op, so messages, data, errors and failures passed to it are all dropped.
 */
public final class EmptyListener implements ResultCallback {

     @Override
     public void onMessage(@Nullable String str) {
     }

     @Override
     public void onData(@Nullable Map<String , String> map) {
     }

     @Override
     public void onError(@Nullable String str) {
     }

     @Override
     public void onFailure(@Nullable Map<String , String> map) {
     }
}
