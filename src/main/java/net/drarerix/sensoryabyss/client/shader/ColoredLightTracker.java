package net.drarerix.sensoryabyss.client.shader;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.world.light.LightColor;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks nearby colored light sources for the colored lighting post-effect.
 * Scans the area around the player periodically and caches colored light positions.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ColoredLightTracker {
    /** Maximum number of colored lights to send to the shader uniform array. */
    public static final int MAX_COLORED_LIGHTS = 32;

    /** Scan radius in blocks around the player. */
    private static final int SCAN_RADIUS = 24;

    /** How often to rescan (in client ticks). 5 = ~4 times per second. */
    private static final int SCAN_INTERVAL = 5;

    private static int tickCounter = 0;

    /** Cached list of nearby colored lights, sorted by distance to player. */
    private static final List<ColoredLight> nearbyLights = new ArrayList<>();

    public static class ColoredLight {
        public final float x, y, z;
        public final float r, g, b;
        public final float radius;

        public ColoredLight(BlockPos pos, LightColor color, float radius) {
            // Positions are block centres, matching the player point used for sorting.
            this.x = pos.m_123341_() + 0.5f;
            this.y = pos.m_123342_() + 0.5f;
            this.z = pos.m_123343_() + 0.5f;
            this.r = color.getLightR();
            this.g = color.getLightG();
            this.b = color.getLightB();
            this.radius = radius;
        }
    }

    /**
     * Gets the cached list of nearby colored lights.
     * Capped at MAX_COLORED_LIGHTS entries.
     */
    public static List<ColoredLight> getNearbyLights() {
        return nearbyLights;
    }

    /**
     * Gets the number of colored lights actually available (capped at MAX_COLORED_LIGHTS).
     */
    public static int getLightCount() {
        return Math.min(nearbyLights.size(), MAX_COLORED_LIGHTS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Forge fires this event in both START and END phases, so counting only END advances the
        // counter once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // Emptying here stops lights from a previous level being reported. tickCounter keeps
            // its value.
            nearbyLights.clear();
            return;
        }

        tickCounter++;
        if (tickCounter < SCAN_INTERVAL) return;
        tickCounter = 0;

        rescan(mc.f_91073_, mc.f_91074_.m_20183_());
    }

    private static void rescan(Level level, BlockPos playerPos) {
        List<ColoredLight> found = new ArrayList<>();

        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();

        // Vertical reach is half the horizontal, 12 blocks, so each scan reads a 49 × 25 × 49 box,
        // which is 58,825 block states.
        int verticalRadius = SCAN_RADIUS / 2;

        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    BlockPos pos = new BlockPos(px + dx, py + dy, pz + dz);
                    BlockState state = level.m_8055_(pos);

                    if (state.m_61138_(LightColor.COLOR)) {
                        int colorId = state.m_61143_(LightColor.COLOR);
                        // Colour id 0 is skipped, so blocks with that value never produce a light.
                        if (colorId == 0) continue;

                        LightColor color = LightColor.fromId(colorId);
                        int lightLevel = state.getLightEmission(level, pos);
                        // Radius is 1.2 per emission level with a floor of 2. Emission 15 gives
                        // 18, and emission 1 gives 1.2, which is raised to 2.
                        float radius = Math.max(2.0f, lightLevel * 1.2f);

                        found.add(new ColoredLight(pos, color, radius));
                    }
                }
            }
        }

        // Sort by distance to player (closest first) so we prioritize nearby lights
        Vec3 playerVec = new Vec3(px + 0.5, py + 0.5, pz + 0.5);
        found.sort((a, b) -> {
            double distA = playerVec.m_82531_(a.x, a.y, a.z);
            double distB = playerVec.m_82531_(b.x, b.y, b.z);
            return Double.compare(distA, distB);
        });

        // Cap to MAX_COLORED_LIGHTS
        if (found.size() > MAX_COLORED_LIGHTS) {
            // The result is at most 32 entries, nearest first. getLightCount repeats the cap.
            found = found.subList(0, MAX_COLORED_LIGHTS);
        }

        // The same list object is refilled after each scan, so a reference from getNearbyLights
        // sees the new contents.
        nearbyLights.clear();
        nearbyLights.addAll(found);
    }
}
