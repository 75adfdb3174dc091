/*
 * Gives blinded and shattered players a client-side echo sense. A client tick handler reads the
 * class from the player's capability, runs timed ray and block scans, counts blips down and
 * schedules delayed echo pulses, keeping all results in static lists and maps. A render-stage
 * handler copies the projection matrix, the pose matrix and the camera position after entities are
 * drawn. The hotbar overlay handler later uses that copy to project each stored world point to
 * pixels and paints glows, diamonds and bars with GuiGraphics fills. Fog handlers size and tint
 * the fog from a reveal radius built from config values and the ActiveEyeFx and
 * ProjectionClientState multipliers, and other code reads or feeds the same state through the
 * public static methods.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData;
import net.drarerix.sensoryabyss.client.blinded.ActiveEyeFx;
import net.drarerix.sensoryabyss.client.blinded.BlindedClientVictims;
import net.drarerix.sensoryabyss.client.blinded.BlindedPossessionClient;
import net.drarerix.sensoryabyss.client.blinded.ProjectionClientState;
import net.drarerix.sensoryabyss.client.blinded.paint.MemoryWitness;
import net.drarerix.sensoryabyss.client.echo.SoundFrontBuffer;
import net.drarerix.sensoryabyss.client.render.PentimentoRenderer;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.TraderLlama;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Every handler and every piece of state is static, so the event bus calls the methods directly
 * and one copy of the state serves the client player; the class is loaded only on the client dist.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class BlindedVisionShader {

    private static final ResourceLocation GRAYSCALE_SHADER =
            new ResourceLocation("minecraft", "shaders/post/desaturate.json");

    /**
     * Eased toward targetIntensity by LERP_SPEED at the end of every client tick and handed out by
     * getCurrentIntensity.
     */
    private static float currentIntensity = 0.0F;
    private static float targetIntensity = 0.0F;
    private static final float LERP_SPEED = 0.05F;
    /**
     * Indexed by corruption stage 0 to 3; stage 4 lies past the end and falls back to
     * BASE_BLINDED_INTENSITY.
     */
    private static final float[] STAGE_INTENSITIES = {0.0F, 0.3F, 0.6F, 1.0F};
    private static final float BASE_BLINDED_INTENSITY = 1.0F;

    /**
     * Parallel lists: entry i here holds the fire time for the Runnable at entry i of
     * scheduledActions. spawnEchoPulses appends to both together and onClientTick removes from
     * both together; a mismatch would make the paired iterators fail.
     */
    private static final List<long[]> scheduledPulses = new ArrayList<>();
    private static final List<Runnable> scheduledActions = new ArrayList<>();
    /**
     * Blip state keyed by entity id, holding {r, g, b, remaining life in ticks}; activeDotTargets
     * holds the entity for the same id, and every removal path takes the key out of both maps.
     */
    private static final Map<Integer, float[]> activeDotEntities = new HashMap<>();
    private static final Map<Integer, LivingEntity> activeDotTargets = new HashMap<>();

    /**
     * Records or refreshes a blip. A feed whose life is not above the stored life is dropped,
     * keeping both the old colour and the old life; a longer feed replaces the whole array.
     * Example: with 12 stored, a feed of 30 takes over with its colour, and a later feed of 10 is
     * ignored until the stored life has counted down below 10. Null targets and targets whose
     * m_6084_ is false are not recorded.
     */
    public static void feedBlip(LivingEntity target, float r, float g, float b, float life) {
        if (target == null || !target.m_6084_()) return;
        float[] existing = activeDotEntities.get(target.m_19879_());
        if (existing != null && existing[3] >= life) return;          // already tracking with at least this life
        activeDotEntities.put(target.m_19879_(), new float[]{r, g, b, life});
        activeDotTargets.put(target.m_19879_(), target);
    }

    /**
     * Empties the surface, hazard, warp, upstream and strike lists and asks the reveal-volume,
     * sound-front, eye-effect, victim and projection classes to clear their own client state. Cue
     * points, blips, the frenzy trail and pending pulses are not touched here.
     */
    public static void resetClientState() {
        surfacePoints.clear();
        hazardPoints.clear();
        BlindedRevealVolumes.clear();
        SoundFrontBuffer.clear();
        ActiveEyeFx.clearOverlay();
        BlindedClientVictims.clear();
        ProjectionClientState.clear();
        warpScars.clear();
        warpLastPos.clear();
        upstreamTrail.clear();
        strikeMarks.clear();
    }

    /**
     * Class flag written by onClientTick from the capability; it gates every tick-time scan and
     * most overlay drawing. Unlike isBlindedClassActive it ignores the enableBlindedShader config.
     */
    private static boolean isBlindedClass = false;
    private static int pulseTimer = 0;

    /**
     * Public switch for the echo overlays; onClientTick overwrites it with the class flag each
     * time it writes that flag.
     */
    public static boolean echoVisionEnabled = false;

    /**
     * Ticks a surface point stays drawable after it arrives, before echoFadeMult scales it;
     * scanSurfaces floors the scaled value at 20.
     */
    private static final int SURFACE_BASE_LIFE = 90;

    /**
     * Arrival delay in ticks per block of ray distance, so dots appear as a wavefront moving
     * outward: a hit 10 blocks out arrives 16 ticks after the scan.
     */
    private static final double SURFACE_TRAVEL = 1.6;


    /**
     * The hazard list is rebuilt from nothing on each scan rather than faded, and this interval
     * sets how often: every 8 ticks against 30 for surfaces.
     */
    private static final int HAZARD_SCAN_INTERVAL = 8;

    /**
     * Rays per automatic surface scan; a manual ping casts half again as many, 300.
     */
    private static final int SURFACE_RAY_COUNT = 200;

    /**
     * Hazard rays use the same sphere spread as surface rays.
     */
    private static final int HAZARD_RAY_COUNT = 96;

    /**
     * Half-block step along a ray; consecutive samples landing in the same block are skipped by
     * the key check in each march.
     */
    private static final double SURFACE_STEP = 0.5;

    /**
     * Rays begin sampling one block out from the eye.
     */
    private static final double SURFACE_NEAR = 1.0;

    /**
     * Cap on automatic surface range; the manual ping may reach 1.5 times this, 24 blocks.
     */
    private static final double SURFACE_MAX_RANGE = 16.0;

    /**
     * Fixed hazard reach; unlike surface range it is not scaled by the echo_range stat.
     */
    private static final double HAZARD_MAX_RANGE = 14.0;


    private static final double ORE_REVEAL_RANGE = 7.0;

    /**
     * Soft limit on surfacePoints: scanSurfaces skips a whole scan while the list is above it, so
     * one scan can still push the count past it by up to the ray count.
     */
    private static final int SURFACE_POINT_CAP = 2600;

    /**
     * Resting radius of the reveal bubble: config radius times bubbleRadiusMult (negative counts
     * as zero) times the eye and projection multipliers. Example: radius 8, bubbleRadiusMult 1.5
     * and the other factors at 1 give 12.
     */
    private static double baseRevealRadius() {
        return Config.CLIENT.blindedBubbleRadius.get()
                * Math.max(0.0f, bubbleRadiusMult)
                * ActiveEyeFx.bubbleRangeMult()
                * ProjectionClientState.bubbleMult()
                * ProjectionClientState.radiantLightMult();
    }

    /**
     * Radius right after a manual ping, built from the ping config with the same multipliers and
     * never below baseRevealRadius. Example: base 8 with ping config 20 gives 20; a ping config of
     * 6 gives 8, so the ping adds nothing and getBlindedBreath01 returns 0.
     */
    private static double pingRevealRadius() {
        return Math.max(baseRevealRadius(),
                Config.CLIENT.blindedPingRadius.get()
                        * Math.max(0.0f, bubbleRadiusMult)
                        * ActiveEyeFx.bubbleRangeMult()
                        * ProjectionClientState.bubbleMult()
                        * ProjectionClientState.radiantLightMult());
    }

    /**
     * Gap between fog near and far, used by onFogDensity both for the eased bubble and for the
     * clamped fog.
     */
    private static float fogFadeBand() {
        return Config.CLIENT.blindedFogFadeBand.get().floatValue();
    }

    private static float revealPeak() {
        // THE PALE always paints at full brightness; the interior-brightness setting applies only outside it.
        if (PentimentoRenderer.active()) return 1.0f;
        // Percent setting to a fraction, times the public multiplier and the eye-effect
        // multiplier, then clamped to 0..1. Example: 60 percent with both multipliers at 1 gives
        // 0.6; 80 percent with a 1.5 multiplier gives 1.2 and clamps to 1.
        float v = (Config.CLIENT.blindedInteriorBrightness.get() / 100.0f)
                * Math.max(0.0f, interiorBrightnessMult)
                * ActiveEyeFx.brightnessMult();
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    private static int pingExtendTicksCfg() {
        return Config.CLIENT.blindedPingExtendTicks.get();
    }

    private static int pingCooldownCfg() {
        return Config.CLIENT.blindedPingCooldownTicks.get();
    }
    /**
     * Public multiplier on both bubble radii; a negative value is treated as zero there, and
     * onClientTick sets it back to 1 on every tick the class flag is off.
     */
    public static float bubbleRadiusMult = 1.0f;

    /**
     * Public multiplier on revealPeak, clamped below at zero there and reset to 1 whenever the
     * class flag is off.
     */
    public static float interiorBrightnessMult = 1.0f;
    /**
     * Ticks left before manualPing may fire again, counted down only while the class flag is on;
     * the class-off branch does not reset it.
     */
    private static int manualPingCooldown = 0;

    /**
     * Ticks left of the post-ping widening; targetBubbleRadius eases from the ping radius back to
     * base as it counts down, and the class-off branch zeroes it.
     */
    private static int pingExtendTicks = 0;
    /**
     * Tick counter toward the next automatic surface scan, reset to zero when the class flag is
     * off.
     */
    private static int surfaceScanTimer = 0;

    private static final int SURFACE_SCAN_INTERVAL = 30;
    /**
     * Eased toward revealPeak by 12 percent of the gap per tick and handed out, clamped, by
     * blindedLightmapBrightness; zeroed when the class flag is off.
     */
    private static float revealLevel = 0.0f;
    /**
     * Makes onFogDensity log its clamp once; cleared in the class-off branch so the next gain of
     * the class logs again.
     */
    private static boolean loggedFog = false;
    private static int hazardScanTimer = 0;

    /**
     * Tick counter for cue scans, which run every CUE_SCAN_INTERVAL ticks.
     */
    private static int cueScanTimer = 0;

    private static final int CUE_SCAN_INTERVAL = 20;

    /**
     * Immutable coloured world point. arriveTime and life drive the delayed fade of surface points
     * only; hazard points, cue points and the throwaway points built for server cues and the ram
     * landing pass 0 for both and are drawn without that fade.
     */
    private static final class SurfacePoint {
        final double x, y, z;
        final float r, g, b;
        final long arriveTime;
        final int life;

        SurfacePoint(double x, double y, double z, float r, float g, float b, long arriveTime, int life) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r = r;
            this.g = g;
            this.b = b;
            this.arriveTime = arriveTime;
            this.life = life;
        }
    }

    /**
     * Echo shell points from scanSurfaces, appended on each scan and pruned each tick once now
     * passes arriveTime plus life.
     */
    private static final List<SurfacePoint> surfacePoints = new ArrayList<>();

    /**
     * Rebuilt on each hazard scan, so a point stays only while the latest scan finds it.
     */
    private static final List<SurfacePoint> hazardPoints = new ArrayList<>();

    /**
     * Cue markers from the block or mobility scan, replaced on each cue scan and emptied when
     * neither cue kind is active.
     */
    private static final List<SurfacePoint> cuePoints = new ArrayList<>();

    /**
     * Exports cue points as six-float arrays {x, y, z, r, g, b}, local cues first and ActiveEyeFx
     * server cues after; the outer list is built anew on each call.
     */
    public static List<float[]> blockOutlinePoints() {
        List<float[]> out = new ArrayList<>(cuePoints.size() + 4);
        for (SurfacePoint p : cuePoints) {
            out.add(new float[]{(float) p.x, (float) p.y, (float) p.z, p.r, p.g, p.b});
        }
        out.addAll(ActiveEyeFx.serverBlockCues());
        return out;
    }

    /**
     * Same six-float layout as blockOutlinePoints, for hazard points only.
     */
    public static List<float[]> hazardOutlinePoints() {
        List<float[]> out = new ArrayList<>(hazardPoints.size());
        for (SurfacePoint p : hazardPoints) {
            out.add(new float[]{(float) p.x, (float) p.y, (float) p.z, p.r, p.g, p.b});
        }
        return out;
    }

    /**
     * Collects living entities that get a wireframe outline. The box query is only a coarse
     * prefilter sized from the sight radius; wireframeCanSee makes the final choice for each
     * entity.
     */
    public static List<LivingEntity> outlineEntities() {
        List<LivingEntity> out = new ArrayList<>();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return out;
        Player player = mc.f_91074_;
        double r = Config.CLIENT.blindedMobSightRadius.get()
                * ActiveEyeFx.wireframeReachMult();
        // Example: a sight radius of 10 grows the box by 40 blocks. Reveal volumes push it to
        // their furthest reach plus 18, and a live overlay or caravan_chain lifts it to at least
        // 52, which covers the 48-block caravan rule in wireframeCanSee.
        double scan = r * 3.6 + 4.0;
        if (BlindedRevealVolumes.hasAny()) {
            scan = Math.max(scan, BlindedRevealVolumes.furthestReach(player.m_20182_()) + 18.0);
        }
        if (ActiveEyeFx.anyOverlayLive()
                || ActiveEyeFx.isActive("caravan_chain")) scan = Math.max(scan, 52.0);
        boolean carrion = ActiveEyeFx.isActive("carrion_calm");
        for (Entity ent : mc.f_91073_.m_45933_(player, player.m_20191_().m_82400_(scan))) {
            if (!(ent instanceof LivingEntity le) || ent == player) continue;
            if (!le.m_6084_() && !carrion) continue;                  // carrion calm also outlines the dead
            if (wireframeCanSee(player, le)) out.add(le);
        }
        return out;
    }

    /**
     * Tests rules in order and returns on the first match: the player's own shadow clone; within
     * the sight radius with line of sight; within the radius under split_echo; caravan_chain
     * targets within 48; a centre inside a reveal volume; projection feeds; an overlay reveal by
     * id; and last the eye-effect band past the radius. While possessing, distance is measured
     * from the camera entity, otherwise from the player.
     */
    public static boolean wireframeCanSee(Player player, LivingEntity le) {
        if (le instanceof ShadowCloneEntity clone
                && player.m_20148_().equals(clone.getOwnerUUID())) return true;
        Entity origin = player;
        if (BlindedPossessionClient.isActive()) {
            Entity camEnt = Minecraft.m_91087_().m_91288_();
            if (camEnt != null) origin = camEnt;
        }

        double r = Config.CLIENT.blindedMobSightRadius.get()
                * ActiveEyeFx.wireframeReachMult();
        // Distance is taken from origin, so during possession the radius is centred on the camera
        // entity, while the line-of-sight clips still run in the player's level with the player as
        // clip entity.
        double dist = origin.m_20270_(le);

        if (dist <= r && hasLineOfSight(origin, player, le)) return true;

        if (dist <= r && ActiveEyeFx.isActive("split_echo")) return true;

        if (dist <= 48 && ActiveEyeFx.isActive("caravan_chain")
                && (le instanceof WanderingTrader
                || le instanceof TraderLlama
                || (le instanceof Mob leashed && leashed.m_21524_() != null))) return true;

        if (BlindedRevealVolumes.hasAny()
                && BlindedRevealVolumes
                .containsPoint(le.m_20185_(), le.m_20186_() + le.m_20206_() * 0.5, le.m_20189_()))
            return true;

        if (ProjectionClientState.feedsSee(le)) return true;

        if (ActiveEyeFx.overlayReveals(le.m_19879_())) return true;

        // Band between the sight radius and the eye reach. Example: radius 12 and a multiplier of
        // 1.5 give a reach of 18, so an entity 15 away shows only with line of sight. A multiplier
        // of 1 or less leaves the band empty.
        double eyeReach = r * ActiveEyeFx.extraDetectionMult(le, player);
        return dist <= eyeReach && dist > r && hasLineOfSight(origin, player, le);
    }

    /**
     * Casts two block-collider clips with fluids ignored: one to the target's m_146892_ point and
     * one halfway up its m_20206_ height. A miss on either counts as seen. Within 1.5 blocks
     * (squared distance 2.25) no clip is cast.
     */
    private static boolean hasLineOfSight(Entity origin, Player player, LivingEntity le) {
        if (origin.m_20280_(le) < 2.25) return true;           // point-blank reads work through walls
        Vec3 from = origin.m_146892_();
        var ctx = new ClipContext(
                from,
                le.m_146892_(),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player);
        if (player.m_9236_().m_45547_(ctx).m_6662_() == HitResult.Type.MISS) return true;

        var mid = new ClipContext(
                from,
                le.m_20182_().m_82520_(0, le.m_20206_() * 0.5, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player);
        return player.m_9236_().m_45547_(mid).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Outline colour: the player's own shadow clone gets the fixed violet, then an ActiveEyeFx
     * tint if one is set, else the class palette from baseEchoColor.
     */
    public static float[] outlineEntityColor(LivingEntity e) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && e instanceof ShadowCloneEntity clone
                && mc.f_91074_.m_20148_().equals(clone.getOwnerUUID()))
            return SHADOW_SELF_COLOR;    // own shade: violet
        float[] tint = ActiveEyeFx.blipTint(e);
        return tint != null ? tint : baseEchoColor(e);
    }

    /**
     * Violet used for the player's own shadow clone.
     */
    private static final float[] SHADOW_SELF_COLOR = {0.62f, 0.30f, 0.95f};

    /**
     * Class palette for outlines; spawnEchoPulses builds blip colours with the same thresholds and
     * values. Colour coding comes from THE SHATTERED or a painted world, and the RADIANT subclass
     * with mastery choice 1 grades monsters by maximum health.
     */
    private static float[] baseEchoColor(LivingEntity e) {
        Minecraft mc = Minecraft.m_91087_();
        IPlayerClassData cd = mc.f_91074_ == null ? null
                : mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        boolean isShattered = cd != null
                && cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        // THE SHATTERED always gets the colour-coded read; otherwise a painted world grants it.
        boolean hasColorCoding = isShattered
                || ActiveEyeFx.paintedWorld();
        boolean radiantPrismatic = cd != null
                && cd.getSubclass() == IPlayerClassData.Subclass.RADIANT
                && cd.getMasteryChoice() == 1; // PRISMATIC: health-based threat tinting

        if (hasColorCoding) {
            if (e instanceof Monster) {
                if (radiantPrismatic) {
                    // Example with PRISMATIC: m_21233_ of 20 gives yellow, 40 gives orange, 100
                    // gives magenta, and anything under 15 keeps plain red.
                    float maxHp = e.m_21233_();
                    if (maxHp >= 80) return new float[]{1.0f, 0.0f, 0.7f};
                    if (maxHp >= 40) return new float[]{1.0f, 0.5f, 0.0f};
                    if (maxHp >= 15) return new float[]{1.0f, 0.95f, 0.0f};
                }
                return new float[]{1.0f, 0.0f, 0.0f};
            }
            if (e instanceof Animal || e instanceof Villager) return new float[]{0.0f, 1.0f, 0.0f};
            if (e instanceof Player) return new float[]{0.2f, 0.85f, 1f};
            // Colour-coded entities that are none of the listed kinds get purple.
            return new float[]{0.6f, 0.0f, 1.0f};
        }

        // Without colour coding only players stand out; every other entity shares one pale tint.
        if (e instanceof Player) return new float[]{0.2f, 0.85f, 1f};
        return new float[]{0.72f, 0.7f, 0.62f};
    }

    public static float getCurrentIntensity() {
        return currentIntensity;
    }

    /**
     * True only when the class is active and the paint renderer is drawing; it gates the fog
     * clamp, sky suppression and the down warning.
     */
    public static boolean isBlindedView() {
        return isBlindedClassActive() && PentimentoRenderer.active();
    }

    /**
     * Class flag plus the common enableBlindedShader config; turning that config off turns the
     * view and fog tint off while the scans, which test isBlindedClass, keep running.
     */
    public static boolean isBlindedClassActive() {
        return isBlindedClass && Config.COMMON.enableBlindedShader.get();
    }

    public static boolean blindedFogKeyPublished() {
        // Published while the blinded view is on and either the paint or a shader pack is drawing.
        return isBlindedClassActive()
                && (PentimentoRenderer.active()
                || ShaderDetector.isShaderActive());
    }

    /**
     * Projection matrix captured during level rendering. With cached3DMV and cachedCamPos it lets
     * the screen-space overlay project world points. Both matrices start as identity until the
     * first capture.
     */
    private static final Matrix4f cached3DProj = new Matrix4f();

    /**
     * Pose matrix from the level stage, which is why every projection subtracts cachedCamPos from
     * the world point before the transform.
     */
    private static final Matrix4f cached3DMV = new Matrix4f();

    private static Vec3 cachedCamPos = Vec3.f_82478_;

    /**
     * Copies the matrices and camera position at AFTER_ENTITIES only while the class and echo
     * flags are on; the overlay later in the same frame uses this copy, and while the flags are
     * off the cache keeps its last values.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (isBlindedClass && echoVisionEnabled) {
            cached3DProj.set(RenderSystem.getProjectionMatrix());
            cached3DMV.set(event.getPoseStack().m_85850_().m_252922_());
            cachedCamPos = event.getCamera().m_90583_();
        }
    }

    /**
     * Set each tick from whether ShaderManager reports BLINDED as its current shader.
     */
    private static boolean grayscaleLoaded = false;

    /**
     * Runs once per client tick at END. Order matters: the class flag is written first so the rest
     * of the tick sees it; pending pulses fire and blips age next; the class branch runs the scans
     * and effect ticks; the pulse timer decides last whether to schedule a new echo pulse.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no player or level the tick stops here; the pulse timer resets only when echo
        // vision is already off, otherwise it keeps its count.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            if (!echoVisionEnabled) pulseTimer = 0;
            return;
        }
        net.drarerix.sensoryabyss.client.echo.EchoVisionHighlight.clientTick();

        IPlayerClassData classData = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        if (classData != null) {
            // Both THE_BLINDED and THE_SHATTERED turn the view on.
            boolean newValue = classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                    || classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
            // Only react once the player's class data has arrived; an empty classless sync leaves the state alone.
            if (newValue || classData.hasClass()) {
                // Logs only on a change, with the player tick count, class and level, so flips can
                // be traced in the log.
                if (newValue != isBlindedClass) {
                    SensoryAbyss.LOGGER.info("[Blinded] view flag {} -> {} at playerTick={} (class={}, level={})",
                            isBlindedClass, newValue, mc.f_91074_.f_19797_,
                            classData.getAfflictionClass(), classData.getClassLevel());
                }
                // echoVisionEnabled follows the class flag each time the flag is written,
                // replacing any value set from outside in between.
                isBlindedClass = newValue;
                echoVisionEnabled = newValue;
            }
        }

        // Fires each pending pulse whose time has come. The two iterators advance and remove in
        // step so the lists stay paired; the actions only touch the blip maps, so these lists are
        // not changed under the iterators.
        long now = mc.f_91073_.m_46467_();
        Iterator<long[]> timeIt = scheduledPulses.iterator();
        Iterator<Runnable> actionIt = scheduledActions.iterator();
        while (timeIt.hasNext()) {
            long fireTime = timeIt.next()[0];
            Runnable action = actionIt.next();
            if (now >= fireTime) {
                action.run();
                timeIt.remove();
                actionIt.remove();
            }
        }

        // Ages every blip by one tick. An entry leaves, together with its target, when the target
        // is missing or its m_6084_ is false, or when life reaches zero: a blip fed with life 15
        // lasts 15 ticks.
        activeDotEntities.entrySet().removeIf(e -> {
            LivingEntity tgt = activeDotTargets.get(e.getKey());
            if (tgt == null || !tgt.m_6084_()) {
                activeDotTargets.remove(e.getKey());
                return true;
            }
            e.getValue()[3] -= 1.0f;
            if (e.getValue()[3] <= 0.0f) {
                activeDotTargets.remove(e.getKey());
                return true;
            }
            return false;
        });

        if (isBlindedClass) {
            IPlayerCorruptionData corruptionData = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).orElse(null);
            if (corruptionData != null) {
                float f = corruptionData.getFraction(SenseType.SIGHT);
                // Stage steps at fractions 0.10, 0.35, 0.60 and 0.85, so 0.5 gives stage 2.
                // Because BASE_BLINDED_INTENSITY is 1.0 and no stage value is above it, each stage
                // yields 1.0; stage 4 falls past the array and takes the base directly.
                int stage = f >= 0.85f ? 4 : f >= 0.60f ? 3 : f >= 0.35f ? 2 : f >= 0.10f ? 1 : 0;
                targetIntensity = stage < STAGE_INTENSITIES.length
                        ? Math.max(BASE_BLINDED_INTENSITY, STAGE_INTENSITIES[stage])
                        : BASE_BLINDED_INTENSITY;
            } else {
                targetIntensity = BASE_BLINDED_INTENSITY;
            }

            // Both countdowns advance only in this branch, so they pause while the class flag is
            // off.
            if (manualPingCooldown > 0) manualPingCooldown--;
            if (pingExtendTicks > 0) pingExtendTicks--;

            // Eases toward the peak: from 0 toward 0.6 the first tick gives 0.072, and 12 percent
            // of the remaining gap closes on each tick after.
            revealLevel = lerp(revealLevel, revealPeak(), 0.12f);

            // Each scan has its own counter, counted in ticks spent in this branch rather than
            // from world time.
            surfaceScanTimer++;
            if (surfaceScanTimer >= SURFACE_SCAN_INTERVAL) {
                surfaceScanTimer = 0;
                scanSurfaces(mc.f_91073_, mc.f_91074_, false);
            }
            hazardScanTimer++;
            if (hazardScanTimer >= HAZARD_SCAN_INTERVAL) {
                hazardScanTimer = 0;
                scanHazards(mc.f_91073_, mc.f_91074_);
            }

            // cue markers: mobility cues take precedence over block cues
            cueScanTimer++;
            if (cueScanTimer >= CUE_SCAN_INTERVAL) {
                cueScanTimer = 0;
                // Each cue scan clears cuePoints before filling it, so the list switches wholly
                // between the two kinds; with neither active it is emptied here.
                if (ActiveEyeFx.mobilityCueActive())
                    scanMobilityCues(mc.f_91073_, mc.f_91074_);
                else if (ActiveEyeFx.blockCueActive())
                    scanBlockCues(mc.f_91073_, mc.f_91074_);
                else if (!cuePoints.isEmpty()) cuePoints.clear();
            }

            // perched sight: every 600 ticks the painted world fires a memory wave
            if (mc.f_91073_.m_46467_() % 600L == 0L
                    && ActiveEyeFx.isActive("perched_sight")
                    && PentimentoRenderer.active()) {
                MemoryWitness.firePaintWave(
                        mc.f_91074_.m_20182_(), 48f, 24f);
            }

            // warn once when THE PALE cannot draw
            maybeWarnPaleDown(mc);

            // projection state ticks every tick; its feeds refresh every 20 ticks
            ProjectionClientState.clientTick();
            if (mc.f_91073_.m_46467_() % 20L == 0L) {
                ProjectionClientState.tickFeeds(mc);
            }

            // Each effect tick clears its own state when its eye effect is off, so all of them are
            // called on every tick.
            tickFrenzyTrails(mc);

            tickWallGhost(mc);
            tickWarpScars(mc);
            tickUpstreamTrail(mc);
            tickStormStrikes(mc);
            final long sgNow = mc.f_91073_.m_46467_();
            // Drops surface points whose fade has ended; points not yet arrived stay. Example:
            // arriveTime 100 and life 90 go from tick 191.
            surfacePoints.removeIf(p -> sgNow > p.arriveTime + p.life);
        } else {
            // Class flag off: scan output, reveal, ping, log state and the public multipliers are
            // reset here; blips, pending pulses and the ping cooldown are left as they are.
            targetIntensity = 0.0F;
            surfacePoints.clear();
            hazardPoints.clear();
            cuePoints.clear();
            revealLevel = 0.0f;
            pingExtendTicks = 0;
            surfaceScanTimer = 0;
            loggedFog = false;
            // Reset payback multipliers on class loss so they can't carry into a new class.
            bubbleRadiusMult = 1.0f;
            interiorBrightnessMult = 1.0f;
        }
        // Runs in both branches. Toward 1.0 from 0 the value reads 0.05, 0.0975 and 0.1426 over
        // the first ticks; toward 0 it shrinks by 5 percent a tick.
        currentIntensity = lerp(currentIntensity, targetIntensity, LERP_SPEED);

        // The desaturate post chain stays off.
        boolean desaturate = false;
        // ShaderManager.update runs every tick with both flags false, and grayscaleLoaded then
        // mirrors whether it still reports BLINDED.
        ShaderManager.update(false, desaturate);
        grayscaleLoaded = ShaderManager.getCurrent() == ShaderManager.ActiveShader.BLINDED;

        // Pulse scheduling runs only while f_91080_ is null; otherwise, with echo on, pulseTimer
        // holds its count.
        if (isBlindedClass && echoVisionEnabled && mc.f_91074_ != null && mc.f_91073_ != null && mc.f_91080_ == null) {

            IPlayerClassData cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            boolean isShattered = cd != null
                    && cd.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;

            // SHATTERED players with a transcendence choice also get an attunement sweep alongside
            // the pulses.
            if (isShattered && cd.getTranscendenceChoice() >= 0) {
                // Sweeps when pulseTimer is a multiple of 10: with a 60-tick interval the timer
                // passes 0, 10 … 50 before its reset, giving six sweeps per pulse. Each living
                // entity in a 16-block box gets a violet dot of life 30, unless its dot still has
                // 20 or more.
                if (pulseTimer % 10 == 0) {

                    double attunementRange = 16.0;
                    for (Entity entity : mc.f_91073_.m_45933_(mc.f_91074_, mc.f_91074_.m_20191_().m_82400_(attunementRange))) {
                        if (entity instanceof LivingEntity living && entity != mc.f_91074_ && living.m_6084_()) {

                            float[] existing = activeDotEntities.get(entity.m_19879_());
                            if (existing == null || existing[3] < 20.0f) {

                                activeDotEntities.put(entity.m_19879_(), new float[]{0.7f, 0.5f, 0.9f, 30.0f});
                                activeDotTargets.put(entity.m_19879_(), living);
                            }
                        }
                    }
                }

                pulseTimer++;
                // Level 10 and above halves the pulse interval from 60 to 30 ticks.
                int pulseInterval = (cd.getClassLevel() >= 10) ? 30 : 60;
                if (pulseTimer >= pulseInterval) {
                    spawnEchoPulses(mc.f_91073_, mc.f_91074_);
                    pulseTimer = 0;
                }
            } else {
                // Same interval rule; with no class data the interval stays 60.
                pulseTimer++;
                int pulseInterval = 60;
                if (cd != null && cd.getClassLevel() >= 10)
                    pulseInterval = 30;
                if (pulseTimer >= pulseInterval) {
                    spawnEchoPulses(mc.f_91073_, mc.f_91074_);
                    pulseTimer = 0;
                }
            }
        } else if (!echoVisionEnabled) {
            // Echo off: the pulse cycle restarts from zero once echo returns.
            pulseTimer = 0;
        }
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
    }

    /**
     * Draws each tracked blip at its entity's screen position. Alpha comes from remaining life
     * and, from class level 2 on, from distance. The entity is projected through the cached
     * matrices. The glow is skipped while the paint renders, but the HP bar and eye label still
     * draw.
     */
    private static void renderEchoPingsOverlay(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (activeDotEntities.isEmpty()) return;
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        // mvp is projection times pose, so one transform takes a camera-relative point to clip
        // space.
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        // THE PRISMATIC bar check is invariant across the dot loop — fetch once, not per entity.
        IPlayerClassData prismCd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        boolean prismatic = prismCd != null
                && prismCd.getSubclass() == IPlayerClassData.Subclass.RADIANT
                && prismCd.getMasteryChoice() == 1;

        for (Map.Entry<Integer, float[]> entry : activeDotEntities.entrySet()) {
            LivingEntity entity = activeDotTargets.get(entry.getKey());
            if (entity == null || !entity.m_6084_()) continue;

            float[] dot = entry.getValue();
            float lifetime = dot[3];

            // Life of 25 or more draws at full alpha and life 12 gives 0.48, so blips fade over
            // their last 25 ticks.
            float baseAlpha = Math.min(lifetime / 25.0f, 1.0f);
            if (mc.f_91074_ != null) {
                IPlayerClassData cd = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
                if (cd != null && cd.getClassLevel() >= 2) {
                    double dist = mc.f_91074_.m_20270_(entity);
                    // Higher class levels extend detection: 10 reaches 64, 8 50, 6 42, 4 35, lower 25.
                    int lvl = cd.getClassLevel();
                    double dotRange;
                    if (lvl >= 10) {
                        dotRange = 64.0;
                    } else if (lvl >= 8) {
                        dotRange = 50.0;
                    } else if (lvl >= 6) {
                        dotRange = 42.0;
                    } else if (lvl >= 4) {
                        dotRange = 35.0;
                    } else {
                        dotRange = 25.0;
                    }
                    dotRange *= ActiveEyeFx.detectionRangeMult();
                    // Linear fade to 30 percent at the range edge, floored there. Example: level 6
                    // with multiplier 1 gives range 42, and an entity 21 away scales alpha by 1 −
                    // 0.5 × 0.7 = 0.65. Below level 2 there is no distance fade.
                    float distanceFactor = (float) (1.0 - (dist / dotRange * 0.70));
                    baseAlpha *= Math.max(0.30f, distanceFactor);
                }
            }

            // Nearly invisible dots are dropped before any projection work.
            if (baseAlpha < 0.02f) continue;
            float pt = mc.m_91296_();
            // The position is interpolated by pt between the f_19790_, f_19791_ and f_19792_
            // values and the current coordinates, then raised by half of m_20206_.
            double ex = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * pt;
            double ey = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * pt + entity.m_20206_() * 0.5;
            double ez = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * pt;

            float vx = (float) (ex - camPos.f_82479_);
            float vy = (float) (ey - camPos.f_82480_);
            float vz = (float) (ez - camPos.f_82481_);

            Vector4f clipPos = new Vector4f(vx, vy, vz, 1.0f);
            mvp.transform(clipPos);

            // A non-positive w lies at or behind the camera plane; dividing by it would mirror the
            // point onto the screen.
            if (clipPos.w <= 0) continue;
            float ndcX = clipPos.x / clipPos.w;
            float ndcY = clipPos.y / clipPos.w;

            // The 1.2 margin keeps dots whose centre is just off-screen, so their halo still shows
            // at the edge.
            if (ndcX < -1.2f || ndcX > 1.2f || ndcY < -1.2f || ndcY > 1.2f) continue;

            // NDC to pixels, with y flipped because screen y grows downward: ndcX 0 maps to the
            // centre column and ndcY 1 to the top row.
            int sx = (int) ((ndcX * 0.5f + 0.5f) * screenWidth);
            int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * screenHeight);

            float r = dot[0], g = dot[1], b = dot[2];
            float[] eyeTint = ActiveEyeFx.blipTint(entity);
            if (eyeTint != null) {
                r = eyeTint[0];
                g = eyeTint[1];
                b = eyeTint[2];
            }
            // Size pulse between 0.82 and 1.18; the entity id times 37 shifts the phase so
            // neighbouring dots do not throb in step.
            float pulse = 1.0f + 0.18f * (float) Math.sin((mc.f_91073_.m_46467_() + entry.getKey() * 37) * 0.12);
            if (!PentimentoRenderer.active()) {
                drawGlowPing(guiGraphics, sx, sy, r, g, b, baseAlpha, pulse);
            }
            // THE PRISMATIC reads each threat like a beacon (gated on the Radiant mastery check hoisted above).
            if (ActiveEyeFx.showHpBar(entity)
                    || (prismatic && entity instanceof Monster)) {
                drawPrismaticHpBar(guiGraphics, sx, sy - 14, entity, baseAlpha);
            }
            String eyeLabel = ActiveEyeFx.blipLabel(entity);
            if (eyeLabel != null && baseAlpha > 0.25f) {
                guiGraphics.m_280488_(mc.f_91062_, eyeLabel, sx + 10, sy - 4, 0xFFFFFFFF);
            }
        }
    }

    /**
     * 16×2 health bar centred on cx, drawn over a backing one pixel larger on every side; fill
     * width and colour follow m_21223_ over m_21233_, clamped to 0..1.
     */
    private static void drawPrismaticHpBar(GuiGraphics gui, int cx, int cy, LivingEntity entity, float alpha) {
        float hpFrac = Math.max(0.0f, Math.min(1.0f, entity.m_21223_() / entity.m_21233_()));
        int barWidth = 16, barHeight = 2;
        int xLeft = cx - barWidth / 2;
        // Dark backing + green-to-red fill: reads at a glance without a text label.
        int bgAlpha = (int) Math.max(40, alpha * 180);
        // The colour bits are zero, so the backing is black with alpha at least 40.
        gui.m_280509_(xLeft - 1, cy - 1, xLeft + barWidth + 1, cy + barHeight + 1, bgAlpha << 24);
        // Green→yellow→red via a simple two-segment lerp: 0.5→1.0 is green→yellow, 0.0→0.5 is yellow→red.
        float fr, fg;
        if (hpFrac > 0.5f) {
            float t = (1.0f - hpFrac) * 2.0f;   // 0 at full → 1 at half
            fr = t; fg = 1.0f;
        } else {
            float t = hpFrac * 2.0f;              // 0 at zero hp → 1 at half
            fr = 1.0f; fg = t;
        }
        int fillAlpha = (int) Math.max(80, alpha * 230);
        // Example: three quarters health gives t 0.5, so red 127, green 255 and a fill 12 pixels
        // wide; a quarter gives red 255, green 127 and 4 pixels.
        int ir = (int) (fr * 255), ig = (int) (fg * 255);
        int color = (fillAlpha << 24) | (ir << 16) | (ig << 8);
        int filledWidth = Math.max(0, (int) (barWidth * hpFrac));
        // Below one sixteenth of health the fill truncates to zero width and only the backing
        // shows.
        if (filledWidth > 0)
            gui.m_280509_(xLeft, cy, xLeft + filledWidth, cy + barHeight, color);
    }

    /**
     * Fills a disc row by row with half-width floor(sqrt(r² − dy²)). Example r 2: rows 1, 3, 5, 3
     * and 1 pixels wide. A radius of 1 or less becomes a 2×2 square.
     */
    private static void fillDisc(GuiGraphics gui, int cx, int cy, int r, int color) {
        if (r <= 1) {
            gui.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, color);
            return;
        }
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.floor(Math.sqrt((double) r * r - (double) dy * dy));
            gui.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    private static void fillRing(GuiGraphics gui, int cx, int cy, int rOuter, int rInner, int color) {
        if (rOuter <= 1 || rInner >= rOuter) {
            fillDisc(gui, cx, cy, Math.max(1, rOuter), color);
            return;
        }
        for (int dy = -rOuter; dy <= rOuter; dy++) {
            int hwO = (int) Math.floor(Math.sqrt((double) rOuter * rOuter - (double) dy * dy));
            int hwI = Math.abs(dy) <= rInner
                    ? (int) Math.floor(Math.sqrt((double) rInner * rInner - (double) dy * dy))
                    : -1;
            if (hwI < 0) {
                gui.m_280509_(cx - hwO, cy + dy, cx + hwO + 1, cy + dy + 1, color);
            } else {
                gui.m_280509_(cx - hwO, cy + dy, cx - hwI, cy + dy + 1, color);
                gui.m_280509_(cx + hwI + 1, cy + dy, cx + hwO + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Paints eight stacked discs, widest and faintest first, so each smaller, brighter layer
     * overdraws the one before. Radii from 10 down to 1 are scaled by pulse and kept at least 1.
     */
    private static void drawGlowPing(GuiGraphics gui, int cx, int cy, float r, float g, float b, float alpha, float pulse) {
        float[][] layers = {
                {10.0f, 0.20f, 0.08f},
                {8.0f, 0.30f, 0.12f},
                {6.5f, 0.45f, 0.18f},
                {5.0f, 0.60f, 0.28f},
                {4.0f, 0.75f, 0.40f},
                {3.0f, 0.90f, 0.60f},
                {2.0f, 1.00f, 0.85f},
                {1.0f, 1.00f, 1.00f}
        };

        for (float[] layer : layers) {
            int size = Math.max(1, (int) (layer[0] * pulse));
            float brightness = layer[1];
            float layerAlpha = alpha * layer[2];

            // Example at alpha 1: the outer layer gets 20 of 255 and the centre 255; alpha is kept
            // at least 1 so every layer is drawn.
            int ia = Math.max(1, Math.min(255, (int) (layerAlpha * 255)));

            float lr, lg, lb;
            // The two brightest layers mix 30 percent colour with 70 percent white for a
            // near-white centre; dimmer layers scale the colour itself.
            if (brightness >= 0.95f) {
                lr = r * 0.3f + 0.7f;
                lg = g * 0.3f + 0.7f;
                lb = b * 0.3f + 0.7f;
            } else {

                lr = r * brightness;
                lg = g * brightness;
                lb = b * brightness;
            }

            int ir = Math.max(0, Math.min(255, (int) (lr * 255)));
            int ig = Math.max(0, Math.min(255, (int) (lg * 255)));
            int ib = Math.max(0, Math.min(255, (int) (lb * 255)));

            int color = (ia << 24) | (ir << 16) | (ig << 8) | ib;
            fillDisc(gui, cx, cy, size, color);
        }
    }

    /**
     * Eased fog distances, advanced only in onFogDensity and read by currentBubbleRadius and
     * getBlindedBreath01.
     */
    private static float currentFogFar = 5.0f;
    private static float currentFogNear = 2.5f;

    /**
     * Bubble radius to aim for: base at rest, and after a ping a smoothstep blend toward the ping
     * radius. Example: extend config 40 with 20 ticks left gives smoothstep(0.5) = 0.5, so base 8
     * and ping 20 aim at 14; right after the ping it aims at the full 20.
     */
    private static double targetBubbleRadius() {
        double base = baseRevealRadius();
        if (pingExtendTicks <= 0) return base;
        // Math.max(1, …) keeps a zero config from dividing by zero.
        float ext = smoothstep01((float) pingExtendTicks / Math.max(1, pingExtendTicksCfg()));
        return base + (pingRevealRadius() - base) * ext;
    }

    /**
     * Draws surface, hazard and cue points. The early return tests only the local lists, so server
     * block cues draw only while one of those lists holds something.
     */
    private static void renderSurfaceCloud(GuiGraphics gui) {
        if (surfacePoints.isEmpty() && hazardPoints.isEmpty() && cuePoints.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        long now = mc.f_91073_.m_46467_();

        for (SurfacePoint p : surfacePoints) {
            long age = now - p.arriveTime;
            // A negative age means the wavefront has not reached the point yet.
            if (age < 0 || age > p.life) continue;
            // Constant brightness over the first 60% of life, then a fast fade
            // at the end — gives a clean circular pulse that doesn't linger
            // visually after the wavefront has passed.
            float fadeStart = p.life * 0.60f;
            // Example with life 90: the fade starts at 54, so at age 72 alpha is 0.85 × (1 −
            // 18/36) = 0.425.
            float a = age < fadeStart
                    ? 0.85f
                    : 0.85f * (1.0f - (age - fadeStart) / (p.life - fadeStart));
            drawSurfaceDot(gui, p, a, mvp, camPos, sw, sh);
        }

        // Hazards flicker near full brightness, brighter than the echo shell,
        // so lava stays the most readable feature on screen.
        float flick = 0.78f + 0.22f * (float) Math.sin(now * 0.30);
        // Hazard points share one flicker alpha between 0.56 and 1.0, with no per-point fade.
        for (SurfacePoint p : hazardPoints) {
            drawSurfaceDot(gui, p, flick, mvp, camPos, sw, sh);
        }

        // Shape cues: a distinct diamond marker so a block-specific ability
        // reads as apparatus at near range, never as a spell-echo contact.
        float cuePulse = 0.80f + 0.20f * (float) Math.sin(now * 0.12);
        // The cue pulse runs between 0.6 and 1.0 and is shared by local and server cues.
        for (SurfacePoint p : cuePoints) {
            drawCueDiamond(gui, p, cuePulse, mvp, camPos, sw, sh);
        }

        // Server cues arrive as six-float arrays and are wrapped in throwaway points so the
        // diamond path can draw them.
        for (float[] c : ActiveEyeFx.serverBlockCues()) {
            drawCueDiamond(gui, new SurfacePoint(c[0], c[1], c[2], c[3], c[4], c[5], 0L, 0),
                    cuePulse, mvp, camPos, sw, sh);
        }
    }

    /**
     * Draws a diamond filled row by row, plus a 3×3 hot centre; its half-size shrinks with camera
     * distance and follows pulse, floored at 3 pixels.
     */
    private static void drawCueDiamond(GuiGraphics gui, SurfacePoint p, float pulse,
                                       Matrix4f mvp, Vec3 camPos,
                                       int sw, int sh) {
        float vx = (float) (p.x - camPos.f_82479_);
        float vy = (float) (p.y - camPos.f_82480_);
        float vz = (float) (p.z - camPos.f_82481_);
        Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
        mvp.transform(clip);
        if (clip.w <= 0) return;
        float ndcX = clip.x / clip.w;
        float ndcY = clip.y / clip.w;
        if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) return;

        int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
        int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
        double dist = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Example: 4 blocks away at pulse 1 gives round(5.6) = 6 pixels; beyond about 11.4 blocks
        // the floor of 3 holds.
        int size = (int) Math.max(3, Math.round((7.0 - dist * 0.35) * pulse));   // ~two dots' span
        // Alpha follows pulse within 120..235; with cue pulses of 0.6..1.0 it runs 141..235.
        int alpha = (int) Math.max(120, Math.min(235, 235 * pulse));
        int ir = (int) (p.r * 255), ig = (int) (p.g * 255), ib = (int) (p.b * 255);
        int color = (alpha << 24) | (ir << 16) | (ig << 8) | ib;

        gui.m_280509_(sx - size, sy, sx + size + 1, sy + 1, color);       // horizontal tip
        for (int i = 1; i <= size; i++) {
            int w = size - i;
            gui.m_280509_(sx - w, sy - i, sx + w + 1, sy - i + 1, color); // walk toward top tip
            gui.m_280509_(sx - w, sy + i, sx + w + 1, sy + i + 1, color); // walk toward bottom tip
        }
        // The centre colour adds 90 to each channel and 20 to alpha, each capped at 255.
        int core = (Math.min(255, alpha + 20) << 24)
                | (Math.min(255, ir + 90) << 16)
                | (Math.min(255, ig + 90) << 8)
                | Math.min(255, ib + 90);
        gui.m_280509_(sx - 1, sy - 1, sx + 2, sy + 2, core);              // hot centre
    }

    /**
     * Draws a point as two discs: a faint halo one pixel wider than the core, then a brighter,
     * whitened core. The core radius is 2 within 10 blocks of the camera and 1 beyond.
     */
    private static void drawSurfaceDot(GuiGraphics gui, SurfacePoint p, float alpha,
                                       Matrix4f mvp, Vec3 camPos,
                                       int sw, int sh) {
        float vx = (float) (p.x - camPos.f_82479_);
        float vy = (float) (p.y - camPos.f_82480_);
        float vz = (float) (p.z - camPos.f_82481_);

        Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
        mvp.transform(clip);
        if (clip.w <= 0) return;

        float ndcX = clip.x / clip.w;
        float ndcY = clip.y / clip.w;
        if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) return;

        int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
        int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);

        // Two-zone dot: a hot core inside a softly-fading outer halo.
        // At range points shrink and the alpha falls off gently with
        // distance so the cloud reads as a curved surface
        // wrapping around the player rather than a flat poster.
        double dist = Math.sqrt(vx * vx + vy * vy + vz * vz);
        int core = dist < 10.0 ? 2 : 1;
        // Distance fade floored at 0.35: 20 blocks away gives 0.5, and 26 blocks or more gives
        // 0.35.
        float distFade = (float) Math.max(0.35, 1.0 - dist / 40.0);
        float aa = alpha * distFade;
        // Dots too faint after fading are skipped.
        if (aa < 0.03f) return;

        // The halo gets 22 percent and the core 85 percent of the faded alpha, each kept within
        // 1..255.
        int outerA = Math.max(1, Math.min(255, (int) (aa * 0.22f * 255)));
        int coreA = Math.max(1, Math.min(255, (int) (aa * 0.85f * 255)));
        int ir = (int) (p.r * 255);
        int ig = (int) (p.g * 255);
        int ib = (int) (p.b * 255);
        fillDisc(gui, sx, sy, core + 1, (outerA << 24) | (ir << 16) | (ig << 8) | ib);
        // Core colour is 40 percent of the point colour plus 150, so a red channel of 1.0 becomes
        // 252.
        int wr = (int) Math.min(255, p.r * 0.4f * 255 + 150);
        int wg = (int) Math.min(255, p.g * 0.4f * 255 + 150);
        int wb = (int) Math.min(255, p.b * 0.4f * 255 + 150);
        fillDisc(gui, sx, sy, core, (coreA << 24) | (wr << 16) | (wg << 8) | wb);
    }

    /**
     * Eases the bubble on each fog event: far moves 18 percent of the way to targetBubbleRadius
     * and near trails it by the fade band, floored at 0.1. This part runs whenever the class flag
     * is on, so currentBubbleRadius keeps tracking even when the fog itself is left alone.
     */
    @SubscribeEvent
    public static void onFogDensity(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !isBlindedClass) return;
        float targetFar = (float) targetBubbleRadius();
        currentFogFar = lerp(currentFogFar, targetFar, 0.18f);
        currentFogNear = Math.max(0.1f, currentFogFar - fogFadeBand());

        // Only clamp the fog while the BLINDED paint is actually the active renderer; otherwise leave
        // vanilla fog alone.
        if (!isBlindedView()) return;
        // Push the fog far enough out that the sky dome clears the clouds, or further when the bubble is larger.
        float reach = 96.0f + fogFadeBand() + 2.0f;      // dome past the clouds even at short render distance
        // Example with band 6: reach is 104, so fog far is at least 104 and near at least 98; a
        // bubble wider than that wins.
        float fogFar = Math.max(currentFogFar, reach);
        float fogNear = Math.max(0.1f, fogFar - fogFadeBand());
        event.setNearPlaneDistance(fogNear);
        event.setFarPlaneDistance(fogFar);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies the changed fog distances and shape only when this event is cancelled.
        event.setCanceled(true);
        // Logs the eased near and far, not the values just applied, once per gain of the class.
        if (!loggedFog) {
            loggedFog = true;
            SensoryAbyss.LOGGER.info(
                    "[Blinded] fog bubble clamped: near={} far={} (target {})",
                    currentFogNear, currentFogFar, targetFar);
        }
    }

    /**
     * Tints the fog almost black whenever the fog key is published, which includes a shader pack
     * with the paint off. Brightness 100 gives 0.008, 0.010 and 0.012, and 50 halves each.
     */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !blindedFogKeyPublished()) return;
        // Near-black fog, scaled by the player-adjustable fog brightness.
        float s = Config.CLIENT.blindedFogBrightness.get() / 100.0f;
        event.setRed(0.008f * s);
        event.setGreen(0.010f * s);
        event.setBlue(0.012f * s);
    }

    /**
     * Uses the hotbar overlay's Pre event as a once-per-frame screen pass; receiveCanceled makes
     * it draw even after another handler cancels the hotbar. Layers draw in the order below, so
     * later ones sit on top.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        if (!event.getOverlay().id().m_135815_().equals("hotbar")) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!isBlindedClass) return;

        // The surface cloud is drawn only while the paint renderer is not drawing.
        if (echoVisionEnabled && !PentimentoRenderer.active()) {
            renderSurfaceCloud(event.getGuiGraphics());
        }

        if (echoVisionEnabled && !activeDotEntities.isEmpty()) {
            renderEchoPingsOverlay(event.getGuiGraphics());
        }

        // Bearings are reduced to their block positions for renderTrapMarkers.
        List<ActiveEyeFx.Bearing> bearings = ActiveEyeFx.bearings();
        if (echoVisionEnabled && !bearings.isEmpty()) {
            List<BlockPos> marks = new ArrayList<>(bearings.size());
            for (ActiveEyeFx.Bearing b : bearings) {
                marks.add(b.pos());
            }
            renderTrapMarkers(event.getGuiGraphics(), marks);
        }

        List<float[]> motes = ProjectionClientState.motes();
        List<float[]> shadows = ProjectionClientState.shadows();
        if (echoVisionEnabled && (!motes.isEmpty() || !shadows.isEmpty())) {
            renderProjectionMarkers(event.getGuiGraphics(), motes, shadows);
        }

        if (echoVisionEnabled && !frenzyTrail.isEmpty()) {
            renderFrenzyTrails(event.getGuiGraphics());
        }

        if (echoVisionEnabled && ActiveEyeFx.isActive("crossfire")) {
            renderProjectiles(event.getGuiGraphics());
        }

        // fuse_sense and threat_pulse both read primed TNT and charging creepers.
        if (echoVisionEnabled && (ActiveEyeFx.isActive("fuse_sense")
                || ActiveEyeFx.isActive("threat_pulse"))) {
            renderPrimedTnt(event.getGuiGraphics());
        }

        if (echoVisionEnabled && ActiveEyeFx.isActive("ram_arc")) {
            renderRamArc(event.getGuiGraphics());
        }

        if (echoVisionEnabled && ActiveEyeFx.isActive("flick_tongue")) {
            renderLooseItems(event.getGuiGraphics());
        }
        if (echoVisionEnabled && !warpScars.isEmpty()) {
            renderWarpScars(event.getGuiGraphics());
        }
        if (echoVisionEnabled && !upstreamTrail.isEmpty()) {
            renderUpstreamTrail(event.getGuiGraphics());
        }
        if (echoVisionEnabled && !strikeMarks.isEmpty()) {
            renderStrikeMarks(event.getGuiGraphics());
        }
    }

    /**
     * Marks item entities within 24 blocks (squared compare) with an amber glow 0.3 above their
     * position; the pulse follows wall-clock time, not ticks.
     */
    private static void renderLooseItems(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        float pulse = 0.8f + 0.2f * (float) Math.sin(System.currentTimeMillis() * 0.004);
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof ItemEntity item)) continue;
            if (!item.m_6084_() || mc.f_91074_.m_20280_(item) > 24.0 * 24.0) continue;
            projectAndGlow(gui, mvp, camPos, sw, sh, item.m_20185_(), item.m_20186_() + 0.3, item.m_20189_(),
                    1.0f, 0.9f, 0.45f, 0.6f, pulse);
        }
    }

    /**
     * Scars fade over their 600-tick life: alpha 0.55 × max(0.3, left/600), so 300 ticks left
     * gives 0.275 and the last 180 ticks hold at 0.165.
     */
    private static void renderWarpScars(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        long now = mc.f_91073_.m_46467_();
        for (double[] s : warpScars) {
            float lifeFrac = Math.max(0f, (float) (s[3] - now) / 600f);
            if (lifeFrac <= 0f) continue;
            projectAndGlow(gui, mvp, camPos, sw, sh, s[0], s[1], s[2], 0.62f, 0.28f, 0.92f,
                    0.55f * Math.max(0.3f, lifeFrac), 1.0f);
        }
    }

    /**
     * Draws trail points as discs of radius 1 in a pale green-white, fading over their 6000-tick
     * life but never below a quarter of 110 alpha.
     */
    private static void renderUpstreamTrail(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        long now = mc.f_91073_.m_46467_();
        for (double[] p : upstreamTrail) {
            float lifeFrac = Math.max(0f, (float) (p[3] - now) / 6000f);
            // skip expired points and the ones right under the player's feet
            if (lifeFrac <= 0f || mc.f_91074_.m_20275_(p[0], p[1], p[2]) < 16.0) continue;
            float vx = (float) (p[0] - camPos.f_82479_), vy = (float) (p[1] - camPos.f_82480_), vz = (float) (p[2] - camPos.f_82481_);
            Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
            mvp.transform(clip);
            if (clip.w <= 0) continue;
            float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
            if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) continue;
            int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
            int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
            int a = (int) (110 * Math.max(0.25f, lifeFrac));
            fillDisc(gui, sx, sy, 1, (a << 24) | 0xC9E8D8);
        }
    }

    /**
     * Lightning marks glow warm with alpha 0.7 × max(0.35, left/300); pulse 1.3 widens every glow
     * layer by 30 percent.
     */
    private static void renderStrikeMarks(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        long now = mc.f_91073_.m_46467_();
        for (double[] s : strikeMarks) {
            float lifeFrac = Math.max(0f, (float) (s[3] - now) / 300f);
            if (lifeFrac <= 0f) continue;
            projectAndGlow(gui, mvp, camPos, sw, sh, s[0], s[1], s[2], 1.0f, 0.95f, 0.55f,
                    0.7f * Math.max(0.35f, lifeFrac), 1.3f);
        }
    }

    /**
     * Marks urgent explosives within 48 blocks with a strong glow half a block up; the green
     * channel toggles between 1.0 and 0.2, flashing yellow and red.
     */
    private static void renderPrimedTnt(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        // The time divided by 4 is tested for parity: ticks 0–3 flash, 4–7 dim, and so on.
        boolean flash = mc.f_91073_.m_46467_() / 4L % 2L == 0L;
        for (Entity e : mc.f_91073_.m_104735_()) {
            // lit TNT, or a creeper that is ignited or swelling
            boolean urgent = e instanceof PrimedTnt
                    || (e instanceof Creeper cr && (cr.m_32311_() || cr.m_32310_() > 0));
            if (!urgent || !e.m_6084_() || mc.f_91074_.m_20280_(e) > 48.0 * 48.0) continue;
            float vx = (float) (e.m_20185_() - camPos.f_82479_);
            float vy = (float) (e.m_20186_() + 0.5 - camPos.f_82480_);
            float vz = (float) (e.m_20189_() - camPos.f_82481_);
            Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
            mvp.transform(clip);
            if (clip.w <= 0) continue;
            float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
            if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) continue;
            int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
            int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
            drawGlowPing(gui, sx, sy, 1.0f, flash ? 1.0f : 0.2f, 0.1f, 0.95f, 1.4f);
        }
    }

    /**
     * Finds the nearest living entity within 6 blocks and marks where it would land if pushed 2.5
     * blocks horizontally away from the player, coloured by how far it would fall.
     */
    private static void renderRamArc(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // nearest living entity within 6 blocks
        LivingEntity target = null;
        // best starts at 36, the square of 6, because it is compared with the squared distance
        // from m_20280_.
        double best = 36.0;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity le) || e == mc.f_91074_ || !le.m_6084_()) continue;
            double d = mc.f_91074_.m_20280_(le);
            if (d < best) {
                best = d;
                target = le;
            }
        }
        if (target == null) return;
        // mark where the target lands when knocked 2.5 blocks away from the player
        Vec3 away = target.m_20182_().m_82546_(mc.f_91074_.m_20182_());
        // Only the horizontal direction is used; the 0.01 floor keeps a target directly above or
        // below from dividing by zero.
        double len = Math.max(0.01, Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_));
        double landX = target.m_20185_() + away.f_82479_ / len * 2.5;
        double landZ = target.m_20189_() + away.f_82481_ / len * 2.5;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        double landY = target.m_20186_();
        // Searches from one block above the target down to 12 below for the first block where
        // m_60795_ is false and places the mark 1.1 above it; if none is found, landY ends 12
        // below the target.
        for (int dy = 1; dy >= -12; dy--) {
            mp.m_122178_((int) Math.floor(landX), (int) Math.floor(target.m_20186_()) + dy, (int) Math.floor(landZ));
            if (!mc.f_91073_.m_8055_(mp).m_60795_()) {
                landY = mp.m_123342_() + 1.1;
                break;
            }
            landY = target.m_20186_() + dy;
        }
        // Example: target at y 64 and the first such block at 59 give landY 60.1, a drop of 3.9,
        // so the mark turns red; a drop of 3.5 or less stays amber.
        boolean longDrop = target.m_20186_() - landY > 3.5;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        Vector4f clip = new Vector4f((float) (landX - camPos.f_82479_), (float) (landY - camPos.f_82480_),
                (float) (landZ - camPos.f_82481_), 1.0f);
        mvp.transform(clip);
        if (clip.w <= 0) return;
        float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
        if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) return;
        drawCueDiamond(gui,
                new SurfacePoint(landX, landY, landZ, longDrop ? 1.0f : 0.9f, longDrop ? 0.15f : 0.6f,
                        longDrop ? 0.1f : 0.25f, 0L, 0), 1.0f, mvp, camPos, sw, sh);
    }

    /**
     * Gold glows for projection motes and violet glows one block above each projection shadow,
     * both on a wall-clock pulse.
     */
    private static void renderProjectionMarkers(GuiGraphics gui, List<float[]> motes, List<float[]> shadows) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        float pulse = 0.75f + 0.25f * (float) Math.sin(System.currentTimeMillis() * 0.003);
        boolean possessing = BlindedPossessionClient.isActive();
        for (float[] m : motes) {
            // While possessing, motes whose fourth float is 2 are hidden.
            if (possessing && (int) m[3] == 2) continue;
            projectAndGlow(gui, mvp, camPos, sw, sh, m[0], m[1], m[2], 1.0f, 0.85f, 0.35f, 0.6f, pulse);
        }
        for (float[] s : shadows) {
            // while possessing, skip the shadow the camera is sitting in
            if (possessing && camPos.m_82531_(s[0], s[1] + 1.0f, s[2]) < 6.25) continue;
            projectAndGlow(gui, mvp, camPos, sw, sh, s[0], s[1] + 1.0f, s[2], 0.5f, 0.2f, 0.85f, 0.55f, pulse);
        }
    }

    /**
     * Shared path for single glows: camera-relative point, clip transform, rejection behind the
     * camera or past 1.2 in NDC, then drawGlowPing at the pixel.
     */
    private static void projectAndGlow(GuiGraphics gui, Matrix4f mvp, Vec3 camPos, int sw, int sh,
                                       double x, double y, double z, float r, float g, float b,
                                       float alpha, float pulse) {
        Vector4f clip = new Vector4f((float) (x - camPos.f_82479_), (float) (y - camPos.f_82480_),
                (float) (z - camPos.f_82481_), 1.0f);
        mvp.transform(clip);
        if (clip.w <= 0) return;
        float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
        if (ndcX < -1.2f || ndcX > 1.2f || ndcY < -1.2f || ndcY > 1.2f) return;
        int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
        int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
        drawGlowPing(gui, sx, sy, r, g, b, alpha, pulse);
    }

    /**
     * Last known position per entity id. It is rebuilt every tick from the entities scanned, so an
     * entity that leaves the 64-block range loses its entry and cannot scar on the tick it comes
     * back.
     */
    private static final Map<Integer, Vec3> warpLastPos = new HashMap<>();

    /**
     * Each scar is {x, y, z, expiry tick}; upstreamTrail, strikeMarks and frenzyTrail use the same
     * layout.
     */
    private static final List<double[]> warpScars = new ArrayList<>();

    /**
     * Compares each living entity within 64 blocks with its position on the last tick and records
     * a scar at both ends of a large jump.
     */
    private static void tickWarpScars(Minecraft mc) {
        if (!ActiveEyeFx.isActive("warp_scar")) {
            if (!warpScars.isEmpty()) warpScars.clear();
            if (!warpLastPos.isEmpty()) warpLastPos.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        warpScars.removeIf(s -> s[3] <= now);
        Map<Integer, Vec3> next = new HashMap<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity le) || e == mc.f_91074_ || !le.m_6084_()
                    || mc.f_91074_.m_20280_(le) > 64.0 * 64.0) continue;
            Vec3 cur = le.m_20182_();
            Vec3 prev = warpLastPos.get(le.m_19879_());
            // a jump of more than 6 blocks in one tick leaves a scar at both ends
            if (prev != null && prev.m_82557_(cur) > 36.0 && warpScars.size() < 60) {
                // The cap is checked before the pair is added, so the list can reach 61. Scars sit
                // at half the entity's m_20206_ height and last 600 ticks.
                warpScars.add(new double[]{prev.f_82479_, prev.f_82480_ + le.m_20206_() * 0.5, prev.f_82481_, now + 600});
                warpScars.add(new double[]{cur.f_82479_, cur.f_82480_ + le.m_20206_() * 0.5, cur.f_82481_, now + 600});
            }
            next.put(le.m_19879_(), cur);
        }
        // Swapping in the fresh map drops entries for entities no longer scanned.
        warpLastPos.clear();
        warpLastPos.putAll(next);
    }

    /**
     * Player breadcrumb points.
     */
    private static final List<double[]> upstreamTrail = new ArrayList<>();
    private static int upstreamSampleTimer = 0;

    /**
     * While upstream is active, samples every 15 ticks and adds a point 0.15 above the player only
     * when it is at least 1.5 blocks (squared 2.25) from the last point; each point lives 6000
     * ticks.
     */
    private static void tickUpstreamTrail(Minecraft mc) {
        if (!ActiveEyeFx.isActive("upstream")) {
            if (!upstreamTrail.isEmpty()) upstreamTrail.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        upstreamTrail.removeIf(p -> p[3] <= now);
        if (++upstreamSampleTimer < 15) return;
        upstreamSampleTimer = 0;
        // only drop a new point once the player has moved 1.5 blocks from the last one
        double[] last = upstreamTrail.isEmpty() ? null : upstreamTrail.get(upstreamTrail.size() - 1);
        if (last != null && mc.f_91074_.m_20275_(last[0], last[1], last[2]) < 2.25) return;
        upstreamTrail.add(new double[]{mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_() + 0.15, mc.f_91074_.m_20189_(),
                now + 6000L});
        // Past 500 points the oldest is dropped first.
        if (upstreamTrail.size() > 500) upstreamTrail.remove(0);
    }

    private static final List<double[]> strikeMarks = new ArrayList<>();

    /**
     * Adds one mark per lightning bolt seen, one block above it, living 300 ticks, with at most 40
     * marks at a time.
     */
    private static void tickStormStrikes(Minecraft mc) {
        if (!ActiveEyeFx.isActive("storm_omen")) {
            if (!strikeMarks.isEmpty()) strikeMarks.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        strikeMarks.removeIf(s1 -> s1[3] <= now);
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LightningBolt bolt)) continue;
            // one mark per strike: skip bolts already marked within 2 blocks
            boolean known = false;
            for (double[] s : strikeMarks) {
                // A bolt within 2 blocks on both x and z of a live mark counts as already marked,
                // so the same bolt seen on later ticks adds nothing.
                if (s[3] > now && Math.abs(s[0] - bolt.m_20185_()) < 2.0 && Math.abs(s[2] - bolt.m_20189_()) < 2.0) {
                    known = true;
                    break;
                }
            }
            if (!known && strikeMarks.size() < 40) {
                strikeMarks.add(new double[]{bolt.m_20185_(), bolt.m_20186_() + 1.0, bolt.m_20189_(), now + 300L});
            }
        }
    }

    /**
     * Wall-ghost state: the still position, the ticks it has been held, and the
     * BlindedRevealVolumes id of the current pocket, -1 when there is none.
     */
    private static Vec3 wallGhostAnchor = null;
    private static int wallGhostStillTicks = 0;
    private static int wallGhostVolumeId = -1;

    /**
     * Opens a reveal pocket behind the wall the player faces once the player has stood still, and
     * removes it as soon as the player moves or the effect ends.
     */
    private static void tickWallGhost(Minecraft mc) {
        boolean active = ActiveEyeFx.isActive("wall_ghost");
        if (!active || mc.f_91074_ == null) {
            wallGhostStillTicks = 0;
            wallGhostAnchor = null;
            if (wallGhostVolumeId != -1) {
                BlindedRevealVolumes.remove(wallGhostVolumeId);
                wallGhostVolumeId = -1;
            }
            return;
        }
        Vec3 pos = mc.f_91074_.m_20182_();
        // Moving more than 0.05 blocks (squared 0.0025) from the anchor re-anchors and restarts
        // the count; the first call only sets the anchor.
        if (wallGhostAnchor == null || pos.m_82557_(wallGhostAnchor) > 0.0025) {
            // moved: restart the stillness count and drop the pocket
            wallGhostAnchor = pos;
            wallGhostStillTicks = 0;
            if (wallGhostVolumeId != -1) {
                BlindedRevealVolumes.remove(wallGhostVolumeId);
                wallGhostVolumeId = -1;
            }
            return;
        }
        wallGhostStillTicks++;
        // after 40 still ticks, refresh every 10 ticks a reveal pocket behind the wall being faced
        if (wallGhostStillTicks < 40) return;
        // With the 40-tick threshold and the modulo, refreshes fall on still ticks 40, 50, 60 and
        // so on.
        if (wallGhostStillTicks % 10 != 0) return;
        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20154_();
        // Casts 5 blocks along the look vector; anything but a block hit removes the pocket.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(5.0)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_));
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            if (wallGhostVolumeId != -1) {
                BlindedRevealVolumes.remove(wallGhostVolumeId);
                wallGhostVolumeId = -1;
            }
            return;
        }
        // The pocket centre lies 4.5 blocks past the hit point along the look, with radius 4.5;
        // the old volume is removed first, so at most one pocket exists.
        Vec3 pocket = hit.m_82450_().m_82549_(look.m_82490_(4.5));
        if (wallGhostVolumeId != -1) BlindedRevealVolumes.remove(wallGhostVolumeId);
        wallGhostVolumeId = BlindedRevealVolumes.add(pocket.f_82479_, pocket.f_82480_, pocket.f_82481_, 4.5f, 15);
    }

    private static float lerp(float start, float end, float t) {
        return start + t * (end - start);
    }

    /**
     * Casts rays over a sphere from the eye. Range is 15 × echoRangeMult capped at 16, and life is
     * 90 × echoFadeMult floored at 20.
     */
    private static void scanSurfaces(ClientLevel level, Player player, boolean manual) {
        if (surfacePoints.size() > SURFACE_POINT_CAP) return;
        long now = level.m_46467_();
        double range = Math.min(SURFACE_MAX_RANGE, 15.0 * echoRangeMult(player));
        int life = Math.max(20, (int) (SURFACE_BASE_LIFE * echoFadeMult(player)));
        int rays = SURFACE_RAY_COUNT;
        if (manual) {
            // Manual example with echo_range 0: range 15 becomes min(24, 21) = 21 blocks, life 90
            // becomes 117, and 300 rays are cast.
            range = Math.min(SURFACE_MAX_RANGE * 1.5, range * 1.4);
            life = (int) (life * 1.3);
            rays = SURFACE_RAY_COUNT * 3 / 2;
        }
        Vec3 eye = player.m_146892_();
        for (int i = 0; i < rays; i++) {
            marchSurfaceRay(level, eye, fibSphere(i, rays), range, now, life);
        }
    }

    /**
     * Player-triggered ping: a wider surface scan, the bubble widening, a cooldown and a sound at
     * the player. Returns false with no effect when the class flag is off, the cooldown is
     * running, or there is no player or level.
     */
    public static boolean manualPing() {
        if (!isBlindedClass || manualPingCooldown > 0) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
        scanSurfaces(mc.f_91073_, mc.f_91074_, true);
        pingExtendTicks = pingExtendTicksCfg();
        manualPingCooldown = pingCooldownCfg();
        // While THE PALE is drawing, the ping also sweeps a paint wave out from the eye.
        if (PentimentoRenderer.active()) {
            // Paint-wave radius is 2.5 times the ping radius but at least 24: a ping radius of 12
            // gives 30.
            MemoryWitness.firePaintWave(
                    mc.f_91074_.m_146892_(), (float) Math.max(24.0, pingRevealRadius() * 2.5), 20.0f);
        }
        mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                SoundEvents.f_144212_, SoundSource.PLAYERS, 0.45f, 1.7f, false);
        return true;
    }

    /**
     * Walks a ray from SURFACE_NEAR to maxR in half-block steps. A fluid in the FluidTags.f_13132_
     * tag adds a point timed to arrive t × 1.6 ticks after now and ends the ray; other fluids and
     * blocks where m_60795_ is true let it continue; the first occluding block ends it with no
     * point, so surface points come only from that fluid.
     */
    private static void marchSurfaceRay(ClientLevel level, Vec3 eye, double[] dir, double maxR,
                                        long now, int life) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        long lastKey = Long.MIN_VALUE;
        for (double t = SURFACE_NEAR; t <= maxR; t += SURFACE_STEP) {
            double wx = eye.f_82479_ + dir[0] * t;
            double wy = eye.f_82480_ + dir[1] * t;
            double wz = eye.f_82481_ + dir[2] * t;
            mp.m_122178_((int) Math.floor(wx), (int) Math.floor(wy), (int) Math.floor(wz));
            // Consecutive samples with the same m_121878_ key are skipped, so each block is read
            // once per run of samples.
            long key = mp.m_121878_();
            if (key == lastKey) continue;
            lastKey = key;

            BlockState s = level.m_8055_(mp);
            FluidState fs = s.m_60819_();
            if (!fs.m_76178_()) {

                if (fs.m_205070_(FluidTags.f_13132_)) {
                    surfacePoints.add(new SurfacePoint(wx, wy, wz,
                            1.0f, 0.48f, 0.10f, now + (long) (t * SURFACE_TRAVEL), life));
                    return;
                }

                continue;
            }
            if (s.m_60795_()) continue;

            // A block occludes when m_60815_ is true or its m_60812_ shape reports m_83281_ false;
            // any other block lets the ray pass.
            boolean occludes = s.m_60815_()
                    || !s.m_60812_(level, mp).m_83281_();
            if (!occludes) continue;

            return;
        }
    }

    /**
     * Cue candidate paired with its squared distance from the centre it was scanned from, used
     * only for sorting.
     */
    private record CueHit(SurfacePoint p, double d2) {}

    /**
     * Rebuilds block cues from a sphere around the player plus smaller spheres, radius at most 6,
     * around each projection shadow and each mote whose fourth float is 2, then keeps the nearest
     * CUE_MARKER_CAP.
     */
    private static void scanBlockCues(ClientLevel level, Player player) {
        cuePoints.clear();
        double range = ActiveEyeFx.blockCueRange();
        List<CueHit> hits = new ArrayList<>();

        scanCueVolume(level, player.m_20183_(), range, hits);

        for (float[] s : ProjectionClientState.shadows()) {
            scanCueVolume(level, BlockPos.m_274561_(s[0], s[1], s[2]), Math.min(range, 6.0), hits);
        }
        for (float[] m : ProjectionClientState.motes()) {
            if ((int) m[3] == 2) {
                scanCueVolume(level, BlockPos.m_274561_(m[0], m[1], m[2]), Math.min(range, 6.0), hits);
            }
        }
        // Distances are from each hit's own scan centre, so a block next to a shadow ranks like
        // one next to the player, and overlapping spheres can list the same block twice.
        hits.sort(Comparator.comparingDouble(CueHit::d2));
        for (int i = 0; i < hits.size() && i < CUE_MARKER_CAP; i++) cuePoints.add(hits.get(i).p());
    }

    /**
     * Visits the cube of half-width ceil(range) and keeps cells inside the sphere. Example: range
     * 5 visits 1331 cells and tests those with dx² + dy² + dz² ≤ 25. ActiveEyeFx.blockCue returns
     * each cell's colour or null to reject it.
     */
    private static void scanCueVolume(ClientLevel level, BlockPos c, double range, List<CueHit> hits) {
        int r = (int) Math.ceil(range);
        double r2 = range * range;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    double d2 = (double) dx * dx + (double) dy * dy + (double) dz * dz;
                    if (d2 > r2) continue;
                    mp.m_122178_(c.m_123341_() + dx, c.m_123342_() + dy, c.m_123343_() + dz);
                    BlockState s = level.m_8055_(mp);
                    // Cells where m_60795_ is true reach blockCue only when cueIncludesAir allows
                    // it.
                    if (s.m_60795_() && !ActiveEyeFx.cueIncludesAir())
                        continue;
                    float[] cue = ActiveEyeFx.blockCue(s, level, mp);
                    if (cue == null) continue;
                    // Markers sit at the block centre.
                    hits.add(new CueHit(new SurfacePoint(
                            mp.m_123341_() + 0.5, mp.m_123342_() + 0.5, mp.m_123343_() + 0.5,
                            cue[0], cue[1], cue[2], 0L, 0), d2));
                }
    }

    /**
     * Fills cuePoints with landing or path markers; soft_landing wins over gait_read because its
     * branch returns first.
     */
    private static void scanMobilityCues(ClientLevel level, Player player) {
        cuePoints.clear();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        if (ActiveEyeFx.isActive("soft_landing")) {

            int px = player.m_20183_().m_123341_();
            int py = player.m_20183_().m_123342_();
            int pz = player.m_20183_().m_123343_();
            // Checks a 5×5 patch of columns centred on the player's block, searching each down 24
            // blocks for the first block where m_60795_ is false.
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    for (int dy = -1; dy >= -24; dy--) {
                        mp.m_122178_(px + dx, py + dy, pz + dz);
                        BlockState s = level.m_8055_(mp);
                        if (s.m_60795_()) continue;
                        boolean soft = !s.m_60819_().m_76178_()
                                || s.m_60713_(Blocks.f_50335_)
                                || s.m_60713_(Blocks.f_50374_)
                                || s.m_60713_(Blocks.f_152499_)
                                || s.m_60734_() instanceof BedBlock;
                        int drop = (-dy) - 1;                    // air blocks between the player and the ground
                        // Example: the first block at dy −1 gives drop 0, green; at dy −6 drop 5,
                        // amber; at dy −9 drop 8, red. Soft blocks are green at any drop, and a
                        // column with nothing within 24 blocks gets no marker.
                        float[] col = soft || drop <= 3 ? new float[]{0.4f, 1f, 0.4f}   // safe
                                : drop <= 6 ? new float[]{1f, 0.8f, 0.3f}               // risk
                                : new float[]{1f, 0.25f, 0.2f};                         // fatal
                        cuePoints.add(new SurfacePoint(mp.m_123341_() + 0.5, mp.m_123342_() + 1.1,
                                mp.m_123343_() + 0.5, col[0], col[1], col[2], 0L, 0));
                        // Only the first block found in each column is marked.
                        break;
                    }
                }
            return;
        }
        if (!ActiveEyeFx.isActive("gait_read")) return;
        // gait_read draws only while m_20202_ is non-null or m_20142_ is true.
        if (player.m_20202_() == null && !player.m_20142_()) return;
        Vec3 look = player.m_20154_();
        double lx = look.f_82479_, lz = look.f_82481_;
        // The look vector is flattened to x and z and normalised; the 0.01 floor covers a look
        // straight up or down.
        double len = Math.max(0.01, Math.sqrt(lx * lx + lz * lz));
        lx /= len;
        lz /= len;
        // Probes 4, 8 and 12 blocks ahead, each searching from 3 above the player's block down to
        // 8 below.
        for (int ahead = 4; ahead <= 12; ahead += 4) {
            int bx = (int) Math.floor(player.m_20185_() + lx * ahead);
            int bz = (int) Math.floor(player.m_20189_() + lz * ahead);
            int py = player.m_20183_().m_123342_();
            Integer ground = null;
            for (int dy = 3; dy >= -8; dy--) {
                mp.m_122178_(bx, py + dy, bz);
                if (!level.m_8055_(mp).m_60795_()) {
                    ground = py + dy;
                    break;
                }
            }
            // No ground or a fall of more than 3 is red, a rise of more than 1 is amber, anything
            // else green. Example: ground 4 below is red, 2 above amber, 1 below green.
            float[] col = ground == null ? new float[]{1f, 0.25f, 0.2f}
                    : (py - ground) > 3 ? new float[]{1f, 0.25f, 0.2f}
                    : (ground - py) > 1 ? new float[]{1f, 0.8f, 0.3f}
                    : new float[]{0.4f, 1f, 0.4f};
            // Without ground the marker hangs 2 below the player's feet.
            double markY = ground == null ? player.m_20186_() - 2 : ground + 1.2;
            cuePoints.add(new SurfacePoint(bx + 0.5, markY, bz + 0.5, col[0], col[1], col[2], 0L, 0));
        }
    }

    private static final List<double[]> frenzyTrail = new ArrayList<>();
    private static int frenzySampleTimer = 0;

    /**
     * Records points for moving living entities within 64 blocks. fresh_tracks overrides the
     * frenzy and motion trails: every 10 ticks, a low speed threshold, 1200-tick life and cap
     * 1200; otherwise every 2 ticks, a higher threshold, 50-tick life and cap 400.
     */
    private static void tickFrenzyTrails(Minecraft mc) {
        boolean tracks = ActiveEyeFx.isActive("fresh_tracks");
        boolean frenzy = !tracks && (ActiveEyeFx.isActive("frenzy_trail")
                || ActiveEyeFx.isActive("motion_trail"));
        if (!frenzy && !tracks) {
            if (!frenzyTrail.isEmpty()) frenzyTrail.clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        frenzyTrail.removeIf(p -> p[3] <= now);
        if (++frenzySampleTimer < (tracks ? 10 : 2)) return;
        frenzySampleTimer = 0;
        // Thresholds are squared speeds per tick: 0.0025 is 0.05 and 0.09 is 0.3.
        double minSpeedSqr = tracks ? 0.0025 : 0.09;
        int ttl = tracks ? 1200 : 50;
        int cap = tracks ? 1200 : 400;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity le) || e == mc.f_91074_ || !le.m_6084_()) continue;
            // Speed squared is m_165925_ of the motion plus the squared vertical motion.
            if (le.m_20184_().m_165925_()
                    + le.m_20184_().f_82480_ * le.m_20184_().f_82480_ < minSpeedSqr) continue;
            if (mc.f_91074_.m_20280_(le) > 64.0 * 64.0) continue;
            frenzyTrail.add(new double[]{le.m_20185_(),
                    le.m_20186_() + (tracks ? 0.1 : le.m_20206_() * 0.5), le.m_20189_(), now + ttl});
            // Past the cap the oldest point is dropped first.
            if (frenzyTrail.size() > cap) frenzyTrail.remove(0);
        }
    }

    /**
     * Reads the mode again each frame for the life divisor and colour, so after a mode switch
     * points recorded under the other mode are scaled by the new divisor.
     */
    private static void renderFrenzyTrails(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        long now = mc.f_91073_.m_46467_();
        boolean tracksMode = ActiveEyeFx.isActive("fresh_tracks");
        float trailTtl = tracksMode ? 1200f : 50f;
        int trailRgb = tracksMode ? 0xD8D2C0 : 0xFF7A26;
        for (double[] p : frenzyTrail) {
            float lifeFrac = Math.max(0f, (float) (p[3] - now) / trailTtl);
            if (lifeFrac <= 0f) continue;
            float vx = (float) (p[0] - camPos.f_82479_), vy = (float) (p[1] - camPos.f_82480_), vz = (float) (p[2] - camPos.f_82481_);
            Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
            mvp.transform(clip);
            if (clip.w <= 0) continue;
            float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
            if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) continue;
            int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
            int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
            // Alpha 120 for tracks or 180 for frenzy, times life left but never below a quarter;
            // radius 2 while more than 60 percent of life remains.
            int a = (int) ((tracksMode ? 120 : 180) * Math.max(0.25f, lifeFrac));
            fillDisc(gui, sx, sy, lifeFrac > 0.6f ? 2 : 1, (a << 24) | trailRgb);
        }
    }

    /**
     * Draws each projectile within 64 blocks as a head dot and two fainter dots ahead of it, at
     * two and four times its per-tick motion.
     */
    private static void renderProjectiles(GuiGraphics gui) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        Matrix4f mvp = new Matrix4f();
        cached3DProj.mul(cached3DMV, mvp);
        Vec3 camPos = cachedCamPos;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof Projectile proj)) continue;
            if (!proj.m_6084_() || mc.f_91074_.m_20280_(proj) > 64.0 * 64.0) continue;
            // a bolt is fast: sample along its motion vector so the streak reads as a line
            Vec3 vel = proj.m_20184_();
            for (int step = 0; step <= 2; step++) {
                double px = proj.m_20185_() + vel.f_82479_ * step * 2.0;
                double py = proj.m_20186_() + vel.f_82480_ * step * 2.0;
                double pz = proj.m_20189_() + vel.f_82481_ * step * 2.0;
                float vx = (float) (px - camPos.f_82479_), vy = (float) (py - camPos.f_82480_), vz = (float) (pz - camPos.f_82481_);
                Vector4f clip = new Vector4f(vx, vy, vz, 1.0f);
                mvp.transform(clip);
                if (clip.w <= 0) continue;
                float ndcX = clip.x / clip.w, ndcY = clip.y / clip.w;
                if (ndcX < -1.05f || ndcX > 1.05f || ndcY < -1.05f || ndcY > 1.05f) continue;
                int sx = (int) ((ndcX * 0.5f + 0.5f) * sw);
                int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * sh);
                // The head gets alpha 230 at radius 2, then 130 and 70 at radius 1.
                int a = step == 0 ? 230 : step == 1 ? 130 : 70;
                fillDisc(gui, sx, sy, step == 0 ? 2 : 1, (a << 24) | 0x66E0FF);
            }
        }
    }

    /**
     * Queues one delayed blip per living entity in range. Range comes from class level and the eye
     * multiplier, widened by FRACTURED_ECHO for THE SHATTERED; the delay grows with distance, so
     * blips appear as an outward wave.
     */
    private static void spawnEchoPulses(ClientLevel level, Player player) {
        IPlayerClassData classData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // Without class data the level counts as 1, giving 25 blocks before multipliers.
        int classLevel = classData != null ? classData.getClassLevel() : 1;
        boolean isShattered = classData != null
                && classData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
        // THE SHATTERED always colour-codes; otherwise a painted world grants it. Without either,
        // blips use the undifferentiated pale tint below (hasColorCoding == false).
        boolean hasColorCoding = isShattered
                || ActiveEyeFx.paintedWorld();

        double range;
        // Example: level 7 gives 42; with multiplier 1 and FRACTURED_ECHO that becomes 52.5.
        if (classLevel >= 10) range = 64.0;
        else if (classLevel >= 8) range = 50.0;
        else if (classLevel >= 6) range = 42.0;
        else if (classLevel >= 4) range = 35.0;
        else if (classLevel >= 2) range = 30.0;
        else range = 25.0;
        range *= ActiveEyeFx.detectionRangeMult();

        if (isShattered && classData != null) {
            for (int i = 0; i < classData.getAugmentCount(); i++) {
                if ("SH:FRACTURED_ECHO".equals(classData.getAugment(i))) {
                    range *= 1.25;
                    break;
                }
            }
        }

        // The box is grown by range on every side; the exact distance test below trims its
        // corners.
        List<Entity> entities = level.m_45933_(player,
                player.m_20191_().m_82400_(range));

        for (Entity entity : entities) {
            if (!(entity instanceof LivingEntity living) || entity == player || !living.m_6084_()) continue;
            // Outside THE SHATTERED, while the paint is drawing only entities the wireframe can see get pinged.
            if (!isShattered && PentimentoRenderer.active()
                    && !wireframeCanSee(player, living)) continue;

            double dist = player.m_20270_(entity);
            double effectiveRange = range;
            // eye effects can extend detection past the base range (mirrors the wireframe test)
            double eyeReach = range * ActiveEyeFx.extraDetectionMult(living, player);
            // eyeReach can only widen the range, never narrow it.
            if (eyeReach > effectiveRange) effectiveRange = eyeReach;
            if (dist > effectiveRange) continue;

            // 1.5 ticks of delay per block: an entity 20 blocks away blips 30 ticks later.
            int delayTicks = (int) (dist * 1.5);

            boolean radiantPrismatic = classData != null
                    && classData.getSubclass() == IPlayerClassData.Subclass.RADIANT
                    && classData.getMasteryChoice() == 1; // PRISMATIC: health-based color gradient

            float r, g, b;
            // hasColorCoding already includes isShattered, so this branch is taken exactly when
            // colour coding is off.
            if (!hasColorCoding && !isShattered) {
                // No colour coding: flat pale tint for players, single near-white for everything else.
                if (entity instanceof Player) {
                    r = 0.2f; g = 0.85f; b = 1.0f;
                } else {
                    r = 0.72f; g = 0.70f; b = 0.62f;
                }
            } else if (entity instanceof Monster) {
                r = 1.0f; g = 0.0f; b = 0.0f;                              // Red
                if (radiantPrismatic) {
                    float maxHp = living.m_21233_();
                    if (maxHp >= 80) { r = 1.0f; g = 0.0f; b = 0.7f; }      // Magenta/pink: apex threat
                    else if (maxHp >= 40) { r = 1.0f; g = 0.5f; b = 0.0f; } // Orange: dangerous
                    else if (maxHp >= 15) { r = 1.0f; g = 0.95f; b = 0.0f; } // Yellow: moderate
                    // else: weak hostile keeps default red
                }
            } else if (entity instanceof Animal || entity instanceof Villager) {
                r = 0.0f; g = 1.0f; b = 0.0f;                              // Green
            } else if (entity instanceof Player) {
                r = 0.2f; g = 0.85f; b = 1f;                               // Light Blue
            } else {
                r = 0.6f; g = 0.0f; b = 1.0f;                              // Purple
            }

            // the linger multiplier stretches every blip's visible life
            float blipLife = (15.0f + (float) ((dist / range) * 10.0))
                    * ActiveEyeFx.blipLingerMult();
            // Life is 15 to 25 ticks before the linger multiplier: an entity at half the range
            // gets 20, and one past the range, reached through eyeReach, gets more than 25.
            float fr = r, fg = g, fb = b;
            LivingEntity target = living;
            float finalBlipLife = blipLife;
            long fireTime = level.m_46467_() + delayTicks;
            // The time here and the action below are appended once each per entity, keeping their
            // indices paired for onClientTick.
            scheduledPulses.add(new long[]{fireTime});
            // ECHO_CHAIN is looked for only among the augments of THE SHATTERED.
            boolean hasEchoChain = isShattered && classData != null;
            if (hasEchoChain) {
                hasEchoChain = false;
                for (int a = 0; a < classData.getAugmentCount(); a++)
                    if ("SH:ECHO_CHAIN".equals(classData.getAugment(a)))
                        hasEchoChain = true;
            }
            boolean echoChain = hasEchoChain;
            double echoRange = range;
            // Runs at fire time inside onClientTick: a target whose m_6084_ has turned false is
            // skipped; otherwise its dot is overwritten whatever life it still had, and the blip
            // sound plays at its position.
            scheduledActions.add(() -> {
                if (!target.m_6084_()) return;
                activeDotEntities.put(target.m_19879_(), new float[]{fr, fg, fb, finalBlipLife});
                activeDotTargets.put(target.m_19879_(), target);
                level.m_7785_(target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_215762_,
                        SoundSource.AMBIENT, 0.4f, 0.8f, false);

                // Echo chain gives a dot of life 12 to living neighbours within 5 blocks of the
                // target that have no dot yet, red for monsters and green for the rest; the player
                // is left out.
                if (echoChain) {
                    for (Entity neighbor : level.m_45933_(target,
                            target.m_20191_().m_82400_(5.0))) {
                        if (neighbor instanceof LivingEntity ln && neighbor != player && ln.m_6084_()
                                && !activeDotEntities.containsKey(neighbor.m_19879_())) {
                            float nr = ln instanceof Monster ? 1.0f : 0.0f;
                            float ng = ln instanceof Monster ? 0.0f : 1.0f;
                            float nb = 0.0f;
                            activeDotEntities.put(neighbor.m_19879_(), new float[]{nr, ng, nb, 12.0f});
                            activeDotTargets.put(neighbor.m_19879_(), ln);
                        }
                    }
                }
            });
        }
    }

    /**
     * revealLevel clamped to 0..1 for lightmap use.
     */
    public static float blindedLightmapBrightness() {
        return Math.max(0.0f, Math.min(1.0f, revealLevel));
    }

    /**
     * The eased fog far distance, not the clamped fog handed to the game.
     */
    public static float currentBubbleRadius() {
        return currentFogFar;
    }

    /**
     * How far the bubble has eased toward the ping radius, 0 at base and 1 at the full ping.
     * Example: base 8, ping 20 and fog far 14 give 0.5. Returns 0 when the ping radius is not
     * larger than base.
     */
    public static float getBlindedBreath01() {
        double base = baseRevealRadius();
        double span = pingRevealRadius() - base;
        if (span <= 0.0) return 0.0f;
        return (float) Math.max(0.0, Math.min(1.0, (currentFogFar - base) / span));
    }

    /**
     * Suppression needs the blinded view and a player for whom m_5833_ is false.
     */
    public static boolean shouldSuppressVanillaSky() {
        if (!isBlindedView()) return false;
        Player p = Minecraft.m_91087_().f_91074_;
        if (p == null) return false;
        if (p.m_5833_()) return false;
        return true;
    }

    /**
     * Draws a pulsing violet cross with a diamond over it at each position, 0.3 above the block
     * base, with a lighter 3×3 centre.
     */
    private static void renderTrapMarkers(GuiGraphics gui, List<BlockPos> positions) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        Matrix4f modelView = new Matrix4f();
        cached3DProj.mul(cached3DMV, modelView);
        Vec3 camPos = cachedCamPos;

        long time = System.currentTimeMillis();
        // Wall-clock pulse between 0.2 and 1.0, driving both size and alpha.
        float pulse = 0.6f + 0.4f * (float) Math.sin(time * 0.003);

        for (BlockPos pos : positions) {
            double wx = (pos.m_123341_() + 0.5) - camPos.f_82479_;
            double wy = (pos.m_123342_() + 0.3) - camPos.f_82480_;
            double wz = (pos.m_123343_() + 0.5) - camPos.f_82481_;

            Vector4f clip = new Vector4f((float) wx, (float) wy, (float) wz, 1.0f);
            modelView.transform(clip);

            if (clip.w <= 0) continue;

            float ndcX = clip.x / clip.w;
            float ndcY = clip.y / clip.w;

            // A 1.3 margin, wider than other markers use, so partly off-screen markers keep
            // showing.
            if (ndcX < -1.3f || ndcX > 1.3f || ndcY < -1.3f || ndcY > 1.3f) continue;

            int sx = (int) ((ndcX * 0.5f + 0.5f) * screenWidth);
            int sy = (int) ((1.0f - (ndcY * 0.5f + 0.5f)) * screenHeight);

            double dist = Math.sqrt(wx * wx + wy * wy + wz * wz);
            // Example: 20 blocks away gives base 5, and at pulse 0.6 the size is 3; the size never
            // drops below 2.
            int baseSize = (int) Math.max(3, 8.0 - dist * 0.15);
            int size = (int) (baseSize * pulse);

            if (size < 2) size = 2;

            int alpha = (int) (pulse * 220);
            int color = (alpha << 24) | 0xAA44FF;

            gui.m_280509_(sx - size, sy - 1, sx + size, sy + 2, color);
            gui.m_280509_(sx - 1, sy - size, sx + 2, sy + size, color);

            for (int i = 1; i < size; i++) {
                int w = size - i;
                gui.m_280509_(sx - w, sy - i, sx + w + 1, sy - i + 1, color);
                gui.m_280509_(sx - w, sy + i, sx + w + 1, sy + i + 1, color);
            }

            int coreColor = (alpha << 24) | 0xDD88FF;
            gui.m_280509_(sx - 1, sy - 1, sx + 2, sy + 2, coreColor);
        }
    }

    /**
     * 1 plus the accumulated echo_range stat, or 1 without class data; a stat of 0.4 gives 1.4.
     */
    private static float echoRangeMult(Player player) {
        IPlayerClassData d = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return d == null ? 1.0f : 1.0f + d.getAccumulatedStat("echo_range");
    }

    /**
     * Same rule for echo_fade, which scales surface point life.
     */
    private static float echoFadeMult(Player player) {
        IPlayerClassData d = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        return d == null ? 1.0f : 1.0f + d.getAccumulatedStat("echo_fade");
    }

    /**
     * Number of cue markers kept after the distance sort.
     */
    private static final int CUE_MARKER_CAP = 80;

    /**
     * Limits the down warning to one message per outage; cleared as soon as the view is up or no
     * reason is reported.
     */
    private static boolean warnedPaleDown = false;

    /**
     * Called each tick while the class flag is on. The first tick PentimentoRenderer reports a
     * down reason while the blinded view is off, it logs an error and sends two chat lines; it
     * stays quiet until the reason clears.
     */
    private static void maybeWarnPaleDown(Minecraft mc) {
        String why = isBlindedView() ? null
                : PentimentoRenderer.downReason();
        if (why == null) {
            warnedPaleDown = false;
            return;
        }
        if (warnedPaleDown) return;
        warnedPaleDown = true;
        SensoryAbyss.LOGGER.error(
                "[Blinded] THE PALE is not drawing ({}). The class look has stood down and the player has"
                + " been given normal vision instead.", why);
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("§cThe Pale is not drawing: §f" + why), false);
            mc.f_91074_.m_5661_(Component.m_237113_(
                    "§7Your sight stays normal until it is fixed. Run §f/sapaint§7 for details."), false);
        }
    }

    /**
     * Eases 0..1 with zero slope at both ends: 0.5 gives 0.5 and 0.25 gives 0.15625.
     */
    private static float smoothstep01(float x) {
        if (x <= 0.0f) return 0.0f;
        if (x >= 1.0f) return 1.0f;
        return x * x * (3.0f - 2.0f * x);
    }

    /**
     * Spreads n directions over the unit sphere: y steps evenly from 1 down to −1 and the angle
     * advances by a fixed step per index, so index 0 points straight up and n − 1 straight down. n
     * must be at least 2.
     */
    private static double[] fibSphere(int i, int n) {
        double y = 1.0 - ((double) i / (n - 1)) * 2.0;
        double rad = Math.sqrt(Math.max(0.0, 1.0 - y * y));
        double theta = 2.39996322972865332 * i;
        return new double[]{Math.cos(theta) * rad, y, Math.sin(theta) * rad};
    }

    /**
     * Four block types treated as heat sources by the hazard march.
     */
    private static boolean isHeatBlock(BlockState s) {
        Block b = s.m_60734_();
        return b == Blocks.f_50450_
                || b == Blocks.f_50083_
                || b == Blocks.f_50084_
                || b == Blocks.f_152477_;
    }

    /**
     * Rebuilds hazard points from 96 rays out to 14 blocks; clearing first means a hazard that
     * drops out of reach disappears at the next scan.
     */
    private static void scanHazards(ClientLevel level, Player player) {
        hazardPoints.clear();
        Vec3 eye = player.m_146892_();
        for (int i = 0; i < HAZARD_RAY_COUNT; i++) {
            marchHazardRay(level, eye, fibSphere(i, HAZARD_RAY_COUNT), HAZARD_MAX_RANGE);
        }
    }

    /**
     * Same march as marchSurfaceRay. Here the first occluding or heat block ends the ray, and it
     * leaves a point only if isHeatBlock accepts it.
     */
    private static void marchHazardRay(ClientLevel level, Vec3 eye, double[] dir, double maxR) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        long lastKey = Long.MIN_VALUE;
        for (double t = SURFACE_NEAR; t <= maxR; t += SURFACE_STEP) {
            double wx = eye.f_82479_ + dir[0] * t;
            double wy = eye.f_82480_ + dir[1] * t;
            double wz = eye.f_82481_ + dir[2] * t;
            mp.m_122178_((int) Math.floor(wx), (int) Math.floor(wy), (int) Math.floor(wz));
            long key = mp.m_121878_();
            if (key == lastKey) continue;
            lastKey = key;

            BlockState s = level.m_8055_(mp);
            FluidState fs = s.m_60819_();
            // The tagged fluid adds a point with no arrival delay or life, since hazard points
            // flicker instead of fading.
            if (!fs.m_76178_()) {
                if (fs.m_205070_(FluidTags.f_13132_)) {
                    hazardPoints.add(new SurfacePoint(wx, wy, wz,
                            1.0f, 0.45f, 0.08f, 0L, 0));
                    return;
                }
                continue;
            }
            if (s.m_60795_()) continue;

            boolean occludes = isHeatBlock(s) || s.m_60815_()
                    || !s.m_60812_(level, mp).m_83281_();
            if (!occludes) continue;

            // A plain occluder ends the ray with no point, so a heat block behind a wall is not
            // found.
            if (isHeatBlock(s)) {
                hazardPoints.add(new SurfacePoint(wx, wy, wz,
                        1.0f, 0.45f, 0.08f, 0L, 0));
            }
            return;
        }
    }

}
