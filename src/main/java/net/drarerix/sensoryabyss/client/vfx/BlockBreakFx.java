package net.drarerix.sensoryabyss.client.vfx;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.vfx.builtins.BlockBreakVfxEffects;
import net.drarerix.sensoryabyss.client.vfx.effect.EffectTimeline;
import net.drarerix.sensoryabyss.client.vfx.effect.ParticleStyle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

/**
 * Client-side block-breaking effects. Each breaker's progress on a block is tracked as a strain,
 * keyed by the breaking entity, which chips and sheds dust from the struck face as it deepens
 * stage by stage; when a block is destroyed nearby, a shatter effect plays.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlockBreakFx {

    private BlockBreakFx() {
    }

    /** Vanilla's destroy stages: 0 (first crack) through 9 (about to break). */
    public static final int STAGES = 10;

    /** Camera distance beyond which no shatter plays. */
    private static final double BREAK_FX_RANGE = 32.0;
    /**
     * BREAK_FX_RANGE squared (32 × 32), compared against distanceToSqr so no square root is taken.
     * Keep the two in step.
     */
    private static final double BREAK_FX_RANGE_SQR = 1024.0;

    /** Most shatter effects started per client tick; caps the FX, never the progression. */
    private static final int BREAKS_PER_TICK = 4;
    /** Idle ticks after which a strain is dropped. */
    private static final int STRAIN_TIMEOUT = 400;
    /** Idle ticks within which a late-stage strain keeps shedding dust. */
    private static final int SHED_WHILE_FRESH = 40;
    /** Active effect count at or above which no shatter starts. */
    private static final int ACTIVE_HEADROOM = 40;

    /** A single tracked break, mutated in place. */
    public static final class Strain {
        public final BlockPos pos;
        public Direction face;
        public BlockState state;
        public int stage;
        /** Ticks since tracking began; paces dust shedding. */
        public int age;
        /** Ticks since the last progress report. */
        public int idle;
        /** Ticks since the stage last advanced. */
        public int sinceStage;
        /**
         * Dust colour from dustColorOf, fixed when the strain is created.
         */
        public int dust;

        Strain(BlockPos pos, Direction face, BlockState state, int dust) {
            this.pos = pos;
            this.face = face;
            this.state = state;
            this.dust = dust;
        }
    }

    /**
     * Keyed by breaker entity id, so each breaker holds at most one strain.
     */
    private static final Int2ObjectMap<Strain> BY_BREAKER = new Int2ObjectOpenHashMap<>();
    /**
     * Rebuilt every tick from BY_BREAKER, with at most one strain per block position.
     */
    private static final List<Strain> RENDER = new ArrayList<>();

    /** Shatter effects started this client tick, against {@link #BREAKS_PER_TICK}. */
    private static int breaksThisTick = 0;

    public static List<Strain> strains() {
        return RENDER;
    }

    public static void clear() {
        BY_BREAKER.clear();
        RENDER.clear();
    }

    // ----------------------------------------------------------------- progression


    /** Reports a breaker's progress on a block. {@code stage} is 0..9; any other value drops the breaker's strain. */
    public static void onProgress(int breakerId, BlockPos pos, int stage) {
        if (!Config.blockBreakFxOn()) {
            // Turning the feature off drops all tracking at once.
            if (!BY_BREAKER.isEmpty()) clear();
            return;
        }
        if (stage < 0 || stage >= STAGES) {
            BY_BREAKER.remove(breakerId);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            BY_BREAKER.remove(breakerId);
            return;
        }

        // One strain per breaker: moving to a new block replaces the old strain.
        Strain s = BY_BREAKER.get(breakerId);
        if (s == null || !s.pos.equals(pos)) {
            // Removed here too, or the old strain would keep rendering until the next tick
            // rebuilds the list.
            if (s != null) RENDER.remove(s);
            s = new Strain(pos.m_7949_(), strikeFace(level, mc, breakerId, pos), state,
                    BlockBreakVfxEffects.dustColorOf(state, level, pos));
            BY_BREAKER.put(breakerId, s);
            s.stage = -1; // so the first report counts as a new stage
        }
        s.state = state;
        s.idle = 0;
        // Chips fire only when the stage advances. A lower report is recorded, so a restarted
        // break chips again as it climbs.
        if (stage > s.stage) {
            s.face = strikeFace(level, mc, breakerId, pos);
            s.sinceStage = 0;
            chips(level, s, stage);
        }
        s.stage = stage;
    }

    // -------------------------------------------------------------------- per tick


    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The shatter budget resets every tick, even when nothing is tracked.
        breaksThisTick = 0;
        if (BY_BREAKER.isEmpty()) {
            if (!RENDER.isEmpty()) RENDER.clear();
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            clear();
            return;
        }

        RENDER.clear();
        var it = BY_BREAKER.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            Strain s = it.next().getValue();
            s.age++;
            s.idle++;
            s.sinceStage++;
            // A strain is dropped after 400 idle ticks, or as soon as its block is air.
            boolean dead = s.idle > STRAIN_TIMEOUT || level.m_8055_(s.pos).m_60795_();
            if (dead) {
                it.remove();
                continue;
            }
            // Late-stage strains shed dust while still being worked.
            if (s.stage >= 5 && s.idle <= SHED_WHILE_FRESH && s.age % 3 == 0) {
                emitAtFace(level, s, BlockBreakVfxEffects.strainDust(s.dust));
            }
            addForRender(s);
        }
    }

    /** One strain per block: a second breaker on the same block shows the deeper stage, not both scars. */
    private static void addForRender(Strain s) {
        for (int i = 0; i < RENDER.size(); i++) {
            Strain other = RENDER.get(i);
            if (other.pos.equals(s.pos)) {
                // On equal stages the strain added first stays.
                if (s.stage > other.stage) RENDER.set(i, s);
                return;
            }
        }
        RENDER.add(s);
    }

    private static void chips(ClientLevel level, Strain s, int stage) {
        emitAtFace(level, s, BlockBreakVfxEffects.chips(s.dust, stage));
    }

    /** Emits a particle burst just off the centre of the strain's struck face. */
    private static void emitAtFace(ClientLevel level, Strain s, ParticleStyle style) {
        Direction d = s.face;
        Vec3 n = Vec3.m_82528_(d.m_122436_());
        // Nudged 0.02 along the normal so the burst starts just outside the surface, not inside
        // the block.
        Vec3 at = faceCenter(level, s, d).m_82549_(n.m_82490_(0.02));
        EffectManager.emitBurst(level, style, new AffectorContext(level, at, n, null),
                at.f_82479_, at.f_82480_, at.f_82481_, n.f_82479_, n.f_82480_, n.f_82481_, 0, 0, 0, 0);
    }

    /** Centre of {@code d}'s surface on the block's shape, so partial blocks like slabs fit; full cube as fallback. */
    private static Vec3 faceCenter(ClientLevel level, Strain s, Direction d) {
        AABB box;
        try {
            VoxelShape shape = s.state.m_60808_(level, s.pos);
            // Bounds are block-local. An empty shape falls back to the full cube, and a multi-box
            // shape uses its overall bounds.
            box = shape.m_83281_() ? new AABB(0, 0, 0, 1, 1, 1) : shape.m_83215_();
        } catch (Exception e) {
            box = new AABB(0, 0, 0, 1, 1, 1);
        }
        // For a bottom slab, box y runs 0..0.5, so the UP face sits at pos.y + 0.5.
        double x = s.pos.m_123341_() + (box.f_82288_ + box.f_82291_) * 0.5;
        double y = s.pos.m_123342_() + (box.f_82289_ + box.f_82292_) * 0.5;
        double z = s.pos.m_123343_() + (box.f_82290_ + box.f_82293_) * 0.5;
        return switch (d) {
            case UP -> new Vec3(x, s.pos.m_123342_() + box.f_82292_, z);
            case DOWN -> new Vec3(x, s.pos.m_123342_() + box.f_82289_, z);
            case EAST -> new Vec3(s.pos.m_123341_() + box.f_82291_, y, z);
            case WEST -> new Vec3(s.pos.m_123341_() + box.f_82288_, y, z);
            case SOUTH -> new Vec3(x, y, s.pos.m_123343_() + box.f_82293_);
            case NORTH -> new Vec3(x, y, s.pos.m_123343_() + box.f_82290_);
        };
    }

    /**
     * The struck face: the local player's crosshair hit if it is on this block, otherwise the face
     * toward the breaker's eyes if exposed, otherwise any exposed face, otherwise UP.
     */
    private static Direction strikeFace(ClientLevel level, Minecraft mc, int breakerId, BlockPos pos) {
        // The crosshair hit gives the exact face, but only for the local player's own breaking.
        if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == breakerId
                && mc.f_91077_ instanceof BlockHitResult bhr
                && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK
                && bhr.m_82425_().equals(pos)) {
            return bhr.m_82434_();
        }
        Entity breaker = level.m_6815_(breakerId);
        if (breaker != null) {
            Vec3 v = breaker.m_146892_().m_82546_(Vec3.m_82512_(pos));
            // The axis direction pointing most toward the breaker's eyes.
            Direction guess = Direction.m_122366_(v.f_82479_, v.f_82480_, v.f_82481_);
            if (exposed(level, pos, guess)) return guess;
        }
        for (Direction d : Direction.values()) {
            if (exposed(level, pos, d)) return d;
        }
        // A fully enclosed block falls back to UP.
        return Direction.UP;
    }
    private static boolean exposed(ClientLevel level, BlockPos pos, Direction d) {
        BlockPos n = pos.m_121945_(d);
        // A face is exposed when the neighbour on that side is not a solid-render block.
        return !level.m_8055_(n).m_60804_(level, n);
    }

    // ------------------------------------------------------------------- shatter

    /**
     * Plays a shatter for a destroyed block near the camera, within the per-tick budget and while
     * the active effect count stays under {@link #ACTIVE_HEADROOM}, and drops any strain on that block.
     */
    public static void onBlockDestroyed(BlockPos pos, BlockState state) {
        if (!Config.blockBreakFxOn() || state.m_60795_()) return;
        // Cheap budget checks come before any world or shape lookups.
        if (breaksThisTick >= BREAKS_PER_TICK) return;
        if (EffectManager.activeCount() >= ACTIVE_HEADROOM) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        Vec3 center = Vec3.m_82512_(pos);
        if (mc.f_91063_.m_109153_().m_90583_().m_82557_(center) > BREAK_FX_RANGE_SQR) return;

        float hardness = state.m_60800_(level, pos);
        // Hardness 0.5 counts as soft, and 1.5 or an indestructible -1 counts as hard.
        boolean hard = hardness < 0f || hardness >= 1f; // -1 = indestructible
        EffectTimeline timeline = BlockBreakVfxEffects.shatter(state, level, pos, hard);
        if (timeline == null) return; // no shatter for this block

        // Counted only once a shatter actually starts.
        breaksThisTick++;
        EffectManager.playTimeline(timeline, center, HORIZONTAL, null, 1f);
        // The block is gone, so drop any strain on it.
        BY_BREAKER.values().removeIf(s -> s.pos.equals(pos));
        RENDER.removeIf(s -> s.pos.equals(pos));
    }

    /**
     * Fixed +Z direction passed to every shatter timeline.
     */
    private static final net.minecraft.world.phys.Vec3 HORIZONTAL =
            new net.minecraft.world.phys.Vec3(0, 0, 1);

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Integrated-server levels unload through the same event, so only client levels clear
        // here.
        if (event.getLevel().m_5776_()) {
            clear();
            BlockBreakVfxEffects.clear();
        }
    }
}
