// Stand-in for NeoForge's FML start-up: constructs the @Mod class, wires @EventBusSubscriber classes to the two buses.
package net.minecraft.client.main;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.*;

final class NeoForgeLoader {
    static void start() throws Exception {
        ModLoaders.Bus modBus = new ModLoaders.Bus(), gameBus = new ModLoaders.Bus();
        List<String> mods = ModLoaders.wire("META-INF/neoforge.mods.toml", "Lnet/neoforged/fml/common/Mod;",
                "Lnet/neoforged/fml/common/EventBusSubscriber;", SubscribeEvent.class,
                (f, m) -> m.getParameterTypes()[0] == RegisterKeyMappingsEvent.class ? modBus : gameBus);
        LoaderHooks.set(new LoaderHooks() {
            @Override public void clientTick() { gameBus.post(new ClientTickEvent.Post()); }
            @Override public void screenInit(Screen s) { gameBus.post(new ScreenEvent.Init.Post(s)); }
            @Override public void loggedIn() { gameBus.post(new ClientPlayerNetworkEvent.LoggingIn()); }
            @Override public void loggedOut() { gameBus.post(new ClientPlayerNetworkEvent.LoggingOut()); }
            @Override public void debugText(List<String> right) { gameBus.post(new CustomizeGuiOverlayEvent.DebugText(right)); }
        });
        for (String name : mods) {
            Class<?> cls = ModLoaders.load(name, true);
            // This needs a public (IEventBus, ModContainer) constructor, whereas FML also accepts
            // other constructor parameter sets.
            cls.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(cls.getAnnotation(Mod.class).value()));
        }
        modBus.post(new RegisterKeyMappingsEvent());
    }
}
