package converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import g.Z;
import g.aa;

import java.io.IOException;
import java.io.Reader;

import k.l;

/** Reads a response body as JSON with a Gson type adapter. */
public final class GsonResponseBodyConverter<T> implements l<aa, T> {
  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(aa value) throws IOException {
    // A reader already cached on the body is reused rather than wrapped again.
    Reader reader = value.a;
    if (reader == null) {
      // create the body's reader once and cache it on the body
      reader = new Z(value.l(), value.i());
      value.a = reader;
    }
    JsonReader jsonReader = gson.newJsonReader(reader);
    try {
      return adapter.read(jsonReader);
    } finally {
      // The body is closed even when the adapter throws, so a failed parse does not leave it open.
      value.close();
    }
  }
}
