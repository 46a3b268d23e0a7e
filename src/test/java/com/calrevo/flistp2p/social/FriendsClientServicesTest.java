package com.calrevo.flistp2p.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calrevo.flistp2p.auth.FriendsApi;
import com.calrevo.flistp2p.auth.McServicesClient;
import com.calrevo.flistp2p.auth.McServicesHttpException;
import com.calrevo.flistp2p.auth.dto.FriendActionRequest;
import com.calrevo.flistp2p.auth.dto.FriendDto;
import com.mojang.services.SocialServicesStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.http.HttpClient;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FriendsClientServicesTest {
    private SocialServicesStandIn services;
    /**
     * Filled by idleClient so that stop can close every client a test made, including the ones it
     * never kept a reference to.
     */
    private final List<FriendsClient> clients = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startServices() {
        services = SocialServicesStandIn.start(0, Map.of("Alice", "tokA", "Bob", "tokB", "Carol", "tokC"));
    }

    @AfterEach
    void stop() {
        clients.forEach(FriendsClient::close);
        services.stop();
    }

    /** A FriendsClient that has not polled yet. */
    private FriendsClient idleClient(String token, String baseUrl) {
        // The token supplier always returns the same fixed token. The base URL is used as given,
        // so a test can point a client at the services server, a bare local HttpServer or a closed
        // port.
        McServicesClient http = new McServicesClient(() -> token, baseUrl, HttpClient.newHttpClient(),
                McServicesClient.defaultGson());
        // Each client gets its own single-thread scheduler, so the clients in one test never share
        // a polling thread.
        FriendsClient fc = new FriendsClient(new FriendsApi(http), () -> true,
                Executors.newSingleThreadScheduledExecutor());
        clients.add(fc);
        return fc;
    }

    /** A started FriendsClient that has finished its first poll. */
    private FriendsClient client(String token, String baseUrl) throws Exception {
        FriendsClient fc = idleClient(token, baseUrl);
        fc.start();
        // Waiting on the forced update's future means the first poll has finished, successfully or
        // not, before the test reads latest() or acts.
        fc.forceUpdate().get();
        return fc;
    }

    private FriendsClient client(String token) throws Exception {
        return client(token, "http://127.0.0.1:" + services.port());
    }

    @Test
    void requestThenAcceptMakesBothFriends() throws Exception {
        FriendsClient alice = client("tokA");
        FriendsClient bob = client("tokB");
        List<String> events = new CopyOnWriteArrayList<>();
        alice.addChangeListener(new FriendsClient.ChangeListener() {
            @Override
            public void onFriendRequestSent(FriendDto f) {
                events.add("sent " + f.name());
            }

            @Override
            public void onFriendRequestAccepted(FriendDto f) {
                events.add("accepted " + f.name());
            }
        });

        // The server answers the PUT by putting Bob in Alice's outgoing set and Alice in Bob's
        // incoming set. Both clients then poll, so each one's latest() includes the change.
        alice.performAction(FriendActionRequest.addByName("Bob")).get();
        alice.forceUpdate().get();
        bob.forceUpdate().get();
        assertEquals(List.of("Bob"), names(alice.latest().outgoingRequests()));
        // Both the PUT reply and the poll list Bob as outgoing, yet exactly one sent event is
        // expected.
        assertEquals(List.of("sent Bob"), events);
        FriendDto fromAlice = bob.latest().incomingRequests().get(0);
        assertEquals("Alice", fromAlice.name());

        // Alice is in Bob's incoming set, so the server turns this add into a friendship on both
        // sides. It also removes Bob from Alice's outgoing set, which is why her outgoingRequests
        // is expected to be empty afterwards.
        bob.performAction(FriendActionRequest.addById(fromAlice.profileId())).get();
        alice.forceUpdate().get();
        bob.forceUpdate().get();
        assertEquals(List.of("Bob"), names(alice.latest().friends()));
        assertEquals(List.of("Alice"), names(bob.latest().friends()));
        assertEquals(List.of(), alice.latest().outgoingRequests());
        assertEquals(List.of("sent Bob", "accepted Bob"), events);
    }

    /** An action's answer before any poll is no baseline: the first poll reports no request that was already there. */
    @Test
    void actionBeforeFirstPollLeavesExistingRequestsUnreported() throws Exception {
        // Bob, whose client has already polled, sends Alice a request before her client exists. As
        // a result, Bob is in her incoming set from the start.
        client("tokB").performAction(FriendActionRequest.addByName("Alice")).get();
        FriendsClient alice = idleClient("tokA", "http://127.0.0.1:" + services.port());
        List<String> received = new CopyOnWriteArrayList<>();
        alice.addChangeListener(new FriendsClient.ChangeListener() {
            @Override
            public void onFriendRequestReceived(FriendDto f) {
                received.add(f.name());
            }
        });

        // Alice acts before start, and the server's reply to this PUT already lists Bob among her
        // incomingRequests.
        alice.performAction(FriendActionRequest.addByName("Carol")).get();
        alice.start();
        alice.forceUpdate().get();
        assertEquals(List.of("Bob"), names(alice.latest().incomingRequests()));
        assertEquals(List.of(), received);
    }

    @Test
    void failedActionCarriesServerErrorMessage() throws Exception {
        FriendsClient alice = client("tokA");
        // For an unknown name the server replies 404 with errorMessage "No player named Nobody".
        // The future then fails with an ExecutionException whose cause is the
        // McServicesHttpException.
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> alice.performAction(FriendActionRequest.addByName("Nobody")).get());
        McServicesHttpException http = assertInstanceOf(McServicesHttpException.class, e.getCause());
        assertEquals(404, http.statusCode());
        assertEquals("No player named Nobody", http.errorMessage());
    }

    /**
     * Expected mapping: 401, 429, 500 and 503 give TEMPORARY_UNAVAILABLE, and 404 gives
     * GENERIC_ERROR. Status 0 is this test's code for a refused connection, which gives
     * CONNECTION_ISSUE.
     */
    @ParameterizedTest
    @CsvSource({"401, TEMPORARY_UNAVAILABLE", "429, TEMPORARY_UNAVAILABLE", "500, TEMPORARY_UNAVAILABLE",
            "503, TEMPORARY_UNAVAILABLE", "404, GENERIC_ERROR", "0, CONNECTION_ISSUE"})
    void pollFailuresAreClassified(int status, FriendsState.State expected) throws Exception {
        String baseUrl;
        HttpServer server = null;
        if (status == 401) {
            // The services server answers any bearer token it doesn't hold, here badToken, with
            // 401 "Invalid or missing access token".
            baseUrl = "http://127.0.0.1:" + services.port();   // the stand-in, with a token it doesn't know
        } else if (status == 0) {
            // Binding to port 0 picks a free port, and try-with-resources closes the socket at
            // once. The client then connects to a port that is very likely closed, so the
            // connection fails.
            try (ServerSocket s = new ServerSocket(0)) {       // a port nobody listens on any more
                baseUrl = "http://127.0.0.1:" + s.getLocalPort();
            }
        } else {
            // Every other status comes from a bare JDK HttpServer. It answers every path with that
            // status and no body, since a length of -1 means none is sent.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", x -> {
                x.sendResponseHeaders(status, -1);
                x.close();
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        try {
            // client waits for the first poll, so the state read here is the one that poll's
            // failure produced.
            assertEquals(expected, client("badToken", baseUrl).latest().state());
        } finally {
            // This server is stopped even when the assertion fails. The services server is stopped
            // separately by stop after each test.
            if (server != null) server.stop(0);
        }
    }

    private static List<String> names(List<FriendDto> friends) {
        return friends.stream().map(FriendDto::name).toList();
    }
}
