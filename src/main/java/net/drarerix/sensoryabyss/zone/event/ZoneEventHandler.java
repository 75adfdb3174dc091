/*
 * Runs sensory distortion zones from Forge server events. On each level tick's END phase it lets
 * ZoneManager advance zone lifecycles. On each server player tick it looks up the zones affecting
 * that player and applies per-type effects scaled by the zone's tier. Every 20 player ticks it
 * also compares the current zones with the set remembered in playerZones, which drives entry and
 * exit narration, monster buffs and sense corruption. Per-player timers and flags live in the
 * player's persistent NBT, while the zone sets live in a static map that logout clears.
 */
package net.drarerix.sensoryabyss.zone.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.init.ModEffects;
import net.drarerix.sensoryabyss.item.consumable.EssenceStabilizerItem;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.zone.SensoryDistortionZone;
import net.drarerix.sensoryabyss.zone.ZoneManager;
import net.drarerix.sensoryabyss.zone.ZoneType;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The handlers are static, so playerZones and the tick logic are shared by every player and level
 * on the server.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class ZoneEventHandler {

    // NBT keys to track timers/hallucination cooldowns per player
    private static final String NBT_GRAV_TIMER   = "SA_GravJitterTimer";
    /**
     * Each timer key holds an int that its tick method reads, increments by one and writes back
     * every tick, resetting it to zero at the method's threshold. Exiting a zone never removes
     * these keys, so a partial count carries over to the next visit.
     */
    private static final String NBT_HALL_TIMER   = "SA_HallucTimer";
    private static final String NBT_BLEED_TIMER  = "SA_ZoneBleedTimer";
    private static final String NBT_WITHER_TIMER = "SA_ZoneWitherTimer";
    private static final String NBT_CRPTN_TIMER  = "SA_ZoneCrptnTimer";

    // ── Track which zones each player is currently inside ────────────────────
    private static final Map<UUID, Set<SensoryDistortionZone>> playerZones = new HashMap<>();

    // ── Server level tick: advance zone lifecycles ────────────────────────────
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so lifecycles advance once per tick rather than once per
        // phase; client levels are skipped.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        ZoneManager.tickZones(sl);
    }

    // ── Player tick: apply zone effects ─────────────────────────────────────
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Same filtering as the level tick: one pass per tick, server-side players only.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // The zone list is fetched every tick because the per-tick effects below need it, even
        // though the set comparison runs only once a second.
        List<SensoryDistortionZone> currentZones =
                ZoneManager.getZonesAffectingPlayer(player);

        // Detect zone entry/exit
        Set<SensoryDistortionZone> previousZones = playerZones.getOrDefault(
                player.m_20148_(), new HashSet<>()
        );

        // Transitions, monster buffs and corruption run only when the player's tick count is a
        // multiple of 20. A zone entered and left between two such ticks produces no message. The
        // empty default makes the first check after login report every current zone as an entry.
        if (player.f_19797_ % 20 == 0) {
            // Check for zone transitions
            for (SensoryDistortionZone zone : currentZones) {
                if (!previousZones.contains(zone)) {
                    onPlayerEnterZone(player, zone);
                }
            }
            for (SensoryDistortionZone zone : previousZones) {
                if (!currentZones.contains(zone)) {
                    onPlayerExitZone(player, zone);
                }
            }

            // A fresh copy is stored, so the next comparison uses this second's membership and not
            // the list object ZoneManager returned.
            playerZones.put(player.m_20148_(), new HashSet<>(currentZones));

            // Monster buffs receive all current zones, including those whose strength for this
            // player is zero or less; only corruption and per-tick effects skip them.
            if (!currentZones.isEmpty()) {
                // Mob buffs and corruption are applied once per second
                applyMobBuffs(player, currentZones);

                for (SensoryDistortionZone zone : currentZones) {
                    float strength = zone.getEffectStrength(player);
                    if (strength <= 0) continue;

                    SenseType sense = senseFor(zone.getType());
                    // Corruption per second is the tier's base rate times the player's strength.
                    // For example, a tier 2 zone at strength 0.4 adds 1.5 × 0.4 = 0.6 to its
                    // sense. Overlapping zones each add their own share.
                    float rate      = getCorruptionRate(zone.getTier().getTierNumber()) * strength;
                    addCorruption(player, sense, rate);
                }
            }
        }

        // Per-tick zone effects
        for (SensoryDistortionZone zone : currentZones) {
            // The strength only gates the effects; the tick methods receive it but never read it,
            // so effect sizes depend on the tier alone.
            float strength = zone.getEffectStrength(player);
            if (strength <= 0) continue;
            applyZoneEffects(player, zone.getType(), zone.getTier().getTierNumber(), strength);
        }
    }

    // ── Effect implementations per zone type ─────────────────────────────────

    private static void applyZoneEffects(ServerPlayer player,
                                         ZoneType type, int tier, float strength) {
        switch (type) {
            case DEAD_SOUND     -> tickDeadSound(player, tier, strength);
            case ROT_BLOOM      -> tickRotBloom(player, tier, strength);
            case GRAVITY_FAULT  -> tickGravityFault(player, tier, strength);
            case CRIMSON_FEEDING-> tickCrimsonFeeding(player, tier, strength);
            case DISTORTION_VEIL-> tickDistortionVeil(player, tier, strength);
        }
    }

    // ── ZONE 1: THE DEAD SOUND ───────────────────────────────────────────────
    private static void tickDeadSound(ServerPlayer player, int tier, float strength) {
        // Deafened — hiss in both ears
        player.m_7292_(new MobEffectInstance(
                ModEffects.DEAFENED.get(), 40, tier - 1, false, false));

        // Effects here last 40 ticks with amplifier tier - 1, so tier 1 gives the base level.
        // Because they are reapplied every tick, they persist while inside and lapse about two
        // seconds after leaving.
        if (tier >= 2) {
            // Blindness — the silence is oppressive
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19610_, 40, 0, false, false));
        }

        if (tier >= 3) {
            // Slow HP drain from The Stillness corruption
            CompoundTag data = player.getPersistentData();
            // This counter advances only during ticks spent in a tier 3 Dead Sound zone, so 2.0
            // corruption damage lands once per 100 such ticks.
            int t = data.m_128451_(NBT_CRPTN_TIMER) + 1;
            if (t >= 100) {
                player.m_6469_(ModDamageSources.corruption(player.m_9236_()), 2.0f);
                t = 0;
            }
            data.m_128405_(NBT_CRPTN_TIMER, t);
        }
    }

    // ── ZONE 2: THE ROT BLOOM ────────────────────────────────────────────────
    private static void tickRotBloom(ServerPlayer player, int tier, float strength) {
        // The amplifier follows the tier: tier 3 applies amplifier 2.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, tier - 1, false, false));

        if (tier >= 2) {
            // Nausea from the stench of decay
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0, false, false));
        }

        if (tier >= 3) {
            // Wither from the sustained decay state
            CompoundTag data = player.getPersistentData();
            // After 200 ticks in a tier 3 Rot Bloom, a 60-tick effect is applied whose last flag
            // is true, unlike the false used elsewhere.
            int t = data.m_128451_(NBT_WITHER_TIMER) + 1;
            if (t >= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, 0, false, true));
                t = 0;
            }
            data.m_128405_(NBT_WITHER_TIMER, t);
        }
    }

    // ── ZONE 3: THE GRAVITY FAULT ────────────────────────────────────────────
    private static void tickGravityFault(ServerPlayer player, int tier, float strength) {
        CompoundTag data = player.getPersistentData();
        // The cycle is 40 ticks long. The stored value 0 becomes 1 on the first tick, ticks 1 to
        // 24 reapply the 10-tick effect, and tick 40 gives the horizontal kick and stores 0 again.
        int gravTimer = data.m_128451_(NBT_GRAV_TIMER) + 1;

        // Levitation pulse during the first part of each cycle
        if (gravTimer < 25) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19620_, 10, 0, false, false));
        }

        // Constant slowness
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19597_, 30, 0, false, false));

        // Random velocity at tick 40
        if (gravTimer >= 40) {
            RandomSource rng = player.m_9236_().m_213780_();
            // Jitter is 0.2 at tier 1, 0.3 at tier 2 and 0.4 at tier 3. Each random sample is
            // shifted by 0.5 before scaling, so the push on X and Z can go either way, and Y is
            // left unchanged.
            double jitter  = 0.1 + tier * 0.1;
            player.m_20256_(player.m_20184_().m_82520_(
                    (rng.m_188500_() - 0.5) * jitter, 0.0,
                    (rng.m_188500_() - 0.5) * jitter));
            gravTimer = 0;
        }

        data.m_128405_(NBT_GRAV_TIMER, gravTimer);

        // Level 3: occasional void damage while on the ground
        if (tier >= 3 && player.m_20096_() && player.f_19797_ % 40 == 0) {
            player.m_6469_(ModDamageSources.voidDamage(player.m_9236_()), 1.0f);
        }
    }

    // ── ZONE 4: THE CRIMSON FEEDING ──────────────────────────────────────────
    private static void tickCrimsonFeeding(ServerPlayer player, int tier, float strength) {
        // Strength — vampiric hunger
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19600_, 40, 0, false, false));

        // Drain food on a timer (not every tick — that would starve the player instantly)
        if (player.f_19797_ % 40 == 0) {
            // Every 40 ticks the food level drops by the tier and is clamped at 0. For example,
            // tier 2 with 15 food leaves 13. The global tick count is used here, so the first
            // drain can come at any point in the first 40 ticks after entry.
            int newFood = Math.max(0, player.m_36324_().m_38702_() - tier);
            player.m_36324_().m_38705_(newFood);
        }

        if (tier >= 3) {
            // Slow bleeding
            CompoundTag data = player.getPersistentData();
            // At tier 3, 1.0 damage from a source obtained from the level's damage sources lands
            // once per 60 ticks spent in the zone.
            int t = data.m_128451_(NBT_BLEED_TIMER) + 1;
            if (t >= 60) {
                player.m_6469_(player.m_9236_().m_269111_().m_269425_(), 1.0f);
                t = 0;
            }
            data.m_128405_(NBT_BLEED_TIMER, t);
        }
    }

    // ── ZONE 5: THE DISTORTION VEIL ──────────────────────────────────────────
    private static void tickDistortionVeil(ServerPlayer player, int tier, float strength) {
        // Core: Nausea — the world warps
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19604_, 60, 0, false, false));

        // Mining fatigue scaling with tier
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19599_, 40, tier - 1, false, false));

        if (tier >= 2) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_, 40, 0, false, false));
        }

        // Hallucinatory brief blackout at a random interval
        CompoundTag data  = player.getPersistentData();
        int         hallTimer = data.m_128451_(NBT_HALL_TIMER) + 1;
        // The threshold is redrawn every tick as 200 plus a random offset. The flash therefore
        // fires on the first tick where the counter reaches that tick's draw, not on a fixed
        // period, and the counter never passes the largest possible draw.
        int         hallInterval = 200 + player.m_9236_().m_213780_().m_188503_(200);

        if (hallTimer >= hallInterval) {
            // Brief blindness flash
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19610_, 40, 0, false, false));
            data.m_128405_(NBT_HALL_TIMER, 0);
        } else {
            data.m_128405_(NBT_HALL_TIMER, hallTimer);
        }

        // Level 3: flag triple sanity drain
        if (tier >= 3) {
            // The flag is rewritten every tick in any veil and removed on exit. Nothing in this
            // class reads it, and with overlapping veils the last one processed this tick decides
            // its value.
            data.m_128379_("DistortionVeilTripleSanity", true);
        } else {
            data.m_128379_("DistortionVeilTripleSanity", false);
        }

        // Level 3: random teleport within the zone boundaries
        if (tier >= 3 && player.m_9236_().m_213780_().m_188501_() < 0.005f) {
            teleportWithinZone(player);
        }
    }

    // ── Mob buffs — applied once per second ──────────────────────────────────

    private static void applyMobBuffs(ServerPlayer player, List<SensoryDistortionZone> zones) {
        // Each zone searches its own box, built at the center and expanded by the radius, so the
        // area is a box and not a sphere. Monsters are refreshed on every 20-tick check of every
        // player inside, and each buff lasts 30 ticks, so buffs never lapse while a player stays.
        for (SensoryDistortionZone zone : zones) {
            int tier = zone.getTier().getTierNumber();
            // Use only zone center for mob buff radius
            List<LivingEntity> mobs = player.m_9236_().m_6443_(
                    LivingEntity.class,
                    new AABB(zone.getCenter()).m_82400_(zone.getRadius()),
                    e -> !(e instanceof Player) && e instanceof Monster
            );

            for (LivingEntity mob : mobs) {
                // Crimson Feeding grants amplifier 1 on its first effect, and Rot Bloom scales its
                // amplifier with tier; the other buffs stay at amplifier 0.
                switch (zone.getType()) {
                    case DEAD_SOUND -> {
                        // strength, speed
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 0, false, false));
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, false, false));
                    }
                    case ROT_BLOOM -> {
                        // speed scaling with tier
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, tier - 1, false, false));
                    }
                    case GRAVITY_FAULT -> {
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 0, false, false));
                    }
                    case CRIMSON_FEEDING -> {
                        // strong, fast, fire resistant at tier 3
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 1, false, false));
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, false, false));
                        if (tier >= 3) mob.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 30, 0, false, false));
                    }
                    case DISTORTION_VEIL -> {
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, false, false));
                        if (tier >= 2) mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 30, 0, false, false));
                    }
                }
            }
        }
    }

    // ── Zone entry/exit narration ─────────────────────────────────────────────

    private static void onPlayerEnterZone(ServerPlayer player, SensoryDistortionZone zone) {
        // Entry message (action bar so it can't be missed)
        player.m_5661_(zone.getType().getEntryMessage(zone.getTier()), true);

        // Mark player as "inside this zone type"
        String key = "InZone_" + zone.getType().getId();
        player.getPersistentData().m_128379_(key, true);
        // Store strength and tier
        player.getPersistentData().m_128350_(key + "_Strength", zone.getEffectStrength(player));
        player.getPersistentData().m_128405_(key + "_Tier", zone.getTier().getTierNumber());
    }

    private static void onPlayerExitZone(ServerPlayer player, SensoryDistortionZone zone) {
        // The exit message depends only on the zone type, while the entry message also receives
        // the tier.
        player.m_5661_(zone.getType().getExitMessage(), true);
        String key = "InZone_" + zone.getType().getId();
        player.getPersistentData().m_128473_(key);
        player.getPersistentData().m_128473_(key + "_Strength");
        player.getPersistentData().m_128473_(key + "_Tier");
        // Clear veil state
        if (zone.getType() == ZoneType.DISTORTION_VEIL) {
            player.getPersistentData().m_128473_("DistortionVeilTripleSanity");
        }
    }

    // ── On logout, clear tracking ─────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the in-memory set is dropped; the InZone keys stay in NBT. On the next login the
        // first check treats every current zone as new and rewrites those keys.
        playerZones.remove(event.getEntity().m_20148_());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static float getCorruptionRate(int tier) {
        // Tier 1 gives 0.5 and tier 2 gives 1.5. Any other number, including 0 or values above 3,
        // falls to the default of 3.0.
        return switch (tier) {
            case 1  -> 0.5f;
            case 2  -> 1.5f;
            default -> 3.0f;
        };
    }

    /**
     * Each zone type maps to exactly one sense, and the switch has no default, so a new ZoneType
     * constant must be added here before this compiles.
     */
    private static SenseType senseFor(ZoneType type) {
        return switch (type) {
            case DEAD_SOUND      -> SenseType.SOUND;
            case ROT_BLOOM       -> SenseType.SMELL;
            case GRAVITY_FAULT   -> SenseType.TOUCH;
            case CRIMSON_FEEDING -> SenseType.TASTE;
            case DISTORTION_VEIL -> SenseType.SIGHT;
        };
    }

    private static void addCorruption(ServerPlayer player, SenseType sense, float amount) {
        // Corruption immunity from Essence Stabilizer also protects from zones
        if (EssenceStabilizerItem.isStabilized(player)) return;
        SenseCorruption.add(player, sense, amount);
    }

    /**
     * Only the first Distortion Veil in ZoneManager's list is used. The method returns after one
     * attempt whether or not it succeeded, and sends the message only when the teleport call
     * returns true.
     */
    private static void teleportWithinZone(ServerPlayer player) {
        // Simple 2D random teleport within any DISTORTION_VEIL the player is in
        List<SensoryDistortionZone> zones = ZoneManager.getZonesAffectingPlayer(player);
        for (SensoryDistortionZone z : zones) {
            if (z.getType() != ZoneType.DISTORTION_VEIL) continue;

            RandomSource rng = player.m_9236_().m_213780_();
            int r = z.getRadius();
            // The target is picked in the 2r by 2r square around the center, not the circle. With
            // r = 10, x lands in [cx - 10, cx + 10). The search starts at the current Y and lands on ground.
            double nx = z.getCenter().m_123341_() + (rng.m_188500_() * 2 - 1) * r;
            double nz = z.getCenter().m_123343_() + (rng.m_188500_() * 2 - 1) * r;

            if (player.m_20984_(nx, player.m_20186_(), nz, false)) {
                player.m_5661_(
                        Component.m_237113_("§5Reality slips...").m_130940_(ChatFormatting.DARK_PURPLE),
                        true
                );
            }
            return;
        }
    }
}
