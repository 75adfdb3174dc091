package net.drarerix.sensoryabyss.classes.deafened.spell;

import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.score.Interval;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <h3>Note Riders — the per-segment Rider's mechanical effect.</h3>
 *
 * <p>Each segment carries at most one {@link Interval.Rider}. Riders act at impact: body Riders only
 * fire when the aim touches bodies, and {@link #shatter} only when it touches matter.
 *
 * <p>Returns a short human-readable cast-note describing the branch taken.
 */
public final class NoteRiders {

    private NoteRiders() {
    }

    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * Apply {@code seg}'s Rider. {@code on} is the {@link SpellAim}; {@code already} holds the bodies
     * the impact already hit. Returns the branch note, or {@code null} when nothing happened.
     */
    public static String apply(ServerPlayer player, ServerLevel level, SpellForm form, SpellForm.Segment seg,
                               BlockPos at, float power, List<LivingEntity> already, SpellAim on) {
        Interval.Rider rider = seg.rider();
        // A missing Rider and NONE both produce no effect and no note.
        if (rider == null || rider == Interval.Rider.NONE) return null;
        boolean bodies = on.touchesBodies();
        boolean matter = on.touchesMatter();

        return switch (rider) {
            // DRIVE is the only Rider not gated here; it checks the aim itself and handles both
            // sides.
            case DRIVE -> drive(player, level, form, at, power, already, on);
            case GRIND -> bodies ? grind(player, level, at, power) : null;
            case CARRY -> bodies ? carry(player, level, at, power, already) : null;
            case AMPLIFY -> bodies ? amplify(player, level, at, power, already) : null;
            case FEAR -> bodies ? fear(player, level, at, power) : null;
            case KIN -> bodies ? kin(player, level, at, power, already) : null;
            case SHATTER -> matter ? shatter(player, level, form, at, power) : null;
            case CRUSH -> bodies ? crush(player, level, at, power) : null;
            case NONE -> null;
        };
    }

    /** DRIVE — re-hits the bodies already struck, or on matter breaks the block further below. */
    private static String drive(ServerPlayer player, ServerLevel level, SpellForm form, BlockPos at, float power,
                                List<LivingEntity> already, SpellAim on) {
        boolean any = false;
        // Body: the bodies already hit take a piercing follow-through.
        for (LivingEntity e : (on.touchesBodies() ? already : List.<LivingEntity>of())) {
            float through = power * SpellTuning.bodyDamage() * SpellTuning.drivePierce();
            // Clearing the hurt cooldown keeps this hit from being absorbed by the impact damage
            // that just landed.
            e.f_19802_ = 0;
            e.m_6469_(level.m_269111_().m_269425_(), through);
            any = true;
        }
        // Aims are disjoint, so a body aim always returns here. A matter aim arrives below with
        // any still false.
        if (!on.touchesMatter()) {
            if (any) VfxTrigger.play(level, VfxEffects.RES_LOAD, Vec3.m_82512_(at), UP, null, 48, 1f);
            return any ? "drove through the plate" : null;
        }
        BlockPos deeper = at;
        // The drive goes straight down, driveDepth blocks below the impact, regardless of facing.
        // A depth of 0 targets the impact block itself.
        for (int i = 0; i < SpellTuning.driveDepth(); i++) deeper = deeper.m_7495_();
        BlockState behind = level.m_8055_(deeper);
        // Air is skipped, and only blocks the form's volume can move are broken.
        if (!behind.m_60795_() && form.volume().canMove(behind.m_60800_(level, deeper))) {
            level.m_46953_(deeper, true, player);
            any = true;
        }
        if (any) VfxTrigger.play(level, VfxEffects.RES_LOAD, Vec3.m_82512_(at), UP, null, 48, 1f);
        return any ? "drove deeper" : null;
    }

    /** GRIND — slows and stalls every living thing in the zone, longer with more power. */
    private static String grind(ServerPlayer player, ServerLevel level, BlockPos at, float power) {
        // The power bonus is truncated: a base of 40 ticks at power 2.5 gives 40 + 15 = 55.
        int ticks = SpellTuning.grindTicks() + (int) (power * 6);
        boolean any = false;
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.bodyRadius()),
                NoteRiders::isLiving)) {
            LivingEntity liv = (LivingEntity) e;
            // Amplifier 1 is Slowness II; mining fatigue stays at level I.
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 1));
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ticks, 0));
            if (liv instanceof Mob mob) mob.m_21573_().m_26573_();
            any = true;
        }
        if (any) VfxTrigger.play(level, VfxEffects.RES_DISRUPT, Vec3.m_82512_(at), UP, null, 48, 0.8f);
        return any ? "ground against it" : null;
    }

    /** CARRY — spreads a fraction of the impact to bodies near it that weren't already hit. */
    private static String carry(ServerPlayer player, ServerLevel level, BlockPos at, float power,
                                List<LivingEntity> already) {
        // Each extra body takes this same share, whatever its distance from the impact.
        float share = power * SpellTuning.bodyDamage() * SpellTuning.carryShare();
        int touched = 0;
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.carryRadius()),
                NoteRiders::isLiving)) {
            LivingEntity liv = (LivingEntity) e;
            if (already.contains(liv)) continue; // the bodies already hit took their full blow
            liv.f_19802_ = 0;
            liv.m_6469_(sonic(level, player), share);
            touched++;
        }
        if (touched > 0) VfxTrigger.play(level, VfxEffects.RES_SPREAD, Vec3.m_82512_(at), UP, null, 48, 0.7f);
        return touched > 0 ? "carried to " + touched : null;
    }

    /** AMPLIFY — extends reach: full damage to bodies further out that weren't already hit. */
    private static String amplify(ServerPlayer player, ServerLevel level, BlockPos at, float power,
                                  List<LivingEntity> already) {
        // The radius is the body radius scaled by amplifyReach, so it includes the inner zone. The
        // already-hit skip keeps those bodies from being hit twice.
        double r = SpellTuning.bodyRadius() * SpellTuning.amplifyReach();
        int touched = 0;
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(r), NoteRiders::isLiving)) {
            LivingEntity liv = (LivingEntity) e;
            if (already.contains(liv)) continue;
            liv.f_19802_ = 0;
            liv.m_6469_(sonic(level, player), power * SpellTuning.bodyDamage());
            touched++;
        }
        if (touched > 0) VfxTrigger.play(level, VfxEffects.RES_BURST, Vec3.m_82512_(at), UP, null, 56, 0.9f);
        return touched > 0 ? "reached " + touched + " further out" : null;
    }

    /** FEAR — mobs in the zone drop their target, speed up and flee away from the player. */
    private static String fear(ServerPlayer player, ServerLevel level, BlockPos at, float power) {
        int ticks = SpellTuning.fearTicks() + (int) (power * 8);
        int scared = 0;
        // This zone is one block wider than the body radius.
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.bodyRadius() + 1),
                NoteRiders::isLiving)) {
            // Players and other living entities that aren't Mobs are counted by the scan but left
            // alone.
            if (!(e instanceof Mob mob)) continue;
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ticks, 1));
            Vec3 away = mob.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            // A mob on the player's exact position is sent along +X instead of a zero direction.
            if (away.m_82556_() < 1.0e-4) away = new Vec3(1, 0, 0);
            // Horizontal shove scales with fearShove; the lift is a fixed 0.15.
            mob.m_5997_(away.f_82479_ * SpellTuning.fearShove(), 0.15, away.f_82481_ * SpellTuning.fearShove());
            Vec3 to = mob.m_20182_().m_82549_(away.m_82490_(10));
            // The mob is sent 10 blocks away at navigation speed 1.35.
            mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.35);
            scared++;
        }
        if (scared > 0) VfxTrigger.play(level, VfxEffects.RES_DISRUPT, Vec3.m_82512_(at), UP, null, 56, 1f);
        return scared > 0 ? "frightened " + scared : null;
    }

    /** KIN — a share of the damage reaches other entities of the first hit body's type, up to a cap. */
    private static String kin(ServerPlayer player, ServerLevel level, BlockPos at, float power,
                              List<LivingEntity> already) {
        if (already.isEmpty()) return null;
        // The kin type is taken from the first entry, so the order of already decides which type
        // spreads.
        EntityType<?> type = already.get(0).m_6095_();
        float share = power * SpellTuning.bodyDamage() * SpellTuning.kinShare();
        int touched = 0;
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.kinRadius()),
                NoteRiders::isLiving)) {
            // Only newly hurt bodies count toward the cap, and the check runs before each
            // candidate.
            if (touched >= SpellTuning.kinCap()) break; // bounded — it can't snowball
            // Exact entity type match; related or subclassed types don't count as kin.
            if (e.m_6095_() != type) continue;
            LivingEntity liv = (LivingEntity) e;
            // Bodies already hit are skipped without using up the cap.
            if (already.contains(liv)) continue;
            liv.f_19802_ = 0;
            liv.m_6469_(sonic(level, player), share);
            touched++;
        }
        if (touched > 0) VfxTrigger.play(level, VfxEffects.RES_SPREAD, Vec3.m_82512_(at), UP, null, 64, 1f);
        return touched > 0 ? "its kin felt it (" + touched + ")" : null;
    }

    /** SHATTER — breaks the aimed block if it is brittle but too hard for the form's volume to move. */
    private static String shatter(ServerPlayer player, ServerLevel level, SpellForm form, BlockPos at, float power) {
        BlockState state = level.m_8055_(at);
        if (state.m_60795_()) return null;
        float hardness = state.m_60800_(level, at);
        if (form.volume().canMove(hardness)) return null; // the volume handles this block already
        if (!SpellTuning.isBrittle(hardness)) return null; // only brittle blocks crack
        VfxTrigger.playOf(level, VfxEffects.RES_SHATTER, Vec3.m_82512_(at), UP, state, 64, 1f);
        level.m_46953_(at, true, player);
        return "fractured it";
    }

    /** CRUSH — heavy slow, pressed down, plus damage scaled by the target's armour. */
    private static String crush(ServerPlayer player, ServerLevel level, BlockPos at, float power) {
        int ticks = SpellTuning.crushTicks() + (int) (power * 6);
        int held = 0;
        for (Entity e : level.m_6249_(player, new AABB(at).m_82400_(SpellTuning.bodyRadius()),
                NoteRiders::isLiving)) {
            LivingEntity liv = (LivingEntity) e;
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 2));
            liv.m_7292_(new MobEffectInstance(MobEffects.f_19603_, ticks, 128)); // pinned under it
            liv.m_5997_(0, -0.35, 0); // pressed down
            // Damage is armour × crushPerArmour × power, for example 10 × 0.1 × 2 = 2. Zero armour
            // deals nothing, but the slow and push still apply.
            float extra = liv.m_21230_() * SpellTuning.crushPerArmour() * power;
            if (extra > 0) {
                liv.f_19802_ = 0;
                liv.m_6469_(sonic(level, player), extra);
            }
            // Every body held is counted, whether or not it took damage.
            held++;
        }
        if (held > 0) VfxTrigger.play(level, VfxEffects.RES_TEAR, Vec3.m_82512_(at), UP, null, 48, 0.9f);
        return held > 0 ? "crushed " + held : null;
    }

    /** Living + alive — the only kinds these riders may touch. */
    private static boolean isLiving(Entity e) {
        // Dead entities are excluded so riders never act on corpses still in the world.
        return e instanceof LivingEntity && e.m_6084_();
    }

    /**
     * Package-private so other spell classes can share the mod's sonic damage source.
     */
    static DamageSource sonic(ServerLevel level, ServerPlayer player) {
        return ModDamageSources.sonic(level, player);
    }
}
