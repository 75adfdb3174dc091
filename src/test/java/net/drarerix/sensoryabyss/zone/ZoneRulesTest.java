/*
 * Tests SensoryDistortionZone and ZoneTier. A zone's NBT must round-trip unchanged, and an unknown
 * Type must make loadFromNBT return null. The tag as first saved must stay active after a tick
 * even with CreatedTime 0, while adding a Duration of 1000 makes it expire. The dimension tests
 * expect the nether to give TIER_2, the end TIER_3 and an unknown dimension TIER_1. The position
 * tests check a TIER_1 zone's strength, rim and outside.
 */
package net.drarerix.sensoryabyss.zone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ZoneRulesTest {
    @Test
    void aZoneSurvivesASaveAndExpiresOnlyWithADuration() {
        SensoryDistortionZone zone = new SensoryDistortionZone(ZoneType.ROT_BLOOM, ZoneTier.TIER_2, new BlockPos(-40, 70, 15));
        CompoundTag saved = zone.saveToNBT();
        SensoryDistortionZone loaded = SensoryDistortionZone.loadFromNBT(saved);
        assertEquals(ZoneType.ROT_BLOOM, loaded.getType());
        assertEquals(ZoneTier.TIER_2, loaded.getTier());
        // Saving the loaded zone again must reproduce the original tag, so no field is lost or
        // altered on load.
        assertEquals(saved, loaded.saveToNBT());

        // Only CreatedTime changes here and only Duration below, so the two loads differ in just
        // those fields.
        saved.m_128356_("CreatedTime", 0L);
        loaded = SensoryDistortionZone.loadFromNBT(saved);
        loaded.tick();
        assertTrue(loaded.isActive(), "a permanent zone never expires");
        saved.m_128356_("Duration", 1000L);
        loaded = SensoryDistortionZone.loadFromNBT(saved);
        loaded.tick();
        assertTrue(loaded.hasExpired());

        saved.m_128359_("Type", "no_such_zone");
        assertNull(SensoryDistortionZone.loadFromNBT(saved));
    }

    @Test
    void tiersFollowTheDimensionAndStrengthFallsOffFromTheCentre() {
        assertEquals(ZoneTier.TIER_2, ZoneTier.fromDimension(Level.f_46429_));
        assertEquals(ZoneTier.TIER_3, ZoneTier.fromDimension(Level.f_46430_));
        assertEquals(ZoneTier.TIER_1, ZoneTier.fromDimension(ResourceKey.m_135785_(
                Registries.f_256858_, new ResourceLocation("sensoryabyss", "elsewhere"))));

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, new ServerLevel(server, Level.f_46428_, 0L),
                new GameProfile(new UUID(0, 1), "p"));
        SensoryDistortionZone zone = new SensoryDistortionZone(ZoneType.DEAD_SOUND, ZoneTier.TIER_1, new BlockPos(0, 64, 0));
        player.m_6034_(10.5, 64.5, 0.5);
        // About ten blocks from the centre, the strength is expected to be 0.225 within 1e-5.
        assertEquals(0.225f, zone.getEffectStrength(player), 1e-5f);
        player.m_6034_(40.5, 64.5, 0.5);
        // x 40.5 counts as inside and x 41.5 as outside, so the TIER_1 rim lies between them and
        // is inclusive. Outside, the strength must be exactly 0.
        assertTrue(zone.isPlayerInZone(player), "the rim is inside");
        player.m_6034_(41.5, 64.5, 0.5);
        assertFalse(zone.isPlayerInZone(player));
        assertEquals(0f, zone.getEffectStrength(player));
    }
}
