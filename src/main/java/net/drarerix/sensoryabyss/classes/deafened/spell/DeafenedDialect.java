package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.score.PerformanceSession;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <h3>Deafened Dialect binder — the subclass capstones.</h3>
 *
 * <p>Stateless assembly: it reads the live {@link IPlayerClassData} plus whatever the caller threaded
 * in (the {@link InstrumentState}, the {@link SpellForm}, the aim) and returns mechanical effects. The
 * {@link #of} factory builds the {@link SubclassVoice} for a cast, including the live context flags
 * (Flawless, crit, allies near, by-heart) read from the {@link PerformanceSession}. The remaining
 * methods handle effects with their own target reach: Reprise heals nearby players, Cacophony
 * punishes misses, and the grand finale replays a whole piece.
 */
public final class DeafenedDialect {

    private DeafenedDialect() {
    }

    /** Party radius for Reprise / ally counting, in blocks. */
    public static final double ENSEMBLE_RADIUS = 8.0;
    public static final double REPRISE_RADIUS = ENSEMBLE_RADIUS;

    /** Persistent-data key counting the pieces landed toward the grand finale. */
    private static final String NBT_PIECES_LANDED = "SA_DeafPiecesLanded";

    /**
     * Returns NONE when there is no subclass, when the subclass maps to no dialect, or when the
     * assembled voice is silent. Otherwise the result carries the capstone plus the live cast
     * context.
     */
    public static SubclassVoice of(ServerPlayer player, IPlayerClassData data, InstrumentState st,
                                   int slot, ServerLevel level) {
        if (data == null || !data.hasSubclass()) return SubclassVoice.NONE;
        SubclassVoice.Dialect d = switch (data.getSubclass()) {
            case HARMONIC -> SubclassVoice.Dialect.HARMONIC;
            case FREQUENCY_RIDER -> SubclassVoice.Dialect.DISSONANT;
            default -> SubclassVoice.Dialect.NONE;
        };
        if (d == SubclassVoice.Dialect.NONE) return SubclassVoice.NONE;
        int capstone = data.getMasteryChoice();
        // -1 marks "no transcendence choice" whenever transcendence isn't active, even if a choice
        // is stored.
        int trans = TranscendenceEffectHandler.isActive(player) ? data.getTranscendenceChoice() : -1;
        SubclassVoice base = new SubclassVoice(d, capstone, trans, true,
                false, 0, false);
        // The silence check runs before the context reads, so a silent voice never rolls crit and
        // never scans for players.
        if (base.isSilent()) return SubclassVoice.NONE;
        // Live context the capstones key off, as tracked by PerformanceSession.
        boolean crit = capstone == 0 && d == SubclassVoice.Dialect.DISSONANT
                && PerformanceSession.critRoll(player, 0.20f, level.m_213780_());
        // The crit roll above applies only to Dissonant capstone 0, at a 0.20 chance; every other
        // voice gets false.
        boolean flawless = PerformanceSession.flawless(player);
        // Only Harmonic capstone 1 pays for the player scan; every other voice sees 0 allies.
        int allies = (capstone == 1 && d == SubclassVoice.Dialect.HARMONIC) ? alliesNear(player) : 0;
        // A null instrument state means the slot is never by heart.
        boolean heart = st != null && st.isByHeart(slot);
        return base.with(flawless, crit, allies, heart);
    }

    /** Living players near the performer (excluding the performer), counted up to three. */
    private static int alliesNear(ServerPlayer player) {
        int n = 0;
        for (Player p : player.m_9236_().m_6907_()) {
            if (p == player || !p.m_6084_()) continue;
            // Squared distances avoid a square root: an 8-block radius compares against 64.
            if (p.m_20280_(player) <= ENSEMBLE_RADIUS * ENSEMBLE_RADIUS) n++;
            if (n >= 3) break; // three is the most that counts — stop scanning
        }
        return n;
    }

    // ---- capstone hooks the executor calls with the voice it built ----

    /**
     * Reprise: {@code amount} of healing is split evenly across every living player in range,
     * the performer included.
     */
    public static void reprise(ServerPlayer player, float amount) {
        if (amount <= 0f) return;
        List<Player> party = new ArrayList<>();
        // The performer is not skipped here, so a living performer always takes a share.
        for (Player p : player.m_9236_().m_6907_()) {
            if (!p.m_6084_()) continue;
            if (p.m_20280_(player) <= ENSEMBLE_RADIUS * ENSEMBLE_RADIUS) party.add(p);
        }
        // This guards the division below. The list can be empty when the performer is dead and no
        // one else is near.
        if (party.isEmpty()) return;
        // For example, 6 healing over 3 players gives 2 each.
        float each = amount / party.size();
        for (Player p : party) p.m_5634_(each);
    }

    /**
     * Cacophony: every recorded miss adds the voice's per-miss damage, dealt as magic damage to all
     * living entities around the player. Returns bodies hit.
     */
    public static int cacophony(ServerPlayer player, SubclassVoice voice) {
        float per = voice.cacophonyPerMiss();
        int misses = PerformanceSession.fumbles(player);
        // Nothing is dealt when either the per-miss damage or the miss count is zero or negative.
        if (per <= 0f || misses <= 0) return 0;
        // Every body takes the full total, not a share: 1.5 per miss × 4 misses = 6 each.
        float AOE = per * misses;
        int hit = 0;
        // The box is the player's block inflated by 6, so about a 13-block cube. The player is
        // excluded as the source entity.
        for (Entity e : player.m_9236_().m_6249_(player,
                new AABB(player.m_20183_()).m_82400_(6.0),
                x -> x instanceof net.minecraft.world.entity.LivingEntity && x.m_6084_())) {
            ((net.minecraft.world.entity.LivingEntity) e).m_6469_(player.m_9236_().m_269111_().m_269425_(), AOE);
            hit++;
        }
        if (hit > 0 && player.m_9236_() instanceof ServerLevel sl) {
            VfxTrigger.play(sl, VfxEffects.RES_BURST, player.m_20182_(),
                    new net.minecraft.world.phys.Vec3(0, 1, 0), null, 64, 1f);
        }
        return hit;
    }

    /**
     * Grand finale: counts pieces landed; when the voice's encore falls on the new count, every
     * segment of {@code form} strikes again. Returns {@code true} if the finale fired this call.
     */
    public static boolean grandFinale(ServerPlayer player, SubclassVoice voice, SpellForm form,
                                      BlockPos origin, Vec3 facing, SpellAim on, float roomGain) {
        // On the client nothing is counted and the finale never fires.
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag pd = player.getPersistentData();
        // A missing key reads as 0, so the first piece counts as 1. The count rises on every
        // server call, whether or not the encore fires.
        int landed = pd.m_128451_(NBT_PIECES_LANDED) + 1;
        pd.m_128405_(NBT_PIECES_LANDED, landed);
        if (!voice.encoreOn(landed)) return false;
        // Re-strike the whole piece once at base power.
        for (int i = 0; i < form.length(); i++)
            SpellExecutor.strike(player, level, form, i, 1.0f, origin, facing, voice, on, roomGain);
        return true;
    }

    /** The number of pieces landed so far. */
    public static int piecesLanded(ServerPlayer player) {
        return player.getPersistentData().m_128451_(NBT_PIECES_LANDED);
    }
}
