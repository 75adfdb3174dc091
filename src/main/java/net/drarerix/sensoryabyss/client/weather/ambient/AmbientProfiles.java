package net.drarerix.sensoryabyss.client.weather.ambient;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Ambient particle motifs: what the open-world column emits, how many per
 * tick, in which band above the ground and how it drifts, plus the selection
 * of a motif from the current biome, time, weather and enclosure.
 */
@OnlyIn(Dist.CLIENT)
public enum AmbientProfiles {
    /** No emission: storm or too little open sky. */
    NONE(null, 0, 0.0F, 0.0F, 0.0, 0.0),
    /** Cold, night or neutral calm open — pale drifting motes. */
    DRIFT(() -> ModParticleTypes.WIND_MOTE.get(), 2, 0.0F, 10.0F, 0.055, 0.0),
    /** Flower biomes by day. */
    MEADOW(() -> ParticleTypes.f_175832_, 5, 2.0F, 12.0F, 0.045, -0.010),
    /** Cherry groves. */
    CHERRY(() -> ParticleTypes.f_276452_, 6, 3.0F, 14.0F, 0.050, -0.018),
    /** Jungle and bamboo by day. */
    JUNGLE(() -> ParticleTypes.f_175833_, 5, 2.0F, 12.0F, 0.028, -0.008),
    /** Swamp night — green fireflies low over the ground. */
    FIREFLIES(() -> ModParticleTypes.BIOLUM_GREEN.get(), 3, 0.5F, 3.0F, 0.012, 0.0),
    /** Hot day — dust rising close to the ground. */
    HEAT(() -> ModParticleTypes.EARTH_DUST.get(), 6, 0.2F, 2.0F, 0.022, 0.004),
    /** Player enclosed past the cave gate — cave emission replaces the column. */
    CAVE(null, 0, 0.0F, 0.0F, 0.0, 0.0);

    /** null = no open-world column emission. */
    public final Supplier<ParticleOptions> particle;
    /** Base particles per client tick before density scaling. */
    public final int perTick;
    /** Emission band above the real ground, in blocks. */
    public final float bandLo, bandHi;
    /** Scales the shared wind drift for this motif. */
    public final double driftScale;
    /** Small per-particle vertical velocity. */
    public final double vy;

    /** Enclosure at or above this → CAVE. */
    public static final float CAVE_GATE = 0.55F;
    /** Below this sky exposure no open-world column is emitted. */
    public static final float OPEN_GATE = 0.55F;
    /** Temperature at/above which the open world reads as HEAT emission. */
    public static final float HOT_TEMP = 1.8F;

    /**
     * NONE and CAVE pass a null supplier and a zero budget; callers must route them away from
     * column emission.
     */
    AmbientProfiles(Supplier<ParticleOptions> particle, int perTick, float bandLo, float bandHi,
                    double driftScale, double vy) {
        this.particle = particle;
        this.perTick = perTick;
        this.bandLo = bandLo;
        this.bandHi = bandHi;
        this.driftScale = driftScale;
        this.vy = vy;
    }

    /**
     * One motif from this tick's read. An enclosed player always gets the
     * cave layer; open-world motifs need enough sky and calm weather.
     */
    public static AmbientProfiles select(String biomePath, boolean night, boolean cold,
                                        boolean hot, boolean swampy,
                                        float enclosure, float skyExposure, boolean weatherCalm) {
        // The order matters. Enclosure 0.55 or more means sky 0.45 or less, so CAVE wins. Sky from
        // 0.45 up to 0.55 falls to NONE.
        if (enclosure >= CAVE_GATE) return CAVE;
        if (skyExposure < OPEN_GATE) return NONE;   // dim hall / awning → stay quiet
        if (!weatherCalm) return NONE;               // storms have their own business

        // Priority runs cold, then night, then biome name. Cherry is tested before flowers, and
        // heat before jungle, so a hot jungle reads as HEAT. Names match by substring anywhere in
        // the path.
        if (cold) return DRIFT;
        if (night) return swampy ? FIREFLIES : DRIFT;
        if (biomePath.contains("cherry")) return CHERRY;
        if (biomePath.contains("flower_forest") || biomePath.contains("meadow")
                || biomePath.contains("sunflower")) return MEADOW;
        if (hot) return HEAT;
        if (biomePath.contains("jungle") || biomePath.contains("bamboo")) return JUNGLE;
        return DRIFT;
    }
}
