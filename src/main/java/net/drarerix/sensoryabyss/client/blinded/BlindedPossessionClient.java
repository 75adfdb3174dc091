package net.drarerix.sensoryabyss.client.blinded;

import java.util.Set;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PossessionMovePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side POSSESSION: while active — holding the stolen shell — it (a) cancels the first-person hand
 * render, (b) hides most of the GUI, (c) sets the camera to the player's facing while viewing from the
 * shell, and (d) flies the shell directly from the held movement keys. Movement is CLIENT-SIDE; the
 * client tells the server where the shell is via {@link PossessionMovePacket}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class BlindedPossessionClient {

    /** Free-fly speed for the stolen body (blocks/tick). */
    private static final double FLY_SPEED = 0.32;
    /** Sprint multiplier. */
    private static final double SPRINT_MULT = 1.7;

    private BlindedPossessionClient() {}

    /**
     * Only one possession at a time; a second begin() overwrites the id and position of the first.
     */
    private static boolean active = false;
    private static int entityId = -1;
    /** Set by {@link #requestExit()}; flagged to the server on the next position packet, then cleared. */
    private static boolean exitRequested = false;
    /** The shell's predicted position; null until first tick. Integrated locally each tick. */
    private static Vec3 possessPos = null;

    public static boolean isActive() { return active; }

    /** Requests the server end this possession — sent to the server on the next movement packet. */
    public static void requestExit() { exitRequested = true; }

    /** Take the shell of {@code id} and drive it. {@code type} is unused here. */
    public static void begin(int id, byte type) {
        final Minecraft mc = Minecraft.m_91087_();
        // If there is no level, no player or no such entity, nothing changes, including any
        // possession already running.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        final Entity ent = mc.f_91073_.m_6815_(id);
        if (ent == null) return;
        entityId = id;
        active = true;
        // Start the free-fly at the shell's current spot; thereafter it's integrated locally.
        possessPos = ent.m_20182_();
        // View from the shell.
        mc.m_91118_(ent);
    }

    /**
     * Safe to call when nothing is active. All state is reset even without a player; only
     * restoring the camera needs one.
     */
    public static void end() {
        final Minecraft mc = Minecraft.m_91087_();
        active = false;
        entityId = -1;
        exitRequested = false;
        possessPos = null;
        // Back to self.
        if (mc.f_91074_ != null) mc.m_91118_(mc.f_91074_);
    }

    /** No first-person hand while viewing from the shell. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Cancelled only while active, so normal hand rendering returns as soon as end() runs.
        if (active) event.setCanceled(true);
    }

    /** GUI left on screen during possession: chat, record overlay, title text and debug text. Everything else is hidden. */
    private static final Set<ResourceLocation> KEPT_OVERLAYS = Set.of(
            VanillaGuiOverlay.CHAT_PANEL.id(),
            VanillaGuiOverlay.RECORD_OVERLAY.id(),
            VanillaGuiOverlay.TITLE_TEXT.id(),
            VanillaGuiOverlay.DEBUG_TEXT.id());

    @SubscribeEvent
    public static void onGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        if (!active) return;
        if (KEPT_OVERLAYS.contains(event.getOverlay().id())) return; // keep the listed overlays, drop the rest
        event.setCanceled(true);
    }

    /** Own the input while possessed. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!active) return;
        // Zero the movement intent so the local player doesn't drift; the shell is moved in onClientTick instead.
        final Input input = event.getInput();
        // Every movement field of the input is cleared, so the local player stays put while the
        // keys still drive the shell.
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
        input.f_108572_ = input.f_108573_ = false;
    }

    /** Free look: the camera yaw/pitch follow the mouse-driven player rotation. */
    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!active) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        final float pt = (float) event.getPartialTick();
        event.setYaw(mc.f_91074_.m_5675_(pt));
        event.setPitch(mc.f_91074_.m_5686_(pt));
    }

    /** Drive the shell: read the keys, move it, send its position, and end on loss/death. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only on END so the shell moves once per tick; reacting to both phases would double
        // its speed.
        if (event.phase != TickEvent.Phase.END) return;
        if (!active) return;
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) { end(); return; }
        final Entity ent = mc.f_91073_.m_6815_(entityId);
        // Loss or death of the shell ends possession before anything is sent for this tick.
        if (ent == null || !ent.m_6084_()) { end(); return; }

        // Keep the camera anchored on the shell every tick.
        if (mc.m_91288_() != ent) mc.m_91118_(ent);

        // Consume a pending exit request; it is sent with this tick's movement packet.
        final boolean wantExit = exitRequested;
        // Cleared before sending, so one request goes out in exactly one packet. A request made
        // after this point rides the next tick's packet.
        exitRequested = false;

        // Free-fly: mouse sets the aim (camera + shell turn together), the pressed keys set the
        // direction, and the integrated position is SENT to the server every tick.
        final float yaw = mc.f_91074_.m_146908_();
        final float pitch = mc.f_91074_.m_146909_();
        double fwd = 0, strafe = 0, vert = 0;
        // Opposite keys cancel out, so each axis is -1, 0 or 1.
        if (mc.f_91066_.f_92085_.m_90857_()) fwd++;
        if (mc.f_91066_.f_92087_.m_90857_()) fwd--;
        if (mc.f_91066_.f_92086_.m_90857_()) strafe++;
        if (mc.f_91066_.f_92088_.m_90857_()) strafe--;
        if (mc.f_91066_.f_92089_.m_90857_()) vert++;
        if (mc.f_91066_.f_92090_.m_90857_()) vert--;
        // Sprinting gives 0.32 × 1.7 = 0.544 blocks per tick.
        final double speed = FLY_SPEED * (mc.f_91066_.f_92091_.m_90857_() ? SPRINT_MULT : 1.0);

        Vec3 delta = Vec3.f_82478_;
        // With no key held, delta stays zero and the shell only holds its predicted spot.
        if (fwd != 0 || strafe != 0 || vert != 0) {
            final double yr = Math.toRadians(yaw);
            final double pr = Math.toRadians(pitch);
            // Camera-relative basis: forward follows the look direction (incl. pitch, so looking
            // up/down flies up/down), strafe stays horizontal, up is ALWAYS world-Y.
            final Vec3 forward = new Vec3(
                    -Math.sin(yr) * Math.cos(pr),
                    -Math.sin(pr),
                    Math.cos(yr) * Math.cos(pr));
            // At yaw 0 and pitch 0, forward is (0, 0, 1) and side is (1, 0, 0).
            final Vec3 side = new Vec3(
                    Math.cos(yr), 0, Math.sin(yr));
            delta = forward.m_82490_(fwd).m_82549_(side.m_82490_(strafe)).m_82520_(0, vert, 0);
            // Normalising keeps diagonals from being faster: forward plus strafe at pitch 0 has
            // length √2 ≈ 1.41 before scaling. The threshold skips inputs that cancel, such as
            // forward plus up while looking straight down at pitch 90.
            if (delta.m_82556_() > 1e-6) delta = delta.m_82541_().m_82490_(speed);
        }
        if (possessPos == null) possessPos = ent.m_20182_();
        final Vec3 prev = possessPos;
        // The shell is put back at the predicted spot first, so any position it picked up
        // elsewhere since the last tick is overwritten.
        ent.m_6034_(prev.f_82479_, prev.f_82480_, prev.f_82481_);
        // Aim the shell, not just the camera: turn the whole body and head with the mouse.
        ent.m_146922_(yaw); ent.f_19859_ = yaw;
        ent.m_146926_(pitch); ent.f_19860_ = pitch;
        if (ent instanceof LivingEntity le) {
            le.f_20883_ = yaw;
            le.f_20884_ = yaw;
            le.f_20885_ = yaw;
            le.f_20886_ = yaw;
        }
        // No own motion; the shell is moved only by this tick's delta.
        ent.m_20256_(Vec3.f_82478_);
        if (delta.m_82556_() > 0) ent.m_6478_(MoverType.SELF, delta);
        ent.f_19789_ = 0;
        // The position is read back after the move instead of adding delta, so the prediction
        // follows wherever the move actually left the shell.
        possessPos = ent.m_20182_();
        // Interpolate rendering from the previous position.
        ent.f_19854_ = prev.f_82479_;
        ent.f_19855_ = prev.f_82480_;
        ent.f_19856_ = prev.f_82481_;
        ent.f_19790_ = prev.f_82479_;
        ent.f_19791_ = prev.f_82480_;
        ent.f_19792_ = prev.f_82481_;
        // Send the shell's position + aim + any exit request.
        ModNetworking.sendToServer(new PossessionMovePacket(
                possessPos.f_82479_, possessPos.f_82480_, possessPos.f_82481_, yaw, pitch, wantExit));
    }

}
