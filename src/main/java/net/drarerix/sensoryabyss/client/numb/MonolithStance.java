package net.drarerix.sensoryabyss.client.numb;

import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.BendCommandPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The current stance, and the press-drag-release handling that turns it into
 * a bend command for the held mass.
 */
@OnlyIn(Dist.CLIENT)
public final class MonolithStance {
    private MonolithStance() {
    }

    // ----------------------------------------------------------- selection

    /** Reach of the aim ray while dragging. */
    private static final double AIM_RANGE = 64.0;

    /**
     * Starts as SEND and returns to it on reset().
     */
    private static BendCommand stance = BendCommand.SEND;

    // --------------------------------------------------------------- targeting

    /** Id of the mass under the crosshair, or -1. Derived every tick. */
    private static int hovered = -1;
    /** Id we pressed on, or -1. */
    private static int held = -1;
    /** Where the held mass is being aimed — a surface point or a living anchor. */
    private static Vec3 target = null;
    /** Ticks the held mass has been dragged. */
    private static int dragTicks = 0;
    /**
     * Attack-button state from the previous tick, used to detect a fresh press.
     */
    private static boolean wasDown = false;

    public static BendCommand stance() {
        return stance;
    }

    public static int hoveredId() {
        return hovered;
    }

    public static int heldId() {
        return held;
    }

    public static boolean dragging() {
        // -1 means nothing. Only positive ids count as a held mass.
        return held > 0;
    }

    public static Vec3 target() {
        return target;
    }

    public static int dragTicks() {
        return dragTicks;
    }

    /** Which mass should be outlined: the one in hand, else the one hovered. */
    public static int outlinedId() {
        return held > 0 ? held : hovered;
    }

    public static void set(BendCommand next) {
        // Passing null or the current stance does nothing, with no message or sound.
        if (next == null || next == stance) return;

        stance = next;
        final var mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Show the stance together with what releasing does in it.
            mc.f_91074_.m_5661_(Component.m_237113_(
                    "§7Stance: §f" + next.label() + " §8· " + hint(next)), true);
        }
        // Plays even when there is no player.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12446_, 1.1f));
    }

    /**
     * The one-line description of each stance, shown on switch.
     */
    public static String hint(BendCommand c) {
        // A switch expression with no default, so each new BendCommand constant needs a case here.
        return switch (c) {
            case SEND -> "drag onto a target and let go";
            case SHATTER -> "let go to burst it where it stands";
            case ABSORB -> "let go to take it back into the shell";
            case HAUL -> "let go to pull yourself to it";
            case COLLAPSE -> "let go to put it back";
        };
    }

    // ------------------------------------------------------------- dragging

    /**
     * Drives hovering and the drag from the attack button: press over a mass,
     * look where it should aim, let go.
     */
    public static void tick(Minecraft mc, LocalPlayer player) {
        // Runs first, so masses from a dimension just left are dropped before picking.
        BentMassCache.validate();

        // A drag interrupted by a screen or an empty cache ends without sending a command.
        if (mc.f_91080_ != null || BentMassCache.isEmpty()) {
            hovered = -1;
            cancelDrag();
            // Treat the button as held, so a press that is already down is
            // not read as a fresh click later.
            wasDown = true;
            return;
        }

        final Vec3 eye = player.m_20299_(1f);
        final Vec3 look = player.m_20154_();

        // Hovered is recomputed every tick, even while dragging.
        final var p = BentMassCache.pick(eye, look, BentMassCache.CONTROL_RANGE);
        hovered = p == null ? -1 : p.id();

        final boolean down = mc.f_91066_.f_92096_.m_90857_();
        final boolean pressed = down && !wasDown;
        wasDown = down;

        // While a mass is held, a press cannot start a second grab. Letting go of the button sends
        // the command.
        if (held > 0) {
            // A mass that is gone ends its own drag.
            if (BentMassCache.byId(held) == null) {
                cancelDrag();
                return;
            }
            if (down) {
                dragTicks++;
                target = resolveAim(mc, player);
            } else {
                release(player);
            }
            return;
        }

        // Only a fresh press grabs. Holding the button while sweeping onto a mass does not.
        if (pressed && p != null && claimsClick(mc)) {
            held = p.id();
            dragTicks = 0;
            // Aim is resolved at once, so a release on the next tick already has a target.
            target = resolveAim(mc, player);
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12446_, 0.7f));
        }
    }

    /**
     * Does this press grab a mass rather than act normally? Only when a mass is
     * hovered and the crosshair is not on an entity.
     */
    public static boolean claimsClick(Minecraft mc) {
        // Rejects the -1 sentinel.
        if (hovered <= 0) return false;
        return !(mc.f_91077_ instanceof EntityHitResult);
    }

    /**
     * The point down the look ray that the held mass should be aimed at.
     * <p>
     * A living entity wins over a block when it is no farther away.
     */
    private static Vec3 resolveAim(Minecraft mc, LocalPlayer player) {
        final Vec3 eye = player.m_20299_(1f);
        final Vec3 to = eye.m_82549_(player.m_20154_().m_82490_(AIM_RANGE));

        final BlockHitResult block = player.m_9236_().m_45547_(new ClipContext(eye, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double blockD = block.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82557_(block.m_82450_()) : Double.MAX_VALUE;

        // Inflated by 1 so that entities just beside the swept box of the ray are still
        // candidates.
        AABB rayBox = player.m_20191_().m_82369_(player.m_20154_().m_82490_(AIM_RANGE)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, eye, to, rayBox,
                target -> !target.m_5833_()
                        && target.m_6087_()
                        && target != player
                        && target instanceof LivingEntity
        );

        double entityD = hit != null ? eye.m_82557_(hit.m_82450_()) : Double.MAX_VALUE;

        // Both distances are squared, so comparing them directly is valid. On a tie the entity
        // wins.
        if (hit != null && entityD <= blockD) {
            // Aim at mid-body, not the feet.
            Entity e = hit.m_82443_();
            return e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
        }
        if (block.m_6662_() == HitResult.Type.BLOCK) {
            return block.m_82450_();
        }
        // Nothing hit: aim at the end of the ray.
        return to;
    }

    /**
     * Let go: send the current stance's command for the held mass, with the
     * aim point when the command needs one.
     */
    private static void release(LocalPlayer player) {
        // Copied first, because cancelDrag clears these fields.
        int piece = held;
        Vec3 at = target;
        cancelDrag();

        if (piece > 0 && player != null) {
            // Stance is read at release, so switching stance mid-drag changes the command sent.
            ModNetworking.sendToServer(new BendCommandPacket(
                    stance, piece, stance.needsAim() ? at : null));
        }
    }

    /** Abandon a drag without firing. */
    public static void cancelDrag() {
        // Leaves stance, hovered and wasDown untouched. reset() clears those as well.
        held = -1;
        target = null;
        dragTicks = 0;
    }

    /** Hard reset of all stance and drag state. */
    public static void reset() {
        stance = BendCommand.SEND;
        hovered = -1;
        // Cleared, so the next tick that sees the button down reads it as a fresh press.
        wasDown = false;
        cancelDrag();
    }
}
