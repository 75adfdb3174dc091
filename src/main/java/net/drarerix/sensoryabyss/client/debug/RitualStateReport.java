/*
 * Builds a client-side debug text report, one string per line, from the ritual ambience, the VFX
 * managers, the frost ground, the vanilla particle engine and the memory paint field. Each call
 * also reads and then resets the particle spawn counters, so consecutive reports never overlap in
 * the spawns they count. The vanilla particle count falls back to "?" when it cannot be read, so
 * the rest of the report still completes.
 */
package net.drarerix.sensoryabyss.client.debug;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.blinded.paint.MemoryPaintField;
import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.drarerix.sensoryabyss.client.ritual.RitualAmbience;
import net.drarerix.sensoryabyss.client.ritual.RitualFrostGround;
import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.client.vfx.decal.DecalManager;
import net.drarerix.sensoryabyss.client.vfx.light.VfxLightManager;
import net.drarerix.sensoryabyss.client.vfx.model.ModelVfxManager;
import net.drarerix.sensoryabyss.client.vfx.render.VfxParticleManager;
import net.drarerix.sensoryabyss.client.vfx.ribbon.RibbonManager;
import net.drarerix.sensoryabyss.client.vfx.sequence.VfxSequencer;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side debug summary of ritual ambience, VFX managers and particle spawn
 * counters, as lines to print.
 */
@OnlyIn(Dist.CLIENT)
public final class RitualStateReport {

    private RitualStateReport() {}

    /** Everything a rite's render path could act on, as lines to print. */
    public static List<String> clientSummary() {
        List<String> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();

        // Active rites, each with its progress and fade at the current game time.
        out.add("client RitualAmbience = " + RitualAmbience.all().size());
        // With no level loaded the clock falls back to 0, so rites are still listed, with progress
        // and fade taken at tick 0.
        long now = mc.level != null ? mc.level.getGameTime() : 0L;
        for (RitualAmbience.Rite r : RitualAmbience.all()) {
            // A rite counts as ended once endTick is zero or more, so a negative endTick marks one
            // still running.
            out.add(String.format("  %s %s progress=%.2f fade=%.2f ended=%s",
                    r.school, r.pos, r.progress(now), r.fade(now), r.endTick >= 0L));
        }

        out.add("client VFX: effects=" + EffectManager.activeCount()
                + " projectiles=" + EffectManager.projectileCount()
                + " sequences=" + VfxSequencer.activeCount()
                + " models=" + ModelVfxManager.activeCount()
                + " ribbons=" + RibbonManager.activeCount()
                + " decals=" + DecalManager.activeCount());
        out.add("client frostGround: cells=" + RitualFrostGround.debugCells()
                + " quads=" + RitualFrostGround.debugQuads());
        out.add("vanilla particles = " + particleCount(mc));
        out.add("vfx lights: " + VfxLightManager.debugCounts());
        out.add("vfx bloom: " + VfxParticleManager.debugReport());
        // Particle spawns per sub-spawn depth since the last report.
        int[] spawns = AffectedParticle.SPAWNS_BY_DEPTH;
        StringBuilder sb = new StringBuilder("spawns since last run:");
        // One entry per depth slot, in index order; a three-slot array gives " d0=5 d1=2 d2=0".
        for (int d = 0; d < spawns.length; d++) {
            sb.append(" d").append(d).append('=').append(spawns[d]);
        }
        out.add(sb.toString());
        out.add("  depth0: " + AffectedParticle.depth0Report());
        out.add("  effects played: " + EffectManager.playReport());
        // Counters restart so the next report covers only the spawns after this one.
        AffectedParticle.resetSpawnCounters();

        out.add("blinded memory paint: sections=" + MemoryPaintField.sectionCount()
                + "  (persists across relog BY DESIGN - decay clock resumes)");
        return out;
    }

    /**
     * Returns the engine's own count string unchanged, or "?" when it gives null.
     */
    private static String particleCount(Minecraft mc) {
        try {
            String s = mc.particleEngine.countParticles();
            return s == null ? "?" : s;
        } catch (Throwable t) {
            return "?";
        }
    }
}
