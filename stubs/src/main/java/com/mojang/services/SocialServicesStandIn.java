// Stand-in for Mojang's social services (api.minecraftservices.com friends/presence/attributes + signaling): in memory, on 127.0.0.1.
package com.mojang.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.*;
import io.netty.handler.codec.http.websocketx.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Accounts, friendships, requests, presence and preferences live in memory; all state is guarded by this object. */
public final class SocialServicesStandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class Account {
        final String name;
        final UUID profileId;
        final UUID pmid;
        final Set<Account> friends = new LinkedHashSet<>();
        final Set<Account> incoming = new LinkedHashSet<>();
        final Set<Account> outgoing = new LinkedHashSet<>();
        String status;                 // null until the first POST /presence
        String joinValue;
        final Set<UUID> invites = new LinkedHashSet<>();
        boolean hasJoinInfo;
        boolean acceptInvites = true;
        Channel socket;

        Account(String name) {
            this.name = name;
            // Ids here are name-based (version 3) UUIDs, so a given name gets the same ids on
            // every run. Real Minecraft accounts have randomly generated version 4 profile ids.
            this.profileId = UUID.nameUUIDFromBytes(("profile:" + name).getBytes(StandardCharsets.UTF_8));
            this.pmid = UUID.nameUUIDFromBytes(("pmid:" + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Account> byToken = new LinkedHashMap<>();
    private final NioEventLoopGroup group = new NioEventLoopGroup(2);
    private Channel server;

    private SocialServicesStandIn(Map<String, String> nameToToken) {
        nameToToken.forEach((name, token) -> byToken.put(token, new Account(name)));
    }

    public static SocialServicesStandIn start(int port, Map<String, String> nameToToken) {
        SocialServicesStandIn s = new SocialServicesStandIn(nameToToken);
        s.server = new ServerBootstrap().group(s.group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
                                s.new Handler());
                    }
                }).bind("127.0.0.1", port).syncUninterruptibly().channel();
        return s;
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        server.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    public static void main(String[] args) {
        int port = 0;
        Map<String, String> accounts = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--account")) {
                String[] nt = args[i + 1].split(":", 2);
                accounts.put(nt[0], nt[1]);
            } else throw new IllegalArgumentException("usage: --port P --account NAME:TOKEN [--account ...]");
        }
        SocialServicesStandIn s = start(port, accounts);
        for (Account a : s.byToken.values()) {
            System.err.println("[services] account " + a.name + " profileId " + a.profileId + " pmid " + a.pmid);
        }
        System.err.println("[services] listening on http://127.0.0.1:" + s.port());
    }

    private static UUID uuid(String s) {
        if (s.length() == 32) s = s.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
        return UUID.fromString(s);
    }

    private static String undashed(UUID id) {
        return id.toString().replace("-", "");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Account find(Predicate<Account> p) {
        return byToken.values().stream().filter(p).findFirst().orElse(null);
    }

    private static JsonArray dtos(Set<Account> accounts) {
        JsonArray arr = new JsonArray();
        for (Account a : accounts) {
            JsonObject o = new JsonObject();
            o.addProperty("profileId", undashed(a.profileId));
            o.addProperty("name", a.name);
            arr.add(o);
        }
        return arr;
    }

    private static JsonObject friendsList(Account me) {
        JsonObject o = new JsonObject();
        o.add("friends", dtos(me.friends));
        o.add("incomingRequests", dtos(me.incoming));
        o.add("outgoingRequests", dtos(me.outgoing));
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", message);
        return o;
    }

    private record Reply(int status, JsonObject body) {}   // body null: no body

    private synchronized Reply handle(Account me, String route, JsonObject in) {
        switch (route) {
            case "GET /friends":
                return new Reply(200, friendsList(me));
            case "PUT /friends": {
                String name = str(in, "name");
                String id = str(in, "profileId");
                Account t = name != null ? find(a -> a.name.equalsIgnoreCase(name))
                        : id != null ? find(a -> a.profileId.equals(uuid(id))) : null;
                if (t == null) {
                    return new Reply(404, error(name != null ? "No player named " + name : "No player with id " + id));
                }
                if ("REMOVE".equals(str(in, "updateType"))) {
                    me.friends.remove(t);
                    t.friends.remove(me);
                    me.incoming.remove(t);
                    me.outgoing.remove(t);
                    t.incoming.remove(me);
                    t.outgoing.remove(me);
                    return new Reply(200, friendsList(me));
                }
                if (t == me) return new Reply(400, error("You can't add yourself as a friend"));
                if (me.incoming.remove(t)) {
                    t.outgoing.remove(me);
                    me.friends.add(t);
                    t.friends.add(me);
                } else if (!me.friends.contains(t)) {
                    if (!t.acceptInvites) return new Reply(403, error(t.name + " is not accepting friend requests"));
                    me.outgoing.add(t);
                    t.incoming.add(me);
                }
                return new Reply(200, friendsList(me));
            }
            case "POST /presence": {
                me.status = str(in, "status");
                me.invites.clear();
                JsonElement ji = in.get("joinInfo");
                me.hasJoinInfo = ji != null && ji.isJsonObject();
                me.joinValue = me.hasJoinInfo ? str(ji.getAsJsonObject(), "value") : null;
                if (me.hasJoinInfo && ji.getAsJsonObject().get("invites") instanceof JsonArray inv) {
                    inv.forEach(e -> me.invites.add(uuid(e.getAsString())));
                }
                JsonArray presence = new JsonArray();
                for (Account f : me.friends) {
                    if (f.status == null || f.status.equals("OFFLINE")) continue;
                    JsonObject p = new JsonObject();
                    p.addProperty("pmid", undashed(f.pmid));
                    p.addProperty("profileId", undashed(f.profileId));
                    p.addProperty("status", f.status);
                    if (f.hasJoinInfo) {
                        JsonObject j = new JsonObject();
                        j.addProperty("value", f.joinValue);
                        j.addProperty("invited", f.invites.contains(me.profileId));
                        p.add("joinInfo", j);
                    }
                    presence.add(p);
                }
                JsonObject out = new JsonObject();
                out.add("presence", presence);
                return new Reply(200, out);
            }
            case "POST /player/attributes": {
                JsonElement prefs = in.get("friendsPreferences");
                if (prefs != null && prefs.isJsonObject() && prefs.getAsJsonObject().has("acceptInvites")) {
                    me.acceptInvites = prefs.getAsJsonObject().get("acceptInvites").getAsBoolean();
                }
                return new Reply(204, null);
            }
            default:
                return new Reply(404, error("Not found: " + route));
        }
    }

    private synchronized void forward(Account from, String text) {
        JsonObject msg;
        String to;
        Account peer;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
            to = str(msg, "to");
            UUID toPmid = uuid(to);
            peer = find(a -> a.pmid.equals(toPmid));
        } catch (RuntimeException e) {
            System.err.println("[services] signaling from " + from.name + ": bad message dropped (" + e + ")");
            return;
        }
        if (peer == null || peer.socket == null || !peer.socket.isActive()) {
            System.err.println("[services] signaling " + from.name + " -> " + to + ": dropped (not connected)");
            return;
        }
        msg.addProperty("from", from.pmid.toString());
        System.err.println("[services] signaling " + from.name + " -> " + peer.name + " " + str(msg, "type"));
        peer.socket.writeAndFlush(new TextWebSocketFrame(GSON.toJson(msg)));
    }

    private final class Handler extends SimpleChannelInboundHandler<Object> {
        private WebSocketServerHandshaker handshaker;
        private Account socketOwner;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof FullHttpRequest req) {
                http(ctx, req);
            } else if (msg instanceof TextWebSocketFrame text) {
                forward(socketOwner, text.text());
            } else if (msg instanceof PingWebSocketFrame ping) {
                ctx.writeAndFlush(new PongWebSocketFrame(ping.content().retain()));
            } else if (msg instanceof CloseWebSocketFrame close) {
                handshaker.close(ctx.channel(), close.retain());
            }
        }

        private void http(ChannelHandlerContext ctx, FullHttpRequest req) {
            String path = new QueryStringDecoder(req.uri()).path();
            String auth = req.headers().get(HttpHeaderNames.AUTHORIZATION, "");
            Account me;
            synchronized (SocialServicesStandIn.this) {
                me = auth.startsWith("Bearer ") ? byToken.get(auth.substring(7).trim()) : null;
            }
            String route = req.method().name() + " " + path;
            System.err.println("[services] " + route + " by " + (me == null ? "unknown token" : me.name));
            if (me == null) {
                reply(ctx, 401, error("Invalid or missing access token"));
                return;
            }
            if (path.equals("/signaling")) {
                handshaker = new WebSocketServerHandshakerFactory("ws://127.0.0.1/signaling", null, true, 1 << 20)
                        .newHandshaker(req);
                if (handshaker == null) {
                    WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
                    return;
                }
                socketOwner = me;
                handshaker.handshake(ctx.channel(), req).addListener(f -> {
                    if (!f.isSuccess()) return;
                    ctx.pipeline().addBefore(ctx.name(), "ws-aggregator", new WebSocketFrameAggregator(1 << 20));
                    synchronized (SocialServicesStandIn.this) {
                        if (me.socket != null && me.socket != ctx.channel()) me.socket.close();
                        me.socket = ctx.channel();
                    }
                    ctx.channel().closeFuture().addListener(c -> {
                        synchronized (SocialServicesStandIn.this) {
                            if (me.socket == ctx.channel()) me.socket = null;
                        }
                    });
                });
                return;
            }
            String body = req.content().toString(StandardCharsets.UTF_8);
            Reply out;
            try {
                out = handle(me, route, body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            } catch (RuntimeException e) {
                out = new Reply(400, error("Bad request: " + e.getMessage()));
            }
            reply(ctx, out.status(), out.body());
        }

        private void reply(ChannelHandlerContext ctx, int status, JsonObject body) {
            byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            FullHttpResponse resp = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(bytes));
            if (body != null) resp.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            if (status != 204) resp.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
            ctx.writeAndFlush(resp);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.err.println("[services] " + cause);
            ctx.close();
        }
    }
}
