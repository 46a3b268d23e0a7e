/*
 * Adds a block of lines to the right-hand column of the debug text event, reading the shared
 * client's p2p, friends and presence objects each time the event fires. Each section is written on
 * its own and skipped when its object is null, and nothing is added when all three are null.
 */
package com.calrevo.flistp2p.forge;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Appends a small block of flistp2p state to the vanilla F3 overlay's
 * right-hand column — only when F3 itself is open. Shows signaling and
 * P2P state plus friends and presence counts.
 */
@Mod.EventBusSubscriber(modid = FriendlistP2PPlayBackport.MODID, value = Dist.CLIENT)
public final class F3DebugOverlay {
    private F3DebugOverlay() {}

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        var mc = Minecraft.m_91087_();
        // Returns early when the client, its f_91066_ object or the f_92063_ flag is missing or
        // false, so no lookups run.
        if (mc == null || mc.f_91066_ == null || !mc.f_91066_.f_92063_) return;

        var p2p = com.calrevo.flistp2p.client.FlistP2PClient.p2p();
        var fc = com.calrevo.flistp2p.client.FlistP2PClient.friends();
        var pc = com.calrevo.flistp2p.client.FlistP2PClient.presence();
        if (p2p == null && fc == null && pc == null) return; // wiring not yet up

        var right = event.getRight();
        // A blank line separates this block from entries already in the column.
        right.add("");
        right.add("[flistp2p]");

        if (p2p != null) {
            String signaling = p2p.isSignalingConnected() ? "up" : "down";
            String hosting = p2p.isHostingP2P() ? "yes" : "no";
            // Shows the first eight characters of the id's string form, or "-" when no outgoing
            // join is in progress.
            String joining = p2p.connectingOutgoingJoinPmid() != null
                    ? p2p.connectingOutgoingJoinPmid().toString().substring(0, 8) : "-";
            right.add("signaling: " + signaling + "  hosting: " + hosting + "  joining: " + joining);
        }

        if (fc != null) {
            var s = fc.latest();
            // Prints the lowercased state name, then the sizes of the three lists, giving for
            // example "(3 ok, 1 in, 0 out)".
            right.add("friends: " + s.state().name().toLowerCase()
                    + " (" + s.friends().size() + " ok, "
                    + s.incomingRequests().size() + " in, "
                    + s.outgoingRequests().size() + " out)");
        }

        if (pc != null) {
            // Both counts are plain sizes: the latest presence collection and the current invited
            // batch.
            int presence = pc.latestPresence().presence().size();
            int invites = pc.invitedPlayersBatch().size();
            right.add("presence: " + presence + " peers, " + invites + " invited");
        }
    }
}
