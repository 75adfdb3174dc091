/*
 * Checks that sync packets encode, decode and reach the client state field by field: resonance
 * values, body wounds, difficulty modes and tuning, and the clearing of class choices and a lost
 * sense. Each test writes a packet into a Netty buffer, decodes it, and calls handle with a
 * play-to-client context. Some tests switch FMLEnvironment.dist to the client first. The last test
 * also places a real LocalPlayer as the client's player while its handlers run.
 */
package net.drarerix.sensoryabyss.network.packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static net.drarerix.sensoryabyss.network.packet.SyncResonancePacket.*;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSenseData;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.capability.player.PlayerSenseData;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.difficulty.ClientDifficultyState;
import net.drarerix.sensoryabyss.difficulty.DifficultyCategory;
import net.drarerix.sensoryabyss.difficulty.DifficultyMode;
import net.drarerix.sensoryabyss.progression.CombatStyle;
import net.drarerix.sensoryabyss.progression.StatBonus;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.drarerix.sensoryabyss.wound.Wound;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PacketWireTest {
    /**
     * Each call builds a new play-to-client context, so handlers take the client branch. The
     * second argument is not used by these tests.
     */
    private static final Supplier<NetworkEvent.Context> TO_CLIENT =
            () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null);

    /**
     * Some tests switch the environment to the client, so it is reset to the dedicated server
     * after each test to keep later tests from seeing the client setting.
     */
    @AfterEach
    void backToTheServer() {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
    }

    @Test
    void resonanceSyncReachesTheClientFieldByField() {
        // Every int is distinct and the boolean is true, so a swapped or skipped field gives a
        // visible mismatch below.
        SyncResonancePacket sent = new SyncResonancePacket(1, 2, true,
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
                14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 30, 31, 32, 33);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SyncResonancePacket.encode(sent, buf);
        SyncResonancePacket.handle(new SyncResonancePacket(buf), TO_CLIENT);
        // No bytes remain after decoding, so the decoder reads exactly what the encoder wrote.
        assertEquals(0, buf.readableBytes());
        // The client fields come from the static import of SyncResonancePacket, so handle has to
        // write the decoded values into those statics.
        assertTrue(clientDraining);
        // The expected array lists 1 to 33 in constructor order, and the second array reads the
        // client fields in that same order.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
                14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33},
                new int[] {clientResonance, clientMaxResonance, clientAbility1Cd, clientAbility2Cd,
                        clientAbility3Cd, clientAbility4Cd, clientTotalAbsorbed, clientAbsorptionTier,
                        clientAggressionCount, clientPredatorCount, clientPercussionCount,
                        clientAnguishCount, clientAmbientCount, clientHarmonicSongOrd,
                        clientHarmonicSongSelectedOrd, clientHarmonicCrescendo, clientHarmonicFinaleCd,
                        clientHarmonicCrescendoTicks, clientHarmonicChordCone, clientHarmonicChordPulse,
                        clientHarmonicChordWave, clientHarmonicWaveCd, clientHarmonicBarrierCd,
                        clientHarmonicBarrierTicks, clientRiderFreq, clientRiderFreqMax,
                        clientRiderOverchargeTicks, clientRiderOverchargeCd, clientRiderDashCd,
                        clientRiderPulseCd, clientRiderShotCd, clientRiderIframes, clientRiderDashShots});
    }

    @Test
    void bodyWoundsReplaceTheClientsListForThatBody() {
        // The wound handler is tested with the client environment active.
        FMLEnvironment.dist = Dist.CLIENT;
        UUID body = new UUID(7, 9);
        Wound.Kind[] kinds = Wound.Kind.values();
        // The two wounds use the last and the first wound kind, a real dressing and NONE, and
        // different float values, so both ends of each enum travel through the buffer.
        List<Wound> wounds = List.of(
                new Wound(0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, kinds[kinds.length - 1], Dressing.SUTURE, 0.25f, 3f),
                new Wound(1f, 2f, 3f, 4f, 5f, 6f, 0.05f, kinds[0], Dressing.NONE, 0f, 0f));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SyncBodyWoundsPacket.encode(new SyncBodyWoundsPacket(body, wounds), buf);
        SyncBodyWoundsPacket.handle(SyncBodyWoundsPacket.decode(buf), TO_CLIENT);
        // The client's list for this body must equal the list that was sent, in order.
        assertEquals(wounds, BodyDamageClientState.wounds(body));
    }

    @Test
    void difficultySyncCarriesModesLocksAndTuning() {
        FMLEnvironment.dist = Dist.CLIENT;
        // Each mode gets four tuning values offset by its own index, for example 2.1 to 2.4 for
        // index 2, so a row or column mix-up changes the values read back.
        float[][] tuning = new float[DifficultyMode.values().length][];
        for (int i = 0; i < tuning.length; i++) tuning[i] = new float[] {i + 0.1f, i + 0.2f, i + 0.3f, i + 0.4f};
        SyncDifficultyPacket sent = new SyncDifficultyPacket(
                Map.of(DifficultyCategory.CLASS_PROGRESSION, DifficultyMode.EASY,
                        DifficultyCategory.MOB_DIFFICULTY, DifficultyMode.HARD),
                EnumSet.of(DifficultyCategory.MOB_DIFFICULTY), tuning);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SyncDifficultyPacket.encode(sent, buf);
        SyncDifficultyPacket.handle(SyncDifficultyPacket.decode(buf), TO_CLIENT);
        assertEquals(DifficultyMode.EASY, ClientDifficultyState.getMode(DifficultyCategory.CLASS_PROGRESSION));
        assertEquals(DifficultyMode.HARD, ClientDifficultyState.getMode(DifficultyCategory.MOB_DIFFICULTY));
        assertFalse(ClientDifficultyState.isLocked(DifficultyCategory.CLASS_PROGRESSION));
        assertTrue(ClientDifficultyState.isLocked(DifficultyCategory.MOB_DIFFICULTY));
        DifficultyMode hard = DifficultyMode.HARD;
        // The four accessors are read in the same order as the four values in each tuning row:
        // progression, mob stat, mob spawn and mob detection.
        assertArrayEquals(tuning[hard.ordinal()], new float[] {ClientDifficultyState.progression(hard),
                ClientDifficultyState.mobStat(hard), ClientDifficultyState.mobSpawn(hard),
                ClientDifficultyState.mobDetection(hard)});
    }

    @Test
    void choicesAndLostSenseTheServerClearedAreClearedOnTheClient() {
        // A client player is built with a client level and given capabilities by sending an attach
        // event through ModCapabilities and then gathering the results.
        LocalPlayer player = new LocalPlayer(new ClientLevel(Level.f_46428_), new GameProfile(new UUID(3, 5), "p"));
        AttachCapabilitiesEvent<Entity> caps = new AttachCapabilitiesEvent<>(Entity.class, player);
        ModCapabilities.attachEntityCapabilities(caps);
        player.gatherCapabilities(caps);
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElseThrow(IllegalStateException::new);
        IPlayerSenseData senses = player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).orElseThrow(IllegalStateException::new);
        // Non-default choices and a lost sense are set so the test can see the packets clear them.
        data.setStatChoice(0, StatBonus.VITALITY);
        data.setCombatStyle(CombatStyle.SWIFT);
        data.setAugment(0, "NIGHTMARE");
        senses.setLostSense(SenseType.SIGHT);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Both packets carry freshly made, default data and are written into one buffer. They have
        // to be decoded in the same order they were written.
        SyncClassDataPacket.encode(new SyncClassDataPacket(new PlayerClassData()), buf);
        SyncSenseDataPacket.encode(new SyncSenseDataPacket(new PlayerSenseData()), buf);
        // The handlers act on the player stored here, and the finally block puts null back even if
        // a handler throws.
        Minecraft.m_91087_().f_91074_ = player;
        try {
            SyncClassDataPacket.handle(SyncClassDataPacket.decode(buf), TO_CLIENT);
            SyncSenseDataPacket.handle(SyncSenseDataPacket.decode(buf), TO_CLIENT);
        } finally {
            Minecraft.m_91087_().f_91074_ = null;
        }
        // The defaults sent by the server have reset every choice: a null stat choice, NONE for
        // the style, an empty augment and no lost sense.
        assertNull(data.getStatChoice(0));
        assertEquals(CombatStyle.NONE, data.getCombatStyle());
        assertEquals("", data.getAugment(0));
        assertNull(senses.getLostSense());
    }
}
