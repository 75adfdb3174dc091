package net.drarerix.sensoryabyss.compat.probe.top;

import java.util.function.Function;

import mcjty.theoneprobe.api.IProbeConfig;
import mcjty.theoneprobe.api.IProbeConfigProvider;
import mcjty.theoneprobe.api.IProbeHitData;
import mcjty.theoneprobe.api.IProbeHitEntityData;
import mcjty.theoneprobe.api.ITheOneProbe;

import net.drarerix.sensoryabyss.compat.probe.ProbeCompat;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.InterModComms;

/**
 * Bridge to The One Probe: for entities that {@link ProbeCompat#shouldConceal} flags, the probe
 * shows no mod name, health, growth or potion effects.
 */
public final class TheOneProbeCompat {
	private TheOneProbeCompat() {}

	/** Asks The One Probe for its API over IMC. */
	public static void sendImc() {
		// The One Probe answers by building a GetTheOneProbe from this supplier and applying it to
		// its API instance. Nothing is registered before that happens.
		InterModComms.sendTo("theoneprobe", "getTheOneProbe", GetTheOneProbe::new);
	}

	public static final class GetTheOneProbe implements Function<ITheOneProbe, Void> {
		@Override
		public Void apply(ITheOneProbe probe) {
			// One provider serves every probe lookup. It only changes settings for entities that
			// pass the conceal check.
			probe.registerProbeConfigProvider(new ConcealConfigProvider());
			return null;
		}
	}

	/** Leaves block overlays untouched: only entities are concealed. */
	private static final class ConcealConfigProvider implements IProbeConfigProvider {
		@Override
		public void getProbeConfig(IProbeConfig config, Player player, Level world, Entity entity,
								   IProbeHitEntityData data) {
			// Entities that are not concealed keep the player's normal probe settings untouched.
			if (!ProbeCompat.shouldConceal(entity)) return;

			config.showModName(IProbeConfig.ConfigMode.NOT);
			config.showMobHealth(IProbeConfig.ConfigMode.NOT);
			config.showMobGrowth(IProbeConfig.ConfigMode.NOT);
			config.showMobPotionEffects(IProbeConfig.ConfigMode.NOT);
		}

		@Override
		public void getProbeConfig(IProbeConfig config, Player player, Level world, BlockState blockState,
								   IProbeHitData data) {}
	}
}
