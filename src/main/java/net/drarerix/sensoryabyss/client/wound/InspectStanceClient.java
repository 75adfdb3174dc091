package net.drarerix.sensoryabyss.client.wound;

import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.keybinds.ModKeybindings;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.InspectStancePacket;
import net.drarerix.sensoryabyss.wound.BodyRegion;
import net.drarerix.sensoryabyss.wound.InspectStance;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/**
 * Reads the player's look direction each client tick and turns it into the {@link BodyRegion} under their
 * attention while {@linkplain ModKeybindings#KEY_INSPECT_BODY inspecting}. The region is sent to the
 * server only when it changes, and cleared when inspecting stops.
 *
 * <p>Pitch picks head, torso or legs; head yaw relative to the body picks left or right.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
public final class InspectStanceClient {

    /** Head yaw off the body past which the gaze selects an arm. */
    private static final float SIDE_DEGREES = 25f;

    /** Pitch below this selects the head. */
    private static final float HEAD_PITCH = 0f;
    private static final float ABDOMEN_PITCH = 35f;
    private static final float LEG_PITCH = 60f;

    private static boolean active;
    @Nullable private static BodyRegion region;

    private static @Nullable java.util.UUID holder;

    private InspectStanceClient() {}

    /** The region under the player's attention, or {@code null} when not inspecting. Cheap to read per frame. */
    public static @Nullable BodyRegion region() {
        // Inactive always reads as null, whatever the field holds.
        return active ? region : null;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            // No player or level: drop any stance still held.
            if (active) stop(null);
            return;
        }

        boolean want = Config.inspectionHealingEnabled()
                // No stance while a screen is open.
                && mc.f_91080_ == null
                && !player.m_21224_()
                && !player.m_5833_()
                && ModKeybindings.isHeld(ModKeybindings.KEY_INSPECT_BODY);

        if (want) {
            if (!active) start(player);

            // Head yaw relative to the body, so turning the head towards a side selects that side.
            BodyRegion now = regionFor(player.m_146909_(), Mth.m_14177_(player.m_6080_() - player.f_20883_));
            // The region is sent only on change, so holding the gaze steady sends nothing.
            if (now != region) {
                region = now;
                InspectStance.set(player, now);
                ModNetworking.sendToServer(new InspectStancePacket(now));
            }
        } else if (active) {
            stop(player);
        }
    }

    private static void start(LocalPlayer player) {
        active = true;
        // Cleared so the first tick always sends the current region.
        region = null;
        // The holder is kept so stop can clear the stance even once the player is gone.
        holder = player.m_20148_();
    }

    private static void stop(@Nullable LocalPlayer player) {
        active = false;
        region = null;
        if (holder != null) {
            InspectStance.clear(holder);
            holder = null;
        }
        if (player != null) {
            InspectStance.set(player, null);
            ModNetworking.sendToServer(new InspectStancePacket(null));
        }
    }

    /** The body region a gaze points at, given the pitch and the head yaw relative to the body. */
    public static BodyRegion regionFor(float modelPitchDegrees, float yawDegrees) {
        // The checks run in order: head, legs, arms, then torso. Negative pitch looks up. Exactly
        // 0 yaw below 60 pitch picks the right leg. Pitch 40 with yaw -30 gives the left arm, and
        // with yaw 10 gives the abdomen.
        if (modelPitchDegrees < HEAD_PITCH) return BodyRegion.HEAD;
        // Exactly 60 falls through to the arm and torso checks.
        if (modelPitchDegrees > LEG_PITCH) return yawDegrees < 0f ? BodyRegion.LEFT_LEG : BodyRegion.RIGHT_LEG;

        if (yawDegrees < -SIDE_DEGREES) return BodyRegion.LEFT_ARM;
        if (yawDegrees > SIDE_DEGREES) return BodyRegion.RIGHT_ARM;

        return modelPitchDegrees > ABDOMEN_PITCH ? BodyRegion.ABDOMEN : BodyRegion.CHEST;
    }

}
