package net.drarerix.sensoryabyss.entity.ai.sense;

import java.util.Optional;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.sense.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

/**
 * Multi-sense detection judgement: determines whether a mob can detect a player
 * based on sight, hearing (sound), and smell (scent).
 *
 * <ol>
 *   <li>Sight range is light-gated and requires the player inside the view cone
 *       and in line of sight.</li>
 *   <li>Blinded eyes halve sight range after one hit and void it after two.</li>
 *   <li>Hush (player), muffle (mob) and positive sound corruption lower the
 *       heard volume.</li>
 *   <li>Smell needs the player's scent to reach the mob's threshold and the
 *       strongest nearby trail node to belong to that player.</li>
 *   <li>The stealth combo (crouching, masked scent, mob facing away, quiet)
 *       defeats all senses.</li>
 * </ol>
 */
public final class MobSensoryDetection {
    private MobSensoryDetection() {}

    /**
     * Mob counts as "looking at" the player when the player falls inside a wide
     * forward cone. dot = 1.0 dead ahead, 0 = 90°, -1.0 directly behind.
     * 0.35 ≈ 139° total cone.
     */
    private static final double SIGHT_CONE_DOT = 0.35;

    /** Dot below which the mob counts as facing away from the player. */
    private static final double FACING_AWAY_DOT = 0.0;

    /** Player sound level at or above which the stealth combo breaks. */
    private static final int STEALTH_SOUND_BREAK = 12;

    public static boolean canDetectPlayer(Mob mob, Player player) {
        // Dead or missing players, then creative or spectator players, are never detected,
        // whatever their senses report.
        if (player == null || !player.m_6084_()) return false;
        if (player.m_7500_() || player.m_5833_()) return false;

        // ── STEALTH COMBO: crouching + masked scent + mob facing away + quiet ──
        if (isStealthCombo(mob, player)) return false;

        // Invisibility only disables sight; hearing and smell still apply.
        boolean invisibleEffect = player.m_21023_(MobEffects.f_19609_);

        // ── 1. SIGHT (light-gated range, view cone, line of sight) ──────
        if (!invisibleEffect && canSeePlayer(mob, player)) return true;

        // ── 2. HEARING (player sound volume against the detection threshold) ─
        if (canHearPlayer(mob, player)) return true;

        // ── 3. SMELL (scent trails) ─────────────────────────────────────
        if (canSmellPlayer(mob, player)) return true;

        return false;
    }

    /**
     * All stealth factors stacked: crouching + masked scent + mob facing away
     * from the player + sound level below {@link #STEALTH_SOUND_BREAK}.
     */
    public static boolean isStealthCombo(Mob mob, Player player) {
        // The combo applies only when every factor holds. Any one missing lets normal detection
        // run.
        if (!player.m_6047_()) return false;
        if (!hasMaskedScent(player)) return false;
        if (!isMobFacingAwayFrom(mob, player)) return false;
        return SoundManager.getPlayerSoundLevel(player) < STEALTH_SOUND_BREAK;
    }

    public static boolean isMobFacingAwayFrom(Mob mob, Player player) {
        var viewVec = mob.m_20252_(1.0F);
        Vec3 toPlayer = player.m_20182_().m_82546_(mob.m_20182_());
        double len = toPlayer.m_82553_();
        // A player at the mob's own position never counts as behind it, so the combo fails there.
        if (len < 0.0001) return false;
        Vec3 toPlayerN = toPlayer.m_82490_(1.0 / len);
        // A dot product below 0 means the player is more than 90° off the view direction.
        return viewVec.m_82541_().m_82526_(toPlayerN) < FACING_AWAY_DOT;
    }

