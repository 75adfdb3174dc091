package net.drarerix.sensoryabyss.client.ritual;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Plays the ritual "world" effects ({@link VfxEffects#RITUAL_WORLD}) for the strongest rite near the
 *  local player, at a cadence that quickens with its influence, and the standing cues
 *  ({@link VfxEffects#RITUAL_STANDING}) at most once per {@link #STANDING_REFRESH} ticks per altar.
 *  The SIGHT school plays at a fixed scale instead of following the rite's spread. */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualWorldEvent {

    private RitualWorldEvent() {}

    private static final int FAST = 5;
    private static final int SLOW = 20;
    private static final float MIN_SPREAD = 3F;
    private static final float MAX_SPREAD = 13F;

    /** Client ticks until the next world effect may play. */
    private static int cooldown = 0;

    /** Per-altar last standing-cue time (game time). */
    private static final Map<BlockPos, Long> STANDING = new HashMap<>();
    private static final int STANDING_REFRESH = 110; // ~5.5s before the cue replays

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused() || mc.player == null || mc.level == null) {
            return;
        }
        if (RitualAmbience.isEmpty()) {
            // No rite anywhere: reset state
            cooldown = 0;
            STANDING.clear();
            return;
        }
        RitualAmbience.Reading r = RitualAmbience.strongest(mc.player.getX(), mc.player.getY(),
                mc.player.getZ(), mc.level.getGameTime(), 30F);
        if (r == null || r.influence() < 0.05F) {
            cooldown = 0; // leave the area → the next arrival plays immediately
            return;
        }
        playStanding(r.rite(), mc.level.getGameTime()); // runs even mid-cooldown
        // Pre-decrement: a cooldown of 0 becomes -1 and plays at once. That is why leaving the
        // area resets it to 0.
        if (--cooldown > 0) {
            return;
        }
        // Influence 0 waits 20 ticks and influence 1 waits 5. Influence 0.5 gives round(12.5) =
        // 13. The max keeps influence above 1 from dropping below 5 ticks.
        cooldown = Math.max(FAST, Math.round(SLOW - (SLOW - FAST) * r.influence()));
        // Touch still consumes the cooldown even though it plays no world effect here.
        if (r.rite().school == RitualTheme.School.TOUCH) {
            return; // Touch is drawn by RitualFrostGround instead
        }
        int school = r.rite().school.ordinal();
        // Skips schools that have no entry in the effect table.
        if (school < 0 || school >= VfxEffects.RITUAL_WORLD.length) {
            return;
        }
        RitualAmbience.Rite rite = r.rite();
        Vec3 at = new Vec3(rite.pos.getX() + 0.5, rite.pos.getY() + 1.0, rite.pos.getZ() + 0.5);
        float p = rite.progress(mc.level.getGameTime());
        float spread = MIN_SPREAD + (MAX_SPREAD - MIN_SPREAD) * ease(p);
        // SIGHT plays at a fixed scale rather than following the spread
        boolean absolute = school == RitualTheme.School.SIGHT.ordinal();
        EffectManager.play(VfxEffects.RITUAL_WORLD[school], at,
                new Vec3(1, 0, 0), null, absolute ? 1.0F : spread);
    }

    /** Plays the standing cue for the rite's school, unless it already played for this altar within
     *  {@link #STANDING_REFRESH} ticks. */
    private static void playStanding(RitualAmbience.Rite rite, long now) {
        int school = rite.school.ordinal();
        if (school < 0 || school >= VfxEffects.RITUAL_STANDING.length) {
            return;
        }
        // Drop entries for altars that no longer have a rite
        if (STANDING.size() > 8) {
            STANDING.keySet().removeIf(p -> {
                for (RitualAmbience.Rite a : RitualAmbience.all()) {
                    if (a.pos.equals(p)) {
                        return false;
                    }
                }
                return true;
            });
        }
        Long last = STANDING.get(rite.pos);
        if (last != null && now - last < STANDING_REFRESH) {
            return;
        }
        // The key is stored as an immutable position, so it cannot change under the map.
        STANDING.put(rite.pos.immutable(), now);
        Vec3 at = new Vec3(rite.pos.getX() + 0.5, rite.pos.getY() + 1.0, rite.pos.getZ() + 0.5);
        EffectManager.play(VfxEffects.RITUAL_STANDING[school], at, new Vec3(1, 0, 0), null, 1.0F);
    }

    /**
     * Only clamps to [0, 1], so spread rises linearly from 3 to 13 with progress.
     */
    private static float ease(float t) {
        return t < 0F ? 0F : t > 1F ? 1F : t;
    }
}
