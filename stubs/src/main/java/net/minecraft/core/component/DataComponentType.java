// Stand-in for Minecraft 1.20.1's net.minecraft.core.component.DataComponentType: only what the mod calls.
package net.minecraft.core.component;

public class DataComponentType {
}
