package net.drarerix.sensoryabyss.sense;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.world.ISoundEventData;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfSilenceItem;
import net.drarerix.sensoryabyss.item.armor.IPaddedArmor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The noise side of detection. Two signals feed it:
 * <ul>
 *   <li>the player's own running noise level, read from what they are doing right now
 *       (sprinting, walking, crouching, jumping, swinging), muffled by padded armour and the
 *       Charm of Silence;</li>
 *   <li>one-off sound events (item swaps, performances, decoys, mob calls) stored per chunk in
 *       {@link ISoundEventData}.</li>
 * </ul>
 * A mob hears either one scaled by distance falloff over its hearing range, shortened or
 * lengthened by the dimension and the spot the listener is in, and halved where the blocks around
 * the source muffle it.
 */
public final class SoundManager {

    private SoundManager() {}

    // ─────────────────────────────────────────── Player noise (0–100) ──────

    public static final int SOUND_SPRINT = 40;
    public static final int SOUND_WALK   = 18;
    public static final int SOUND_CROUCH = 4;
    /** Added while airborne from a jump (not while flying or swimming). */
    public static final int SOUND_JUMP   = 10;
    /** Added while the arm is swinging (attacking, mining, breaking). */
    public static final int SOUND_SWING  = 12;
    public static final int SOUND_MAX    = 100;

    // ─────────────────────────────────────────── Hearing ───────────────────

    /** Base hearing range of a mob, in blocks, before dimension and biome modifiers. */
    public static final int BASE_HEARING_RANGE = 32;
    /** Events are never heard past this range, whatever the modifiers. */
    public static final int MAX_HEARING_RANGE  = 64;
    /** Volume multiplier where the blocks around the source muffle it. */
    public static final float DAMPENED_MULT    = 0.5f;

    public static final float DIM_NETHER_RANGE_MOD = 1.25f;
    public static final float DIM_END_RANGE_MOD    = 0.75f;
    /** Enclosed spots (no sky above) carry sound further. */
    public static final float ENCLOSED_RANGE_MOD   = 1.20f;
    /** Rain drowns sound out. */
    public static final float RAIN_RANGE_MOD       = 0.80f;

    // ─────────────────────────────────────────── Generation ────────────────

    /**
     * Records a sound event of {@code volume} at {@code pos}, tagged with its source and type, in
     * the chunk holding {@code pos}. Server side only; muffled sources are stored at half volume.
     */
    public static void generateSound(Level level, BlockPos pos, int volume, Entity source, String soundType) {
        if (!Config.COMMON.enableSoundSystem.get()) return;
        if (level == null || level.m_5776_()) return;
        if (volume <= 0) return;

        LevelChunk chunk = level.m_46745_(pos);
        chunk.getCapability(ModCapabilities.SOUND_EVENT_DATA).ifPresent(data -> {
            // Expired events in this chunk are pruned before the new one is stored.
            data.tickCleanup();
            int stored = data.isDampened(level, pos) ? Math.round(volume * DAMPENED_MULT) : volume;
            if (stored <= 0) return;
            // A null source is stored without an id.
            data.addSoundEvent(pos, stored, source != null ? source.m_20148_() : null, soundType);
        });
    }

    // ─────────────────────────────────────────── Player level ──────────────

    /**
     * The noise the player is making right now, 0 to {@link #SOUND_MAX}. Works on either side, so
     * the HUD can read it for the local player.
     */
    public static int getPlayerSoundLevel(Player player) {
        if (player == null || player.m_5833_()) return 0;
        // Flying players make no movement noise.
        boolean flying = player.m_150110_().f_35935_;

        int level = 0;
        if (!flying && !player.m_6069_()) {
            if (player.m_20142_()) level = SOUND_SPRINT;
            else if (player.m_6047_()) level = player.f_19787_ > player.f_19867_ ? SOUND_CROUCH : 0;
            else if (player.f_19787_ > player.f_19867_) level = SOUND_WALK;

            if (!player.m_20096_()) level += SOUND_JUMP;
        }
        if (player.f_20911_) level += SOUND_SWING;
        if (level <= 0) return 0;

        float mult = getEmissionMultiplier(player);
        return Math.min(SOUND_MAX, Math.round(level * mult));
    }

