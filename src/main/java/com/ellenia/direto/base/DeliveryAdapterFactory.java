package com.ellenia.direto.base;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The app's Gson type adapters, registered on every Gson it builds. The server sends its flags
 * as numbers (1/0) as well as booleans, while the models hold them as Boolean: a number reads as
 * true when it is not zero, and the strings "true" and "1" read as true. Every other type is left
 * to Gson's own adapters.
 */
public final class DeliveryAdapterFactory implements TypeAdapterFactory {

    public static TypeAdapterFactory create() {
        return new DeliveryAdapterFactory();
    }

    private DeliveryAdapterFactory() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Returning null makes Gson ask the next factory, so only Boolean and boolean get this
        // adapter.
        if (rawType != Boolean.class && rawType != boolean.class) {
            return null;
        }
        return (TypeAdapter<T>) BOOLEAN;
    }

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            // A null Boolean is written as JSON null.
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    // Any non-zero number reads as true, 2 or 0.5 as well.
                    return in.nextDouble() != 0.0;
                case STRING:
                    String text = in.nextString();
                    // Case is ignored only for "true"; any other string, "yes" or "0" among them,
                    // reads as false.
                    return "true".equalsIgnoreCase(text) || "1".equals(text);
                default:
                    // A JSON boolean; any other token makes nextBoolean throw.
                    return in.nextBoolean();
            }
        }
    };
}
