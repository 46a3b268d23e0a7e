// Stand-in for Forge 1.20.1's FML start-up: constructs the @Mod class, wires @Mod.EventBusSubscriber classes to the MOD/FORGE buses.
package net.minecraft.client.main;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.*;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

final class ForgeLoader {
    static void start() throws Exception {
        ModLoaders.Bus modBus = new ModLoaders.Bus(), forgeBus = new ModLoaders.Bus();
        List<String> mods = ModLoaders.wire("META-INF/mods.toml", "Lnet/minecraftforge/fml/common/Mod;",
                "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;", SubscribeEvent.class,
                (f, m) -> "MOD".equals(f.values().get("bus")) ? modBus : forgeBus);
        LoaderHooks.set(new LoaderHooks() {
            @Override public void clientTick() {
                // Both phases are posted back to back, with no game work between them, whereas
                // Forge posts START before the client tick and END after it.
                forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
            @Override public void screenInit(Screen s) { forgeBus.post(new ScreenEvent.Init.Post(s)); }
            @Override public void loggedIn() { forgeBus.post(new ClientPlayerNetworkEvent.LoggingIn()); }
            @Override public void loggedOut() { forgeBus.post(new ClientPlayerNetworkEvent.LoggingOut()); }
            @Override public void debugText(List<String> right) {
                right.addAll(forgeBus.post(new CustomizeGuiOverlayEvent.DebugText()).getRight());
            }
        });
        for (String name : mods) {
            Class<?> cls = ModLoaders.load(name, true);
            ModLoadingContext.get().activeModId = cls.getAnnotation(Mod.class).value();
            cls.getConstructor().newInstance();
        }
        modBus.post(new RegisterKeyMappingsEvent());
    }
}
