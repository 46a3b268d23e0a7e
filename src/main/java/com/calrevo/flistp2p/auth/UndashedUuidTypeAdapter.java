/*
 * Gson adapter that writes a UUID as 32 hex digits with no dashes and reads back either that form
 * or the dashed one. JSON null maps to a null UUID in both directions. The private constructor
 * leaves INSTANCE as the only instance.
 */
package com.calrevo.flistp2p.auth;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.UUID;

/** Writes UUIDs in Mojang's undashed wire form and reads them back (dashed input is accepted too). */
public final class UndashedUuidTypeAdapter extends TypeAdapter<UUID> {
    public static final UndashedUuidTypeAdapter INSTANCE = new UndashedUuidTypeAdapter();

    private UndashedUuidTypeAdapter() {}

    @Override
    public void write(JsonWriter out, UUID value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString().replace("-", ""));
        }
    }

    @Override
    public UUID read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        // Exactly 32 characters counts as the undashed form, and dashes go back in at 8-4-4-4-12.
        // Any other length is passed to UUID.fromString unchanged, which throws
        // IllegalArgumentException on a malformed value.
        if (s.length() == 32) {
            s = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                    + s.substring(16, 20) + "-" + s.substring(20);
        }
        return UUID.fromString(s);
    }
}
