/*
 * Picks and plays a sound that does not belong where the player stands, for the silence breaker in
 * SilenceZoneHandler. classifyContext turns dimension, height, biome and one player check into a
 * set of SoundHome tags; pickWrongSound keeps only pool entries whose homes share none of those
 * tags and draws one uniformly; playWrongSound places it at a random point around the player and
 * sends it in a private packet. The class keeps no state: each call recomputes the context and
 * draws from the level's shared random source.
 */
package net.drarerix.sensoryabyss.horror.presence;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/**
 * Picks a sound that is "wrong" for the current player context.
 * Wrong = sounds whose usual homes share nothing with the player's surroundings.
 */
public final class WrongSoundPicker {

    private WrongSoundPicker() {}

    // ---- Sound pool ---------------------------------------------------------

    /** Where a sound is normally expected to come from. */
    public enum SoundHome { SURFACE, UNDERGROUND, WATER, NETHER, HOT, COLD, CIVILIZATION }

    /**
     * homes lists every context where the sound would feel natural; one overlap with the player's
     * context rules the sound out.
     */
    private record WrongSound(SoundEvent event, float volume, float pitch, EnumSet<SoundHome> homes) {}

    /**
     * The draw is uniform over surviving entries, so volume and pitch never affect the odds.
     * Example: a context of only SURFACE excludes every entry tagged SURFACE, leaving the 2
     * civilization-only, 3 underground, 3 water and 4 nether entries, so 12 candidates.
     */
    private static final List<WrongSound> POOL = List.of(
            // Surface or civilization
            new WrongSound(SoundEvents.f_11830_,              0.16F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.CIVILIZATION)),
            new WrongSound(SoundEvents.f_12341_,              0.16F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.CIVILIZATION)),
            new WrongSound(SoundEvents.f_11971_,              0.18F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.CIVILIZATION)),
            new WrongSound(SoundEvents.f_11750_,              0.16F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.CIVILIZATION)),

            // Surface
            new WrongSound(SoundEvents.f_11691_,              0.14F, 1.0F, EnumSet.of(SoundHome.SURFACE)),
            new WrongSound(SoundEvents.f_11944_,              0.18F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.COLD)),
            new WrongSound(SoundEvents.f_12503_,              0.18F, 1.0F, EnumSet.of(SoundHome.SURFACE, SoundHome.CIVILIZATION)),

            // Civilization-only
            new WrongSound(SoundEvents.f_11668_,              0.10F, 0.9F, EnumSet.of(SoundHome.CIVILIZATION)),
            new WrongSound(SoundEvents.f_12626_,              0.15F, 0.9F, EnumSet.of(SoundHome.CIVILIZATION)),

            // Underground
            new WrongSound(SoundEvents.f_11689_.m_203334_(),  0.22F, 0.9F, EnumSet.of(SoundHome.UNDERGROUND)),
            new WrongSound(SoundEvents.f_144212_,             0.15F, 1.0F, EnumSet.of(SoundHome.UNDERGROUND)),
            new WrongSound(SoundEvents.f_144112_,             0.18F, 0.9F, EnumSet.of(SoundHome.UNDERGROUND)),

            // Water
            new WrongSound(SoundEvents.f_11799_,              0.16F, 1.0F, EnumSet.of(SoundHome.WATER)),
            new WrongSound(SoundEvents.f_12643_,              0.22F, 1.0F, EnumSet.of(SoundHome.WATER)),
            new WrongSound(SoundEvents.f_11776_,              0.16F, 1.0F, EnumSet.of(SoundHome.WATER)),

            // Nether / hot
            new WrongSound(SoundEvents.f_11922_,              0.08F, 0.6F, EnumSet.of(SoundHome.NETHER, SoundHome.HOT)),
            new WrongSound(SoundEvents.f_11701_,              0.12F, 1.0F, EnumSet.of(SoundHome.NETHER, SoundHome.HOT)),
            new WrongSound(SoundEvents.f_12030_,              0.18F, 1.0F, EnumSet.of(SoundHome.NETHER, SoundHome.HOT)),
            new WrongSound(SoundEvents.f_11795_.m_203334_(),  0.16F, 1.0F, EnumSet.of(SoundHome.NETHER, SoundHome.HOT)),

            // Cold
            new WrongSound(SoundEvents.f_12280_,              0.16F, 1.0F, EnumSet.of(SoundHome.COLD, SoundHome.SURFACE)),
            new WrongSound(SoundEvents.f_12620_,              0.14F, 1.0F, EnumSet.of(SoundHome.COLD, SoundHome.SURFACE))
    );

    // ---- Context ------------------------------------------------------------

    /** Returns the set of SoundHome values that describe the player's current surroundings. */
    public static EnumSet<SoundHome> classifyContext(ServerLevel level, ServerPlayer player) {
        EnumSet<SoundHome> homes = EnumSet.noneOf(SoundHome.class);

        DimensionType dim = level.m_6042_();
        // When the dimension type reports this flag, NETHER and HOT are added before the height
        // check, which then adds neither UNDERGROUND nor SURFACE.
        if (dim.f_63857_()) {
            homes.add(SoundHome.NETHER);
            homes.add(SoundHome.HOT);
        }

        BlockPos pos = player.m_20183_();

        if (player.m_5842_()) homes.add(SoundHome.WATER);

        // Below y 40 counts as underground and y 40 or above as surface. Example: y 39 gives
        // UNDERGROUND, y 40 gives SURFACE. The biome tag check below can still add NETHER
        // afterwards, so a context may hold both NETHER and one of these.
        if (pos.m_123342_() < 40 && !homes.contains(SoundHome.NETHER)) {
            homes.add(SoundHome.UNDERGROUND);
        } else if (!homes.contains(SoundHome.NETHER)) {
            homes.add(SoundHome.SURFACE);
        }

        Biome biome = level.m_204166_(pos).m_203334_();

        Holder<Biome> biomeHolder = level.m_204166_(pos);
        // This adds NETHER and HOT from the biome tag alone, whatever the dimension.
        if (biomeHolder.m_203656_(BiomeTags.f_207612_)) {
            homes.add(SoundHome.NETHER);
            homes.add(SoundHome.HOT);
        }

        if (biome.m_198904_(pos)) homes.add(SoundHome.COLD);
        // HOT can come from this biome reading even outside the nether, which then also excludes
        // the nether/hot entries.
        if (biome.m_47554_() > 1.5f) homes.add(SoundHome.HOT);

        // Every added home shrinks the candidate list, so richer surroundings leave fewer wrong
        // sounds.
        return homes;
    }

    // ---- Pick ---------------------------------------------------------------

    /**
     * Returns a WrongSound not matching the player's context, or null if none available.
     * Sound events, volume, and pitch are all encapsulated in the returned record.
     */
    public static WrongSound pickWrongSound(ServerLevel level, ServerPlayer player) {
        EnumSet<SoundHome> ctx = classifyContext(level, player);
        RandomSource rand = level.f_46441_;

        // Collections.disjoint keeps an entry only if no home appears in the context; the list is
        // rebuilt on every call.
        List<WrongSound> candidates = POOL.stream()
                .filter(s -> Collections.disjoint(s.homes(), ctx))
                .toList();

        // Null when every entry overlaps the context. playWrongSound then returns false and
        // playSilenceBreaker falls back to its directional hit.
        if (candidates.isEmpty()) return null;
        return candidates.get(rand.m_188503_(candidates.size()));
    }

    /** Pick and immediately play a wrong sound toward the player. Returns true if played. */
    public static boolean playWrongSound(ServerLevel level, ServerPlayer player) {
        WrongSound pick = pickWrongSound(level, player);
        if (pick == null) return false;

        RandomSource rand = level.f_46441_;
        Vec3 playerPos = player.m_20182_();
        // The point lies on a horizontal ring 10 to 24 blocks out at a random bearing, and y
        // shifts by up to 2 either way. Example: a draw of 0.5 gives a distance of 10 + 0.5 × 14 =
        // 17.
        double angle = rand.m_188500_() * Math.PI * 2.0;
        double dist = 10.0 + rand.m_188500_() * 14.0;
        double x = playerPos.f_82479_ + Math.cos(angle) * dist;
        double z = playerPos.f_82481_ + Math.sin(angle) * dist;
        double y = playerPos.f_82480_ + (rand.m_188500_() - 0.5) * 4.0;

        // Pitch is scaled by 0.9 to 1.1. Example: a base of 0.9 plays between 0.81 and 0.99.
        float pitch = pick.pitch() * (0.9F + rand.m_188501_() * 0.2F);

        // Only this player receives the packet, at the entry's listed volume.
        ModNetworking.sendToPlayer(new PrivateSoundPacket(
                pick.event(), SoundSource.AMBIENT, pick.volume(), pitch, x, y, z), player);
        return true;
    }
}
