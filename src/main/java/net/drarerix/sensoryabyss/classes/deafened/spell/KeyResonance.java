package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.ArrayList;

import net.drarerix.sensoryabyss.classes.deafened.score.Notation;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <h3>Key Resonance — a Scale's whole-key state imposed in a zone.</h3>
 *
 * <p>A Scale is a <b>Key</b>, and resonating it imposes the Key's state on every living thing it
 * reaches:
 * <ul>
 *   <li><b>Outward</b> — every living thing around the impact point feels the Key's state.</li>
 *   <li><b>Inward</b> (when the form is inward) — the player and the living players in ally range.</li>
 * </ul>
 *
 * <p>Every state rides existing potion effects. Stateless.
 */
public final class KeyResonance {

    private KeyResonance() {
    }

    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Impose the form's Key at the impact point, or inward (self + nearby players) when the form is
     * inward. Returns the state as a cast-note, or {@code null} when the form has no Key or nothing
     * living was reached. {@code power} at or above the deepening bar raises the potion amplifier by one.
     */
    public static String apply(ServerPlayer player, ServerLevel level, SpellForm form, BlockPos at, float power) {
        Notation.Scale key = form.key();
        if (key == null) return null;

        int ticks = SpellTuning.keyTicks();
        // The amplifier is 0 or 1, and power exactly at the bar deepens.
        int rank = power >= SpellTuning.keyDeepensAbove() ? 1 : 0; // a faint note floors; a strong one deepens

        int heard = 0;
        for (Entity e : reach(player, level, form, at)) {
            if (!(e instanceof LivingEntity liv) || !liv.m_6084_()) continue;
            speak(key, liv, player, ticks, rank);
            heard++;
        }
        if (heard == 0) return null; // a Key note with no one to read it isn't a cast
        vfx(level, at, key);
        // The note reads like "<key id> reached 3 (inward)".
        return key.id() + " reached " + heard + (form.inward() ? " (inward)" : "");
    }

    /**
     * Who feels the Key: inward → the player plus living players within ally range; otherwise every
     * living entity around the impact point.
     */
    private static Iterable<Entity> reach(ServerPlayer player, ServerLevel level, SpellForm form, BlockPos at) {
        // The performer is added unconditionally. A dead performer is filtered out later by the
        // alive check in apply.
        if (form.inward()) {
            java.util.ArrayList<Entity> list = new java.util.ArrayList<>();
            list.add(player);
            for (Player other : level.m_6907_()) {
                if (other == player || !other.m_6084_()) continue;
                // This compares squared distance against the squared ally radius.
                if (other.m_20280_(player) <= SpellTuning.allyRadius() * SpellTuning.allyRadius()) list.add(other);
            }
            return list;
        }
        // The caster is passed as the excluded entity, so an outward Key never affects the caster.
        return level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.keyRadius()),
                e -> e instanceof LivingEntity && e.m_6084_());
    }

    /** The Key's state, in the Body. */
    private static void speak(Notation.Scale key, LivingEntity liv, ServerPlayer player, int ticks, int rank) {
        // This switch has no default. A new Scale constant without a case applies no state, but it
        // still counts as heard.
        switch (key) {
            case MAJOR -> {
                // the even, bright temper: no violence
                if (liv instanceof Mob mob && mob.m_5448_() != null) mob.m_6710_(null);
                liv.m_21195_(MobEffects.f_19600_);
                // and a mend, for players only
                if (liv instanceof Player) liv.m_7292_(new MobEffectInstance(MobEffects.f_19605_, ticks, rank));
            }
            case MINOR -> {
                // the dimmer, heavier temper: no momentum
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, rank));
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks, rank));
            }
            case PENTATONIC -> {
                // the open, folksy temper: clear the fog, ease every guard
                liv.m_21195_(MobEffects.f_19604_);
                liv.m_21195_(MobEffects.f_19597_);
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19606_, ticks, rank));
            }
            case CHROMATIC -> {
                // the restless, atonal temper: no steady aim, and it drifts away from the dissonance
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19604_, ticks, rank));
                if (liv instanceof Mob mob) {
                    mob.m_6710_(null);
                    Vec3 away = mob.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    // Normalising a zero vector gives zero. This skips the move when the mob
                    // stands on the player's position.
                    if (away.m_82556_() > 1.0e-4) {
                        // The mob heads 8 blocks directly away, at navigation speed 1.3.
                        Vec3 to = mob.m_20182_().m_82549_(away.m_82490_(8));
                        mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.3);
                    }
                }
            }
            case WHOLE_TONE -> {
                // the drifting, dreamlike temper: everything loses its footing
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19610_, ticks, 0));
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, rank));
            }
            case DIMINISHED -> {
                // the tight, tense temper: bogged in place
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, rank));
                // Slowness is one level above rank, so amplifier 1 or 2.
                liv.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, rank + 1));
                if (liv instanceof Mob mob) mob.m_21573_().m_26573_();
            }
        }
    }

    /** A shimmer per Key — even → knit, curdled → disrupt, atonal/drifting → silence. */
    private static void vfx(ServerLevel level, BlockPos at, Notation.Scale key) {
        // This switch expression must cover every Scale constant, so adding one fails to compile
        // until it is given a shimmer.
        ResourceLocation id = switch (key) {
            case MAJOR, PENTATONIC -> VfxEffects.RES_KNIT;
            case MINOR, DIMINISHED -> VfxEffects.RES_DISRUPT;
            case CHROMATIC, WHOLE_TONE -> VfxEffects.RES_SILENCE;
        };
        VfxTrigger.play(level, id, Vec3.m_82512_(at), UP, null, 48, 0.7f);
    }
}
