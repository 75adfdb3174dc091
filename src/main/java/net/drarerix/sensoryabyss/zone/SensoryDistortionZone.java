/*
 * A circular distortion region of one type and tier, centred on a block position, whose radius and
 * intensity start from the tier's defaults. Callers test players with isPlayerInZone or
 * getEffectStrength, and call tick periodically so a timed zone turns itself inactive once its
 * wall-clock lifetime has passed. saveToNBT and loadFromNBT round-trip every field, so a restored
 * zone keeps its original creation time and lifetime.
 */
package net.drarerix.sensoryabyss.zone;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class SensoryDistortionZone {

    private final ZoneType type;
    private final ZoneTier tier;
    private BlockPos center;
    private int radius;
    private long createdTime;
    /**
     * Milliseconds of wall-clock time, measured against createdTime; tick skips expiry for any
     * value not above zero.
     */
    private long duration; // -1 for permanent zones
    private float intensity;
    private boolean active;

    public SensoryDistortionZone(ZoneType type, ZoneTier tier, BlockPos center) {
        this.type = type;
        this.tier = tier;
        this.center = center;
        this.radius = tier.getBaseRadius();
        this.createdTime = System.currentTimeMillis();
        this.intensity = tier.getBaseIntensity();
        this.active = true;

        // Tier 1 zones expire after 10-20 minutes
        if (tier == ZoneTier.TIER_1) {
            // Math.random() is in [0, 1), so this lands between 600000 and just under 1200000 ms.
            this.duration = 600000 + (long)(Math.random() * 600000); // 10-20 minutes
        } else {
            this.duration = -1; // Tier 2/3 are permanent
        }
    }

    // Check if a player is within this zone
    public boolean isPlayerInZone(Player player) {
        if (!active) return false;

        // Membership is tested on block coordinates, while getDistanceToPlayer uses the player's
        // exact position.
        BlockPos playerPos = player.m_20183_();
        double distance = Math.sqrt(center.m_123331_(playerPos));

        return distance <= radius;
    }

    // Get distance from zone center to player (for gradual effects)
    public double getDistanceToPlayer(Player player) {
        Vec3 playerPos = player.m_20182_();
        Vec3 zoneCenter = Vec3.m_82512_(center);
        return playerPos.m_82554_(zoneCenter);
    }

    // Calculate effect strength based on distance from center
    public float getEffectStrength(Player player) {
        if (!isPlayerInZone(player)) return 0.0f;

        double distance = getDistanceToPlayer(player);
        // Example: in a Tier 1 zone (radius 40, intensity 0.3), a player 10 blocks out gives
        // falloff 0.75 and strength 0.225. The exact distance can differ slightly from the
        // block-based membership test, so the clamp keeps falloff within 0 to 1.
        float falloff = 1.0f - (float)(distance / radius);

        // Effects are stronger closer to center
        return Math.max(0.0f, Math.min(1.0f, falloff)) * intensity;
    }

    // Update zone state
    public void tick() {
        if (!active) return;

        // Check if zone has expired
        if (duration > 0) {
            // createdTime is saved and restored, so this elapsed time keeps counting while the
            // server is offline.
            long elapsed = System.currentTimeMillis() - createdTime;
            if (elapsed >= duration) {
                active = false;
            }
        }
    }

    // Check if zone should be removed
    public boolean hasExpired() {
        return !active;
    }

    // Getters
    public ZoneType getType() {
        return type;
    }

    public ZoneTier getTier() {
        return tier;
    }

    public BlockPos getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public float getIntensity() {
        return intensity;
    }

    public boolean isActive() {
        return active;
    }

    // NBT Serialization
    public CompoundTag saveToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.getId());
        tag.m_128405_("Tier", tier.getTierNumber());
        tag.m_128405_("CenterX", center.m_123341_());
        tag.m_128405_("CenterY", center.m_123342_());
        tag.m_128405_("CenterZ", center.m_123343_());
        tag.m_128405_("Radius", radius);
        tag.m_128356_("CreatedTime", createdTime);
        tag.m_128356_("Duration", duration);
        tag.m_128350_("Intensity", intensity);
        tag.m_128379_("Active", active);
        return tag;
    }

    public static SensoryDistortionZone loadFromNBT(CompoundTag tag) {
        // Find zone type by ID
        String typeId = tag.m_128461_("Type");
        ZoneType type = null;
        for (ZoneType zt : ZoneType.values()) {
            if (zt.getId().equals(typeId)) {
                type = zt;
                break;
            }
        }

        // An unrecognised type id yields null, so callers must handle a zone that cannot be
        // restored.
        if (type == null) return null;

        int tierNum = tag.m_128451_("Tier");
        // This relies on tier numbers 1, 2 and 3 matching declaration order; a stored 0 or a
        // number above 3 falls outside the array.
        ZoneTier tier = ZoneTier.values()[tierNum - 1];

        BlockPos center = new BlockPos(
            tag.m_128451_("CenterX"),
            tag.m_128451_("CenterY"),
            tag.m_128451_("CenterZ")
        );

        // The constructor's fresh timestamp, random duration and tier defaults are overwritten
        // below with the saved values.
        SensoryDistortionZone zone = new SensoryDistortionZone(type, tier, center);
        zone.radius = tag.m_128451_("Radius");
        zone.createdTime = tag.m_128454_("CreatedTime");
        zone.duration = tag.m_128454_("Duration");
        zone.intensity = tag.m_128457_("Intensity");
        zone.active = tag.m_128471_("Active");

        return zone;
    }
}
