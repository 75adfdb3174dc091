// Stand-in for Forge 47's net.minecraftforge.common.capabilities.ICapabilityProvider: only what the mod calls.
package net.minecraftforge.common.capabilities;

public interface ICapabilityProvider {
}
