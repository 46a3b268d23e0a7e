// Stand-in for NeoForge's RegisterKeyMappingsEvent (a mod-bus event): registers with the host's key registry.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent {
    public void register(KeyMapping mapping) { KeyMapping.register(mapping); }
}
