/*
 * Registers client-side chat commands that place, remove and report on the single figure held by
 * ReflectionFigureManager. summon turns the player's facing into a ground spot and passes it to
 * manifestAt, while clear and status reset or read that shared state; each result is echoed to the
 * local player as a chat line.
 */
package net.drarerix.sensoryabyss.client.horror;

import com.mojang.brigadier.arguments.FloatArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only /safigure commands for placing and clearing the reflection figure. */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ReflectionFigureDebugCommand {
	private ReflectionFigureDebugCommand() {}

	@SubscribeEvent
	public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
		// Bare "summon" uses 14 blocks; the optional argument is limited to 2–64.
		event.getDispatcher().register(Commands.m_82127_("safigure")
			.then(Commands.m_82127_("summon")
				.executes(ctx -> summon(14.0f))
				.then(Commands.m_82129_("distance", FloatArgumentType.floatArg(2f, 64f))
					.executes(ctx -> summon(FloatArgumentType.getFloat(ctx, "distance")))))
			.then(Commands.m_82127_("clear")
				.executes(ctx -> { ReflectionFigureManager.clear(); feedback("figure cleared"); return 1; }))
			.then(Commands.m_82127_("status")
				.executes(ctx -> {
					if (ReflectionFigureManager.isActive()) {
						// current() is read only after isActive() has confirmed a figure exists.
						Vec3 p = ReflectionFigureManager.current().m_20182_();
						feedback(String.format("active at %.1f %.1f %.1f, intensity %.2f", p.f_82479_, p.f_82480_, p.f_82481_, ReflectionFigureManager.current().getIntensity()));
					} else feedback("inactive");
					return 1;
				})));
	}

	/**
	 * Returns 0, so the command counts as failed, when no player or level is loaded.
	 */
	private static int summon(float distance) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return 0;
		Vec3 look = mc.f_91074_.m_20154_();
		Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
		// Looking straight up or down leaves almost no horizontal direction to normalize, so it
		// falls back to +Z.
		if (flat.m_82556_() < 1.0E-4) flat = new Vec3(0, 0, 1);
		flat = flat.m_82541_();
		Vec3 probe = mc.f_91074_.m_20182_().m_82549_(flat.m_82490_(distance));
		// The heightmap gives the first open block above the column's top surface, so the spot
		// sits on the ground whatever the player's height, e.g. facing +X at x=0 with distance 14
		// probes column x=14.
		BlockPos ground = mc.f_91073_.m_5452_(Heightmap.Types.MOTION_BLOCKING, BlockPos.m_274561_(probe.f_82479_, 0, probe.f_82481_));
		Vec3 spot = new Vec3(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
		// The figure lasts 1200 ticks and fades once the player comes within 2 blocks.
		ReflectionFigureManager.manifestAt(mc.f_91073_, spot, 1200, 2.0f);
		feedback(String.format("courier planted at %.1f %.1f %.1f - check the water, not the shore", spot.f_82479_, spot.f_82480_, spot.f_82481_));
		return 1;
	}

	private static void feedback(String msg) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237113_("[ReflectionFigure] " + msg), false);
	}
}
