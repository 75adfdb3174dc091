// Stand-in for Forge 47's net.minecraftforge.common.capabilities.CapabilityToken: only what the mod calls.
package net.minecraftforge.common.capabilities;

public class CapabilityToken<T> {
}
