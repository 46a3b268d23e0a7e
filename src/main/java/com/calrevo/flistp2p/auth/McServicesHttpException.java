package com.calrevo.flistp2p.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

/**
 * Non-2xx response from Mojang's authenticated services. The wire body usually looks like
 * {@code {"errorMessage":"…"}}; {@link #errorMessage()} extracts that field when present.
 */
public class McServicesHttpException extends RuntimeException {
    private final int statusCode;
    private final String body;
    private @Nullable String errorMessage;
    private boolean errorMessageParsed;

    public McServicesHttpException(int statusCode, String body) {
        // The full body goes into the message, so logging the exception prints it.
        super("HTTP " + statusCode + ": " + body);
        this.statusCode = statusCode;
        this.body = body;
    }

    public int statusCode() {
        return statusCode;
    }

    public String body() {
        return body;
    }

    /**
     * Parse and cache the {@code errorMessage} field of the body if it's a JSON object; otherwise
     * returns {@code null}. Body parse failures fall back to {@code null} since this is a UX nicety
     * and a malformed body shouldn't escalate the failure.
     */
    public @Nullable String errorMessage() {
        // The flag, not a null check, marks the cache, so a body without the field is parsed only
        // once.
        if (!errorMessageParsed) {
            errorMessageParsed = true;
            errorMessage = parseErrorMessage(body);
        }
        return errorMessage;
    }

    private static @Nullable String parseErrorMessage(String body) {
        if (body == null || body.isBlank()) return null;
        try {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) return null;
            JsonElement msg = root.getAsJsonObject().get("errorMessage");
            // A JSON null, array or object here gives null; a number or boolean comes back as its
            // text.
            return (msg != null && msg.isJsonPrimitive()) ? msg.getAsString() : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
