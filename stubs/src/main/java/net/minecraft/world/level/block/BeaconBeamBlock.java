// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.BeaconBeamBlock: only what the mod calls.
package net.minecraft.world.level.block;

public interface BeaconBeamBlock {
    net.minecraft.world.item.DyeColor m_7988_();
}
