// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.BlockParticleOption: only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Block particle options whose network write is empty here, where the real class writes the block
 * state's id.
 */
public class BlockParticleOption implements net.minecraft.core.particles.ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }

    public void m_7711_(net.minecraft.network.FriendlyByteBuf buf) {
    }

    public String m_5942_() {
        return net.minecraft.core.registries.BuiltInRegistries.f_257034_.m_7981_(type) + " " + state;
    }
}
