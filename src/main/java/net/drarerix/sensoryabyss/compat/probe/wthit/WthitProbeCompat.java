package net.drarerix.sensoryabyss.compat.probe.wthit;

import mcp.mobius.waila.api.IEntityAccessor;
import mcp.mobius.waila.api.IEntityComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.IWailaPlugin;

import net.drarerix.sensoryabyss.compat.probe.ProbeCompat;
import net.drarerix.sensoryabyss.entity.horror.hunter.HunterEntityBase;
import net.drarerix.sensoryabyss.entity.horror.mimic.MimicPlayerEntity;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge to WTHIT ({@code mcp.mobius.waila}): concealed entities are replaced by an empty
 * entity, so the tooltip shows nothing about them.
 */
public class WthitProbeCompat implements IWailaPlugin {

	@Override
	public void register(IRegistrar registrar) {
		// One shared override for mimics and hunters.
		ConcealOverride conceal = new ConcealOverride();
		// Registered per class so only mimics and hunters reach the override. shouldConceal still
		// decides for each entity, so one of these can still show its normal tooltip.
		registrar.addOverride(conceal, MimicPlayerEntity.class);
		registrar.addOverride(conceal, HunterEntityBase.class);
	}

	private static final class ConcealOverride implements IEntityComponentProvider {

		@Nullable
		@Override
		public Entity getOverride(IEntityAccessor accessor, IPluginConfig config) {
			Entity entity = accessor.getEntity();

			// Same gate as the other probe bridges; null keeps the normal tooltip.
			return ProbeCompat.shouldConceal(entity) ? EMPTY_ENTITY : null;
		}
	}
}
