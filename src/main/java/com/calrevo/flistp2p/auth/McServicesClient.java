/*
 * Sends authenticated JSON requests to a base URL fixed at construction. get, put and post all go
 * through send, which reads a fresh token from the supplier on each request and serializes any
 * body with Gson. It decodes 2xx replies and turns any other status into McServicesHttpException
 * inside the returned future. The default Gson reads and writes UUIDs through
 * UndashedUuidTypeAdapter.
 */
package com.calrevo.flistp2p.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * Shared HTTP client for the Mojang social endpoints. All requests carry
 * {@code Authorization: Bearer <accessToken>}.
 */
public final class McServicesClient {
    public static final String PROD = "https://api.minecraftservices.com";
    public static final String STAGING = "https://api-staging.minecraftservices.com";

    /**
     * Resolve the base URL: explicit override wins, otherwise System property
     * {@code minecraft.api.env}, otherwise env var {@code MINECRAFT_API_ENV}, otherwise defaults to prod
     * Accepted values: {@code prod} (default), {@code stage} / {@code staging}, or an http(s) URL used as the
     * base URL itself (for example a local stand-in of the services).
     */
    public static String resolveBaseUrl(@Nullable String envOverride) {
        // The system property's default is the environment variable's value, so the property wins
        // over the variable, and "prod" applies only when neither is set.
        String env = envOverride != null ? envOverride : System.getProperty("minecraft.api.env",
                System.getenv().getOrDefault("MINECRAFT_API_ENV", "prod"));

        return switch (env.toLowerCase(Locale.ROOT)) {
            case "stage", "staging" -> STAGING;
            default -> env.startsWith("http://") || env.startsWith("https://") ? env : PROD;
        };
    }

    private final HttpClient http;
    private final String baseUrl;
    /**
     * Called once per request, so a changed access token is used without rebuilding the client.
     */
    private final Supplier<String> tokenSupplier;
    private final Gson gson;

    public McServicesClient(Supplier<String> tokenSupplier) {
        this(tokenSupplier, resolveBaseUrl(null), HttpClient.newBuilder().build(), defaultGson());
    }

    public static Gson defaultGson() {
        return new GsonBuilder()
                .registerTypeAdapter(UUID.class, UndashedUuidTypeAdapter.INSTANCE)
                .create();
    }

    public McServicesClient(Supplier<String> tokenSupplier, String baseUrl, HttpClient http, Gson gson) {
        this.tokenSupplier = tokenSupplier;
        this.baseUrl = baseUrl;
        this.http = http;
        this.gson = gson;
    }

    /** Currently selected base URL — exposed for diagnostics and tests. */
    public String baseUrl() {
        return baseUrl;
    }

    public <T> CompletableFuture<T> get(String path, Type respType) {
        return send("GET", path, null, respType);
    }

    public <T> CompletableFuture<T> put(String path, @Nullable Object body, Type respType) {
        return send("PUT", path, body, respType);
    }

    public <T> CompletableFuture<T> post(String path, @Nullable Object body, Type respType) {
        return send("POST", path, body, respType);
    }

    private <T> CompletableFuture<T> send(String method, String path, @Nullable Object body, Type respType) {
        // baseUrl and path are joined by plain concatenation, so paths must begin with "/". Each
        // request times out after 10 seconds.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Authorization", "Bearer " + tokenSupplier.get())
                .header("Accept", "application/json")
                .timeout(Duration.ofSeconds(10));

        HttpRequest.BodyPublisher pub;
        // A null body sends no payload and no Content-Type header; get always takes this branch.
        if (body == null) {
            pub = HttpRequest.BodyPublishers.noBody();
        } else {
            String json = gson.toJson(body);
            pub = HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8);
            b.header("Content-Type", "application/json; charset=utf-8");
        }
        b.method(method, pub);

        return http.sendAsync(b.build(), HttpResponse.BodyHandlers.ofString())
                .thenApply(resp -> {
                    // Integer division groups statuses by hundreds: 204 gives 2 and passes, while
                    // 304 gives 3 and throws. Throwing inside thenApply completes the future
                    // exceptionally rather than throwing to the caller.
                    if (resp.statusCode() / 100 != 2) {
                        throw new McServicesHttpException(resp.statusCode(), resp.body());
                    }
                    String text = resp.body();
                    if (text == null || text.isBlank()) return null;
                    return gson.fromJson(text, respType);
                });
    }
}
