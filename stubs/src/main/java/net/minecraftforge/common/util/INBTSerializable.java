// Stand-in for Forge 47's net.minecraftforge.common.util.INBTSerializable: only what the mod calls.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.Tag> {
}
