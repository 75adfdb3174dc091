/*
 * Static countdowns set by the trigger methods drive three client effects, each ticked down at the
 * end of every client tick. The face flash is drawn while its counter is positive. The look-behind
 * first turns the view in equal yaw steps, then pins it at lockedYaw, and the movement input is
 * blanked for the whole turn and hold. The sound and particle triggers are one-shots that keep no
 * state. When the player is absent, onClientTick zeroes every countdown.
 */
package net.drarerix.sensoryabyss.client.horror;

import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of He Who Waits: the face flash (a dark frame over the screen for a few ticks), the
 * look-behind (the view turns 180° over rotateTicks, then holds still for lockTicks with the
 * movement keys dead), and the local breathing, footsteps and empty-break effects.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HeWhoWaitsClientState {
    private HeWhoWaitsClientState() {}

    /**
     * Length of a face flash in client ticks, and the divisor for its fade.
     */
    private static final int FACE_FLASH_TICKS = 4;

    private static int faceFlashTicks = 0;
    /**
     * The turn phase and the hold phase run one after the other: lockTicksRemaining only counts
     * down once rotateTicksRemaining has reached zero.
     */
    private static int rotateTicksRemaining = 0;
    private static float yawStepPerTick = 0f;
    private static int lockTicksRemaining = 0;
    private static float lockedYaw = 0f;

    public static void triggerFaceFlash() {
        faceFlashTicks = FACE_FLASH_TICKS;
    }

    /**
     * Returns without arming anything if no local player exists, since lockedYaw must be taken
     * from the player's yaw at this moment.
     */
    public static void triggerLookBehind(int rotateTicks, int lockTicks) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // A rotateTicks of zero or below becomes a one-tick turn, which also keeps the division
        // below from dividing by zero.
        int steps = Math.max(1, rotateTicks);
        rotateTicksRemaining = steps;
        // Example: rotateTicks 10 gives an 18° step, and a start yaw of 30 gives lockedYaw 210.
        yawStepPerTick = 180.0f / steps;
        // A negative hold counts as none.
        lockTicksRemaining = Math.max(0, lockTicks);
        lockedYaw = player.m_146908_() + 180.0f;
    }

    public static void triggerBreathingBlock() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        // Plays the humming sound once with fixed 0.4 and 0.5 arguments; nothing happens without
        // both a player and a level.
        mc.f_91073_.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSoundEvents.HORROR_HUMMING.get(), SoundSource.AMBIENT, 0.4f, 0.5f, false);
    }

    public static void triggerWrongFootsteps() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        RandomSource rng = player.m_217043_();
        // Four plays in one call, each with its two numeric arguments raised above 0.5 and 0.6 by
        // fresh random draws scaled by 0.3 and 0.4.
        for (int i = 0; i < 4; i++) {
            mc.f_91073_.m_7785_(player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12450_,
                    SoundSource.AMBIENT, 0.5f + rng.m_188501_() * 0.3f, 0.6f + rng.m_188501_() * 0.4f, false);
        }
    }

    /** A puff of smoke on the block under the crosshair, as if the broken block left nothing. */
    public static void triggerEmptyBreakVfx() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        // Both checks are needed because a BlockHitResult can also stand for a miss; only an
        // actual block hit gets particles.
        if (!(mc.f_91077_ instanceof BlockHitResult bhr) || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) return;
        Vec3 loc = bhr.m_82450_();
        RandomSource rng = player.m_217043_();
        // Eight smoke particles, each offset by (draw − 0.5) × 0.6 on the two horizontal axes and
        // up to 0.3 upward, all with a small 0.02 upward velocity.
        for (int i = 0; i < 8; i++) {
            mc.f_91073_.m_7106_(ParticleTypes.f_123762_,
                    loc.f_82479_ + (rng.m_188500_() - 0.5) * 0.6, loc.f_82480_ + rng.m_188500_() * 0.3,
                    loc.f_82481_ + (rng.m_188500_() - 0.5) * 0.6, 0.0, 0.02, 0.0);
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Input is blanked through both the turn and the hold, so the player cannot walk while the
        // view is being forced.
        if (rotateTicksRemaining <= 0 && lockTicksRemaining <= 0) return;
        Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        // The two impulse floats are zeroed and the six boolean key flags cleared, so nothing from
        // the keys reaches movement this tick.
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
        input.f_108572_ = input.f_108573_ = false;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase means each tick decrements every counter once, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            // Clearing the counters when there is no player stops a flash or turn left running
            // from resuming once a player exists again.
            faceFlashTicks = rotateTicksRemaining = lockTicksRemaining = 0;
            return;
        }
        if (faceFlashTicks > 0) faceFlashTicks--;
        if (rotateTicksRemaining > 0) {
            rotateTicksRemaining--;
            // The last step lands exactly on the turned-around yaw.
            float yaw = rotateTicksRemaining == 0 ? lockedYaw : player.m_146908_() + yawStepPerTick;
            player.m_146922_(yaw);
            player.m_5616_(yaw);
        } else if (lockTicksRemaining > 0) {
            lockTicksRemaining--;
            // During the hold the yaw is written back to lockedYaw every tick, which undoes any
            // mouse turn made since the last tick.
            player.m_146922_(lockedYaw);
            player.m_5616_(lockedYaw);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (faceFlashTicks <= 0) return;
        // Post fires once per overlay, so filtering to the crosshair draws the flash once per
        // frame.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // Fully dark on the first tick, fading over the rest.
        int alpha = (int) (235 * (faceFlashTicks / (float) FACE_FLASH_TICKS));
        // The alpha goes into the top byte of the ARGB colour over a near-black RGB, filling the
        // whole scaled window.
        g.m_280509_(0, 0, w, h, (alpha << 24) | 0x050505);
    }
}
