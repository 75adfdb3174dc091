package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceField;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceMaterials;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.classes.deafened.score.PerformanceSession;
import net.drarerix.sensoryabyss.classes.deafened.score.Score;
import net.drarerix.sensoryabyss.classes.deafened.spell.DeafenedDialect;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellAim;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellCompiler;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellForm;
import net.drarerix.sensoryabyss.classes.deafened.spell.SubclassVoice;
import net.minecraftforge.network.NetworkEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Client &rarr; server: credit and resolve the score just played.
 *
 * <p>The client reports how the performance went; the server validates it against the open
 * {@link PerformanceSession} (whose notes it billed and whose misses it recorded) and does the rest
 * &mdash; crediting by-heart ({@link SubclassVoice#byHeartCredit}), applying cacophony, compiling
 * and firing the spell, and closing the session. {@code roleIndex} must be a live instrument,
 * {@code slot} an unlocked slot holding a score, and {@code barsPlayed} is checked against the
 * score's real measure count.
 */
public class PerformScorePacket {

    /** Index into the roster of the instrument this score was played on. */
    private final int roleIndex;
    /** The held slot that was played. */
    private final int slot;
    /** Whole bars of the score actually struck before the stop. {@code >= measureCount} ⇒ finished. */
    private final int barsPlayed;
    /** Reported potency, sent clamped to 0..100. */
    private final int potencyPercent;
    /** True ⇒ no miss at any point (the by-heart bar). */
    private final boolean flawless;

    public PerformScorePacket(int roleIndex, int slot, int barsPlayed, int potencyPercent, boolean flawless) {
        this.roleIndex = roleIndex;
        this.slot = slot;
        this.barsPlayed = barsPlayed;
        this.potencyPercent = potencyPercent;
        this.flawless = flawless;
    }

    public static void encode(PerformScorePacket m, FriendlyByteBuf buf) {
        buf.writeByte(m.roleIndex);
        buf.writeByte(m.slot);
        buf.writeByte(m.barsPlayed);
        buf.writeByte(Math.max(0, Math.min(100, m.potencyPercent)));
        buf.writeBoolean(m.flawless);
    }

    public static PerformScorePacket decode(FriendlyByteBuf buf) {
        return new PerformScorePacket(buf.readByte(), buf.readByte(), buf.readByte(), buf.readByte(),
                buf.readBoolean());
    }

    public static void handle(PerformScorePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            InstrumentRole role = InstrumentRole.byIndex(msg.roleIndex);
            if (role == null || role.isRetired()) return;

            PlayerClassData data = (PlayerClassData) player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
            if (data == null || !ForsakenHelper.hasDeafened(data.getAfflictionClass())) return;

            // Only a real unlocked slot holding a score counts.
            InstrumentState st = data.getInstrument(role);
            if (st == null || msg.slot < 0 || msg.slot >= st.unlockedSlots()) return;
            Score score = st.score(msg.slot);
            if (score == null || score.isEmpty()) return;
            // Only a performance whose notes reached the server counts: no session, no play.
            if (PerformanceSession.notesBilled(player) == 0) return;

            SubclassVoice voice = DeafenedDialect.of(player, data, st, msg.slot, player.m_284548_());

            // By-heart credit, only for a flawless play (by the session's own record too) that
            // lasted the whole score.
            if (msg.flawless && PerformanceSession.flawless(player) && msg.barsPlayed >= score.measureCount()) {
                int credit = voice.byHeartCredit();
                boolean was = st.isByHeart(msg.slot);
                for (int i = 0; i < credit; i++) st.addPerfectCast(msg.slot);
                if (!was && st.isByHeart(msg.slot)) {
                    player.m_5661_(Component.m_237113_("§d♪ " + score.name()
                            + " §7— you know it §dby heart"), false);
                }
            }

            // Wrong notes lash out.
            int lashed = DeafenedDialect.cacophony(player, voice);
            if (lashed > 0) {
                player.m_5661_(Component.m_237113_("§c♪ cacophony §8— "
                        + PerformanceSession.fumbles(player) + " wrong notes lashed out"), true);
            }

            // Resolve the spell only if the whole score was played: anchor it where the player aims,
            // scale it by the resonance of the block there, and fire the finale.
            if (msg.barsPlayed >= score.measureCount()) {
                SpellForm form = SpellCompiler.compile(score, st.volume(), st.octaveShift(), role);
                SpellAim on = PerformanceSession.aim(player, SpellAim.MATTER);
                BlockPos origin = PerformanceSession.anchor(player, player.m_20183_(),
                        player.m_20154_(), on);
                Vec3 facing = PerformanceSession.facing(player, player.m_20154_());
                ResonanceMaterials.Ring ring = ResonanceMaterials.classify(player.m_284548_(), origin,
                        player.m_284548_().m_8055_(origin));
                float roomGain = ResonanceField.multiplier(data.getResonance(),
                        ring == null ? ResonanceType.JAGGED : ring.type());
                if (DeafenedDialect.grandFinale(player, voice, form, origin, facing, on, roomGain)) {
                    player.m_5661_(Component.m_237113_("§b♪ grand finale §8— it plays itself again"), false);
                }
            }

            PerformanceSession.close(player);
            InstrumentSync.sync(player, data);
        });
        ctx.get().setPacketHandled(true);
    }
}
