package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.classes.numb.BlockProfile;
import net.drarerix.sensoryabyss.classes.numb.BlockType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;

public class NumbShellLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final float SHED_DISTANCE = 5.0F;
    private static final float ABSORB_DISTANCE = 9.0F;
    private static final float BREAK_VELOCITY = 2.6F;
    private static final float SHED_FADE = 0.08F;
    private static final float LADDER_SPAN = 0.92F;

    private static final float SHARD_FAN = 0.42F;
    private static final float SHARD_SINK = 0.4F;
    private static final float SHARD_CURVE_DEG = 34.0F;
    private static final float RING_MIN_LEAN = 0.3F;

    private static final float DARK_LIFT_THRESHOLD = 0.30F;
    private static final float DARK_LIFT_MAX = 0.52F;

    public NumbShellLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (player.m_5833_() || player.m_20145_()) return;

        NumbShellVisualCache.Shell shell = NumbShellVisualCache.get(player.m_20148_());
        if (shell == null) return;

        Minecraft mc = Minecraft.m_91087_();
        long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
        // An empty blockId means no shell is worn. Only the 16-tick end animation may still draw.
        boolean live = !shell.blockId.isEmpty();

        // endAtTick of Long.MIN_VALUE marks a shell that never ended, so the age becomes huge and
        // the end animation never plays.
        float endAge = shell.endAtTick == Long.MIN_VALUE ? Float.MAX_VALUE
                : (now - shell.endAtTick) + partialTicks;
        boolean endingPlates = !live && endAge <= 16.0F;
        if (!live && !endingPlates) return;

        String blockId = live ? shell.blockId : shell.endBlockId;
        BlockProfile profile = BlockProfile.of(blockId);
        if (!profile.absorbable()) return;
        BlockState state = resolveState(blockId);
        if (state == null) return;

        // Second layer of a doubled shell; only drawn while the shell is worn.
        String blockId2 = live ? shell.blockId2 : "";
        BlockState state2 = blockId2 != null && !blockId2.isEmpty() ? resolveState(blockId2) : null;

        float endT = endingPlates ? clamp01(endAge / 16.0F) : 0.0F;
        // absorbAtTick of Long.MIN_VALUE means already assembled. Otherwise assembly takes 11
        // ticks.
        float absorbT = shell.absorbAtTick == Long.MIN_VALUE ? 1.0F
                : clamp01(((now - shell.absorbAtTick) + partialTicks) / 11.0F);
        float frac = live ? shell.shellFrac : shell.endFrac;

        // Smoothing factor of 0.22 per elapsed tick, capped at 1 so a long frame snaps to the
        // target instead of overshooting. One tick gives 0.22 and five ticks give 1.0.
        float dt = Math.min(1.0F, Math.max(0.0F, mc.m_91297_()) * 0.22F);
        // The eased values live on the cached shell, so they carry over between frames.
        shell.braceT += ((shell.braced ? 1.0F : 0.0F) - shell.braceT) * dt;
        // A stressPenalty of 0.9 or more gives full sag. Sag eases back to 0 during the end
        // animation.
        float sagTarget = endingPlates ? 0.0F : clamp01(shell.stressPenalty / 0.9F);
        shell.sagT += (sagTarget - shell.sagT) * dt;

        BlockType type = profile.type();
        BlockType.OverStress kind = shell.overStress;
        double density = profile.density();
        int count = ShellPlateLayout.plateCount(density);
        float sizeMul = ShellPlateLayout.sizeMul(density);
        float thickMul = ShellPlateLayout.thicknessMul(density);
        if (shell.mastered) sizeMul *= 0.97F;
        // The skin model id "slim" selects the narrow-arm layout.
        boolean slim = "slim".equals(player.m_108564_());

        float idleAmp = shell.mastered ? 0.05F : 0.10F;
        float idleFreq = 0.11F;
        // Stiffening stills the idle motion as sag rises, fully at sagT 1.
        if (kind == BlockType.OverStress.STIFFEN) idleAmp *= (1.0F - shell.sagT);
        if (kind == BlockType.OverStress.BRITTLE) {
            idleFreq = 0.55F;
            idleAmp += shell.sagT * 0.08F;
        }

        // Glow rises as the shell thins, with a heartbeat when it is nearly gone.
        float glow = ShellPlateLayout.baseGlow(type);
        // For example, frac 0.5 adds 0.1.
        if (frac < 0.7F) glow += (0.7F - frac) * 0.5F;
        if (frac < 0.25F && live) glow += heartbeat(ageInTicks) * 0.25F;
        glow += shell.braceT * 0.10F;
        if (kind == BlockType.OverStress.SCALD) {
            glow += shell.sagT * 0.25F * (0.6F + 0.4F * (float) Math.sin(ageInTicks * 0.9F));
        }
        // The end animation overrides every other glow term. A break flares at 0.85 and a plain
        // end at 0.25, both fading to 0 over the 16 ticks.
        if (endingPlates) glow = (shell.endWasBreak ? 0.85F : 0.25F) * (1.0F - endT);
        glow = clamp01(glow);

        // The type colour is packed as 0xRRGGBB.
        float glowR = ((type.color() >> 16) & 0xFF) / 255.0F;
        float glowG = ((type.color() >> 8) & 0xFF) / 255.0F;
        float glowB = (type.color() & 0xFF) / 255.0F;

        // -1 means the block has no tint colour, so white is used.
        int tint = mc.m_91298_().m_92577_(state, null, null, 0);
        float tintR = tint == -1 ? 1.0F : ((tint >> 16) & 0xFF) / 255.0F;
        float tintG = tint == -1 ? 1.0F : ((tint >> 8) & 0xFF) / 255.0F;
        float tintB = tint == -1 ? 1.0F : (tint & 0xFF) / 255.0F;
        // Dark tints are lifted toward the glow colour. The block's map colour
        // is biome-independent, so its brightness also counts: whichever of
        // the two is darker decides the lift. Scalar-only, so hue survives.
        float lum = Math.min(0.2126F * tintR + 0.7152F * tintG + 0.0722F * tintB, mapLuminance(state, mc));
        if (lum < DARK_LIFT_THRESHOLD) {
            // The lift is 0.52 at black and 0 at the threshold. A luminance of 0.15 lifts each
            // channel 26% of the way toward the glow colour.
            float lift = (1.0F - lum / DARK_LIFT_THRESHOLD) * DARK_LIFT_MAX;
            tintR += (glowR - tintR) * lift;
            tintG += (glowG - tintG) * lift;
            tintB += (glowB - tintB) * lift;
        }
        // Rot and dead weight dull the coat as stress builds. Pure multiply,
        // so hue survives.
        if (kind == BlockType.OverStress.ROT || kind == BlockType.OverStress.DEAD_WEIGHT) {
            float dull = 1.0F - shell.sagT * 0.35F;
            tintR *= dull;
            tintG *= dull;
            tintB *= dull;
        }

        // The overlay carries the red hurt tint, with no white flash.
        int overlay = LivingEntityRenderer.m_115338_(player, 0.0F);

        for (int i = 0; i < count; i++) {
            ShellPlateLayout.Plate plate = ShellPlateLayout.slot(i);
            float alive = aliveAlpha(i, count, frac);
            if (alive <= 0.01F) continue;
            // Ladder the assembly: lower slots fly in first
            float arrive = Math.min(1.0F, Math.max(0.0F, (absorbT * (count + 3) - i) / 3.0F));
            if (arrive <= 0.001F) continue;

            float alpha;
            float shedT;
            if (endingPlates) {
                alpha = 1.0F - endT;
                // A break throws plates BREAK_VELOCITY times farther than a plain end over the
                // same 16 ticks.
                shedT = endT * (shell.endWasBreak ? BREAK_VELOCITY : 1.0F);
            } else {
                alpha = alive;
                // Fading plates drift out up to 0.9 of SHED_DISTANCE, in pixels.
                shedT = (1.0F - alive) * 0.9F;
            }
            alpha *= arrive;
            if (alpha <= 0.01F) continue;

            ModelPart part = partFor(plate.anchor());
            if (part == null || !part.f_104207_) continue;

            boolean band = plate.isBand();
            boolean armPlate = plate.anchor() == ShellPlateLayout.Anchor.RIGHT_ARM
                    || plate.anchor() == ShellPlateLayout.Anchor.LEFT_ARM;
            boolean legPlate = plate.anchor() == ShellPlateLayout.Anchor.RIGHT_LEG
                    || plate.anchor() == ShellPlateLayout.Anchor.LEFT_LEG;
            float hx, hy, hz;
            if (band) {
                // Bands stand proud of the limb by a density-scaled amount
                // that grows per ring; leg bands stand half as far sideways.
                float stand = (0.24F + 0.55F * (float) density) * ShellPlateLayout.standMul(i);
                // Slim arms are 3 pixels wide, whatever width the slot gives.
                float limbHalfX = (slim && armPlate ? 3.0F : plate.w()) * 0.5F;
                hx = legPlate ? limbHalfX + stand * 0.5F : limbHalfX + stand;
                hz = plate.d() * 0.5F + stand;
                hy = plate.h() * 0.5F * sizeMul;
            } else {
                // Thickness along the plate's normal, size across it.
                hx = plate.w() * 0.5F * (plate.nx() != 0 ? thickMul : sizeMul);
                hy = plate.h() * 0.5F * (plate.ny() != 0 ? thickMul : sizeMul);
                hz = plate.d() * 0.5F * (plate.nz() != 0 ? thickMul : sizeMul);
            }

            float px = plate.x();
            float py = plate.y();
            float pz = plate.z();
            // Slim arm plates keep their side offset halved to stay on the narrower arm.
            if (slim && armPlate) px *= 0.5F;
            if (legPlate && band) {
                float stand = (0.24F + 0.55F * (float) density) * ShellPlateLayout.standMul(i) * 0.5F;
                // Shifts the leg band by the same half stand used for its sideways size, in the
                // opposite direction per leg.
                px += plate.anchor() == ShellPlateLayout.Anchor.RIGHT_LEG ? -stand : stand;
            }
            if (!band) {
                // Push a plate outward along its normal by its own half
                // thickness, less a small seat so it beds in rather than floats.
                float half = Math.abs(plate.nx()) * hx + Math.abs(plate.ny()) * hy
                        + Math.abs(plate.nz()) * hz;
                // Clamped at 0 so a plate thinner than the seat is never pulled into the limb.
                float seat = Math.max(0.0F, half - 0.08F);
                px += plate.nx() * seat;
                py += plate.ny() * seat;
                pz += plate.nz() * seat;
            }
            // Bands only wobble vertically, blocks only along their open axes
            // (sliding into the face would seat the plate flush again).
            float fx = band ? 0.0F : (plate.nx() != 0 ? 0.0F : 1.0F);
            float fy = band ? 1.0F : (plate.ny() != 0 ? 0.0F : 1.0F);
            float fz = band ? 0.0F : (plate.nz() != 0 ? 0.0F : 1.0F);
            px += ShellPlateLayout.jitter(blockId, i, 0) * 0.20F * fx;
            py += ShellPlateLayout.jitter(blockId, i, 1) * 0.26F * fy;
            pz += ShellPlateLayout.jitter(blockId, i, 2) * 0.20F * fz;

            float phase = ageInTicks * idleFreq + i * 1.7F;
            py += (float) Math.sin(phase) * idleAmp * fy;
            px += (float) Math.cos(phase * 0.7F) * idleAmp * 0.4F * fx;

            // Brace offsets per plate, plus sag under stress
            px += plate.braceDx() * shell.braceT;
            py += plate.braceDy() * shell.braceT;
            pz += plate.braceDz() * shell.braceT;
            py += shell.sagT * 0.75F;

            // Fly outward while shedding, inward while being absorbed
            float travel = shedT * SHED_DISTANCE + (1.0F - arrive) * ABSORB_DISTANCE;
            px += plate.shedDx() * travel;
            py += plate.shedDy() * travel;
            pz += plate.shedDz() * travel;

            // Each plate spins a little about its outward axis; a band about Y.
            float spin = ShellPlateLayout.jitter(blockId, i, 3) * 5.0F;
            float rotX = 0.0F, rotY = 0.0F, rotZ = 0.0F;
            if (band) rotY = spin;
            else if (plate.nz() != 0.0F) rotZ = spin;
            else if (plate.nx() != 0.0F) rotX = spin;
            else rotY = spin;
            // Flying plates tumble about X and Z, scaled by how far they
            // travel, so they are still at rest; each plate gets its own
            // direction and speed from jitter streams 6 and 7.
            float tumble = shedT * 70.0F + (1.0F - arrive) * 90.0F;
            rotX += tumble * ShellPlateLayout.jitter(blockId, i, 6);
            rotZ += tumble * ShellPlateLayout.jitter(blockId, i, 7);

            poseStack.m_85836_();
            part.m_104299_(poseStack);
            // Offsets are in model pixels, and a pose unit is 16 of them.
            poseStack.m_252880_(px / 16.0F, py / 16.0F, pz / 16.0F);
            if (rotX != 0.0F) poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
            if (rotY != 0.0F) poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
            if (rotZ != 0.0F) poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZ));
            // Even plates carry the outer coat, odd plates the inner layer —
            // a doubled shell reads as a plating, not one flat colour.
            BlockState plateState = state2 != null && ((i & 1) == 1) ? state2 : state;
            String plateId = state2 != null && ((i & 1) == 1) ? blockId2 : blockId;
            // Per-plate shade so plates of one material don't read as a
            // single flat sheet. Scalar-only, so hue survives.
            float shade = ShellPlateLayout.plateShade(plateId, i);
            float pr = tintR * shade;
            float pg = tintG * shade;
            float pb = tintB * shade;
            pos(ShellPlateLayout.jitter(blockId, i, 8));
            pos(ShellPlateLayout.jitter(blockId, i, 9));
            renderPlateModel(mc, plateState, poseStack, bufferSource, hx, hy, hz,
                    pr, pg, pb, alpha, packedLight, overlay);
            if (glow > 0.01F) {
                renderGlowModel(mc, plateState, poseStack, bufferSource, hx, hy, hz,
                        glowR * glow, glowG * glow, glowB * glow, alpha, 0.10F);
            }
            // Shards grow with both how alive the plate is and how far it has arrived.
            drawShards(mc, plateState, bufferSource, poseStack, i, band, hx, hy, hz, density,
                    alive * arrive, plateId, pr, pg, pb,
                    alpha, packedLight, overlay, glow, glowR, glowG, glowB);
            poseStack.m_85849_();
        }
    }

    /**
     * Spines burst off one plate as long tapered, curved shards that fan out
     * across the plate. Their number and length follow the material's density
     * and grow with {@code grow}. A ring (a band with an arc) radiates its
     * shards around its outward run instead of fanning one way.
     */
    private static void drawShards(Minecraft mc, BlockState state, MultiBufferSource buffer,
                                   PoseStack poseStack, int i, boolean band,
                                   float hx, float hy, float hz, double density, float grow,
                                   String blockId, float pr, float pg, float pb, float alpha,
                                   int packedLight, int overlay,
                                   float glow, float glowR, float glowG, float glowB) {
        ShellPlateLayout.Shards sh = ShellPlateLayout.shards(i);
        // Rounded, so a small density fraction can leave a plate with no shards.
        int n = Math.round(sh.count() * ShellPlateLayout.shardFraction(density));
        if (n <= 0 || grow <= 0.01F) return;

        float dx = sh.dx(), dy = sh.dy(), dz = sh.dz();
        float dLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero run direction has no defined fan, so the plate gets none.
        if (dLen < 1.0e-4F) return;
        dx /= dLen; dy /= dLen; dz /= dLen;

        float baseHalf = ShellPlateLayout.shardBaseHalf(density) * grow;
        float lenBase = (0.7F + (float) density * 3.0F) * grow * sh.lenMul();

        // Bands with an arc spread their shards around the ring.
        boolean ring = band && sh.arcDeg() > 0.0F;
        // Each half-extent shrinks by how far the run points along that axis, leaving the sideways
        // widths.
        float wx = (1.0F - Math.abs(dx)) * hx;
        float wy = (1.0F - Math.abs(dy)) * hy;
        float wz = (1.0F - Math.abs(dz)) * hz;
        // Spread axis = the slab's widest side perpendicular to the run.
        float ax = 0.0F, ay = 0.0F, az = 0.0F;
        float spreadHalf;
        // Ties favour x, then y.
        if (wx >= wy && wx >= wz) { ax = 1.0F; spreadHalf = hx; }
        else if (wy >= wz) { ay = 1.0F; spreadHalf = hy; }
        else { az = 1.0F; spreadHalf = hz; }

        // Ring shards lean out in the radial (x/z) plane around the run.
        float radial = (float) Math.sqrt(dx * dx + dz * dz);
        float baseAngle = (float) Math.atan2(dz, dx);
        float halfArc = (float) Math.toRadians(sh.arcDeg() * 0.5F);
        boolean full = sh.arcDeg() >= 359.0F;

        for (int j = 0; j < n; j++) {
            int seed = i * 31 + j;
            // A full ring samples t over [-1, 1) so the first and last shard do not land on the
            // same angle. With n = 4, a full ring gives -1, -0.5, 0, 0.5, and a fan gives centred
            // samples -0.75, -0.25, 0.25, 0.75.
            float t = n == 1 ? 0.0F
                    : full ? ((j / (float) n) * 2.0F - 1.0F)
                    : ((j + 0.5F) / n * 2.0F - 1.0F);
            // Taper: end shards stand a touch shorter, so the fan reads as a
            // spray instead of a flat ruler edge.
            float grade = (n >= 2 && !full) ? 0.72F + 0.42F * (1.0F - Math.abs(t)) : 1.0F;
            float len = lenBase * grade * (0.96F + 0.08F * pos(ShellPlateLayout.jitter(blockId, seed, 20)));
            if (len <= 0.05F) continue;

            float gx, gy, gz, ox, oy, oz;
            if (ring) {
                float phi = baseAngle + halfArc * t;
                float crx = (float) Math.cos(phi);
                float crz = (float) Math.sin(phi);
                // Floor the lean so a near-vertical run still spreads outward.
                float lean = Math.max(radial, RING_MIN_LEAN);
                gx = crx * lean;
                gy = dy;
                gz = crz * lean;
                // Ring shards root 55% of the way out toward the band's x and z faces.
                ox = crx * hx * 0.55F;
                oy = 0.0F;
                oz = crz * hz * 0.55F;
            } else {
                // Fan roots spread over 62% of the spread half-width, and the tilt grows with t up
                // to SHARD_FAN.
                ox = ax * (t * spreadHalf * 0.62F);
                oy = ay * (t * spreadHalf * 0.62F);
                oz = az * (t * spreadHalf * 0.62F);
                float fan = t * SHARD_FAN;
                gx = dx + ax * fan;
                gy = dy + ay * fan;
                gz = dz + az * fan;
            }
            float gl0 = (float) Math.sqrt(gx * gx + gy * gy + gz * gz);
            if (gl0 < 1.0e-4F) continue;
            float ux = gx / gl0, uy = gy / gl0, uz = gz / gl0;

            // Follow the shard's direction to the face it leaves through and
            // seat its root SHARD_SINK inside that face.
            float exit = rayBoxExit(ox, oy, oz, ux, uy, uz, hx, hy, hz);
            // Clamped at 0, so a shard whose exit is closer than the sink roots at its origin.
            float reach = Math.max(0.0F, exit - SHARD_SINK);

            poseStack.m_85836_();
            poseStack.m_252880_(
                    (ox + ux * reach) / 16.0F,
                    (oy + uy * reach) / 16.0F,
                    (oz + uz * reach) / 16.0F);
            // Turns the shard's local +Y onto its unit direction. renderShardModel builds along
            // +Y.
            poseStack.m_252781_(new Quaternionf().rotationTo(0.0F, 1.0F, 0.0F, ux, uy, uz));
            // Small per-shard tilt about the local X and Z axes.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(ShellPlateLayout.jitter(blockId, seed, 24) * 4.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(ShellPlateLayout.jitter(blockId, seed, 25) * 4.0F));
            float bh = baseHalf * (0.88F + 0.24F * pos(ShellPlateLayout.jitter(blockId, seed, 26)));
            pos(ShellPlateLayout.jitter(blockId, seed, 27));
            pos(ShellPlateLayout.jitter(blockId, seed, 28));
            renderShardModel(mc, state, poseStack, buffer, bh, bh * 0.12F, len, SHARD_SINK,
                    SHARD_CURVE_DEG, pr, pg, pb, alpha, packedLight, overlay);
            poseStack.m_85849_();
        }
    }

    /**
     * Distance from a point inside the box along a ray to where the ray
     * leaves the box: the nearest face exit over the three axes.
     */
    private static float rayBoxExit(float ox, float oy, float oz, float dx, float dy, float dz,
                                    float hx, float hy, float hz) {
        // Assumes the origin lies inside the box. A negative distance clamps to 0, and a direction
        // with every component under 1e-4 returns 0.
        float t = Float.MAX_VALUE;
        if (Math.abs(dx) > 1.0e-4F)
            t = Math.min(t, ((dx > 0.0F ? hx : -hx) - ox) / dx);
        if (Math.abs(dy) > 1.0e-4F)
            t = Math.min(t, ((dy > 0.0F ? hy : -hy) - oy) / dy);
        if (Math.abs(dz) > 1.0e-4F)
            t = Math.min(t, ((dz > 0.0F ? hz : -hz) - oz) / dz);
        return t == Float.MAX_VALUE ? 0.0F : Math.max(0.0F, t);
    }

    private static float aliveAlpha(int i, int count, float frac) {
        // Higher slots drop out first as frac falls, over 0.92 of the range, and each fades over a
        // frac span of 0.08. With count 10, slot 5 vanishes at frac 0.46 and is fully opaque from
        // 0.54 up.
        float threshold = (i / (float) count) * LADDER_SPAN;
        if (frac <= threshold) return 0.0F;
        return Math.min(1.0F, (frac - threshold) / SHED_FADE);
    }

    private static float heartbeat(float ageInTicks) {
        // A 34-tick cycle: a full beat over the first 14%, a pause, then a 0.65-strength second
        // beat. It is silent for the rest.
        float phase = (ageInTicks % 34.0F) / 34.0F;
        if (phase < 0.14F) return (float) Math.sin((phase / 0.14F) * Math.PI);
        if (phase < 0.24F) return 0.0F;
        if (phase < 0.38F) return (float) Math.sin(((phase - 0.24F) / 0.14F) * Math.PI) * 0.65F;
        return 0.0F;
    }

    private ModelPart partFor(ShellPlateLayout.Anchor anchor) {
        PlayerModel<AbstractClientPlayer> m = m_117386_();
        return switch (anchor) {
            case HEAD -> m.f_102808_;
            case BODY -> m.f_102810_;
            case RIGHT_ARM -> m.f_102811_;
            case LEFT_ARM -> m.f_102812_;
            case RIGHT_LEG -> m.f_102813_;
            case LEFT_LEG -> m.f_102814_;
        };
    }

    private static BlockState resolveState(String blockId) {
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        // Unparsable or unregistered ids, and air, resolve to null so the caller draws nothing.
        if (rl == null || !BuiltInRegistries.f_256975_.m_7804_(rl)) return null;
        Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
        if (block == null || block == Blocks.f_50016_) return null;
        return block.m_49966_();
    }

    /**
     * Cached luminance of each block's map colour — biome-invariant, unlike
     * the tint probe.
     */
    private static final Map<Block, Float> MAP_LUM = new HashMap<>();

    private static float mapLuminance(BlockState state, Minecraft mc) {
        // Computed once per block, and the neutral 1.0 fallback is cached too. Since the caller
        // takes the minimum, 1.0 leaves the tint luminance in charge.
        return MAP_LUM.computeIfAbsent(state.m_60734_(), b -> {
            int col;
            try {
                col = state.m_284242_(mc.f_91073_, BlockPos.f_121853_).f_283871_;
            } catch (Exception e) {
                return 1.0F; // no level/position available: neutral, change nothing
            }
            float r = ((col >> 16) & 0xFF) / 255.0F;
            float g = ((col >> 8) & 0xFF) / 255.0F;
            float bl = (col & 0xFF) / 255.0F;
            return 0.2126F * r + 0.7152F * g + 0.0722F * bl;
        });
    }

    private static void renderPlateModel(Minecraft mc, BlockState state, PoseStack poseStack,
                                         MultiBufferSource buffer, float hx, float hy, float hz,
                                         float r, float g, float b, float a, int packedLight, int overlay) {
        BakedModel model = mc.m_91289_().m_110910_(state);
        // A fading plate needs a translucent type for its alpha to show.
        RenderType rt = a < 1.0F ? RenderType.m_110473_(InventoryMenu.f_39692_)
                : ItemBlockRenderTypes.m_109284_(state, false);
        poseStack.m_85836_();
        // Block models span 0..1, so scaling by twice the half-size in pixels over 16 and then
        // shifting by -0.5 centres a box of that size on the current pose.
        poseStack.m_85841_(hx * 2.0F / 16.0F, hy * 2.0F / 16.0F, hz * 2.0F / 16.0F);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        mc.m_91289_().m_110937_().m_111067_(
                poseStack.m_85850_(), faded(buffer.m_6299_(rt), a), state, model,
                r, g, b, packedLight, overlay);
        poseStack.m_85849_();
    }

    private static void renderGlowModel(Minecraft mc, BlockState state, PoseStack poseStack,
                                        MultiBufferSource buffer, float hx, float hy, float hz,
                                        float r, float g, float b, float a, float inflate) {
        BakedModel model = mc.m_91289_().m_110910_(state);
        poseStack.m_85836_();
        // Grown by inflate pixels on each side so the emissive copy sits just outside the plate
        // rather than on its faces.
        poseStack.m_85841_((hx + inflate) * 2.0F / 16.0F, (hy + inflate) * 2.0F / 16.0F, (hz + inflate) * 2.0F / 16.0F);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        mc.m_91289_().m_110937_().m_111067_(
                poseStack.m_85850_(),
                faded(buffer.m_6299_(RenderType.m_234338_(
                        InventoryMenu.f_39692_)), a),
                state, model, r, g, b, 0xF000F0, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * One spine as stacked baked-block segments climbing the local +Y run,
     * its cross-section shrinking from {@code baseHalf} to {@code tipHalf}
     * while each segment bends a little further. The pose arrives already
     * aimed; the stem starts {@code sink} pixels inside the mounted plate so
     * it seats in the host face instead of floating proud of it.
     */
    private static void renderShardModel(Minecraft mc, BlockState state, PoseStack poseStack,
                                         MultiBufferSource buffer, float baseHalf, float tipHalf,
                                         float length, float sink, float curveDeg,
                                         float r, float g, float b, float a, int packedLight, int overlay) {
        final int segs = 8;
        // The segments cover length plus sink, so the part outside the plate keeps the full
        // length. For length 6 and sink 0.4, each segment is 0.8 pixels.
        float segLen = (length + sink) / segs;
        float half = segLen * 0.5F;
        float step = curveDeg / segs;

        poseStack.m_85836_();
        // Starts the stem sink pixels below the pose origin, inside the host face.
        poseStack.m_252880_(0.0F, -sink / 16.0F, 0.0F);
        for (int s = 0; s < segs; s++) {
            float t = (s + 0.5F) / segs;
            // Power taper: the root keeps its bulk, the tip draws to a point.
            float k = (float) Math.pow(t, 1.6);
            float hw = baseHalf + (tipHalf - baseHalf) * k;
            poseStack.m_85836_();
            poseStack.m_252880_(0.0F, half / 16.0F, 0.0F);
            renderPlateModel(mc, state, poseStack, buffer, hw, half, hw, r, g, b, a, packedLight, overlay);
            poseStack.m_85849_();
            poseStack.m_252880_(0.0F, segLen / 16.0F, 0.0F);
            // Bending after each step accumulates, so the tip ends curveDeg off the root. At 34
            // degrees over 8 segments that is 4.25 degrees per segment.
            if (step != 0.0F) poseStack.m_252781_(Axis.f_252529_.m_252977_(step));
        }
        poseStack.m_85849_();
    }

    /**
     * The block model renderer writes every vertex opaque, so a fading plate's vertices pass
     * through this, which scales their alpha by {@code a}; an opaque one goes straight through.
     */
    private static VertexConsumer faded(VertexConsumer to, float a) {
        if (a >= 1.0F) return to;
        return new VertexConsumer() {
            @Override public VertexConsumer m_5483_(double x, double y, double z) { to.m_5483_(x, y, z); return this; }
            @Override public VertexConsumer m_6122_(int r, int g, int b, int al) { to.m_6122_(r, g, b, (int) (al * a)); return this; }
            @Override public VertexConsumer m_7421_(float u, float v) { to.m_7421_(u, v); return this; }
            @Override public VertexConsumer m_7122_(int u, int v) { to.m_7122_(u, v); return this; }
            @Override public VertexConsumer m_7120_(int u, int v) { to.m_7120_(u, v); return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { to.m_5601_(x, y, z); return this; }
            @Override public void m_5752_() { to.m_5752_(); }
            @Override public void m_7404_(int r, int g, int b, int al) { to.m_7404_(r, g, b, (int) (al * a)); }
            @Override public void m_141991_() { to.m_141991_(); }
        };
    }

    /** Signed jitter stream → a [0,1] scatter phase for shard placement. */
    private static float pos(float j) {
        return (j + 1.0F) * 0.5F;
    }

    private static float clamp01(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }
}
