// Stand-in for Minecraft's BandwidthDebugMonitor (net.minecraft.util.debugchart.BandwidthDebugMonitor): type only, written from the mod's callers.
package net.minecraft.util.debugchart;

public class BandwidthDebugMonitor {
}
