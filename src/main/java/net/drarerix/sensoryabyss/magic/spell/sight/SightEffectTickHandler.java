/*
 * Advances timed spell effects that are stored as keys in each server player's persistent data.
 * onServerTick keeps only the END phase, and only runs when the server's m_129921_ value is a
 * multiple of TICK_INTERVAL. It then passes every player of every level to tickPlayerEffects,
 * which runs one handler per effect in a fixed order. Most handlers treat a stored end of 0 as
 * inactive and remove their key group once now reaches the end. Until then they draw visuals and,
 * for the zones, damage and mark hostile entities. These handlers only read, advance and remove
 * the keys; none of them creates a new effect.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered for the mod id so that the static onServerTick receives server tick events. Apart
 * from constants the class holds no state, so everything per player lives in persistent data.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SightEffectTickHandler {

    /**
     * Handlers run only when m_129921_ is divisible by this value. All damage, movement and mark
     * counters below are therefore per run, not per event.
     */
    private static final int TICK_INTERVAL = 10;

    // Eclipse Dominion
    private static final int ECLIPSE_PULSE_INTERVAL = 30;
    /**
     * Base damage of a light pulse, before SightDuality.consumeDarkMarkBonus turns it into the
     * amount actually dealt.
     */
    private static final float ECLIPSE_LIGHT_DMG = 6f;
    /**
     * Base damage of a dark pulse, before SightDuality.consumeLightMarkBonus turns it into the
     * amount actually dealt.
     */
    private static final float ECLIPSE_DARK_DMG = 6f;
    /**
     * Duration in ticks of the f_19604_ effect that every dark-pulse target receives.
     */
    private static final int ECLIPSE_DARK_CONFUSION = 60;

    // Spirit Light & zones
    private static final float SPIRIT_LIGHT_DRAIN = 1f;
    /**
     * Flat damage per run to each hostile non-player inside a radiant zone. Unlike the eclipse
     * pulses, no mark bonus is read.
     */
    private static final float RADIANT_ZONE_DMG = 1f;
    /**
     * Flat damage per run to each hostile entity inside a shadow pit, alongside its three effects.
     */
    private static final float SHADOW_PIT_DMG = 1.5f;
    /**
     * A zone marks only on runs where its counter is a multiple of this value. With 2, counters 0,
     * 2 and 4 mark, while 1 and 3 do not.
     */
    private static final int ZONE_MARK_CADENCE = 2;

    /**
     * The event fires for both phases of a tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Keeping only END makes each tick count once.
        if (event.phase != TickEvent.Phase.END) return;
        // Skips every event whose m_129921_ value is not a multiple of 10.
        if (event.getServer().m_129921_() % TICK_INTERVAL != 0) return;

        // Each player is handled with the level it currently belongs to. Stored zone centers are
        // therefore searched in that level.
        for (ServerLevel level : event.getServer().m_129785_()) {
            // now is read once per level and shared by all of its players. Every stored start and
            // end is compared against this level's m_46467_ value.
            long now = level.m_46467_();
            for (ServerPlayer player : level.m_6907_()) {
                tickPlayerEffects(player, level, now);
            }
        }
    }

    /**
     * Each handler reads and writes only its own key prefix. The handlers are therefore
     * independent, and one expiring leaves the others untouched.
     */
    private static void tickPlayerEffects(ServerPlayer player, ServerLevel level, long now) {
        tickEclipseDominion(player, level, now);
        tickRadiantZone(player, level, now);
        tickShadowPit(player, level, now);
        tickDecoys(player, level, now);
        tickMirrorImage(player, level, now);
        tickLightBarrier(player, level, now);
        tickShadowVeil(player, level, now);
        tickTwilightForm(player, level, now);
        tickPlayerBuffsAndMarks(player, level, now);
    }

    private static void tickSpiritLight(ServerPlayer player, ServerLevel level, long now) {
        if (!player.getPersistentData().m_128471_("spirit_light_active")) return;

        long end = player.getPersistentData().m_128454_("spirit_light_end");
        if (now >= end) {
            clearSpiritLight(player);
            return;
        }

        final boolean[] drained = {false};
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(m -> {
            if (m.consumeMana(SPIRIT_LIGHT_DRAIN)) {
                drained[0] = true;
            }
        });

        if (!drained[0]) {
            clearSpiritLight(player);
            return;
        }

        String mode = player.getPersistentData().m_128461_("spirit_light_mode");
        Vec3 orbPos = player.m_20182_().m_82520_(0, 1.6, 0);

        if ("DARK".equals(mode)) {
            SightVisualHelper.spiritLightOrbDark(level, player, orbPos);
        } else {
            SightVisualHelper.spiritLightOrbLight(level, player, orbPos);
        }
    }

    private static void clearSpiritLight(ServerPlayer player) {
        player.getPersistentData().m_128473_("spirit_light_active");
        player.getPersistentData().m_128473_("spirit_light_mode");
        player.getPersistentData().m_128473_("spirit_light_end");
    }

    /**
     * Pulses alternate light and dark on a schedule derived from the stored start and the number
     * of pulses fired. The zone visual is drawn on every run until the end is reached.
     */
    private static void tickEclipseDominion(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("eclipse_dominion_end");
        if (end == 0L) return;

        // Expiry is checked before the visual is drawn, so the zone is not drawn on the run where
        // it ends.
        if (now >= end) {
            clearEclipseDominion(player);
            return;
        }

        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("eclipse_dominion_x"),
                player.getPersistentData().m_128459_("eclipse_dominion_y"),
                player.getPersistentData().m_128459_("eclipse_dominion_z")
        );
        double radius = player.getPersistentData().m_128459_("eclipse_dominion_radius");

        SightVisualHelper.eclipseDominionZone(level, center, radius);

        long start = player.getPersistentData().m_128454_("eclipse_dominion_start");
        int pulsesFired = player.getPersistentData().m_128451_("eclipse_dominion_pulses");
        // Example: start 1000 with 2 pulses fired gives a due time of 1060. The first pulse falls
        // due at the start itself.
        long nextPulseTick = start + pulsesFired * (long) ECLIPSE_PULSE_INTERVAL;

        // If runs fall behind, a single pulse fires per run until the count catches up with the
        // schedule.
        if (now < nextPulseTick) return;

        // The incremented count is stored before any damage is dealt. This fixes the next due time
        // even if the target loop throws.
        player.getPersistentData().m_128405_("eclipse_dominion_pulses", pulsesFired + 1);
        // Even counts give a light pulse and odd counts a dark pulse: counts 0 and 2 are light, 1
        // and 3 are dark.
        boolean lightPulse = (pulsesFired % 2 == 0);

        // The box encloses the sphere. The filter then keeps only entities within radius,
        // comparing squared distances to avoid a square root.
        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));

        if (lightPulse) {
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e.m_6084_()
                            && e.m_20182_().m_82557_(center) <= radius * radius
                            && SpellTargetFilter.isHostile(player, e)
            );
            for (LivingEntity e : targets) {
                // The dark-mark bonus is read before the light mark is applied, so the mark this
                // pulse places cannot feed its own damage.
                float dmg = SightDuality.consumeDarkMarkBonus(e, level, ECLIPSE_LIGHT_DMG);
                e.m_6469_(ModDamageSources.spellMagic(player), dmg);
                SightDuality.applyLightMark(e, level);
            }
            SightVisualHelper.eclipseDominionLightPulse(level, center, radius);
        } else {
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                    e -> e != player && e.m_6084_()
                            && e.m_20182_().m_82557_(center) <= radius * radius
                            && SpellTargetFilter.isHostile(player, e)
            );
            for (LivingEntity e : targets) {
                // This mirrors the light branch: the light-mark bonus is consumed first, then a
                // dark mark and the f_19604_ effect are added.
                float dmg = SightDuality.consumeLightMarkBonus(e, level, ECLIPSE_DARK_DMG);
                e.m_6469_(ModDamageSources.spellMagic(player), dmg);
                SightDuality.applyDarkMark(e, level);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, ECLIPSE_DARK_CONFUSION, 0, false, false));
            }
            SightVisualHelper.eclipseDominionDarkPulse(level, center, radius);
        }
    }

    /**
     * Removes every key that tickEclipseDominion reads, including start and pulses, so nothing
     * stale is left for a later cast.
     */
    private static void clearEclipseDominion(ServerPlayer player) {
        player.getPersistentData().m_128473_("eclipse_dominion_x");
        player.getPersistentData().m_128473_("eclipse_dominion_y");
        player.getPersistentData().m_128473_("eclipse_dominion_z");
        player.getPersistentData().m_128473_("eclipse_dominion_radius");
        player.getPersistentData().m_128473_("eclipse_dominion_start");
        player.getPersistentData().m_128473_("eclipse_dominion_end");
        player.getPersistentData().m_128473_("eclipse_dominion_pulses");
    }

    /**
     * Radiant zone: buffs every player inside and damages hostile non-players. It lays a light
     * mark on every other run.
     */
    private static void tickRadiantZone(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("radiant_zone_end");
        if (end == 0L) return;

        // On expiry only the keys are removed; no final visual is played.
        if (now >= end) {
            player.getPersistentData().m_128473_("radiant_zone_x");
            player.getPersistentData().m_128473_("radiant_zone_y");
            player.getPersistentData().m_128473_("radiant_zone_z");
            player.getPersistentData().m_128473_("radiant_zone_radius");
            player.getPersistentData().m_128473_("radiant_zone_end");
            player.getPersistentData().m_128473_("radiant_zone_counter");
            return;
        }

        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("radiant_zone_x"),
                player.getPersistentData().m_128459_("radiant_zone_y"),
                player.getPersistentData().m_128459_("radiant_zone_z")
        );
        double radius = player.getPersistentData().m_128459_("radiant_zone_radius");

        int counter = player.getPersistentData().m_128451_("radiant_zone_counter");
        // The counter is written back before it is used. Marking cadence is therefore kept across
        // runs rather than reset each time.
        player.getPersistentData().m_128405_("radiant_zone_counter", counter + 1);
        boolean applyMarks = (counter % ZONE_MARK_CADENCE == 0);

        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && e.m_20182_().m_82557_(center) <= radius * radius);

        for (LivingEntity e : entities) {
            // Every Player in range receives two 30-tick effects, including the caster and players
            // SpellTargetFilter would not call hostile. Players are never damaged by this zone.
            if (e instanceof Player) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 30, 0, false, false));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 30, 0, false, false));
            } else if (SpellTargetFilter.isHostile(player, e)) {
                e.m_6469_(ModDamageSources.spellMagic(player), RADIANT_ZONE_DMG);
                if (applyMarks) {
                    SightDuality.applyLightMark(e, level);
                }
            }
        }

        SightVisualHelper.radiantZoneGround(level, center, radius);
    }

    /**
     * Shadow pit: damages hostile entities inside and adds three effects. Like the radiant zone,
     * it lays a dark mark on every other run.
     */
    private static void tickShadowPit(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("shadow_pit_end");
        if (end == 0L) return;

        if (now >= end) {
            player.getPersistentData().m_128473_("shadow_pit_x");
            player.getPersistentData().m_128473_("shadow_pit_y");
            player.getPersistentData().m_128473_("shadow_pit_z");
            player.getPersistentData().m_128473_("shadow_pit_radius");
            player.getPersistentData().m_128473_("shadow_pit_end");
            player.getPersistentData().m_128473_("shadow_pit_counter");
            return;
        }

        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("shadow_pit_x"),
                player.getPersistentData().m_128459_("shadow_pit_y"),
                player.getPersistentData().m_128459_("shadow_pit_z")
        );
        double radius = player.getPersistentData().m_128459_("shadow_pit_radius");

        int counter = player.getPersistentData().m_128451_("shadow_pit_counter");
        player.getPersistentData().m_128405_("shadow_pit_counter", counter + 1);
        boolean applyMarks = (counter % ZONE_MARK_CADENCE == 0);

        AABB area = new AABB(center.m_82492_(radius, radius, radius), center.m_82520_(radius, radius, radius));
        // Hostility is part of the filter here, so players who are not hostile receive nothing at
        // all.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && e.m_20182_().m_82557_(center) <= radius * radius
                        && SpellTargetFilter.isHostile(player, e));

        for (LivingEntity e : enemies) {
            e.m_6469_(ModDamageSources.spellMagic(player), SHADOW_PIT_DMG);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0, false, false));
            // Amplifier 1 applies the second level of f_19597_, whereas the other two effects are
            // level one.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 1, false, false));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30, 0, false, false));

            if (applyMarks) {
                SightDuality.applyDarkMark(e, level);
            }
        }

        SightVisualHelper.shadowPitGround(level, center, radius);
    }

    /**
     * Handles two decoys: a light clone that moves each run and a stationary shadow copy. Each has
     * its own end key and is checked independently.
     */
    private static void tickDecoys(ServerPlayer player, ServerLevel level, long now) {
        long lcEnd = player.getPersistentData().m_128454_("light_clone_end");
        if (lcEnd != 0L) {
            if (now >= lcEnd) {
                Vec3 pos = new Vec3(
                        player.getPersistentData().m_128459_("light_clone_x"),
                        player.getPersistentData().m_128459_("light_clone_y"),
                        player.getPersistentData().m_128459_("light_clone_z")
                );
                // Position is read before removal so that the burst plays where the clone last
                // stood.
                SightVisualHelper.luminousBurstExplosion(level, pos, 1.5);

                player.getPersistentData().m_128473_("light_clone_x");
                player.getPersistentData().m_128473_("light_clone_y");
                player.getPersistentData().m_128473_("light_clone_z");
                player.getPersistentData().m_128473_("light_clone_dx");
                player.getPersistentData().m_128473_("light_clone_dz");
                player.getPersistentData().m_128473_("light_clone_end");
            } else {
                double x = player.getPersistentData().m_128459_("light_clone_x");
                double y = player.getPersistentData().m_128459_("light_clone_y");
                double z = player.getPersistentData().m_128459_("light_clone_z");
                double dx = player.getPersistentData().m_128459_("light_clone_dx");
                double dz = player.getPersistentData().m_128459_("light_clone_dz");
                // Example: dx 2 and dz 0 move x by 0.5 per run. The new x and z are stored, so the
                // movement accumulates; y never changes.
                x += dx * 0.25;
                z += dz * 0.25;
                player.getPersistentData().m_128347_("light_clone_x", x);
                player.getPersistentData().m_128347_("light_clone_z", z);
                SightVisualHelper.lightCloneSpawn(level, new Vec3(x, y, z));
            }
        }

        long scEnd = player.getPersistentData().m_128454_("shadow_copy_end");
        if (scEnd != 0L) {
            // The shadow copy expires silently; only a live copy draws its visual.
            if (now >= scEnd) {
                player.getPersistentData().m_128473_("shadow_copy_x");
                player.getPersistentData().m_128473_("shadow_copy_y");
                player.getPersistentData().m_128473_("shadow_copy_z");
                player.getPersistentData().m_128473_("shadow_copy_end");
            } else {
                Vec3 pos = new Vec3(
                        player.getPersistentData().m_128459_("shadow_copy_x"),
                        player.getPersistentData().m_128459_("shadow_copy_y"),
                        player.getPersistentData().m_128459_("shadow_copy_z")
                );
                SightVisualHelper.shadowCopySpawn(level, pos);
            }
        }
    }

    /**
     * Three independent slots, prefixed mirror_clone_0 to mirror_clone_2. An empty slot is skipped
     * without stopping the loop.
     */
    private static void tickMirrorImage(ServerPlayer player, ServerLevel level, long now) {
        for (int i = 0; i < 3; i++) {
            String prefix = "mirror_clone_" + i;
            long end = player.getPersistentData().m_128454_(prefix + "_end");
            if (end == 0L) continue;

            if (now >= end) {
                Vec3 pos = new Vec3(
                        player.getPersistentData().m_128459_(prefix + "_x"),
                        player.getPersistentData().m_128459_(prefix + "_y"),
                        player.getPersistentData().m_128459_(prefix + "_z")
                );
                // The ripple plays at the stored position before that position's keys are removed.
                SightVisualHelper.shadowSwapRipple(level, pos);

                player.getPersistentData().m_128473_(prefix + "_x");
                player.getPersistentData().m_128473_(prefix + "_y");
                player.getPersistentData().m_128473_(prefix + "_z");
                // The _hp key is cleared with the rest even though this handler never reads it.
                player.getPersistentData().m_128473_(prefix + "_hp");
                player.getPersistentData().m_128473_(prefix + "_end");
            } else {
                Vec3 pos = new Vec3(
                        player.getPersistentData().m_128459_(prefix + "_x"),
                        player.getPersistentData().m_128459_(prefix + "_y"),
                        player.getPersistentData().m_128459_(prefix + "_z")
                );
                SightVisualHelper.lightCloneSpawn(level, pos);
            }
        }
    }

    /**
     * Light barrier: redraws its visual from the stored center and facing until the end is
     * reached.
     */
    private static void tickLightBarrier(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("light_barrier_end");
        if (end == 0L) return;

        if (now >= end) {
            player.getPersistentData().m_128473_("light_barrier_x");
            player.getPersistentData().m_128473_("light_barrier_y");
            player.getPersistentData().m_128473_("light_barrier_z");
            player.getPersistentData().m_128473_("light_barrier_dx");
            player.getPersistentData().m_128473_("light_barrier_dz");
            player.getPersistentData().m_128473_("light_barrier_end");
            return;
        }

        Vec3 center = new Vec3(
                player.getPersistentData().m_128459_("light_barrier_x"),
                player.getPersistentData().m_128459_("light_barrier_y"),
                player.getPersistentData().m_128459_("light_barrier_z")
        );
        // The y component is fixed at 0, so the facing passed to the visual is always horizontal.
        Vec3 facing = new Vec3(
                player.getPersistentData().m_128459_("light_barrier_dx"),
                0,
                player.getPersistentData().m_128459_("light_barrier_dz")
        );
        SightVisualHelper.lightBarrier(level, center, facing);
    }

    /**
     * Shadow veil stores only an end. Both the aura and the fade use the player's current
     * position, so the visual follows the player.
     */
    private static void tickShadowVeil(ServerPlayer player, ServerLevel level, long now) {
        long end = player.getPersistentData().m_128454_("shadow_veil_end");
        if (end == 0L) return;

        if (now >= end) {
            SightVisualHelper.shadowVeilFade(level, player.m_20182_());
            player.getPersistentData().m_128473_("shadow_veil_end");
            return;
        }
        SightVisualHelper.shadowVeilAura(level, player.m_20182_());
    }

    private static void tickTwilightForm(ServerPlayer player, ServerLevel level, long now) {
        // Gated on the active flag rather than on end being non-zero. The end is consulted only
        // while the flag is set.
        if (!player.getPersistentData().m_128471_("twilight_form_active")) return;
        long end = player.getPersistentData().m_128454_("twilight_form_end");
        if (now >= end) {
            // The expiry run draws the aura once more, adds a ripple, then removes both keys.
            SightVisualHelper.twilightFormAura(level, player.m_20182_());
            SightVisualHelper.shadowSwapRipple(level, player.m_20182_());
            player.getPersistentData().m_128473_("twilight_form_active");
            player.getPersistentData().m_128473_("twilight_form_end");
            return;
        }
        SightVisualHelper.twilightFormAura(level, player.m_20182_());
    }

    /**
     * Expires buffs and marks on the caster without playing any visual.
     */
    private static void tickPlayerBuffsAndMarks(ServerPlayer player, ServerLevel level, long now) {
        long lEnd = player.getPersistentData().m_128454_("light_mark_end");
        // Marks use a strict comparison, so they survive the run where now equals their end. The
        // shield and cloak checks below use >= and expire on that run.
        if (lEnd != 0L && now > lEnd) {
            player.getPersistentData().m_128473_("light_mark_stacks");
            player.getPersistentData().m_128473_("light_mark_end");
        }
        long dEnd = player.getPersistentData().m_128454_("dark_mark_end");
        if (dEnd != 0L && now > dEnd) {
            player.getPersistentData().m_128473_("dark_mark_stacks");
            player.getPersistentData().m_128473_("dark_mark_end");
        }
        long rsEnd = player.getPersistentData().m_128454_("radiant_shield_end");
        if (rsEnd != 0L && now >= rsEnd) {
            player.getPersistentData().m_128473_("radiant_shield_end");
        }
        long scEnd = player.getPersistentData().m_128454_("shadow_cloak_end");
        if (scEnd != 0L && now >= scEnd) {
            // Expiry also removes shadow_cloak_ready, so a pending ready state does not outlive
            // the cloak.
            player.getPersistentData().m_128473_("shadow_cloak_end");
            player.getPersistentData().m_128473_("shadow_cloak_ready");
        }
    }
}
