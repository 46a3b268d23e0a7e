// Stand-in for Forge 1.20.1's TickEvent: written from the mod's callers.
package net.minecraftforge.event;

public abstract class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) { this.phase = phase; }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }
}
