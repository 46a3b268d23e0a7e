package com.calrevo.flistp2p.forge;

import com.calrevo.flistp2p.spi.ClientFlags;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Main mod entry point. Registers the client config and the flags that
 * read it.
 */
@Mod("flistp2p")
public class FriendlistP2PPlayBackport {
    /** Mod ID used by Forge's mod-loader. */
    public static final String MODID = "flistp2p";

    /** Shared logger. */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers the client config spec and wires Forge's TOML config into
     * the shared {@link ClientFlags} holder.
     */
    public FriendlistP2PPlayBackport() {
        // The spec must be registered before any flag is read from it. Until Forge loads the file,
        // ForgeClientFlags returns its defaults.
        ClientConfig.register();
        // Shared code reads settings only through this holder, so this is the only place Forge's
        // config reaches it.
        ClientFlags.set(new ForgeClientFlags());
        LOGGER.info("flistp2p loaded");
    }
}
