// Stand-in for The One Probe's mcjty.theoneprobe.api.IProbeConfigProvider: only what the mod calls.
package mcjty.theoneprobe.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IProbeConfigProvider {

    void getProbeConfig(IProbeConfig config, Player player, Level world, Entity entity, IProbeHitEntityData data);

    void getProbeConfig(IProbeConfig config, Player player, Level world, BlockState blockState, IProbeHitData data);
}
