// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.lighting.LayerLightEventListener: only what the mod calls.
package net.minecraft.world.level.lighting;

public interface LayerLightEventListener {
    net.minecraft.world.level.chunk.DataLayer m_8079_(net.minecraft.core.SectionPos section);

    int m_7768_(net.minecraft.core.BlockPos pos);
}
