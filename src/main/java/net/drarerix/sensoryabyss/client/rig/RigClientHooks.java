package net.drarerix.sensoryabyss.client.rig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.rig.anim.AnimationInstance;
import net.drarerix.sensoryabyss.network.packet.RigStatePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side entry points for rig state changes, keeping rig-client types off the network code.
 */
@OnlyIn(Dist.CLIENT)
public final class RigClientHooks {

    private RigClientHooks() {}

    /** Launch an entity's tumble with the given velocity and spin. */
    public static void launch(int entityId, float vx, float vy, float vz, float spin) {
        // No-op when the entity is not a loaded player, because tumbleOf returns null.
        TumbleLayer tumble = tumbleOf(entityId);
        if (tumble != null) tumble.launch(new Vec3(vx, vy, vz), spin);
    }

    /** Knock an entity down to the floor. */
    public static void knockDown(int entityId) {
        TumbleLayer tumble = tumbleOf(entityId);
        if (tumble != null) tumble.knockDown();
    }

    /**
     * Commit a landing on this client. ROLL rolls the tumble; DOWNED lays the body out for
     * {@code durationTicks}; anything else does nothing here.
     */
    public static void landed(int entityId, RigStatePacket.Kind kind, int durationTicks) {
        TumbleLayer tumble = tumbleOf(entityId);
        if (tumble == null) return;
        // Only ROLL and DOWNED act here; every other kind falls to the empty default.
        switch (kind) {
            case ROLL -> tumble.roll();
            case DOWNED -> tumble.downed(durationTicks);
            default -> {
            }
        }
    }

    /** Whether this client's player is currently laid out. */
    public static boolean isLocalPlayerDowned() {
        // mc.player is null outside a world, which reads as not downed.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        TumbleLayer tumble = tumbleOf(mc.f_91074_.m_19879_());
        return tumble != null && tumble.isDowned();
    }

    /** Whether this client's player is currently airborne from a tumble launch. */
    public static boolean isLocalPlayerAirborneFromLaunch() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        TumbleLayer tumble = tumbleOf(mc.f_91074_.m_19879_());
        return tumble != null && tumble.isAirborneFromLaunch();
    }

    /**
     * Switch the animation {@code id} on/off for an entity's body.
     *
     * @param fitTicks if {@code > 0}, the animation is fitted to last that long; otherwise a
     *     {@code speed} other than 1 plays it at that many times speed. Ignored when {@code stop}
     * @param stop if true, stop the animation rather than start it
     */
    public static void trigger(int entityId, ResourceLocation id, int fitTicks, float speed, boolean stop) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        if (!(entity instanceof LivingEntity living)) return;

        if (stop) {
            // For players, of() creates a rig if none exists yet. Mobs only use peek, so a mob
            // without a rig is left alone.
            if (living instanceof Player p) PlayerRigs.of(p).stopAnimation(id);
            else {
                MobRig rig = MobRigs.peek(living);
                if (rig != null) rig.stopAnimation(id);
            }
            return;
        }
        // Held plays stick on the body until stopped, so there is no duration to pass: the caller that
        // wants it to last a given window fits it to fitTicks or grades its speed.
        AnimationInstance instance;
        if (living instanceof AbstractClientPlayer p) {
            instance = PlayerRigs.of(p).play(id, p);
        } else {
            var rig = MobRigs.peek(living);
            instance = rig == null ? null : rig.play(id);
        }
        if (instance == null) {
            // Nothing is loaded under that id on the client; warn once per id.
            if (warnedMissing.add(id)) {
                SensoryAbyss.LOGGER.warn(
                        "[BodyAnim] asked to play '{}' and nothing is loaded under that id. "
                                + "Check assets/<namespace>/body_animations, then /saanim list.", id);
            }
            return;
        }
        // fitTicks takes precedence over speed. A speed of exactly 1 leaves the instance at its
        // default rate.
        if (fitTicks > 0) instance.fitTo(fitTicks);
        else if (speed != 1.0f)
            instance.setSpeed(speed);
    }

    /** Animation ids already warned about, so a persistent miss logs once. */
    private static final Set<ResourceLocation> warnedMissing = ConcurrentHashMap.newKeySet();

    /**
     * Only players carry a tumble layer; any other entity, or no level, gives null.
     */
    private static TumbleLayer tumbleOf(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;
        Entity entity = mc.f_91073_.m_6815_(entityId);
        if (entity instanceof Player player) {
            // Looked up by the name "tumble", which has to match the TumbleLayer's name(). Any
            // other result becomes null. of() creates the rig if it is missing.
            return PlayerRigs.of(player).stack().find("tumble") instanceof TumbleLayer t ? t : null;
        }
        return null;
    }

}
