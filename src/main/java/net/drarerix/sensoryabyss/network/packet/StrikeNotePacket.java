package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.DeafenedLock;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchAttuneService;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchCoupling;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchTable;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceField;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceHarvest;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceMaterials;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceState;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.classes.deafened.resonance.Vibrations;
import net.drarerix.sensoryabyss.classes.deafened.score.Measure;
import net.drarerix.sensoryabyss.classes.deafened.score.PerformanceSession;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.score.ScoreNote;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineRegistry;
import net.drarerix.sensoryabyss.classes.deafened.spell.DeafenedDialect;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellAim;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellCompiler;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellExecutor;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellForm;
import net.drarerix.sensoryabyss.classes.deafened.spell.SubclassDialect;
import net.drarerix.sensoryabyss.classes.deafened.spell.SubclassVoice;
import net.drarerix.sensoryabyss.classes.deafened.spell.VolumeStep;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** C2S: a deafened player strikes one note of a score. Sounding a note always charges vibration;
 *  only a strike with positive accuracy casts the matching step of the compiled spell. */
public class StrikeNotePacket {
    private final int roleIndex;
    private final int slot;
    private final int measureIndex;
    private final int noteIndex;
    /** 0-100: how close the keypress landed to the note's beat. */
    private final int accuracy;

    public StrikeNotePacket(int roleIndex, int slot, int measureIndex, int noteIndex, int accuracy) {
        this.roleIndex = roleIndex;
        this.slot = slot;
        this.measureIndex = measureIndex;
        this.noteIndex = noteIndex;
        this.accuracy = accuracy;
    }

    /**
     * Each field goes out as a single byte, so the indices only round-trip within -128..127.
     * Accuracy is clamped to 0-100 first so it always fits.
     */
    public static void encode(StrikeNotePacket m, FriendlyByteBuf buf) {
        buf.writeByte(m.roleIndex);
        buf.writeByte(m.slot);
        buf.writeByte(m.measureIndex);
        buf.writeByte(m.noteIndex);
        buf.writeByte(Math.max(0, Math.min(100, m.accuracy)));
    }

    public static StrikeNotePacket decode(FriendlyByteBuf buf) {
        // readByte is signed, so a written value above 127 comes back negative. The bounds checks
        // in handle then drop that strike.
        return new StrikeNotePacket(buf.readByte(), buf.readByte(), buf.readByte(), buf.readByte(), buf.readByte());
    }

