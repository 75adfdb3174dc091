package net.drarerix.sensoryabyss.classes.deafened.resonance;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.minecraftforge.network.PacketDistributor;
import net.drarerix.sensoryabyss.network.packet.ResonanceFieldPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

/**
 * The resonance field: the passive sense of the Deafened. Blocks on a golden-angle spiral around
 * the player are classified through {@link ResonanceMaterials}, and moving living entities and
 * projectiles nearby add to JAGGED; only bands the player can hear count. The result is stored
 * per type and synced to the client only when it changes meaningfully.
 */
public final class ResonanceField {
    private ResonanceField() {}

    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));

    /** Sampling cadence (server ticks): an active instrument samples four times as often. */
    private static final int REFRESH_ACTIVE = 10;
    private static final int REFRESH_IDLE = 40;

    /** Block samples per pass — fixed golden-angle spokes over the sphere, cheap at any radius. */
    private static final int SAMPLES = 24;

    /** Persistent-data key: next sample tick. */
    private static final String NBT_NEXT_REFRESH = "SA_FieldNext";

    /** Minimum field movement (units) worth one sync packet. */
    private static final float SYNC_EPSILON = 0.5f;

    /**
     * Sample the world around a deaf player and store the weighted readings in their fields.
     * {@code active} selects the denser cadence.
     */
    public static void refresh(ServerPlayer player, IPlayerClassData data, boolean active) {
        if (player == null || data == null) return;
        ResonanceState state = data.getResonance();
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        CompoundTag tag = player.getPersistentData();
        long now = level.m_46467_();
        // A missing key reads 0, so the first call always samples. The next tick is written before
        // sampling.
        if (tag.m_128454_(NBT_NEXT_REFRESH) > now) return;
        tag.m_128356_(NBT_NEXT_REFRESH, now + (active ? REFRESH_ACTIVE : REFRESH_IDLE));

        sample(level, player, state);
    }

    /** Resample immediately, ignoring the cadence. */
    public static void forceRefresh(ServerPlayer player, IPlayerClassData data) {
        // The stored next-refresh tick is untouched, so the regular cadence carries on unchanged.
        if (player == null || data == null || !(player.m_9236_() instanceof ServerLevel level)) return;
        ResonanceState state = data.getResonance();
        if (state != null) sample(level, player, state);
    }

    private static void sample(ServerLevel level, ServerPlayer player, ResonanceState state) {
        float radius = ResonanceTuning.fieldRadius() + state.perkValue(ResonancePerk.LONG_BREATH);
        float[] weight = new float[ResonanceType.values().length];

        BlockPos origin = player.m_20183_();
        for (int i = 0; i < SAMPLES; i++) {
            // Sunflower spiral over the sphere: even coverage, with the distance cycling through
            // three steps so near and far blocks are both sampled.
            double t = (i + 0.5) / SAMPLES;
            // y runs from near +1 down to near -1 across the passes.
            double y = 1.0 - 2.0 * t;
            double r = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double phi = i * GOLDEN_ANGLE;
            // Reach cycles 0.45, 0.725 and 1.0 of radius; with radius 16 that is 7.2, 11.6 and 16
            // blocks.
            double reach = radius * (0.45 + 0.55 * ((i % 3) / 2.0));
            // Offsets are rounded to whole blocks and not deduplicated, so two samples landing on
            // one block both count.
            BlockPos at = origin.m_7918_(
                    (int) Math.round(Math.cos(phi) * r * reach),
                    (int) Math.round(y * reach * 0.6), // vertical squash
                    (int) Math.round(Math.sin(phi) * r * reach));

            ResonanceMaterials.Ring ring = ResonanceMaterials.classify(level, at, level.m_8055_(at));
            if (ring == null || ring.type() == null) continue;
            if (!state.canHear(ring.type(), ring.band())) continue;
            float w = ResonanceTuning.bandFieldWeight(ring.band());
            // Band 3 samples are boosted by MARROW_READ; growth rings are boosted separately by
            // GREEN_RING, and a block can take both.
            if (ring.band() == 3) w *= 1.0f + state.perkValue(ResonancePerk.MARROW_READ);
            if (ring.growth()) w *= 1.0f + state.perkValue(ResonancePerk.GREEN_RING);
            weight[ring.type().ordinal()] += w;
        }

        // JAGGED also reads nearby bodies, weighted up by how fast they move.
        AABB box = player.m_20191_().m_82400_(radius);
        float jagged = 0f;
        for (Entity e : level.m_6249_(player, box, ResonanceField::stirsTheAir)) {
            int band = ResonanceMaterials.bodyBand(e);
            if (!state.canHear(ResonanceType.JAGGED, band)) continue;
            double speed = e.m_20184_().m_82553_();
            // At rest motion is 1. The speed term caps at 2 from 0.25 blocks per tick, so motion
            // tops out at 1 + 2 × (1 + BLOOD_RHYTHM).
            float motion = 1.0f + (float) Math.min(2.0, speed * 8.0)
                    * (1.0f + state.perkValue(ResonancePerk.BLOOD_RHYTHM));
            jagged += ResonanceTuning.bandFieldWeight(band) * motion;
        }
        weight[ResonanceType.JAGGED.ordinal()] += jagged;

        // Diff-gate: one packet per actual change; tiny drifts between identical scenes stay local.
        boolean moved = false;
        // Each type is compared with the last value sent. New weights are stored only when a
        // packet goes out, so a slow drift builds up until it crosses 0.5 and is then sent.
        for (ResonanceType type : ResonanceType.values()) {
            float was = state.fieldWeight(type);
            float now2 = weight[type.ordinal()];
            if (Math.abs(was - now2) > SYNC_EPSILON) moved = true;
        }
        if (moved) {
            for (ResonanceType type : ResonanceType.values()) state.setFieldWeight(type, weight[type.ordinal()]);
            ModNetworking.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    ResonanceFieldPacket.of(state));
        }
    }

    /** Entities the field hears: living entities and projectiles. */
    private static boolean stirsTheAir(Entity e) {
        return e.m_6084_() && (e instanceof LivingEntity || e instanceof Projectile);
    }

    /**
     * The field multiplier for one type: interpolated from the floor to the ceiling (raised by
     * capacity perks and attunement) by the field's saturation, scaled by the listen boost.
     * Returns 1 for a null state or type.
     */
    public static float multiplier(ResonanceState state, ResonanceType type) {
        if (state == null || type == null) return 1.0f;
        float saturation = state.fieldSaturation(type);
        float floor = ResonanceTuning.fieldFloor();
        float ceiling = ResonanceTuning.fieldCeiling()
                + state.perkValue(ResonancePerk.capacityPerk(type))
                + ResonanceTuning.ceilingPerAttunement() * state.attunement(type);
        // With floor 0.5, ceiling 2 and saturation 0.5, mult is 1.25 before the listen boost.
        float mult = floor + (ceiling - floor) * saturation;
        return mult * state.listenBoost();
    }
}
