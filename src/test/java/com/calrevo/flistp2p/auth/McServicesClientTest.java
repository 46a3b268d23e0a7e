/*
 * Checks that McServicesClient.resolveBaseUrl maps an environment name to a base URL. Both prod
 * and an unrecognised name give the production host, both "stage" and "STAGING" give the staging
 * host, and a full URL is returned unchanged.
 */
package com.calrevo.flistp2p.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The services endpoint. */
class McServicesClientTest {
    @ParameterizedTest
    @CsvSource({
            "prod, https://api.minecraftservices.com", "unknown, https://api.minecraftservices.com",
            "stage, https://api-staging.minecraftservices.com", "STAGING, https://api-staging.minecraftservices.com",
            "http://127.0.0.1:8765, http://127.0.0.1:8765"})
    void resolvesTheBaseUrl(String env, String expected) {
        assertEquals(expected, McServicesClient.resolveBaseUrl(env));
    }
}
