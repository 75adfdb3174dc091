// Stand-in for Forge 47's net.minecraftforge.common.extensions.IForgeMenuType: only what the mod calls.
package net.minecraftforge.common.extensions;

public interface IForgeMenuType {
}
