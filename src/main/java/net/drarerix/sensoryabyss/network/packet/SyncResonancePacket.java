/*
 * Carries one player's resonance meter, four ability cooldowns, absorption tallies and the
 * harmonic-song and rider state to the receiving side, where the public static client* fields keep
 * the last values received. A packet is built with either public constructor, encode writes its
 * fields to the buffer in a fixed order and width, the buffer constructor reads them back in that
 * same order, and handle then copies every field into the matching static field through the
 * network context's work queue. Until the first packet is handled, the static fields keep their
 * declared defaults.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Immutable value object: every instance field is final and set once by a constructor, so one
 * packet is always a complete snapshot and never a partial update.
 */
public class SyncResonancePacket {

    // ── Client cache ──────────────────────────────────────────────────────────
    public static int     clientResonance     = 0;
    /**
     * These fields hold their declared defaults until the first packet is handled, so max
     * resonance reads 100 while current resonance reads 0.
     */
    public static int     clientMaxResonance  = 100;
    public static boolean clientDraining      = false;
    public static int     clientAbility1Cd    = 0;
    public static int     clientAbility2Cd    = 0;
    public static int     clientAbility3Cd    = 0;
    public static int     clientAbility4Cd    = 0;

    // Absorption
    public static int clientTotalAbsorbed  = 0;
    public static int clientAbsorptionTier = 0;
    public static int clientAggressionCount  = 0;
    public static int clientPredatorCount    = 0;
    public static int clientPercussionCount  = 0;
    public static int clientAnguishCount     = 0;
    public static int clientAmbientCount     = 0;

    // ── Harmonic Resonance sync ───────────────────────────────────────────────
    public static int clientHarmonicSongOrd         = 0;
    /**
     * Starts at 1, the same value the short constructor sends for the selected song ordinal, so
     * before any packet and after a short-form packet the client holds the same value.
     */
    public static int clientHarmonicSongSelectedOrd = 1;
    public static int clientHarmonicCrescendo        = 0;
    public static int clientHarmonicFinaleCd         = 0;
    public static int clientHarmonicCrescendoTicks   = 0;
    public static int clientHarmonicChordCone        = 0;
    public static int clientHarmonicChordPulse       = 0;
    public static int clientHarmonicChordWave        = 0;
    public static int clientHarmonicWaveCd           = 0;
    public static int clientHarmonicBarrierCd        = 0;
    public static int clientHarmonicBarrierTicks     = 0;
    public static int clientRiderFreq               = 0;
    /**
     * Starts at 10, matching the rider frequency maximum that the short constructor sends.
     */
    public static int clientRiderFreqMax            = 10;
    public static int clientRiderOverchargeTicks    = 0;
    public static int clientRiderOverchargeCd       = 0;
    public static int clientRiderDashCd             = 0;
    public static int clientRiderPulseCd            = 0;
    public static int clientRiderShotCd             = 0;
    public static int clientRiderIframes            = 0;
    public static int clientRiderDashShots          = 0;

    // ── Fields ────────────────────────────────────────────────────────────────
    private final int     resonance, maxResonance;
    private final boolean draining;
    private final int     ability1Cd, ability2Cd, ability3Cd, ability4Cd;
    private final int     totalAbsorbed, absorptionTier;
    private final int     aggressionCount, predatorCount, percussionCount, anguishCount, ambientCount;
    private final int     harmonicSongOrd, harmonicSongSelectedOrd, harmonicCrescendo;
    private final int     harmonicFinaleCd, harmonicCrescendoTicks;
    private final int     harmonicChordCone, harmonicChordPulse, harmonicChordWave;
    private final int     harmonicWaveCd, harmonicBarrierCd, harmonicBarrierTicks;
    private final int     riderFreq, riderFreqMax;
    private final int     riderOverchargeTicks, riderOverchargeCd, riderDashCd, riderPulseCd, riderShotCd, riderIframes;
    private final int     riderDashShots;

