/*
 * Plays one scripted client session of the host's single-player game and checks its printed
 * replies for several client features. Two more tests skip the script and feed encoded packets
 * straight into client handlers. The @BeforeAll step writes an options file, plays the script once
 * and keeps the printed text, which the script-based tests read through HostRun.answer. The packet
 * tests set the distribution to client and give Minecraft a fresh ClientLevel, then put both back
 * in a finally block.
 */
package net.drarerix.sensoryabyss;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.drarerix.sensoryabyss.client.horror.FakeChatOverlay;
import net.drarerix.sensoryabyss.client.ritual.ActiveRituals;
import net.drarerix.sensoryabyss.network.packet.FakeChatMessagePacket;
import net.drarerix.sensoryabyss.network.packet.RitualVfxPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client parts, one job each, in the host's single-player game. */
class ClientPartsTest {
    /**
     * Shared game directory; options.txt has to be in it before the client starts.
     */
    @TempDir
    static Path gameDir;
    private static String output;

    @BeforeAll
    static void play() throws Exception {
        Files.writeString(gameDir.resolve("options.txt"), "key_key.sensoryabyss.inspect_body:key.keyboard.i\n");
        // After choosing an affliction, the script walks the hub, the settings and the mastery
        // pages by screen coordinates, so moving a widget changes what these clicks hit.
        output = HostRun.runClient(gameDir,
                "scroll -100",
                "click \"I Understand — Choose My Affliction\"",
                "click 340 405",
                "click \"ACCEPT FATE\"",
                "tick 45",
                "click \"Hard (1.5× slower)\"",
                "tick 46",
                "click \"Easy\"",
                // the Lore chapter of the journal, opened from the hub
                "key open_hub",
                "click 297 275",
                "click 453 359",
                "click 238 300",
                "frame",
                "esc",
                "esc",
                // the body animations, and a wound dressed under inspection
                "/saanim list",
                "/sensoryabyss healing hurt chest claw 4",
                "select 3",
                "keydown inspect_body",
                "tick 2",
                "use",
                "tick 40",
                "keyup inspect_body",
                // voice capture switched on in the settings while ticks pass
                "open pause",
                "click \"Sensory Abyss\"",
                "click \"All settings (535)\"",
                "click 1",
                "type voice",
                "click 794 88",
                "tick 3",
                "esc",
                "esc",
                "esc",
                "esc",
                "tick 1",
                // the Shattered's mastery page scrolled down one step, and the Touch row clicked
                "esc",
                "/sensoryabyss set class shattered",
                "key open_hub",
                "mouse 450 250",
                "scroll 1",
                "scroll 1",
                "scroll 1",
                "click 430 285",
                "click 490 360",
                "scroll -1",
                "click 200 130",
                "frame");
    }

    private static String answer(String line) {
        return HostRun.answer(output, line);
    }

    @Test
    void theShaderSubscribersRunOnTheModBusAtClientStart() {
        assertTrue(output.contains("[ShaderBlendAudit] OK"), output);
    }

    @Test
    void theJournalsLoreChapterListsThePageTheServerAnnounced() {
        assertTrue(output.contains("A page is added to your journal: Keep to the Flame"));
        // The frame drawn with the Lore chapter open must list the announced page as an entry.
        assertTrue(answer("frame").contains("] Keep to the Flame\n"));
    }

    @Test
    void theBodyAnimationsLoadAndADressingPlaysMendWithoutAWarning() {
        String list = answer("/saanim list");
        assertTrue(list.contains("sensoryabyss:mend") && list.contains("sensoryabyss:stagger")
                && list.contains("sensoryabyss:swing_heavy"), list);
        assertTrue(answer("tick 40").contains("sensoryabyss.healing.dressed"));
        // The list command's reply must open with a count of three body animations.
        assertTrue(output.contains("> /saanim list\n3 body animation(s) loaded"));
        assertFalse(output.contains("WARN net.drarerix.sensoryabyss.SensoryAbyss - [BodyAnim]"), output);
    }

    @Test
    void voiceCaptureSwitchedOnBehindAScreenAsksForConsentOnceItCloses() {
        // While the settings screens are still open, the consent screen does not appear.
        assertFalse(answer("tick 3").contains("VoiceConsentScreen"));
        // It opens on the single tick after the last escape has closed the screens.
        assertTrue(answer("tick 1").contains("[screen opens: VoiceConsentScreen]"));
    }

    @Test
    void aClickOnTheScrolledMasteryPageOpensTheSenseRowDrawnUnderThePointer() {
        // Cutting the output at the last click's echo makes answer find the frame after that
        // click, not the earlier journal frame.
        String click = HostRun.answer(output.substring(output.indexOf("> click 200 130\n")), "frame");
        assertTrue(click.contains("] MATERIAL ABSORPTION\n"), click);
    }

    @Test
    void fakeChatLinesFromTheServerAreDrawnOnTheHud() {
        // A play-to-client context with no connection, made fresh for each handler call.
        Supplier<NetworkEvent.Context> toClient = () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        Minecraft mc = Minecraft.m_91087_();
        FMLEnvironment.dist = Dist.CLIENT;
        // A bare ClientLevel stands in as the client's world for this test only; the finally block
        // clears it and sets the dist back to DEDICATED_SERVER, so later tests see server state
        // again.
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        try {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            FakeChatMessagePacket.encode(new FakeChatMessagePacket("<Player> i'm still asleep", 100), buf);
            // The packet goes through a byte buffer, so encode and decode have to write and read
            // the same fields in the same order.
            FakeChatMessagePacket.handle(FakeChatMessagePacket.decode(buf), toClient);
            GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            // Draws one post-GUI frame with the overlay, then looks for the exact message among
            // the text that was drawn.
            FakeChatOverlay.onRenderGui(new RenderGuiEvent.Post(mc.m_91268_(), graphics, 0f));
            assertTrue(graphics.drawnText().stream().anyMatch(t -> t.text().equals("<Player> i'm still asleep")));
        } finally {
            mc.f_91073_ = null;
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        }
    }

    @Test
    void aRitualsStartPacketRegistersTheRiteThatTheRitualEffectsDrawAndItsStopEndsIt() {
        Supplier<NetworkEvent.Context> toClient = () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);
        Minecraft mc = Minecraft.m_91087_();
        FMLEnvironment.dist = Dist.CLIENT;
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        BlockPos altar = new BlockPos(0, 64, 4);
        try {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            // A start packet for the altar with a duration of 500 and one pedestal; the
            // constructor that reads the buffer is the decode side.
            RitualVfxPacket.encode(new RitualVfxPacket(true, altar, 0, 500, 1, 1, List.of(new BlockPos(2, 64, 4))), buf);
            RitualVfxPacket.handle(new RitualVfxPacket(buf), toClient);
            // The registered rite is found by its altar position.
            ActiveRituals.Instance rite = ActiveRituals.all().stream().filter(i -> i.pos.equals(altar)).findFirst().orElse(null);
            assertTrue(rite != null && !rite.ending() && rite.duration == 500 && rite.pedestals.length == 1);
            buf = new FriendlyByteBuf(Unpooled.buffer());
            RitualVfxPacket.encode(new RitualVfxPacket(false, altar, 0, 0), buf);
            RitualVfxPacket.handle(new RitualVfxPacket(buf), toClient);
            // The same instance found after the start packet must now report ending.
            assertTrue(rite.ending());
        } finally {
            // Removes the rite even when an assert failed, so it does not stay in ActiveRituals
            // for other tests.
            ActiveRituals.expire(altar);
            mc.f_91073_ = null;
            FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        }
    }
}
