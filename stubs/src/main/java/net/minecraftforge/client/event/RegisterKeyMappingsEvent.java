// Stand-in for Forge's RegisterKeyMappingsEvent (a MOD-bus event): registers with the host's key registry.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent {
    public void register(KeyMapping mapping) { KeyMapping.register(mapping); }
}