    /** Padded armour pieces multiply together, then the Charm of Silence on top. */
    private static float getEmissionMultiplier(Player player) {
        float mult = 1.0f;
        for (ItemStack armorPiece : player.m_6168_()) {
            if (armorPiece.m_41720_() instanceof IPaddedArmor padded) {
                mult *= padded.soundEmissionMultiplier();
            }
        }
        return mult * CharmOfSilenceItem.getSoundMultiplier(player);
    }

    // ─────────────────────────────────────────── Per-mob hearing ───────────

    /**
     * How loud the player is at this mob: the louder of the player's running noise and the
     * loudest sound event the player caused within the mob's hearing range, each scaled by
     * distance falloff. 0 when out of range or when the sound system is off.
     */
    public static int getPlayerSoundVolumeFor(Mob mob, Player player) {
        if (!Config.COMMON.enableSoundSystem.get()) return 0;
        Level level = mob.m_9236_();
        if (level != player.m_9236_()) return 0;

        BlockPos mobPos = mob.m_20183_();
        int range = getHearingRange(level, mobPos);
        double dist = mob.m_20270_(player);

        int heard = 0;
        int own = getPlayerSoundLevel(player);
        if (own > 0 && dist <= range) {
            float vol = own * getDistanceFalloff(dist, range);
            if (isDampened(level, player.m_20183_())) vol *= DAMPENED_MULT;
            heard = (int) vol;
        }

        // Events the player caused (swaps, performances, decoys) in the chunks around the mob.
        int chunkRadius = (range / 16) + 1;
        int mChunkX = mobPos.m_123341_() >> 4;
        int mChunkZ = mobPos.m_123343_() >> 4;
        int[] loudest = {heard};
        for (int cx = mChunkX - chunkRadius; cx <= mChunkX + chunkRadius; cx++) {
            for (int cz = mChunkZ - chunkRadius; cz <= mChunkZ + chunkRadius; cz++) {
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk chunk = level.m_6325_(cx, cz);
                chunk.getCapability(ModCapabilities.SOUND_EVENT_DATA).ifPresent(data -> {
                    for (var event : data.getSoundEventsInRange(mobPos, range)) {
                        if (!player.m_20148_().equals(event.source())) continue;
                        double d = Math.sqrt(event.pos().m_123331_(mobPos));
                        int vol = (int) (event.volume() * getDistanceFalloff(d, range));
                        if (vol > loudest[0]) loudest[0] = vol;
                    }
                });
            }
        }
        return loudest[0];
    }

    /** The tier of the player's volume at this mob. */
    public static SoundTier getSoundTier(Mob mob, Player player) {
        return SoundTier.fromVolume(getPlayerSoundVolumeFor(mob, player));
    }

    // ─────────────────────────────────────────── Modifiers ─────────────────

    /** Linear falloff: 1 at the source, 0 at {@code range} and beyond. */
    public static float getDistanceFalloff(double dist, int range) {
        if (range <= 0) return 0f;
        // For example, 12 blocks over a 32-block range keeps 0.625 of the volume.
        float f = 1.0f - (float) (dist / range);
        return Math.max(0f, Math.min(1f, f));
    }

    /** The Nether's caverns carry sound further; the End's open void swallows it. */
    public static float getDimensionRangeModifier(Level level) {
        if (level.m_46472_() == Level.f_46429_) return DIM_NETHER_RANGE_MOD;
        if (level.m_46472_() == Level.f_46430_) return DIM_END_RANGE_MOD;
        return 1.0f;
    }

    /** Enclosed spots (no sky above) carry sound further; rain drowns it out. */
    public static float getBiomeRangeModifier(Level level, BlockPos pos) {
        if (!level.m_45527_(pos.m_7494_())) return ENCLOSED_RANGE_MOD;
        if (level.m_46758_(pos.m_7494_())) return RAIN_RANGE_MOD;
        return 1.0f;
    }

    private static int getHearingRange(Level level, BlockPos pos) {
        int range = (int) (BASE_HEARING_RANGE * getDimensionRangeModifier(level) * getBiomeRangeModifier(level, pos));
        return Math.min(MAX_HEARING_RANGE, range);
    }

    private static boolean isDampened(Level level, BlockPos pos) {
        return level.m_46745_(pos).getCapability(ModCapabilities.SOUND_EVENT_DATA).resolve()
                .map(data -> data.isDampened(level, pos))
                .orElse(false);
    }
}
