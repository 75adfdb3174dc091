package net.drarerix.sensoryabyss.vfx;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassMilestones;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PlayVfxPacket;
import net.drarerix.sensoryabyss.network.packet.PlayVfxProjectilePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side senders for one-shot effects and projectile effects. Receivers are picked by
 * distance from the origin, except with playFor.
 */
public final class VfxTrigger {

    private VfxTrigger() {}

    public static void play(ServerLevel level, ResourceLocation effectId, Vec3 origin, Vec3 dir,
            @Nullable Entity target, double radius) {
        play(level, effectId, origin, dir, target, radius, 1F);
    }

    public static void play(ServerLevel level, ResourceLocation effectId, Vec3 origin, Vec3 dir,
            @Nullable Entity target, double radius, float scale) {
        // -1 means no target entity.
        int targetId = target != null ? target.m_19879_() : -1;
        ModNetworking.sendToNear(new PlayVfxPacket(effectId, origin, dir, targetId, scale),
                level, origin.f_82479_, origin.f_82480_, origin.f_82481_, radius);
    }

    public static void play(ServerLevel level, ResourceLocation effectId, Vec3 origin, Vec3 dir) {
        play(level, effectId, origin, dir, null, DEFAULT_RADIUS);
    }

    /**
     * Scaled play with the default radius and no target.
     */
    public static void play(ServerLevel level, ResourceLocation effectId, Vec3 origin, Vec3 dir, float scale) {
        play(level, effectId, origin, dir, null, DEFAULT_RADIUS, scale);
    }

    /**
     * Plays an effect for a single player only, with no target entity.
     */
    public static void playFor(ServerPlayer viewer, ResourceLocation effectId, Vec3 origin, Vec3 dir, float scale) {
        // Reaches only this player, whatever their distance from the origin.
        ModNetworking.sendToPlayer(new PlayVfxPacket(effectId, origin, dir, -1, scale), viewer);
    }

    public static void projectile(ServerLevel level, ResourceLocation projectileId, Vec3 origin, Vec3 end, double radius) {
        // The radius is measured around the origin, not the end point. Players near only the end
        // point do not receive the packet.
        ModNetworking.sendToNear(new PlayVfxProjectilePacket(projectileId, origin, end),
                level, origin.f_82479_, origin.f_82480_, origin.f_82481_, radius);
    }

    public static void projectile(ServerLevel level, ResourceLocation projectileId, Vec3 origin, Vec3 end) {
        projectile(level, projectileId, origin, end, DEFAULT_RADIUS);
    }

    /**
     * A one-shot effect drawn in a block's material. The main version's PlayVfxPacket carries no
     * block state, so the effect plays in its own look.
     */
    public static void playOf(ServerLevel level, ResourceLocation effectId, Vec3 origin, Vec3 dir,
            BlockState material, double radius, float scale) {
        play(level, effectId, origin, dir, null, radius, scale);
    }

    /** A projectile effect of a block's material, from origin to end. */
    public static void projectileOf(ServerLevel level, ResourceLocation projectileId, Vec3 origin, Vec3 end,
            BlockState material) {
        projectile(level, projectileId, origin, end);
    }

    /** A projectile effect of a block's material, from origin to the target's chest. */
    public static void projectileOf(ServerLevel level, ResourceLocation projectileId, Vec3 origin,
            LivingEntity target, BlockState material) {
        projectileOf(level, projectileId, origin, target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0), material);
    }

    /**
     * The player's effect scale from their class's VFX milestones; 1 without class data.
     */
    public static float grandeur(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> ClassMilestones.vfxGrandeur(data, player.m_9236_())).orElse(1F);
    }

    /**
     * Default broadcast distance, in blocks from the origin.
     */
    private static final double DEFAULT_RADIUS = 64.0D;
}