    /**
     * True if the player's scent counts as masked: underwater, masked by
     * {@link ScentManager}, under a scent-smoke timer, holding a smell deterrent,
     * or with a scent level of at most 4.0.
     */
    public static boolean hasMaskedScent(Player player) {
        if (player.m_5842_()) return true;
        if (ScentManager.isMasked(player)) return true;
        if (player.getPersistentData().m_128451_("ScentSmokeTimer") > 0) return true;
        Optional<IPlayerSenseData> dataOpt = player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).resolve();
        if (dataOpt.isPresent()
                && dataOpt.get().hasDeterrent(SenseType.SMELL)) return true;
        // Confirm by value too: a low scent level counts as masked.
        return ScentManager.getScentLevel(player) <= 4.0f;
    }

    /** True if the player is within sight range, inside the forward sight cone and in line of sight. */
    public static boolean canSeePlayer(Mob mob, Player player) {
        double distance = mob.m_20270_(player);

        int sightRange = sightRangeFor(mob, player);
        // The range check comes first, so out-of-range players skip the cone and line-of-sight
        // work.
        if (sightRange <= 0 || distance > sightRange) return false;

        var viewVec = mob.m_20252_(1.0F);
        Vec3 toPlayer = player.m_20182_().m_82546_(mob.m_20182_());
        double len = toPlayer.m_82553_();
        // A player at the same position counts as seen without the cone or line-of-sight checks.
        if (len < 0.0001) return true;
        double dot = viewVec.m_82541_().m_82526_(toPlayer.m_82490_(1.0 / len));
        // acos(0.35) is about 69.5° on each side, so the cone spans about 139°.
        if (dot < SIGHT_CONE_DOT) return false;
        return mob.m_21574_().m_148306_(player);
    }

    /**
     * Effective sight range: light level scaled, with cumulative BLINDED EYES reduction.
     * Eyes 1 → halved; Eyes 2+ → 0 (fully blind, vision void).
     */
    public static int sightRangeFor(Mob mob, Player player) {
        int eyes = mob.getPersistentData().m_128451_("sa_blinded_eyes_taken");
        if (eyes >= 2) return 0;
        int base = computeSightRange(mob, player);
        // Integer halving rounds down: 15 becomes 7.
        return eyes == 1 ? base / 2 : base;
    }

    private static int computeSightRange(Mob mob, Player player) {
        Level level = mob.m_9236_();
        BlockPos pos = player.m_20183_();

        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int skyLight = level.m_45517_(LightLayer.SKY, pos);
        boolean day = level.m_46461_();

        // Sky light counts only by day; at night only block light matters.
        int effective = Math.max(blockLight, day ? skyLight : 0);

        // Bands by effective light: 0–3 dark, 4–7 night, 8–11 dusk, 12–15 day.
        if (effective <= 3)  return Config.COMMON.sightRangeDark.get();
        if (effective <= 7)  return Config.COMMON.sightRangeNight.get();
        if (effective <= 11) return Config.COMMON.sightRangeDusk.get();
        return Config.COMMON.sightRangeDay.get();
    }

    /**
     * True if the player's sound volume at this mob, after the hush, muffle and
     * sound-corruption modifiers, reaches the configured detection threshold.
     */
    public static boolean canHearPlayer(Mob mob, Player player) {
        if (!Config.COMMON.enableSoundSystem.get()) return false;

        int soundLevel = SoundManager.getPlayerSoundVolumeFor(mob, player);
        return applyDeafenedSoundMods(mob, player, soundLevel)
                >= Config.COMMON.soundDetectionThreshold.get();
    }

    /**
     * The player's sound level at this mob, after the hush, muffle and positive
     * sound-corruption modifiers; 0 when the sound system is disabled.
     */
    public static int hearVolume(Mob mob, Player player) {
        if (!Config.COMMON.enableSoundSystem.get()) return 0;
        return applyDeafenedSoundMods(mob, player, SoundManager.getPlayerSoundVolumeFor(mob, player));
    }

    private static int applyDeafenedSoundMods(Mob mob, Player player, int soundLevel) {
        // Zero or negative levels are returned unchanged, without the modifier lookups.
        if (soundLevel <= 0) return soundLevel;
        long now = player.m_9236_().m_46467_();
        // HUSHED player: quieter steps (player-side).
        if (player.getPersistentData().m_128454_("SA_HushUntil") > now) {
            // The modifiers stack and each rounds on its own. For 20: hush gives 4, then muffle
            // gives round(1.2) = 1. Changing the order can change the result.
            soundLevel = Math.round(soundLevel * 0.20f); // -80%
        }
        // MUFFLED mob: reduced hearing (mob-side) — can drop below threshold.
        if (mob.getPersistentData().m_128454_("SA_MuffleUntil") > now) {
            soundLevel = Math.round(soundLevel * 0.30f); // -70%
        }
        // Positive sound corruption: the player's own noise is reduced.
        float soundCorr = SenseCorruption.positiveIntensity(
                player, SenseType.SOUND);
        if (soundCorr > 0f) {
            // At an intensity of 1.0 the level keeps 55%: 20 becomes 11.
            soundLevel = Math.round(soundLevel * (1f - 0.45f * soundCorr));
        }
        return soundLevel;
    }

    /**
     * True if the player's total scent meets THIS mob's smell threshold
     * ({@link ScentManager#getMobThreshold}).
     */
    private static boolean clearsScentThreshold(Mob mob, Player player) {
        return ScentManager.getScentLevel(player) >= ScentManager.getMobThreshold(mob);
    }

    /**
     * True if the player's scent clears this mob's threshold and the strongest scent
     * node within 18 blocks belongs to the player with a strength of at least
     * {@code smellNodeThreshold}.
     */
    public static boolean canSmellPlayer(Mob mob, Player player) {
        if (!Config.COMMON.enableScentSystem.get()) return false;
        if (!clearsScentThreshold(mob, player)) return false;

        ScentTrailManager mgr = ScentTrailManager.get(mob.m_9236_());
        int searchRadius = 18;
        // The search takes the squared radius, 18 × 18 = 324.
        ScentNode strongest = mgr.findStrongestNearbyNode(mob.m_9236_(), mob.m_20183_(), searchRadius * searchRadius);
        if (strongest == null) return false;
        // Only the single strongest node is checked. If another player's node is stronger, this
        // player is not smelled even when their own trail is nearby.
        if (!strongest.getPlayerUUID().equals(player.m_20148_())) return false;
        return strongest.getStrength(mob.m_9236_().m_46467_()) >= Config.COMMON.smellNodeThreshold.get();
    }

    /**
     * The node that {@link #canSmellPlayer} checks, or null when the mob cannot
     * smell the player.
     */
    public static ScentNode smellNode(Mob mob, Player player) {
        // Repeats the checks of canSmellPlayer; keep the two in step so the returned node matches
        // that result.
        if (!Config.COMMON.enableScentSystem.get()) return null;
        if (!clearsScentThreshold(mob, player)) return null;
        ScentTrailManager mgr = ScentTrailManager.get(mob.m_9236_());
        int searchRadius = 18;
        ScentNode node = mgr.findStrongestNearbyNode(mob.m_9236_(), mob.m_20183_(), searchRadius * searchRadius);
        if (node == null || !node.getPlayerUUID().equals(player.m_20148_())) return null;
        if (node.getStrength(mob.m_9236_().m_46467_()) < Config.COMMON.smellNodeThreshold.get()) return null;
        return node;
    }
}
