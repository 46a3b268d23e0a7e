// Stand-in for Minecraft's HttpUtil (net.minecraft.util.HttpUtil): plain, written from the mod's callers.
package net.minecraft.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static int getAvailablePort() {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            return 25564;
        }
    }

    /**
     * An out-of-range port throws an uncaught IllegalArgumentException here, where Minecraft's
     * checks the range and returns false.
     */
    public static boolean isPortAvailable(int port) {
        try (ServerSocket socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
