package net.drarerix.sensoryabyss.client.rig;

import java.util.Arrays;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.StrugglePacket;
import net.drarerix.sensoryabyss.rig.GrabBehaviour;
import net.drarerix.sensoryabyss.rig.HoldKind;
import net.drarerix.sensoryabyss.rig.PlayerHolder;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/**
 * Client-side hold input: polls the struggle keys while held and throttles {@link StrugglePacket}s, and constrains the look direction
 * during hold to the per-kind cone in {@link HoldKind}.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class HoldClientState {

    /** Client-tick spacing between struggle packets. */
    private static final int SEND_INTERVAL_TICKS = 2;

    /**
     * One rising-edge flag per struggle key, in the same order as the keys array in pollStruggle;
     * both must keep six entries.
     */
    private static boolean[] wasDown = new boolean[6];
    private static int lastSentTick;
    /**
     * Counts only ticks that have a local player. The int subtraction against lastSentTick stays
     * correct even after wraparound.
     */
    private static int tickCounter;

    private HoldClientState() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Clearing the flags means a key already down when the next hold begins counts as a fresh
        // press.
        if (player == null) {
            Arrays.fill(wasDown, false);
            return;
        }
        tickCounter++;

        GrabBehaviour grab = player.m_20202_() instanceof PlayerHolder h ? h.grab() : null;
        if (grab == null || !grab.kind().isHeld()) {
            Arrays.fill(wasDown, false); // reset edge detection for the next hold
            return;
        }

        pollStruggle(mc);
        constrainLook(player, player.m_20202_(), grab.kind());
    }

    /** Rising-edge poll on the struggle keys, throttled to {@link #SEND_INTERVAL_TICKS}. */
    private static void pollStruggle(Minecraft mc) {
        KeyMapping[] keys = {
                mc.f_91066_.f_92085_, mc.f_91066_.f_92087_, mc.f_91066_.f_92086_,
                mc.f_91066_.f_92088_, mc.f_91066_.f_92089_, mc.f_91066_.f_92090_
        };
        boolean pressedNow = false;
        for (int i = 0; i < keys.length; i++) {
            boolean down = keys[i].m_90857_();
            if (down && !wasDown[i]) pressedNow = true;
            wasDown[i] = down;
        }
        if (!pressedNow) return;
        // A press inside the throttle window is dropped, not queued. Its flag is already set, so
        // the key must be released and pressed again to send.
        if (tickCounter - lastSentTick < SEND_INTERVAL_TICKS) return;
        lastSentTick = tickCounter;
        ModNetworking.sendToServer(new StrugglePacket());
    }

    /**
     * Clamp the held player's yaw to {@code cone} degrees around facing the holder and pitch to a band around a per-kind pitch
     * centre.
     */
    private static void constrainLook(LocalPlayer player, Entity holder, HoldKind kind) {
        if (holder == null || !Config.COMMON.rigLookCone.get()) return;
        float cone = kind.lookConeDegrees();

        float holderYaw = holder instanceof LivingEntity le ? le.f_20883_ : holder.m_146908_();
        // Adding 180 turns the holder's facing around so it points back at the holder.
        float centreYaw = Mth.m_14177_(holderYaw + 180f); // facing the holder
        float centrePitch = pitchCentre(kind);

        // Wrapped so that a yaw of 350 against a centre of 10 reads as -20, not 340.
        float dYaw = Mth.m_14177_(player.m_146908_() - centreYaw);
        if (dYaw > cone) player.m_146922_(centreYaw + cone);
        if (dYaw < -cone) player.m_146922_(centreYaw - cone);

        // Pitch is not wrapped, and it uses the same cone half-width as yaw.
        float dPitch = player.m_146909_() - centrePitch;
        if (dPitch > cone) player.m_146926_(centrePitch + cone);
        if (dPitch < -cone) player.m_146926_(centrePitch - cone);

        // Head yaw follows the clamped body yaw so the head cannot look past the cone.
        player.f_20885_ = player.m_146908_();
    }

    /** Where the look-cone is centred on the pitch axis for a given hold. */
    private static float pitchCentre(HoldKind kind) {
        // Negative pitch looks up. Kinds not listed here centre on 0.
        return switch (kind) {
            case PINNED -> -55f; // looking up
            case DRAGGED -> -25f; // slightly up
            case CARRIED -> 15f; // slightly down
            case SWALLOWED -> 0f;
            default -> 0f;
        };
    }
}
