/*
 * Draws a 20x20 friends icon button and overlays a small badge showing how many incoming friend
 * requests the client's latest friends state holds. The count is read again each time the contents
 * are drawn, so the badge follows the friends state without any cached value. The badge only
 * appears while the button is active and the count is positive.
 */
package com.calrevo.flistp2p.client.ui;

import com.calrevo.flistp2p.client.FlistP2PClient;
import com.calrevo.flistp2p.social.FriendsClient;
import com.calrevo.flistp2p.social.FriendsState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Friends list button that shows a badge with the number of incoming friend requests.
 */
public final class FriendsTitleButton extends SpriteIconButton.CenteredIcon {
    private static final Identifier SPRITE = Identifier.fromNamespaceAndPath("flistp2p", "friends/friends");
    /**
     * Counts 1 to 5 each have their own badge sprite, and any count above 5 shares the last "more"
     * sprite.
     */
    private static final Identifier[] NOTIFICATION_ICONS = new Identifier[] {
        Identifier.withDefaultNamespace("notification/1"),
        Identifier.withDefaultNamespace("notification/2"),
        Identifier.withDefaultNamespace("notification/3"),
        Identifier.withDefaultNamespace("notification/4"),
        Identifier.withDefaultNamespace("notification/5"),
        Identifier.withDefaultNamespace("notification/more")
    };

    public FriendsTitleButton(Component message, Button.OnPress onPress) {
        // A 20x20 button with a 15x15 icon centred in it. The two trailing nulls are passed
        // straight to the CenteredIcon constructor.
        super(20, 20, message, 15, 15, new WidgetSprites(SPRITE), onPress, null, null);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractContents(g, mouseX, mouseY, partialTick);

        int count = incomingRequestCount();
        if (active && count > 0) {
            // Clamping picks the sprite: a count of 3 gives min(3, 6) - 1 = 2, which is
            // notification/3. A count of 9 gives min(9, 6) - 1 = 5, which is "more". The count > 0
            // check keeps the index from going negative.
            Identifier badge = NOTIFICATION_ICONS[Math.min(count, NOTIFICATION_ICONS.length) - 1];
            // The 8x8 badge hangs over the top-right corner: 5px in from the right edge and 3px
            // above the top.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, badge, getX() + getWidth() - 5, getY() - 3, 8, 8);
        }
    }

    /**
     * Yields 0 when no friends client exists or the latest state is not SUCCESS, so the badge
     * stays hidden while loading or after a failure.
     */
    private static int incomingRequestCount() {
        FriendsClient fc = FlistP2PClient.friends();
        if (fc == null) return 0;
        FriendsState s = fc.latest();
        if (s.state() != FriendsState.State.SUCCESS) return 0;
        return s.incomingRequests().size();
    }
}
