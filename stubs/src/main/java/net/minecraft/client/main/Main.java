// Stand-in for Minecraft's launcher main: applies the mixins, then starts the stand-in host.
package net.minecraft.client.main;

import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Main {
    /** Args: --loader fabric|neoforge|forge --username NAME --uuid UUID --accessToken TOKEN. */
    public static void main(String[] args) throws Exception {
        startMixin("flistp2p.mixins.json"); // before any game class loads: they load lazily from Host on
        Host.run(args);
    }

    /** Applies the mixin configs at class-load time, with the real Mixin library and no launcher. */
    public static void startMixin(String... configs) throws Exception {
        MixinBootstrap.init();
        for (String c : configs) Mixins.addConfiguration(c);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || name == null || redefined != null
                        || name.matches("(org/spongepowered|org/objectweb|com/google|net/bytebuddy|org/slf4j|net/minecraft/client/main)/.*")) {
                    return null;
                }
                try {
                    byte[] out = HostMixinService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) { // the JVM would swallow it
                    LoggerFactory.getLogger("mixin").error("transforming {} failed", name, t);
                    return null;
                }
            }
        });
    }
}