    /**
     * Runs on the server thread. Every check below drops the strike silently, except a missing
     * score and a rate-limited strike, which both leave a trace.
     */
    public static void handle(StrikeNotePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }
            InstrumentRole role = InstrumentRole.byIndex(msg.roleIndex);
            if (role == null || role.isRetired()) {
                return;
            }
            PlayerClassData data = (PlayerClassData) player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) {
                return;
            }
            InstrumentState st = data.getInstrument(role);
            // A slot at or beyond the unlocked count is treated as absent, whatever the client
            // sends.
            if (st == null || msg.slot < 0 || msg.slot >= st.unlockedSlots()) {
                return;
            }
            Score score = st.score(msg.slot);
            if (score == null) {
                // The client believed a score was in this slot; report the mismatch in the strike trace.
                PerformanceSession.trace(player, "§8[strike] §cno score in " + role.displayName()
                        + " slot " + (msg.slot + 1) + " §8— the server has nothing written there");
                return;
            }
            Measure bar = score.measure(msg.measureIndex);
            // The note index is checked against the measure before get() so a bad index can't
            // throw.
            if (bar == null || msg.noteIndex < 0 || msg.noteIndex >= bar.noteCount()) {
                return;
            }
            ScoreNote note = bar.notes().get(msg.noteIndex);
            // Rests return before the rate limit, so they are never admitted, billed or cast.
            if (note.isRest()) {
                return;
            }
            long now = level.m_46467_();
            // Rate limit: drop strikes arriving faster than any tempo could produce them.
            if (!PerformanceSession.admit(player, msg.roleIndex, msg.slot, now)) {
                PerformanceSession.trace(player, "§8[strike] §edropped — notes arriving faster than any tempo allows");
                return;
            }
            ResonanceState res = data.getResonance();
            if (res == null) {
                return;
            }
            // The voice is used for the cast and also scales the vibration charge below.
            SubclassVoice voice = DeafenedDialect.of(player, data, st, msg.slot, level);
            // Every sounded note costs its beat, scaled by how the played pitch couples with the
            // target's pitch and by the voice's vibration scale.
            float weight = note.strainCost(bar.tempo(), score.scale());
            LivingEntity aimed = DeafenedLock.get(player);
            // Without a lock, the target pitch comes from whatever the attune service resolves, so
            // charging works with no target locked.
            int targetPitch = aimed != null ? PitchTable.of(aimed)
                    : PitchAttuneService.resolveTarget(player).pitch();
            // The shift counts octaves of 12 steps, e.g. pitch 60 with shift -1 plays 48 before
            // clamping.
            int playedNow = PitchSpectrum.clamp(note.pitch() + st.octaveShift() * 12);
            float costScale = note.isRest() ? 1f : PitchCoupling.costScale(playedNow, targetPitch);
            // Vibration is added before the accuracy check, so a missed beat still charges.
            res.addVibration(Vibrations.fromNote(weight) * voice.vibrationScale() * costScale);
            PerformanceSession.billed(player, weight * costScale);
            // Synced here because a miss returns just below and would otherwise never reach the
            // client.
            InstrumentSync.sync(player, data);
            if (msg.accuracy <= 0) {
                PerformanceSession.fumbled(player);
                PerformanceSession.trace(player, "§8[strike] §7missed the beat §8— made "
                        + String.format("%.1f", weight) + " vibration, no effect");
                return;
            }

            SpellForm form = SpellCompiler.compile(score, st.volume(), st.octaveShift(), role);
            // Counts only played notes before this one, so rests don't use up spell steps.
            int flat = flatIndex(score, msg.measureIndex, msg.noteIndex);
            // Maps the wire value to 0..1, e.g. 75 becomes 0.75 before the vibration scaling.
            float accuracy = Math.max(0f, Math.min(1f, msg.accuracy / 100f));
            // Stored vibration scales how much the strike does.
            accuracy *= Vibrations.powerScale(res.vibration());
            LivingEntity locked = DeafenedLock.get(player);
            BlockPos origin;
            Vec3 facing;
            SpellAim on;
            if (locked != null) {
                // With a lock, cast at the locked body regardless of where the cursor points.
                origin = locked.m_20183_();
                Vec3 toward =
                        locked.m_20182_().m_82546_(player.m_20182_());
                // A locked body at the player's own position gives a vector too short to
                // normalise, so the look direction is used instead.
                facing = toward.m_82556_() < 0.0001 ? player.m_20154_() : toward.m_82541_();
                on = SpellAim.BODIES;
            } else {
                // Without a lock, aim at the resolved target (or 3 blocks ahead of the eyes); the
                // session's anchor may move the origin away from that point.
                PitchAttuneService.Target t =
                        PitchAttuneService
                                .resolveTarget(player);
                BlockPos aimedAt = t.isBlock() ? t.block()
                        : t.isBody() ? t.body().m_20183_()
                        : BlockPos.m_274446_(player.m_146892_()
                                .m_82549_(player.m_20154_().m_82490_(3.0)));
                on = SpellAim.of(t.isBody(), t.isBlock());
                origin = PerformanceSession.anchor(player, aimedAt, player.m_20154_(), on);
                // The anchor is resolved with the first aim, before the session may replace it.
                on = PerformanceSession.aim(player, on);
                facing = PerformanceSession.facing(player, player.m_20154_());
            }
            // The material at the origin decides the room's resonance type; unknown material counts as jagged.
            ResonanceMaterials.Ring ring = ResonanceMaterials.classify(level, origin, level.m_8055_(origin));
            ResonanceType rangType = ring == null ? ResonanceType.JAGGED : ring.type();
            // Room gain comes from the resonance built up for that type.
            float roomGain = ResonanceField
                    .multiplier(res, rangType);
            SpellExecutor.Result result = SpellExecutor.strike(player, level, form, flat, accuracy,
                    origin, facing, voice, on, roomGain, targetPitch,
                    SubclassDialect.of(data));
            // Per-note receipt: spell shape, step, articulation, room, pitch coupling and outcome.
            PerformanceSession.trace(player, String.format(
                    "§8[%s] §7note %d/%d §f%s §8(room %s x%.2f · %s) §8-> §7%s",
                    form.shape().id(), flat + 1, form.length(),
                    note.articulation().id(), rangType.id(), roomGain,
                    PitchCoupling.describe(playedNow, targetPitch), result.text()));
            // The voice may bank a share of the note's weight as a reprise.
            float share = voice.repriseShare();
            if (share > 0f) {
                DeafenedDialect.reprise(player, weight * share);
            }
            // This accuracy is the vibration-scaled value, not the raw 0-1 one.
            ResonanceHarvest.creditPerformance(player, data, role, rangType, weight, accuracy);
            // Shrines react only to the final note of the spell.
            if (flat == form.length() - 1) {
                ShrineRegistry
                        .onPerformance(level, player, data, form);
            }
            // flat % 3 == 0 fires on spell notes 1, 4, 7 and so on, counting from one.
            if (result == SpellExecutor.Result.TOO_QUIET && flat % 3 == 0) {
                // On every third too-quiet note, name the lowest volume step the block needs.
                BlockState tough = level.m_8055_(origin);
                VolumeStep need =
                        VolumeStep
                                .lowestFor(tough.m_60800_(level, origin));
                player.m_5661_(Component.m_237113_(String.format(
                        "§e%s is too quiet for %s §8— you need §f%s §8(→ to raise it)",
                        st.volume().id(), tough.m_60734_().getName().getString(), need.id())), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Index of the given note among the score's played (non-rest) notes. */
    private static int flatIndex(Score score, int measureIndex, int noteIndex) {
        int flat = 0;
        for (int bi = 0; bi < score.measureCount(); bi++) {
            Measure bar = score.measure(bi);
            if (bar == null) {
                continue;
            }
            for (int ni = 0; ni < bar.noteCount(); ni++) {
                if (bi == measureIndex && ni == noteIndex) {
                    return flat;
                }
                if (!bar.notes().get(ni).isRest()) {
                    flat++;
                }
            }
        }
        return flat;
    }
}