    /**
     * Short form for callers with no harmonic or rider state: it delegates with 20 trailing
     * defaults, all 0 except harmonicSongSelectedOrd = 1 and riderFreqMax = 10, so the packet
     * still encodes the full 85-byte layout.
     */
    public SyncResonancePacket(int resonance, int maxResonance, boolean draining,
                               int ability1Cd, int ability2Cd, int ability3Cd, int ability4Cd,
                               int totalAbsorbed, int absorptionTier,
                               int aggressionCount, int predatorCount, int percussionCount,
                               int anguishCount, int ambientCount) {
        this(resonance, maxResonance, draining, ability1Cd, ability2Cd, ability3Cd, ability4Cd,
                totalAbsorbed, absorptionTier, aggressionCount, predatorCount, percussionCount,
                anguishCount, ambientCount, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 10, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Every parameter after draining is a plain int, so the compiler cannot catch two swapped
     * arguments; callers must follow this exact positional order, which is also the order encode
     * writes.
     */
    public SyncResonancePacket(int resonance, int maxResonance, boolean draining,
                               int ability1Cd, int ability2Cd, int ability3Cd, int ability4Cd,
                               int totalAbsorbed, int absorptionTier,
                               int aggressionCount, int predatorCount, int percussionCount,
                               int anguishCount, int ambientCount,
                               int harmonicSongOrd, int harmonicSongSelectedOrd, int harmonicCrescendo,
                               int harmonicFinaleCd, int harmonicCrescendoTicks,
                               int harmonicChordCone, int harmonicChordPulse, int harmonicChordWave,
                               int harmonicWaveCd, int harmonicBarrierCd, int harmonicBarrierTicks,
                               int riderFreq, int riderFreqMax,
                               int riderOverchargeTicks, int riderOverchargeCd, int riderDashCd,
                               int riderPulseCd, int riderShotCd, int riderIframes,
                               int riderDashShots) {
        this.resonance              = resonance;
        this.maxResonance           = maxResonance;
        this.draining               = draining;
        this.ability1Cd             = ability1Cd;
        this.ability2Cd             = ability2Cd;
        this.ability3Cd             = ability3Cd;
        this.ability4Cd             = ability4Cd;
        this.totalAbsorbed          = totalAbsorbed;
        this.absorptionTier         = absorptionTier;
        this.aggressionCount        = aggressionCount;
        this.predatorCount          = predatorCount;
        this.percussionCount        = percussionCount;
        this.anguishCount           = anguishCount;
        this.ambientCount           = ambientCount;
        this.harmonicSongOrd          = harmonicSongOrd;
        this.harmonicSongSelectedOrd  = harmonicSongSelectedOrd;
        this.harmonicCrescendo        = harmonicCrescendo;
        this.harmonicFinaleCd        = harmonicFinaleCd;
        this.harmonicCrescendoTicks  = harmonicCrescendoTicks;
        this.harmonicChordCone       = harmonicChordCone;
        this.harmonicChordPulse      = harmonicChordPulse;
        this.harmonicChordWave       = harmonicChordWave;
        this.harmonicWaveCd          = harmonicWaveCd;
        this.harmonicBarrierCd       = harmonicBarrierCd;
        this.harmonicBarrierTicks    = harmonicBarrierTicks;
        this.riderFreq              = riderFreq;
        this.riderFreqMax           = riderFreqMax;
        this.riderOverchargeTicks   = riderOverchargeTicks;
        this.riderOverchargeCd      = riderOverchargeCd;
        this.riderDashCd            = riderDashCd;
        this.riderPulseCd           = riderPulseCd;
        this.riderShotCd            = riderShotCd;
        this.riderIframes           = riderIframes;
        this.riderDashShots         = riderDashShots;
    }

    /**
     * Writes 13 ints, one boolean, 8 bytes and 12 shorts, 85 bytes in all (13 × 4 + 1 + 8 × 1 + 12
     * × 2). Adding or moving a field needs the same change in the buffer constructor, or every
     * later field is read from the wrong offset.
     */
    public static void encode(SyncResonancePacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.resonance);
        buf.writeInt(p.maxResonance);
        buf.writeBoolean(p.draining);
        buf.writeInt(p.ability1Cd);
        buf.writeInt(p.ability2Cd);
        buf.writeInt(p.ability3Cd);
        buf.writeInt(p.ability4Cd);
        buf.writeInt(p.totalAbsorbed);
        buf.writeInt(p.absorptionTier);
        buf.writeInt(p.aggressionCount);
        buf.writeInt(p.predatorCount);
        buf.writeInt(p.percussionCount);
        buf.writeInt(p.anguishCount);
        buf.writeInt(p.ambientCount);
        // From here the values are narrowed: writeByte keeps only the low 8 bits and writeShort
        // the low 16, so a value must fit the signed range it is read back with to survive the
        // trip.
        buf.writeByte(p.harmonicSongOrd);
        buf.writeByte(p.harmonicSongSelectedOrd);
        buf.writeByte(p.harmonicCrescendo);
        // Shorts read back signed, so these cooldowns and tick counts round-trip only within
        // -32768 to 32767; for example, 40000 comes back as -25536.
        buf.writeShort(p.harmonicFinaleCd);
        buf.writeShort(p.harmonicCrescendoTicks);
        buf.writeShort(p.harmonicChordCone);
        buf.writeShort(p.harmonicChordPulse);
        buf.writeShort(p.harmonicChordWave);
        buf.writeShort(p.harmonicWaveCd);
        buf.writeShort(p.harmonicBarrierCd);
        buf.writeShort(p.harmonicBarrierTicks);
        // riderFreq and riderFreqMax go as single bytes, so only -128 to 127 round-trips; a
        // maximum of 200 would read back as -56.
        buf.writeByte(p.riderFreq);
        buf.writeByte(p.riderFreqMax);
        buf.writeShort(p.riderOverchargeTicks);
        buf.writeShort(p.riderOverchargeCd);
        buf.writeShort(p.riderDashCd);
        buf.writeShort(p.riderPulseCd);
        // Unlike the other rider cooldowns, riderShotCd, riderIframes and riderDashShots are
        // single bytes, so the receiving side sees at most 127 for each.
        buf.writeByte(p.riderShotCd);
        buf.writeByte(p.riderIframes);
        buf.writeByte(p.riderDashShots);
    }

    /**
     * Decoding constructor: reads the fields in exactly the order and width encode writes them,
     * and the byte and short reads sign-extend into the int fields.
     */
    public SyncResonancePacket(FriendlyByteBuf buf) {
        this.resonance       = buf.readInt();
        this.maxResonance    = buf.readInt();
        this.draining        = buf.readBoolean();
        this.ability1Cd      = buf.readInt();
        this.ability2Cd      = buf.readInt();
        this.ability3Cd      = buf.readInt();
        this.ability4Cd      = buf.readInt();
        this.totalAbsorbed   = buf.readInt();
        this.absorptionTier  = buf.readInt();
        this.aggressionCount = buf.readInt();
        this.predatorCount   = buf.readInt();
        this.percussionCount = buf.readInt();
        this.anguishCount    = buf.readInt();
        this.ambientCount    = buf.readInt();
        this.harmonicSongOrd         = buf.readByte();
        this.harmonicSongSelectedOrd = buf.readByte();
        this.harmonicCrescendo       = buf.readByte();
        this.harmonicFinaleCd        = buf.readShort();
        this.harmonicCrescendoTicks  = buf.readShort();
        this.harmonicChordCone       = buf.readShort();
        this.harmonicChordPulse      = buf.readShort();
        this.harmonicChordWave       = buf.readShort();
        this.harmonicWaveCd          = buf.readShort();
        this.harmonicBarrierCd       = buf.readShort();
        this.harmonicBarrierTicks    = buf.readShort();
        this.riderFreq              = buf.readByte();
        this.riderFreqMax           = buf.readByte();
        this.riderOverchargeTicks   = buf.readShort();
        this.riderOverchargeCd      = buf.readShort();
        this.riderDashCd            = buf.readShort();
        this.riderPulseCd           = buf.readShort();
        this.riderShotCd            = buf.readByte();
        this.riderIframes           = buf.readByte();
        this.riderDashShots         = buf.readByte();
    }

    /**
     * Does not touch the static fields directly; enqueueWork runs the whole copy later as one task
     * on the context's work queue, so the fields are updated together in that task.
     */
    public static void handle(SyncResonancePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Every static field is overwritten, so a packet built with the short constructor
            // replaces any cached harmonic and rider values with its defaults.
            clientResonance     = packet.resonance;
            clientMaxResonance  = packet.maxResonance;
            clientDraining      = packet.draining;
            clientAbility1Cd    = packet.ability1Cd;
            clientAbility2Cd    = packet.ability2Cd;
            clientAbility3Cd    = packet.ability3Cd;
            clientAbility4Cd    = packet.ability4Cd;
            clientTotalAbsorbed  = packet.totalAbsorbed;
            clientAbsorptionTier = packet.absorptionTier;
            clientAggressionCount = packet.aggressionCount;
            clientPredatorCount  = packet.predatorCount;
            clientPercussionCount= packet.percussionCount;
            clientAnguishCount   = packet.anguishCount;
            clientAmbientCount   = packet.ambientCount;
            clientHarmonicSongOrd          = packet.harmonicSongOrd;
            clientHarmonicSongSelectedOrd  = packet.harmonicSongSelectedOrd;
            clientHarmonicCrescendo        = packet.harmonicCrescendo;
            clientHarmonicFinaleCd         = packet.harmonicFinaleCd;
            clientHarmonicCrescendoTicks   = packet.harmonicCrescendoTicks;
            clientHarmonicChordCone        = packet.harmonicChordCone;
            clientHarmonicChordPulse       = packet.harmonicChordPulse;
            clientHarmonicChordWave        = packet.harmonicChordWave;
            clientHarmonicWaveCd           = packet.harmonicWaveCd;
            clientHarmonicBarrierCd        = packet.harmonicBarrierCd;
            clientHarmonicBarrierTicks     = packet.harmonicBarrierTicks;
            clientRiderFreq               = packet.riderFreq;
            clientRiderFreqMax            = packet.riderFreqMax;
            clientRiderOverchargeTicks    = packet.riderOverchargeTicks;
            clientRiderOverchargeCd       = packet.riderOverchargeCd;
            clientRiderDashCd             = packet.riderDashCd;
            clientRiderPulseCd            = packet.riderPulseCd;
            clientRiderShotCd             = packet.riderShotCd;
            clientRiderIframes            = packet.riderIframes;
            clientRiderDashShots          = packet.riderDashShots;
        });
        // Marked handled right away, before the queued copy has run; the lambda keeps the packet
        // reachable until then.
        ctx.get().setPacketHandled(true);
    }
}
