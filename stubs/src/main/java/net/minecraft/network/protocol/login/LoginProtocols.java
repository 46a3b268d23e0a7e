// Stand-in for Minecraft's LoginProtocols (net.minecraft.network.protocol.login.LoginProtocols): plain, written from the mod's callers.
package net.minecraft.network.protocol.login;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.ProtocolInfo;

/**
 * Only a name and direction here; Minecraft's protocol infos also carry packet codecs.
 */
public final class LoginProtocols {
    public static final ProtocolInfo<ServerLoginPacketListener> SERVERBOUND = new ProtocolInfo<>("login", PacketFlow.SERVERBOUND);
    public static final ProtocolInfo<ClientLoginPacketListener> CLIENTBOUND = new ProtocolInfo<>("login", PacketFlow.CLIENTBOUND);

    private LoginProtocols() {
    }
}
