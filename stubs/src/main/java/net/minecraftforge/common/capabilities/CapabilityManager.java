// Stand-in for Forge 47's net.minecraftforge.common.capabilities.CapabilityManager: only what the mod calls.
package net.minecraftforge.common.capabilities;

public class CapabilityManager {
}
