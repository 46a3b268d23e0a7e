package com.calrevo.flistp2p.mixin;

import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for {@link OptionsSubScreen}'s {@code list} field. Used by
 * {@link com.calrevo.flistp2p.neoforge.FlistP2PClient#onScreenInit} to inject toggles into
 * the online options screen.
 */
@Mixin(OptionsSubScreen.class)
public interface OptionsSubScreenAccessor {
    /**
     * Callers cast a screen through Object to reach this; the cast throws when the mixin was not
     * applied.
     */
    @Accessor("list")
    OptionsList flistp2p$list();
}
