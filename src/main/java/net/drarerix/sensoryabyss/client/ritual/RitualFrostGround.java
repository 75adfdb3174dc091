/*
 * Grows and draws a translucent ice sheet over the ground around each running Touch rite near the
 * player, with one sheet per altar position. Each client tick drops sheets whose altar has no
 * rite, widens each sheet's radius from rite progress, claims new columns by probing the surface
 * under them, and re-samples light for live cells. Each frame, at one stage chosen from config and
 * shader state, every cell's top quad and side faces are batched into one draw under temporary
 * render state, which is then restored. All sheets are cleared when there is no player or level,
 * when no rites exist, or on a qualifying level unload.
 */
package net.drarerix.sensoryabyss.client.ritual;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.deferred.HdrScene;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.magic.ritual.RitualTheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Cosmetic frost sheet that creeps outward over the ground around an active Touch rite. Each claimed
 *  column gets one translucent quad in the ice sprite on top of its surface, plus side faces where the
 *  neighbouring surface is lower. */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RitualFrostGround {

    /**
     * Static-only holder, never instantiated.
     */
    private RitualFrostGround() {}

    /**
     * Looked up in the block atlas every frame; if the sprite is missing, nothing is drawn.
     */
    private static final ResourceLocation ICE =
            new ResourceLocation("minecraft", "block/ice");
    /** Sheet radius at the start of the rite. */
    private static final float MIN_RADIUS = 1.2F;
    /** Sheet radius at full rite progress. */
    private static final float MAX_RADIUS = 12.0F;
    /** Per-column noise added to the distance, so the front is ragged rather than a circle. */
    private static final float FRONT_JITTER = 2.1F;
    /** Ticks for a freshly claimed cell to grow to full size. */
    private static final float SPREAD_TICKS = 13.0F;
    /** Hard cap on claimed columns per altar. */
    private static final int MAX_CELLS = 700;
    /** Lift above the surface so the quad doesn't z-fight with the block top. */
    private static final double LIFT = 0.015;
    /** Maximum height of a side face below a cell's top. */
    private static final double MAX_SIDE = 2.0;

    /** One claimed floor column. */
    private static final class Cell {
        /**
         * World column coordinates; the sheet's map key holds the altar-relative offset instead.
         */
        final int x;
        final int z;
        /**
         * Absolute surface height: the block y plus the fluid height or collision-shape height, as
         * found by surfaceUnder.
         */
        final double top;
        /**
         * Level time at claim, used by quad to run the 13-tick grow animation.
         */
        final long frozenAt;
        /**
         * Not final because onClientTick re-samples it every tick for each live cell.
         */
        int light;
        /**
         * Drops toward each neighbour in 0..MAX_SIDE: N is z-1, S is z+1, W is x-1, E is x+1.
         */
        final float dropN;
        final float dropS;
        final float dropW;
        final float dropE;

        Cell(int x, int z, double top, long frozenAt, int light, float dropN, float dropS, float dropW, float dropE) {
            this.x = x;
            this.z = z;
            this.top = top;
            this.frozenAt = frozenAt;
            this.light = light;
            this.dropN = dropN;
            this.dropS = dropS;
            this.dropW = dropW;
            this.dropE = dropE;
        }
    }

    /**
     * Per-altar state; `claimed` is keyed by pack(dx, dz) and `live` holds only the non-null
     * cells, in claim order.
     */
    private static final class Sheet {
        /** Every visited column; a null value marks a column that was checked but got no cell. */
        final Map<Long, Cell> claimed = new HashMap<>();
        final List<Cell> live = new ArrayList<>();
    }

    /**
     * Keyed by the altar position; riteAt matches these keys to rites with equals.
     */
    private static final Map<BlockPos, Sheet> SHEETS = new HashMap<>();
    /** Quad count of the last rendered frame. */
    private static int lastQuads = 0;

    /**
     * Called when the player or level is gone, when no rites exist, and on level unload.
     */
    public static void clear() {
        SHEETS.clear();
        lastQuads = 0;
    }

    /** Live cell count across all active altars. */
    public static int debugCells() {
        // Counts drawn cells only, not the null markers for columns that were checked but got no
        // cell.
        int n = 0;
        for (Sheet s : SHEETS.values()) {
            n += s.live.size();
        }
        return n;
    }

    /**
     * Holds the count from the last pass at the chosen stage, and is reset to zero even when that
     * pass draws nothing.
     */
    public static int debugQuads() {
        return lastQuads;
    }

    /**
     * Blocks only drawing; ticks keep claiming cells while it is set.
     */
    private static boolean suppressed = false;
    /**
     * A sentinel compared with ==, which holds for infinities, so no real surface height can match
     * it.
     */
    private static final double NO_SURFACE = Double.NEGATIVE_INFINITY;

    public static void setSuppressed(boolean s) {
        suppressed = s;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Running only in END gives one update per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            clear();
            return;
        }
        // While paused, sheets are kept exactly as they are and do not grow.
        if (mc.m_91104_()) {
            return;
        }
        if (RitualAmbience.isEmpty()) {
            if (!SHEETS.isEmpty()) {
                clear();
            }
            return;
        }
        ClientLevel level = mc.f_91073_;
        long now = level.m_46467_();
        // Sheets for altars whose rite has vanished are dropped before claiming, so they cannot be
        // refilled below.
        SHEETS.keySet().removeIf(p -> riteAt(p) == null);
        for (RitualAmbience.Rite rite : RitualAmbience.all()) {
            // Only running Touch rites within 96 blocks spread frost
            if (rite.school != RitualTheme.School.TOUCH
                    || rite.pos.m_203198_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()) > 9216.0
                    || rite.endTick >= 0L) {
                // A skipped rite keeps any sheet it has, so once an end tick is set the frost
                // stops spreading but is still drawn until the rite's fade reaches zero.
                continue;
            }
            Sheet sheet = SHEETS.computeIfAbsent(rite.pos.m_7949_(), p -> new Sheet());
            // The cap counts null markers too, so a sheet can stop with fewer than 700 live cells.
            if (sheet.claimed.size() >= MAX_CELLS) {
                continue;
            }
            // 10.8 is MAX_RADIUS minus MIN_RADIUS, so progress 0 gives 1.2 and progress 1 gives
            // 12.0.
            float radius = MIN_RADIUS + 10.8F * rite.progress(now);
            claimTo(level, sheet, rite, radius, now);
        }
        for (Sheet s : SHEETS.values()) {
            for (Cell c : s.live) {
                // The light sample sits at floor(top + 0.5): a slab top at 64.5 samples y 65, and
                // a full block top at 65.0 also samples y 65.
                c.light = LevelRenderer.m_109541_(level, new BlockPos(c.x, (int) Math.floor(c.top + 0.5), c.z));
            }
        }
    }

    /**
     * Scans the (2r+1)-wide square around the altar, and records each column at most once, as a
     * cell or a null marker. Columns beyond the jittered radius are left unrecorded so a later,
     * larger radius can claim them. For example, radius 6.6 gives r = 7 and a 15 by 15 scan.
     */
    private static void claimTo(ClientLevel level, Sheet sheet, RitualAmbience.Rite rite, float radius, long now) {
        BlockPos altar = rite.pos;
        int r = (int) Math.ceil(radius);
        int ax = altar.m_123341_();
        int az = altar.m_123343_();
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int x = ax + dx;
                int z = az + dz;
                long key = pack(dx, dz);
                if (sheet.claimed.containsKey(key)) {
                    continue;
                }
                // The first hash varies per column and the second is shared by 2 by 2 groups,
                // giving lumps. Jitter lies in [0, 2.1) and only shortens reach: a column at
                // distance 5 with jitter 1.5 waits for radius 6.5.
                double dist = Math.sqrt((double) dx * dx + (double) dz * dz);
                float jitter = hash01(x, z) * FRONT_JITTER * 0.6F + hash01(x >> 1, z >> 1) * FRONT_JITTER * 0.4F;
                if (dist + jitter > radius) {
                    continue;
                }
                // Furniture columns get a null marker, so they are never probed again and never
                // drawn.
                if (rite.isFurniture(x, z)) {
                    sheet.claimed.put(key, null);
                    continue;
                }
                // A column with no surface in the probe window is also stored as null, so it is
                // not probed again.
                double top = surfaceUnder(level, scan, x, z, altar.m_123342_());
                Cell cell = null;
                if (top != NO_SURFACE) {
                    // Each neighbour is probed with the same altar-height window as the cell.
                    cell = new Cell(x, z, top, now,
                            LevelRenderer.m_109541_(level, new BlockPos(x, (int) Math.floor(top + 0.5), z)),
                            sideDrop(level, scan, x, z - 1, altar.m_123342_(), top),
                            sideDrop(level, scan, x, z + 1, altar.m_123342_(), top),
                            sideDrop(level, scan, x - 1, z, altar.m_123342_(), top),
                            sideDrop(level, scan, x + 1, z, altar.m_123342_(), top));
                }
                sheet.claimed.put(key, cell);
                if (cell != null) {
                    sheet.live.add(cell);
                }
                // Returns mid-scan, leaving the rest of the square for no later tick, because the
                // size check at the top of the loop in onClientTick skips the sheet from then on.
                if (sheet.claimed.size() >= MAX_CELLS) {
                    return;
                }
            }
        }
    }

    /** How far the neighbouring surface lies below {@code top}, capped at {@link #MAX_SIDE}. */
    private static float sideDrop(ClientLevel level, BlockPos.MutableBlockPos scan, int nx, int nz, int altarY,
            double top) {
        // A neighbour with no surface in the window gets the full MAX_SIDE face.
        double nTop = surfaceUnder(level, scan, nx, nz, altarY);
        if (nTop == NO_SURFACE) {
            return (float) MAX_SIDE;
        }
        double d = top - nTop;
        // Equal or higher neighbours, within a 0.02 tolerance, get no face. With top at 65.0, a
        // neighbour at 64.5 gives 0.5, and one at 62.0 gives 3, which is capped to 2.
        if (d <= 0.02) {
            return 0.0F;
        }
        return (float) Math.min(MAX_SIDE, d);
    }

    /** Highest fluid or collision surface from one above the altar down to four below it. */
    private static double surfaceUnder(ClientLevel level, BlockPos.MutableBlockPos scan, int x, int z, int altarY) {
        // Scans six layers, from altarY+1 down to altarY-4, and returns the first hit from the
        // top.
        for (int y = altarY + 1; y >= altarY - 4; y--) {
            scan.m_122178_(x, y, z);
            // One failed position check discards the whole column rather than probing lower.
            if (!level.m_46749_(scan)) {
                return NO_SURFACE;
            }
            BlockState state = level.m_8055_(scan);
            FluidState fluid = state.m_60819_();
            // A non-empty fluid wins over the block's shape at the same layer.
            if (!fluid.m_76178_()) {
                return y + fluid.m_76155_(level, scan);
            }
            // Blocks with an empty collision shape are passed through; a shape taller than one
            // block counts as y + 1.
            if (!state.m_60795_()) {
                VoxelShape shape = state.m_60812_(level, scan);
                if (!shape.m_83281_()) {
                    double h = shape.m_83297_(Direction.Axis.Y);
                    return y + Math.min(1.0, h);
                }
            }
        }
        return NO_SURFACE;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The sheet is drawn at AFTER_WEATHER when the lighting overhaul is on and no shader is
        // active, and at AFTER_TRANSLUCENT_BLOCKS otherwise, so it is drawn at one stage per
        // frame.
        boolean postRelight = Config.nativeLightingOverhaulOn() && !ShaderDetector.isShaderActive();
        RenderLevelStageEvent.Stage wanted = postRelight ? RenderLevelStageEvent.Stage.AFTER_WEATHER
                : RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
        if (event.getStage() != wanted) {
            return;
        }
        // Reset before the early returns, so debugQuads reads 0 for frames that draw nothing.
        lastQuads = 0;
        if (suppressed || SHEETS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        TextureAtlas atlas = mc.m_91304_().m_119428_(TextureAtlas.f_118259_);
        if (atlas == null) {
            return;
        }
        TextureAtlasSprite sprite = atlas.m_118316_(ICE);
        if (sprite == null) {
            return;
        }
        // Adding the partial tick lets grow and fade animate smoothly between ticks.
        double gameTime = mc.f_91073_.m_46467_() + event.getPartialTick();
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Matrix4f mat = event.getPoseStack().m_85850_().m_252922_();
        // When HdrScene is live, its target is bound for the draw; bindScene at the end runs in
        // either case.
        boolean floatMode = HdrScene.isLive();
        if (floatMode) {
            HdrScene.target().m_83947_(true);
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // The sheets are depth-tested without writing depth, so overlapping translucent quads
        // don't hide each other; culling is off so faces show from both sides.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
        // Paired with the matching call after the upload.
        mc.f_91063_.m_109154_().m_109896_();
        // Vertices are camera-relative and transformed by the event's matrix, so clear the stack
        PoseStack mv = RenderSystem.getModelViewStack();
        // The pushed identity is popped after the upload; it stops the model-view stack from
        // moving the camera-relative vertices a second time.
        mv.m_85836_();
        mv.m_166856_();
        RenderSystem.applyModelViewMatrix();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // One buffer holds every sheet's quads, so all of them go out in a single upload.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        int drawn = 0;
        for (Map.Entry<BlockPos, Sheet> e : SHEETS.entrySet()) {
            RitualAmbience.Rite rite = riteAt(e.getKey());
            if (rite == null) {
                continue;
            }
            // A sheet whose fade is zero or below is kept but not drawn.
            float fade = rite.fade(gameTime);
            if (fade <= 0.0F) {
                continue;
            }
            for (Cell c : e.getValue().live) {
                drawn += quad(buf, mat, cam, sprite, c, gameTime, fade);
            }
        }
        lastQuads = drawn;
        BufferUploader.m_231202_(buf.m_231175_());
        mv.m_85849_();
        RenderSystem.applyModelViewMatrix();
        mc.f_91063_.m_109154_().m_109891_();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        HdrScene.bindScene(mc);
    }

    /** Emits the top quad and side faces of one cell; returns the number of quads written. */
    private static int quad(BufferBuilder buf, Matrix4f mat, Vec3 cam, TextureAtlasSprite sprite, Cell c,
            double gameTime, float fade) {
        // Ticks since the claim over 13, clamped, then smoothstepped: 6.5 ticks gives 0.5, and
        // 3.25 ticks gives 0.25, which becomes 0.156.
        float grow = (float) ((gameTime - c.frozenAt) / SPREAD_TICKS);
        grow = grow < 0.0F ? 0.0F : grow > 1.0F ? 1.0F : grow;
        // smoothstep
        grow = grow * grow * (3.0F - 2.0F * grow);
        // At grow 0 the quad spans only the middle 0.12 of the block; at grow 1 it covers the full
        // block. The UVs are inset by the same fraction, so the texture is cropped, not squashed.
        float inset = (1.0F - grow) * 0.44F;
        double x0 = c.x + inset;
        double x1 = c.x + 1.0 - inset;
        double z0 = c.z + inset;
        double z1 = c.z + 1.0 - inset;
        float su0 = sprite.m_118409_();
        float su1 = sprite.m_118410_();
        float sv0 = sprite.m_118411_();
        float sv1 = sprite.m_118412_();
        float u0 = su0 + (su1 - su0) * inset;
        float u1 = su1 - (su1 - su0) * inset;
        float v0 = sv0 + (sv1 - sv0) * inset;
        float v1 = sv1 - (sv1 - sv0) * inset;
        // Vertices are offset by the camera position so the float values stay small.
        double y = c.top + LIFT - cam.f_82480_;
        float fx0 = (float) (x0 - cam.f_82479_);
        float fx1 = (float) (x1 - cam.f_82479_);
        float fz0 = (float) (z0 - cam.f_82481_);
        float fz1 = (float) (z1 - cam.f_82481_);
        float fy = (float) y;
        // Growing cells are whiter at the rim
        float rim = 1.0F - grow;
        // A fresh cell is white (255, 255, 255); a fully grown one is pale blue (198, 224, 255).
        int cr = (int) (255.0F * Math.min(1.0F, 0.78F + rim * 0.22F));
        int cg = (int) (255.0F * Math.min(1.0F, 0.88F + rim * 0.12F));
        int cb = 255;
        // At fade 1, alpha rises from 140 at grow 0 to 221 at grow 1.
        int a = (int) (255.0F * fade * (0.55F + grow * 0.32F));
        // When the fade is very small, alpha truncates to 0 and the cell draws nothing, sides
        // included.
        if (a <= 0) {
            return 0;
        }
        buf.m_252986_(mat, fx0, fy, fz0).m_7421_(u0, v0).m_6122_(cr, cg, cb, a).m_85969_(c.light).m_5752_();
        buf.m_252986_(mat, fx0, fy, fz1).m_7421_(u0, v1).m_6122_(cr, cg, cb, a).m_85969_(c.light).m_5752_();
        buf.m_252986_(mat, fx1, fy, fz1).m_7421_(u1, v1).m_6122_(cr, cg, cb, a).m_85969_(c.light).m_5752_();
        buf.m_252986_(mat, fx1, fy, fz0).m_7421_(u1, v0).m_6122_(cr, cg, cb, a).m_85969_(c.light).m_5752_();
        int n = 1;
        double top = c.top + LIFT;
        // Side faces sit LIFT outside the cell edge, and their drop is scaled by grow so they
        // lengthen as the cell spreads.
        n += sideFace(buf, mat, cam, sprite, x0, z0 - LIFT, x1, z0 - LIFT, top, c.dropN * grow, u0, u1, cr, cg, cb, a,
                c.light);
        n += sideFace(buf, mat, cam, sprite, x0, z1 + LIFT, x1, z1 + LIFT, top, c.dropS * grow, u0, u1, cr, cg, cb, a,
                c.light);
        n += sideFace(buf, mat, cam, sprite, x0 - LIFT, z0, x0 - LIFT, z1, top, c.dropW * grow, u0, u1, cr, cg, cb, a,
                c.light);
        n += sideFace(buf, mat, cam, sprite, x1 + LIFT, z0, x1 + LIFT, z1, top, c.dropE * grow, u0, u1, cr, cg, cb, a,
                c.light);
        // The result is the top quad plus the side segments; with drops capped at 2, each side
        // adds at most two.
        return n;
    }

    /** Vertical face hanging {@code drop} blocks below {@code yTop}, built from up to three 1-block segments. */
    private static int sideFace(BufferBuilder buf, Matrix4f mat, Vec3 cam, TextureAtlasSprite sprite, double ax0,
            double az0, double ax1, double az1, double yTop, double drop, float u0, float u1, int cr, int cg, int cb,
            int a, int light) {
        // Uses the same 0.02 tolerance as sideDrop.
        if (drop <= 0.02) {
            return 0;
        }
        float sv0 = sprite.m_118411_();
        float sv1 = sprite.m_118412_();
        float fx0 = (float) (ax0 - cam.f_82479_);
        float fx1 = (float) (ax1 - cam.f_82479_);
        float fz0 = (float) (az0 - cam.f_82481_);
        float fz1 = (float) (az1 - cam.f_82481_);
        int n = 0;
        double done = 0.0;
        // A drop of 1.5 makes a 1-block segment and then a 0.5-block one; the loop stops once done
        // reaches 2.
        for (; done < drop - 0.02 && n < 3; n++, done += 1.0) {
            double h = Math.min(1.0, drop - done);
            float yHi = (float) (yTop - done - cam.f_82480_);
            float yLo = (float) (yTop - done - h - cam.f_82480_);
            float v0 = sv0;
            // Each segment samples only the fraction h of the sprite's height, so short segments
            // are not stretched.
            float v1 = sv0 + (sv1 - sv0) * (float) h;
            buf.m_252986_(mat, fx0, yHi, fz0).m_7421_(u0, v0).m_6122_(cr, cg, cb, a).m_85969_(light).m_5752_();
            buf.m_252986_(mat, fx0, yLo, fz0).m_7421_(u0, v1).m_6122_(cr, cg, cb, a).m_85969_(light).m_5752_();
            buf.m_252986_(mat, fx1, yLo, fz1).m_7421_(u1, v1).m_6122_(cr, cg, cb, a).m_85969_(light).m_5752_();
            buf.m_252986_(mat, fx1, yHi, fz1).m_7421_(u1, v0).m_6122_(cr, cg, cb, a).m_85969_(light).m_5752_();
        }
        return n;
    }

    /**
     * A linear scan, run for each sheet on every tick and every frame.
     */
    private static RitualAmbience.Rite riteAt(BlockPos pos) {
        for (RitualAmbience.Rite r : RitualAmbience.all()) {
            if (r.pos.equals(pos)) {
                return r;
            }
        }
        return null;
    }

    private static long pack(int dx, int dz) {
        // dx fills the high 32 bits; dz is masked so its sign cannot overwrite them. For example,
        // dx -1 and dz 2 pack to 0xFFFFFFFF00000002.
        return (long) dx << 32 ^ dz & 0xffffffffL;
    }

    /** Deterministic per-column noise in [0, 1). */
    private static float hash01(int x, int z) {
        // Keeps 24 bits after mixing and divides by 2^24; the same column always yields the same
        // value, so the front shape stays stable from tick to tick.
        int h = x * 374761393 + z * 668265263;
        h = (h ^ h >>> 13) * 1274126177;
        return ((h ^ h >>> 16) & 0xffffff) / 1.6777216E07F;
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Clears only when the unloading level passes the m_5776_ check.
        if (event.getLevel().m_5776_()) {
            clear();
        }
    }
}
