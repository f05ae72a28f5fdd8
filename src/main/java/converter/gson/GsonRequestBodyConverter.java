package converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import g.G;
import g.S;
import g.V;

import h.f_2;
import h.h_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import k.l;

public final class GsonRequestBodyConverter<T> implements l<T, V> {
  public static final G MEDIA_TYPE = G.a("application/json; charset=UTF-8");
  public static final Charset charset = Charset.forName("UTF-8");

  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public V convert(T value) throws IOException {
    h_2 buffer = new h_2();
    // Encoding with UTF-8 keeps the bytes consistent with the charset named in MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(new f_2(buffer), charset);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the writer's buffered characters into buffer; reading buffer before this
    // could lose the tail of the JSON.
    jsonWriter.close();
    return new S(MEDIA_TYPE, buffer.l());
  }
}
