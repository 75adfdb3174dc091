package net.drarerix.sensoryabyss.client.hud;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerPartyData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Party HUD overlay, registered above the vanilla tab player list.
 *
 * Shows up to {@link #MAX_FRAMES} slots, one per party member (local player
 * excluded). When the party is larger than {@code MAX_FRAMES}, the final
 * rendered slot shows an {@code +N} overflow suffix in its corner badge.
 *
 * Each party member's frame shows:
 *   - Their player skin head (face and hat layers)
 *   - Their name
 *   - Their health bar + current / max HP
 *   - An "elsewhere" tag if they aren't loaded on this client
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PartyHudOverlay {

    /**
     * A frame is FRAME_W by FRAME_H. Each slot advances by that size plus FRAME_GAP, so slots step
     * 142 px across or 150 px down.
     */
    public static final int  FRAME_W      = 140;
    public static final int  FRAME_H      = 148;
    public static final int  FRAME_GAP    = 2;

    /** Maximum number of member slots rendered at once. Any additional party
     *  members beyond this cap are represented by an overflow suffix badge. */
    public static final int  MAX_FRAMES   = 4;

    private static final int NAME_OY   = 16;
    private static final int FACE_W    = 96;
    private static final int FACE_H    = 70;
    private static final int FACE_OY   = 28;
    /**
     * The face well is centered horizontally: (140 - 96) / 2 = 22 px from the frame's left edge.
     */
    private static final int FACE_OX   = (FRAME_W - FACE_W) / 2;
    private static final int HP_OX     = 10;
    private static final int HP_OY     = 110;
    /**
     * The health track keeps HP_OX on both sides: 140 - 2 * 10 = 120 px wide.
     */
    private static final int HP_W      = FRAME_W - HP_OX * 2;
    private static final int HP_H      = 16;

    private PartyHudOverlay() {}

    /**
     * Number of HUD slots this overlay accounts for (capped at MAX_FRAMES).
     * Returns 3 if the player is not in a party or has only themselves in it.
     */
    public static int currentFrameCount() {
        Minecraft mc = Minecraft.m_91087_();
        int others = 0;
        if (mc.f_91074_ != null) {
            // If the capability is absent, others stays 0, which falls into the default count
            // below.
            Optional<IPlayerPartyData> opt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_PARTY_DATA).resolve();
            if (opt.isPresent() && opt.get().isInParty()) {
                UUID self = mc.f_91074_.m_20148_();
                // Every party member except the local player is counted, loaded on this client or
                // not, matching what renderBatched draws.
                others = (int) opt.get().getPartyMembers().stream()
                    .filter(id -> !id.equals(self))
                    .count();
            }
        }
        // With 6 others this returns 4 (capped), with 2 it returns 2, and with none it returns 3.
        // The outer max keeps the result at least 1.
        return Math.max(1, Math.min(MAX_FRAMES, others == 0 ? 3 : others));
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The overlay is registered as "party_hud" above PLAYER_LIST. Each gate below returns
        // without drawing anything.
        event.registerAbove(VanillaGuiOverlay.PLAYER_LIST.id(), "party_hud", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_PARTY_DATA).ifPresent(data -> {
                if (!net.drarerix.sensoryabyss.client.hud.HudLayoutManager.isVisible(net.drarerix.sensoryabyss.client.hud.HudElement.PARTY_HUD)) return;
                if (!data.isInParty())          return;
                if (!data.isPartyHudEnabled())  return;
                Set<UUID> members = data.getPartyMembers();
                if (members.size() <= 1)        return;  // player is alone in their party

                render(guiGraphics, player, members);
            });
        });
    }

    public static void render(GuiGraphics graphics, LocalPlayer localPlayer, Set<UUID> memberIds) {
        // All drawing goes through renderBatched, passed here as a callback rather than called
        // directly.
        graphics.m_286007_(() -> renderBatched(graphics, localPlayer, memberIds));
    }

    private static void renderBatched(GuiGraphics graphics, LocalPlayer localPlayer, Set<UUID> memberIds) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level  = mc.f_91073_;
        if (level == null) return;

        // Position, orientation and scale all come from the shared layout for PARTY_HUD, read from
        // the current window size on every call.
        int X = HudLayoutManager.resolveX(HudElement.PARTY_HUD, mc.m_91268_().m_85445_());
        int Y = HudLayoutManager.resolveY(HudElement.PARTY_HUD, mc.m_91268_().m_85446_());
        HudElement.Orientation orient = HudLayoutManager.resolveOrientation(HudElement.PARTY_HUD);
        // This must stay paired with endScale at the end of the method. Any early return added
        // after this line must call endScale first, or the pose stack stays pushed.
        HudLayoutManager.beginScaleAndRotate(graphics.m_280168_(), HudElement.PARTY_HUD, X, Y);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader color is reset here and again before leaving, so no tint leaks in from
        // earlier draws or out to later ones.
        RenderSystem.setShaderColor(1, 1, 1, 1);

        // Copying the set means removeIf never changes the caller's set. Slot order is the set's
        // iteration order.
        List<UUID> ordered = new ArrayList<>(memberIds);
        // Remove local player from the list; we only render OTHERS
        ordered.removeIf(id -> id.equals(localPlayer.m_20148_()));

        // Stack only visible frames; overflow shows as +N badge on the last visible slot.
        int total       = ordered.size();
        // Only the first MAX_FRAMES others get slots. With 6 others, 4 are drawn and the rest are
        // counted into the badge.
        int frames      = Math.min(MAX_FRAMES, total);
        boolean vert    = orient == HudElement.Orientation.VERTICAL;
        Font font = mc.f_91062_;

        for (int i = 0; i < frames; i++) {
            int fx = vert ? X : X + i * (FRAME_W + FRAME_GAP);
            int fy = vert ? Y + i * (FRAME_H + FRAME_GAP) : Y;
            UUID id = ordered.get(i);
            var member = level.m_46003_(id);

            // The style is chosen per slot at draw time, so switching layout mode takes effect on
            // the next frame.
            if (HudLayoutManager.isVanilla()) {
                renderVanillaSlot(graphics, font, fx, fy, FRAME_W, FRAME_H, member, id, localPlayer);
            } else {
                renderPlate(graphics, font, fx, fy, member, id);
            }
        }

        // Overflow badge stamped on the last visible slot when member count exceeds MAX_FRAMES.
        int overflow = total - MAX_FRAMES;
        // When overflow is positive, total exceeds MAX_FRAMES, so frames is 4. The frames check
        // only guards the last index.
        if (overflow > 0 && frames > 0) {
            int last = frames - 1;
            // The position is recomputed with the same stride as the loop so the badge lands on
            // the last drawn slot.
            int fx = vert ? X : X + last * (FRAME_W + FRAME_GAP);
            int fy = vert ? Y + last * (FRAME_H + FRAME_GAP) : Y;
            String tag = "+" + overflow;
            int tw = font.m_92895_(tag);
            if (HudLayoutManager.isVanilla()) {
                // The tag is right-aligned inside the frame: for a tag 12 px wide, x = fx + 140 -
                // 12 - 4 = fx + 124.
                VanillaHudSkin.text(graphics, font, tag, fx + FRAME_W - tw - 4, fy + 2, 0xFFFFAA00);
            } else {
                graphics.m_280056_(font, "§l" + tag, fx + FRAME_W - tw - 6, fy + 4,
                    0xFFC0C0C0, true);
            }
        }

        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
        HudLayoutManager.endScale(graphics.m_280168_());
    }

    private static void renderPlate(GuiGraphics graphics, Font font,
                                    int frameX, int frameY,
                                    Player member, UUID id) {
        HudTheme.drawParchmentPlate(graphics, frameX, frameY, FRAME_W, FRAME_H,
            0xFF8E1C14, false);
        HudTheme.drawBoneCorner(graphics, frameX + 2,           frameY, 0xFF8E1C14, false);
        HudTheme.drawBoneCorner(graphics, frameX + FRAME_W - 2, frameY, 0xFF8E1C14, true);
        HudTheme.drawSkullGlyph(graphics, frameX + FRAME_W / 2, frameY, 0xFF8E1C14);

        // Face well (skull-frame style) with the player's actual skin skull on it.
        int cavX = frameX + FACE_OX;
        int cavY = frameY + FACE_OY;
        // The well is drawn before the null check, so members that are not loaded still get an
        // empty well.
        HudTheme.drawRecessedWell(graphics, cavX, cavY, FACE_W, FACE_H);

        // Returning here skips the name and health bar for members not loaded on this client.
        if (member == null) {
            // Member is not loaded on this client -- show "elsewhere" tag
            renderOfflinePlate(graphics, font, frameX, cavX, cavY, FACE_W, FACE_H, id);
            return;
        }

        boolean dead = member.m_21224_();

        // Player skin's 8x8 face layer plus hat layer of the 64x64 skin
        ResourceLocation skin = (member instanceof AbstractClientPlayer abs)
            ? abs.m_108560_()
            : DefaultPlayerSkin.m_118627_(member.m_20148_());

        // The face is square and sized from the smaller well side: min(96, 70) - 4 = 66. That
        // centers it with 15 px side margins and 2 px top and bottom margins.
        int faceSz = Math.min(FACE_W, FACE_H) - 4;
        int faceX  = cavX + (FACE_W - faceSz) / 2;
        int faceY  = cavY + (FACE_H - faceSz) / 2;
        RenderSystem.setShaderColor(1, 1, 1, 1);
        graphics.m_280411_(skin, faceX, faceY, faceSz, faceSz, 8.0F, 8.0F, 8, 8, 64, 64);
        // The hat layer (u = 40) is drawn after the face layer (u = 8) at the same spot so it
        // lands on top. Swapping the two calls would hide the hat.
        graphics.m_280411_(skin, faceX, faceY, faceSz, faceSz, 40.0F, 8.0F, 8, 8, 64, 64);
        if (dead) {
            graphics.m_280509_(faceX, faceY, faceX + faceSz, faceY + faceSz, HudTheme.alpha(0xFF8E1C14, 160));
            graphics.m_280509_(faceX, faceY + faceSz / 2 - 1, faceX + faceSz, faceY + faceSz / 2 + 1, HudTheme.alpha(0xFFC02818, 0xCC));
        }

        // Name plate (engraved)
        String name = member.m_7755_().getString();
        while (font.m_92895_(name) > FRAME_W - 8 && name.length() > 1) name = name.substring(0, name.length() - 1);
        // The name above has been trimmed one character at a time to fit FRAME_W - 8 = 132 px,
        // keeping at least one character.
        HudTheme.drawTextCentered(graphics, font, name, frameX + FRAME_W / 2, frameY + NAME_OY,
            dead ? 0xFF252525 : 0xFFCFCFCF);

        // Iron-capped health bar
        int wellX = frameX + HP_OX;
        int wellY = frameY + HP_OY;
        int wellW = HP_W;
        int wellH = HP_H;
        HudTheme.drawIronTrack(graphics, wellX, wellY, wellW, wellH);
        if (!dead) {
            // The fraction is clamped to [0, 1]. The divisor is floored at 0.01 so a maximum of 0
            // cannot divide by zero.
            float hpF = Math.max(0f, Math.min(1f, member.m_21223_() / Math.max(0.01f, member.m_21233_())));
            // The fill is inset 1 px on each side of the track. At hpF = 0.5 it is round(118 *
            // 0.5) = 59 px, and a zero-width fill is skipped.
            int fw = Math.round((wellW - 2) * hpF);
            if (fw > 0) {
                HudTheme.drawBloodFill(graphics, wellX + 1, wellY + 1, fw, wellH - 2,
                    HudTheme.bloodForFraction(hpF), 0f);
            }
            HudTheme.drawWoundFrame(graphics, wellX, wellY, wellW, wellH, 0xFF5A140E);
            // Both values are halved and rounded by "%.0f", so 13 and 20 show as "7 / 10".
            String hpText = String.format("%.0f / %.0f", member.m_21223_() / 2.0f, member.m_21233_() / 2.0f);
            HudTheme.drawTextCentered(graphics, font, hpText,
                wellX + wellW / 2, wellY + (wellH - 8) / 2, 0xFFCFCFCF);
        } else {
            HudTheme.drawWoundFrame(graphics, wellX, wellY, wellW, wellH, 0xFF1A0608);
            HudTheme.drawTextCentered(graphics, font, "§ofallen",
                wellX + wellW / 2, wellY + (wellH - 8) / 2, 0xFFC02818);
        }
    }

    /** Renders the face well for a party member who isn't loaded on this client. */
    private static void renderOfflinePlate(GuiGraphics graphics, Font font,
                                           int frameX, int cavX, int cavY, int cavW, int cavH, UUID id) {
        // Dimmed face well showing the start of the member's UUID
        graphics.m_280509_(cavX, cavY, cavX + cavW, cavY + cavH, HudTheme.alpha(0xEE040406, 0xC0));
        // UUID.toString is always 36 characters, so taking the first 4 cannot throw.
        String shortId = id.toString().substring(0, 4);
        HudTheme.drawTextCentered(graphics, font, "§o" + shortId, cavX + cavW / 2, cavY + cavH / 2 - 4,
            0xFF252525);
        HudTheme.drawTextCentered(graphics, font, "§oelsewhere",
            frameX + FRAME_W / 2, cavY - 12, 0xFF252525);
    }

    /**
     * Vanilla-style slot for a single party member, used when the HUD layout
     * is in vanilla mode. Shows the face head, name, health bar and distance.
     */
    private static void renderVanillaSlot(GuiGraphics graphics, Font font,
                                          int sx, int sy, int w, int h,
                                          Player member, UUID id, LocalPlayer localPlayer) {
        // With the 140 px frame this is min(28, 132) = 28.
        int faceSize = Math.min(28, w - 8);
        int faceX = sx + (w - faceSize) / 2;
        int faceY = sy + 4;

        if (member == null) {
            graphics.m_280509_(faceX, faceY, faceX + faceSize, faceY + faceSize, 0xC0202020);
            VanillaHudSkin.outline(graphics, faceX, faceY, faceSize, faceSize, 0xFF000000);
            VanillaHudSkin.textCentered(graphics, font, "elsewhere",
                sx + w / 2, faceY + faceSize + 2, 0xFF555555);
            return;
        }

        boolean dead = member.m_21224_();
        ResourceLocation skin = (member instanceof AbstractClientPlayer abs)
            ? abs.m_108560_()
            : DefaultPlayerSkin.m_118627_(member.m_20148_());

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        graphics.m_280411_(skin, faceX, faceY, faceSize, faceSize, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280411_(skin, faceX, faceY, faceSize, faceSize, 40.0F, 8.0F, 8, 8, 64, 64);
        if (dead) {
            graphics.m_280509_(faceX, faceY, faceX + faceSize, faceY + faceSize, 0xA0AA0000);
        }

        String name = VanillaHudSkin.fit(font, member.m_7755_().getString(), w - 4);
        VanillaHudSkin.textCentered(graphics, font, name, sx + w / 2, faceY + faceSize + 2,
            dead ? 0xFFAAAAAA : 0xFFFFFFFF);

        int barX = sx + 4;
        int barW = w - 8;
        // The bar sits 14 px below the face: sy + 4 + 28 + 14 = sy + 46. That leaves room for the
        // name line between them.
        int barY = faceY + faceSize + 14;
        if (!dead) {
            float hpF = member.m_21223_() / Math.max(0.01f, member.m_21233_());
            VanillaHudSkin.bar(graphics, barX, barY, barW, 5, hpF, VanillaHudSkin.healthColor(hpF));
            // The int cast truncates, so a distance of 12.9 shows as "12m".
            int dist = (int) localPlayer.m_20270_(member);
            VanillaHudSkin.textCentered(graphics, font, dist + "m",
                sx + w / 2, barY + 7, 0xFFAAAAAA);
        } else {
            VanillaHudSkin.textCentered(graphics, font, "fallen", sx + w / 2, barY, 0xFFFF5555);
        }
    }
}
