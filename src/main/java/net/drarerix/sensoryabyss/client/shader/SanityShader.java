/*
 * Draws short hallucinated text messages over the HUD as the player's sanity falls. After each
 * hotbar overlay render, it eases insanityIntensity toward a target derived from the cached sanity
 * value, then advances and draws the current message. Messages are requested from outside through
 * showMessage, which picks a line from one of four tiered pools and a random screen position. Only
 * one message exists at a time, and an empty currentMessage means none is showing. Timing is
 * counted in overlay render calls, so fade and hold speed follow the frame rate.
 */
package net.drarerix.sensoryabyss.client.shader;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public class SanityShader {

    /**
     * A smoothed 0 to 1 level; in this class it only decides whether the per-frame work runs, and
     * other code reads it through getInsanityIntensity.
     */
    private static float insanityIntensity = 0f;

    /**
     * The empty string is the no-message state that showMessage, animateMessage and the render
     * path all test for.
     */
    private static String currentMessage = "";
    private static float  messageAlpha   = 0f;
    /**
     * The number of frames to stay at full alpha, counted down only once the fade-in is complete.
     */
    private static int    messageHoldTicks = 0;
    private static int    messageX = 0;
    private static int    messageY = 0;
    private static boolean messageFadingOut = false;

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    // ── Tier 1 — fleeting sensory bleed ──────────────────────────────────────
    // Short, detached, named sensations that feel real but aren't.
    private static final String[] TIER1_SENSE_BLEED = {
            "*something sweet and wrong*",
            "*the air tastes like copper*",
            "*a smell that doesn't belong here*",
            "*cold, from nowhere*",
            "*something brushed your hand*",
            "*the ground feels different*",
            "*a sound you can't place*",
            "*you tasted that for a second*",
            "*warmth on the back of your neck*",
            "*the light flickered*",
            "*your shadow moved first*",
            "*a breath that wasn't yours*",
            "*something pressed against the other side*",
            "*the silence changed*",
            "*a weight that lifts when you turn*",
            "*for just a moment, you smelled home*",
            "*the texture of the air is wrong*",
            "*something dripped but the ceiling is dry*",
            "*your footsteps echoed one too many times*",
            "*the dark looks back*",
            "*a sound like fabric on stone, very close*",
            "*you heard your name, quietly*",
            "*the ground shifted. barely.*",
            "*you blinked and the shadows moved*",
            "*something is behind the sound of water*",
    };

    // ── Tier 2 — vivid unease ────────────────────────────────────────────────
    private static final String[] TIER2_MESSAGES = {
            "Can't trust your eyes...",
            "It's behind you...",
            "Don't turn around.",
            "You've been here before.",
            "Something is counting your steps.",
            "It knows your name.",
            "You're not alone in here.",
            "Stop. Don't move.",
            "It was just here.",
            "That door was closed.",
            "You didn't place that.",
            "That wasn't there a second ago.",
            "Your inventory looks... different.",
            "How long have you been standing there?",
            "The walls are closer than they were.",
            "You walked past this already.",
            "That torch is in the wrong place.",
            "Something moved while you were reading this.",
            "It's been following you since the cave.",
            "It's seen you sleep.",
            "You have something it wants.",
            "It doesn't want to hurt you. Not yet.",
            "It smiled when you died.",
            "It learned your patterns.",
            "You keep making the same mistake.",
            "It's not hunting. It's herding.",
            "Count your torches.",
            "That shadow is the wrong shape.",
            "You placed that block. Are you sure?",
            "Something is in your inventory that you didn't pick up.",
            "The sound of your footsteps changed.",
            "It watches you when you craft.",
            "Your hunger bar went down faster than it should have.",
            "You've mined this wall before.",
            "It's been waiting in that room since you left.",
            "Don't dig down.",
            "Something is mimicking the sound of rain.",
            "The torch you just placed went out.",
            "It moved when you looked at the map.",
            "Your hotbar isn't how you left it.",
            "It stands in the same room as you right now.",
            "There's a corner you haven't looked at.",
            "You just walked through something.",
            "The cave didn't used to go this deep.",
            "Check behind the chest.",
            "It's memorising your base.",
            "Your tools are almost broken. You didn't use them that much.",
            "It waits in the places you think are safe.",
            "You've been going in circles.",
            "That sound is closer than it should be.",
            "Something is wrong with your bed.",
            "It watches you eat.",
            "You built this room. Why can't you find the exit?",
            "You've been underground for a long time.",
            "Don't sleep.",
    };

    // ── Tier 3 — crossed senses ──────────────────────────────────────────────
    // Each sensation is tagged with a sense that doesn't match it.
    private static final String[] TIER3_CROSS_SENSE = {
            "[sound] *the color is wrong*",
            "[smell] *you hear it getting closer*",
            "[touch] *it tastes like fear*",
            "[sight] *something cold just touched you*",
            "[taste] *the darkness has a texture*",
            "[hearing] *you can smell it watching*",
            "[touch] *the light sounds different here*",
            "[smell] *something flickers at the edge of hearing*",
            "[sight] *you can hear the dark*",
            "[touch] *it smells like something watching*",
            "[taste] *the stone sounds wrong under your feet*",
            "[sound] *the air has a color you can't name*",
            "[hearing] *something cold has a shape you can almost see*",
            "[smell] *the silence has a texture*",
            "[touch] *you can taste how far underground you are*",
            "[sight] *it sounds like it's smiling*",
            "[taste] *the light is too loud*",
            "[sound] *you can feel where it's been standing*",
            "[smell] *the walls are making a sound like breathing*",
            "[touch] *the dark is warmer than it should be*",
            "[hearing] *something tastes like it's moving*",
            "[sight] *the sound of your own heartbeat is wrong*",
            "[taste] *something cold has been touching the walls*",
            "[touch] *you can hear what it wants*",
    };

    // ── Tier 4 — existential dread ───────────────────────────────────────────
    private static final String[] TIER4_MESSAGES = {
            "Are you sure you're the one playing?",
            "What if you never left that cave?",
            "You've read this message before.",
            "This world isn't real anymore.",
            "How many times have you died here?",
            "Something is wrong with your hands.",
            "You blinked. It moved.",
            "Run.",
            "Don't go back there.",
            "Leave. Now.",
            "Whatever you do, don't look at the ceiling.",
            "You should log off.",
            "It's been watching this screen too.",
            "It already knows what you're going to do.",
            "There is no safe place.",
            "It's in here with you right now.",
            "It's been inside your base.",
            "It knows where you sleep.",
            "You are not the first player it has followed.",
            "The others didn't leave either.",
            "It has been counting your heartbeats.",
            "You thought about quitting. It noticed.",
            "It's not afraid of you.",
            "You will not remember this.",
            "It has touched everything in your inventory.",
            "It has been here longer than the world has.",
            "The exit isn't where you left it.",
            "You keep coming back. It finds that funny.",
            "It isn't behind you. It's closer than that.",
            "Don't check under the bed.",
            "It can hear you breathing through the screen.",
            "You made eye contact with it once. It remembers.",
            "Something is wrong with your face.",
            "It doesn't need to chase you. You always come back.",
            "You're the only one who can see it. That's not a coincidence.",
            "It has been learning what scares you.",
            "The version of you that logged off never came back.",
            "You've built this base before. You always build it the same way.",
            "It knows which direction you'll run.",
            "This is the part where you die.",
            "It has seen your face.",
            "You brought it here.",
            "It's not interested in killing you. It's interested in you.",
            "There is something in this world that was not generated.",
            "You are being kept.",
            "it sees you",
            "it's here",
            "don't.",
            "stop.",
            "it knows.",
            "too late.",
            "it followed you home.",
            "don't breathe.",
            "it's right there.",
    };

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Runs once per frame, tied to the hotbar overlay so the text is drawn after that layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        float sanity = ClientCache.sanity;
        float targetIntensity;

        if (Config.COMMON.enableSanityScalarCoupling.get()) {
            // In linear mode, sanity of 70 and above gives 0, 35 gives 0.5 and 0 gives 1. Stepped
            // mode instead jumps between five fixed levels at 10, 30, 50 and 70.
            targetIntensity = (sanity < 70f) ? (70f - sanity) / 70f : 0f;
        } else {
            targetIntensity = (sanity < 10f) ? 0.9f
                    : (sanity < 30f) ? 0.6f
                            : (sanity < 50f) ? 0.35f
                                    : (sanity < 70f) ? 0.15f
                                            : 0f;
        }

        // Moves 1.5% of the remaining gap each frame, so sudden sanity changes and
        // triggerSanityDrop spikes settle gradually instead of snapping.
        insanityIntensity = Mth.m_14179_(0.015f, insanityIntensity, targetIntensity);

        // A message that is still fading keeps animating even after intensity has dropped back
        // near zero.
        if (insanityIntensity < 0.01f && currentMessage.isEmpty()) return;

        animateMessage();
        renderEffects(event.getGuiGraphics(), mc);
    }

    // ── Message selection ─────────────────────────────────────────────────────

    public static void showMessage(int tier) {
        // A new request is dropped, not queued, while a message is still showing or fading.
        if (!currentMessage.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Any tier other than 1, 2 or 3, including 0 or a negative value, falls through to the
        // tier 4 pool.
        String[] pool = switch (tier) {
            case 1 -> TIER1_SENSE_BLEED;
            case 2 -> TIER2_MESSAGES;
            case 3 -> TIER3_CROSS_SENSE;
            default -> TIER4_MESSAGES;
        };

        currentMessage   = pool[RANDOM.m_188503_(pool.length)];
        messageAlpha     = 0f;
        messageFadingOut = false;
        // The hold lasts 1200 to 2099 frames, and fade-in and fade-out each take 125 frames at
        // 0.008 per frame.
        messageHoldTicks = 1200 + RANDOM.m_188503_(900);

        // Safe zones — keep the hotbar clear, favour edges and corners
        int marginX      = w / 10;
        // For example, a 480 by 270 screen gives marginX 48, hotbarZone 229, topZone 21, chatEdge
        // 160, safeMiddleX 320, and a middle band from 90 to 180.
        int hotbarZone   = (int)(h * 0.85f);
        int topZone      = (int)(h * 0.08f);
        int chatEdge     = w / 3;
        int safeMiddleX  = (w * 2) / 3;
        int safeMiddleY1 = h / 3;
        int safeMiddleY2 = (h * 2) / 3;

        // Regions 0 and 1 are the upper left and upper right bands, and 2 and 3 are the lower left
        // and lower right bands above the hotbar. Region 4 sits on the left margin and region 5 is
        // pinned near the right edge, both at any height in between.
        int     region    = RANDOM.m_188503_(6);

        messageX = switch (region) {
            // Math.max keeps each random bound at least 1, since a zero or negative bound is
            // invalid on narrow screens. In the example, region 0 gives x from 48 to 99 and y from
            // 21 to 89.
            case 0  -> marginX + RANDOM.m_188503_(Math.max(1, chatEdge - marginX - 60));
            case 1  -> safeMiddleX + RANDOM.m_188503_(Math.max(1, w - safeMiddleX - marginX - 60));
            case 2  -> marginX + RANDOM.m_188503_(Math.max(1, chatEdge - marginX - 60));
            case 3  -> safeMiddleX + RANDOM.m_188503_(Math.max(1, w - safeMiddleX - marginX - 60));
            case 4  -> marginX;
            // Pinned 80 pixels in from the right margin; renderMessage shifts it left when the
            // text would pass the right edge.
            default -> w - marginX - 80;
        };

        messageY = switch (region) {
            case 0  -> topZone + RANDOM.m_188503_(Math.max(1, safeMiddleY1 - topZone));
            case 1  -> topZone + RANDOM.m_188503_(Math.max(1, safeMiddleY1 - topZone));
            case 2  -> safeMiddleY2 + RANDOM.m_188503_(Math.max(1, hotbarZone - safeMiddleY2));
            case 3  -> safeMiddleY2 + RANDOM.m_188503_(Math.max(1, hotbarZone - safeMiddleY2));
            case 4  -> topZone + RANDOM.m_188503_(Math.max(1, hotbarZone - topZone));
            default -> topZone + RANDOM.m_188503_(Math.max(1, hotbarZone - topZone));
        };
    }

    // ── Animation — slow fade so messages linger ─────────────────────────────
    private static void animateMessage() {
        if (currentMessage.isEmpty()) return;
        // The frame that first reaches full alpha also uses up one hold frame. Fading out starts
        // on the first full-alpha frame after the hold reaches zero.
        if (!messageFadingOut) {
            messageAlpha = Math.min(1f, messageAlpha + 0.008f);
            if (messageAlpha >= 1f && messageHoldTicks > 0) {
                messageHoldTicks--;
            } else if (messageAlpha >= 1f && messageHoldTicks <= 0) {
                messageFadingOut = true;
            }
        } else {
            messageAlpha -= 0.008f;
            if (messageAlpha <= 0f) {
                messageAlpha     = 0f;
                // Clearing the text ends the cycle and lets showMessage accept the next message.
                currentMessage   = "";
                messageFadingOut = false;
            }
        }
    }

    // ── Rendering ─────────────────────────────────────────────────────────────
    private static void renderEffects(GuiGraphics gui, Minecraft mc) {
        int w = mc.m_91268_().m_85445_();

        // Only the message is drawn here; nothing in this path is scaled by insanityIntensity
        // itself.
        if (!currentMessage.isEmpty() && messageAlpha > 0.01f) {
            renderMessage(gui, mc, w);
        }
    }

    private static void renderMessage(GuiGraphics gui, Minecraft mc, int w) {
        // Peak alpha is 210 out of 255, so even a fully faded-in message stays slightly
        // translucent.
        int a = (int) (messageAlpha * 210f);
        if (a <= 0) return;

        String raw = currentMessage;
        int textW = mc.f_91062_.m_92895_(raw);
        // The right clamp is applied first and the left clamp second, so text wider than the
        // screen starts at x 4 and runs off the right side.
        int x = Math.min(messageX, w - textW - 4);
        x = Math.max(x, 4);

        // The shadow uses 60% of the text alpha, so 210 gives 126. It is drawn at three offsets
        // one pixel below the text, thickening the dark outline under the white text drawn last on
        // top.
        int shadowA = (int)(a * 0.6f);
        gui.m_280056_(mc.f_91062_, raw, x + 1, messageY + 1, shadowA << 24 | 0x000000, false);
        gui.m_280056_(mc.f_91062_, raw, x - 1, messageY + 1, shadowA << 24 | 0x000000, false);
        gui.m_280056_(mc.f_91062_, raw, x,     messageY + 1, shadowA << 24 | 0x000000, false);

        gui.m_280056_(mc.f_91062_, raw, x, messageY, a << 24 | 0xFFFFFF, false);
    }

    // ── Public trigger API ────────────────────────────────────────────────────

    public static void triggerSanityDrop(float intensity) {
        // Adds half the given amount, capped at 1; for example, from 0.2 a drop of 0.6 gives 0.5.
        // On the following frames it eases back toward the sanity-based target.
        insanityIntensity = Math.min(1f, insanityIntensity + intensity * 0.5f);
    }

    public static float getInsanityIntensity() {
        return insanityIntensity;
    }
}
