/*
 * Mod entry point that runs once at load: it registers the client config, installs the
 * config-backed ClientFlags so shared code can read the settings, and logs that loading finished.
 */
package com.calrevo.flistp2p.neoforge;

import com.calrevo.flistp2p.spi.ClientFlags;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Mod entrypoint. Registers the client config and logs that the mod has loaded.
 */
@Mod(FriendlistP2PPlayBackport.MODID)
public class FriendlistP2PPlayBackport {
    public static final String MODID = "flistp2p";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FriendlistP2PPlayBackport(IEventBus modEventBus, ModContainer modContainer) {
        ClientConfig.register(modContainer);
        // Set at construction so that shared code reading ClientFlags gets NeoForge config values.
        ClientFlags.set(new NeoForgeClientFlags());
        LOGGER.info("flistp2p loaded");
    }
}
