package net.drarerix.sensoryabyss.client.horror;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side render of the Shadowchild's hallucination apparition — a
 * particle figure that appears 5–12 blocks off to the player's side and
 * fades away when looked at directly or walked up to.
 *
 * Active only at stage ≥ 5 ({@link ShadowchildClientState#isStageAtLeast}).
 * Spawning, staring-vanish, and fade are entirely self-contained here — no
 * synced field, no NBT.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class ShadowchildHallucinationRenderer {

    private ShadowchildHallucinationRenderer() {}

    private static final RandomSource RNG = RandomSource.m_216327_();

    // Three stances, picked at spawn and never mutated. CRAWL is a low,
    // elongated horizontal body; PEEK is the same upright read as STAND but
    // leaned slightly to one side.
    private enum Form { STAND, PEEK, CRAWL }

    // Single live apparition only — there's at most one, and it's already
    // gone before its successor starts.
    private static boolean active = false;
    private static Vec3 pos = Vec3.f_82478_;
    private static Form form = Form.STAND;
    // Horizontal unit vector the figure's long axis points along for CRAWL and
    // PEEK (ignored for STAND, which stays a plain upright column).
    private static Vec3 dir = Vec3.f_82478_;
    // Per-spawn vertical scale (0.85–1.25).
    private static float heightScale = 1.0f;
    // Whether the head may show the eye particle — on roughly 60% of spawns.
    private static boolean eyes = false;

    // How long the current figure has existed this spawn. Bounds lifetime
    // regardless of whether the player ever looks at it.
    private static int age = 0;
    private static int maxAge = 0;

    // 0 = fully visible, 1 = fully dissipated. Client-side only.
    private static float fadeOut = 0.0f;
    // Client ticks until another apparition may spawn. This is what keeps
    // apparitions rare — set to 400–1200 ticks (20–60s) on each spawn.
    private static int spawnCooldown = 0;

    private static final int STAGE_GATE = 5;

    private static final float SPAWN_MIN  = 5.0f;
    private static final float SPAWN_MAX  = 12.0f;
    private static final float LOOK_DOT   = 0.90f;
    private static final float FADE_SPEED = 0.20f;
    // Close-range vanish: even if the player isn't staring straight at the
    // figure, walking this close fades it out.
    private static final float PROXIMITY_VANISH = 3.5f;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the cooldown and age each advance once per client tick
        // rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no world, no player, or the game paused, nothing advances, so the cooldown and any
        // live figure stay frozen.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;
        // GATE: one read of the one source of stage truth.
        if (!ShadowchildClientState.isStageAtLeast(STAGE_GATE)) {
            // Stage dropped below 5 mid-spawn (or never reached it) — nothing
            // should be left drawing.
            active = false;
            // The cooldown is not decremented while gated, so it resumes from where it stopped
            // once the stage is reached again.
            return;
        }

        // The cooldown keeps counting while a figure is alive, so the gap is measured from one
        // spawn to the next, not from the vanish.
        if (spawnCooldown > 0) spawnCooldown--;

        if (active) {
            tickActive(mc.f_91073_, mc.f_91074_);
        } else if (spawnCooldown <= 0) {
            trySpawn(mc.f_91073_, mc.f_91074_);
        }
    }

    private static void trySpawn(Level level, LocalPlayer player) {
        // The figure spawns at a random bearing 50–115° off the player's
        // horizontal facing, to either side, at a random distance inside the
        // SPAWN_MIN–SPAWN_MAX band.
        Vec3 look = player.m_20154_();
        // The look vector is flattened so that pitching up or down doesn't tilt the spawn offset
        // into the ground or sky.
        Vec3 horiz = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part; fall back to +Z instead of
        // normalizing a near-zero vector.
        if (horiz.m_82556_() < 1.0E-4) horiz = new Vec3(0.0, 0.0, 1.0);
        horiz = horiz.m_82541_();

        // A bearing of at least 50° puts the figure well outside the 0.90 gaze cone (about 26°)
        // when the player looks level, so it doesn't spawn already being stared at.
        float angle = (float) Math.toRadians(50.0f + RNG.m_188501_() * 65.0f);
        if (RNG.m_188499_()) angle = -angle;
        Vec3 outward = horiz.m_82524_(angle).m_82541_();

        float dist = SPAWN_MIN + RNG.m_188501_() * (SPAWN_MAX - SPAWN_MIN);
        Vec3 candidate = player.m_20182_().m_82549_(outward.m_82490_(dist));

        // Ground-snap: scan down from 4 blocks above the candidate — the
        // figure must stand ON something, never float.
        BlockPos top = BlockPos.m_274561_(candidate.f_82479_, candidate.f_82480_ + 4, candidate.f_82481_);
        // Nine checks run from 4 above the candidate down to 4 below, and the first hit wins. The
        // highest qualifying block in that window is chosen.
        for (int y = 0; y < 9; y++) {
            BlockPos check = top.m_6625_(y);
            if (level.m_8055_(check).m_60804_(level, check)) {
                pos = Vec3.m_82539_(check.m_7494_());
                active = true;
                age = 0;
                maxAge = 60 + RNG.m_188503_(80);
                fadeOut = 0.0f;
                // This is set while the figure is still alive, and it keeps ticking during the
                // figure's lifetime.
                spawnCooldown = 400 + RNG.m_188503_(800);
                // Stance mix: mostly crawls, some leaning peeks, some plain
                // stands.
                float r = RNG.m_188501_();
                // The thresholds give about 45% CRAWL, 35% PEEK and 20% STAND.
                form = r < 0.45f ? Form.CRAWL : r < 0.80f ? Form.PEEK : Form.STAND;
                heightScale = 0.85f + RNG.m_188501_() * 0.40f;
                eyes = RNG.m_188501_() < 0.6f;
                // Orient the figure horizontally TOWARD the player.
                Vec3 toPlayer = player.m_20182_().m_82546_(pos);
                Vec3 toPlayerH = new Vec3(toPlayer.f_82479_, 0.0, toPlayer.f_82481_);
                // If the player is straight above or below, the horizontal part vanishes, and
                // `outward` is used instead. That vector points from the player toward the figure,
                // not back.
                dir = toPlayerH.m_82556_() < 1.0E-4 ? outward : toPlayerH.m_82541_();
                if (form == Form.PEEK) {
                    // Rotate `dir` 90° to a random side so a peeking figure
                    // leans to one side instead of standing dead-center.
                    dir = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_)
                            .m_82490_(RNG.m_188499_() ? 1.0 : -1.0);
                }
                return;
            }
        }
        // No solid ground found in range — skip this spawn and retry after a
        // short cooldown.
        spawnCooldown = 40;
    }

    private static void tickActive(Level level, LocalPlayer player) {
        age++;
        // Gaze-vanish, checked against the figure's centre (low for CRAWL,
        // scaled body height otherwise): fade fast while looked at, recover
        // slowly otherwise.
        Vec3 center = pos.m_82520_(0, form == Form.CRAWL ? 0.35 : 1.0 * heightScale, 0);
        // Both vectors are unit length, so the dot product is the cosine of the angle between the
        // gaze and the figure's centre.
        Vec3 toFigure = center.m_82546_(player.m_146892_()).m_82541_();
        double dot = player.m_20154_().m_82541_().m_82526_(toFigure);
        if (dot > LOOK_DOT) {
            // Staring raises fadeOut by 0.2 per tick, so a fully visible figure is gone in 5
            // ticks. Recovery at 0.05 per tick takes 20.
            fadeOut = Math.min(1.0f, fadeOut + FADE_SPEED);
        } else {
            fadeOut = Math.max(0.0f, fadeOut - 0.05f);
        }

        // Sneak-up case — see PROXIMITY_VANISH's note. Bypasses the look-dot
        // requirement entirely if the player is that close.
        double distSq = player.m_20182_().m_82557_(pos);
        // The squared distance is compared to 3.5² = 12.25, so no square root is taken. It is
        // measured from the feet to the figure's base.
        if (distSq < PROXIMITY_VANISH * PROXIMITY_VANISH) {
            // This stacks with the gaze fade: staring from close range adds 0.35 per tick.
            fadeOut = Math.min(1.0f, fadeOut + 0.15f);
        }

        // Fully faded or past its lifetime — the apparition is gone.
        if (fadeOut >= 1.0f || age >= maxAge) {
            // Clearing `active` lets the next tick spawn again as soon as the cooldown reaches 0.
            active = false;
            return;
        }

        // Past this point the figure is effectively gone — stop spawning
        // particles for it.
        if (fadeOut >= 0.95f) return;

        renderFigure(level);
    }

    // Emits a sparse handful of particles shaped like the figure each tick;
    // fewer as it fades.
    private static void renderFigure(Level level) {
        float alpha = 1.0f - fadeOut;
        // Up to 9 particles per tick at full visibility.
        int count = (int) Math.ceil(9 * alpha);

        for (int i = 0; i < count; i++) {
            double px, pz, py;
            // Whether this particle belongs to the head (where eyes may show).
            boolean atHead;
            if (form == Form.CRAWL) {
                // Elongated low horizontal slab along `dir`; heightScale scales
                // the vertical, never the footprint.
                double along = RNG.m_188501_() * 1.45;            // length down dir
                double lateral = RNG.m_188583_() * 0.22;          // half-width across
                double yOff = (0.10 + RNG.m_188501_() * 0.55) * heightScale;  // low body
                Vec3 perp = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_);
                px = pos.f_82479_ + dir.f_82479_ * along + perp.f_82479_ * lateral;
                pz = pos.f_82481_ + dir.f_82481_ * along + perp.f_82481_ * lateral;
                py = pos.f_82480_ + yOff;
                // The head is the last 0.4 of the 1.45 length, about 28% of crawl particles.
                atHead = along > 1.05;   // the far end along dir is the head end
            } else {
                // STAND / PEEK: upright column; ~22% of particles form the head.
                atHead = RNG.m_188501_() < 0.22f;
                double yOff;
                double spread;
                if (atHead) {
                    yOff = (1.55 + RNG.m_188501_() * 0.40) * heightScale;
                    spread = 0.12;
                } else {
                    yOff = RNG.m_188501_() * 1.55 * heightScale;
                    spread = 0.20;
                }
                // PEEK leans the whole figure out along `dir` so it reads as
                // beside the cover rather than standing dead-on.
                double lean = form == Form.PEEK ? 0.28 : 0.0;
                // PEEK shifts every particle 0.28 along the sideways `dir`.
                px = pos.f_82479_ + RNG.m_188583_() * spread + dir.f_82479_ * lean;
                pz = pos.f_82481_ + RNG.m_188583_() * spread + dir.f_82481_ * lean;
                py = pos.f_82480_ + yOff;
            }

            // Mostly the body particle; head particles of an eyed figure
            // occasionally show the eye particle, others a rare accent.
            ParticleOptions p = ParticleTypes.f_123755_;
            if (eyes && atHead && RNG.m_188501_() < 0.18f) {
                p = ParticleTypes.f_123745_;
            } else if (RNG.m_188501_() < 0.25f) {
                p = ParticleTypes.f_123762_;
            }
            // The small upward velocity makes each particle drift slowly up.
            level.m_7106_(p, px, py, pz, 0.0, 0.004, 0.0);
        }
    }
}
