package com.calrevo.flistp2p.neoforge;

import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.p2p.P2PManager;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.FriendsState;
import com.calrevo.flistp2p.social.PresenceClient;

import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

/**
 * F3 debug overlay lines. Appends a section on the right side of the F3 panel.
 *
 * <p>Lines we show:
 * <ul>
 *   <li>P2P: signaling connection state, whether we are hosting, and the join target (if any).</li>
 *   <li>Friends: state + how many ok / incoming / outgoing.</li>
 *   <li>Presence: how many peers have presence and how many are invited.</li>
 * </ul>
 */
@EventBusSubscriber(modid = FriendlistP2PPlayBackport.MODID, value = Dist.CLIENT)
public final class F3DebugOverlay {

    private F3DebugOverlay() {}

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        P2PManager p2p = FlistP2PClient.p2p();
        FriendsClient fc = FlistP2PClient.friends();
        PresenceClient pc = FlistP2PClient.presence();
        // When the shared runtime has not started, nothing at all is added, including no header.
        if (p2p == null && fc == null && pc == null) return;

        List<String> right = event.getRight();
        // The blank line separates this block from the other mods' entries above it.
        right.add("");
        right.add("[" + FriendlistP2PPlayBackport.MODID + "]");

        if (p2p != null) {
            String signaling = p2p.isSignalingConnected() ? "up" : "down";
            String hosting = p2p.isHostingP2P() ? "yes" : "no";
            // Only the first 8 characters of the join target's id are shown, to keep the line
            // short.
            String joining = p2p.connectingOutgoingJoinPmid() != null
                    ? p2p.connectingOutgoingJoinPmid().toString().substring(0, 8)
                    : "-";
            right.add("signaling: " + signaling + "  hosting: " + hosting + "  joining: " + joining);
        }
        if (fc != null) {
            FriendsState s = fc.latest();
            right.add("friends: " + s.state().name().toLowerCase() + " ("
                    + s.friends().size() + " ok, "
                    + s.incomingRequests().size() + " in, "
                    + s.outgoingRequests().size() + " out)");
        }
        if (pc != null) {
            right.add("presence: " + pc.latestPresence().presence().size()
                    + " peers, "
                    + pc.invitedPlayersBatch().size() + " invited");
        }
    }
}
