/*
 * Gives the mod write access to Minecraft's private pendingConnection field through a generated
 * setter, so other code can store or clear the client's pending connection.
 */
package com.calrevo.flistp2p.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a setter for Minecraft's {@code pendingConnection} field.
 */
@Mixin(Minecraft.class)
public interface MinecraftAccessor {
    /**
     * The accessor name must match the target field exactly, or the mixin fails to apply; null
     * clears the field.
     */
    @Accessor("pendingConnection")
    void flistp2p$setPendingConnection(@Nullable Connection connection);
}
