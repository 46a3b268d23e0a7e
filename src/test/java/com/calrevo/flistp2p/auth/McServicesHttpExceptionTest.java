/*
 * Checks how McServicesHttpException.errorMessage reads the response body. A JSON object with a
 * string errorMessage yields that string. An empty or non-JSON body, an array, an object without
 * the field, or a field that is itself an object all yield null.
 */
package com.calrevo.flistp2p.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class McServicesHttpExceptionTest {
    @Test
    void errorMessageIsTheBodysField() {
        assertEquals("Player not found", new McServicesHttpException(404, "{\"errorMessage\":\"Player not found\"}").errorMessage());
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "not json", "[1]", "{\"error\":\"x\"}", "{\"errorMessage\":{\"a\":1}}"})
    void errorMessageIsNullWithoutIt(String body) {
        // The status code plays no part here; 500 is paired with every body that lacks a string
        // errorMessage.
        assertNull(new McServicesHttpException(500, body).errorMessage());
    }
}
