/*
 * Turns a hostile mob against its neighbours for a fixed time. execute marches along the caster's
 * look ray to find the first eligible mob, pays the health cost only once a mob is found, tags
 * that mob's persistent data with an end time and the caster's UUID, and stores its entity id in
 * the registered effect's extra data. Each tick, onEffectTick looks the mob up by that id and,
 * when it has no target or targets the caster, points it at the nearest non-player living entity
 * nearby. onEffectEnd removes both tags from the mob and plays the release visuals and sound.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tier 2 "Blood Bending" — seizes the first hostile mob along the caster's line of sight
 * (up to 18 blocks, bosses excluded) for 15 seconds at a cost of 4 HP. While active the mob
 * is retargeted each tick to the nearest non-player living entity instead of the caster.
 */
public class BloodBendingSpell extends AbstractSpell {

    private static final float HP_COST = 4.0f;
    /**
     * 300 ticks is 15 seconds; the constructor passes 100 ticks more than this.
     */
    private static final int DURATION = 300;
    private static final int VISUAL_INTERVAL = 10;

    public BloodBendingSpell() {
        super(
                "Blood Bending",
                SpellSchool.TASTE,
                SpellTier.TIER_2,
                25f,
                DURATION + 100,
                "Seize control of a mob's blood for ~15s, turning it into a minion that fights other " +
                        "enemies for you. Costs HP, and won't work on bosses."
        );
    }

    @Override
    public float getRange() {
        // Kept equal to the 18-block limit of the ray march in execute.
        return 18.0f;
    }

    @Override
    public int getEffectDuration() {
        return DURATION;
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Single Target", "CC", "Control", "Blood Cost"};
    }

    @Override
    public boolean hasActiveEffect(){
        return true;
    }

    @Override
    public int getEffectDurationTicks(){
        return DURATION;
    }

    @Override
    public float getManaDrainPerTick(){
        return 0.0f;
    }

    @Override
    public int getGracePeriodTicks(){
        return 20;
    }

    @Override
    public boolean isCancellable(){
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos){
        // The cast fails without cost at 4 health or less, so paying 4 can never bring the caster
        // to zero.
        if (caster.m_21223_() <= 4f) {
            return false;
        }

        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec = caster.m_20154_();
        Mob target = null;

        // Samples 36 points, 0 to 17.5 blocks from the eye in half-block steps, and stops early at
        // the first point that blocks projectiles, so mobs behind walls are unreachable.
        for (float dist = 0; dist < 18.0f; dist += 0.5f) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;

            // A 1.4-block cube around each sample gives the ray some width, so mobs slightly off
            // the exact line are still caught.
            AABB hb = new AABB(cur.m_82492_(0.7, 0.7, 0.7), cur.m_82520_(0.7, 0.7, 0.7));
            List<Mob> hits = level.m_6443_(Mob.class, hb,
                    e -> e.m_6084_() && !e.m_6095_().m_204039_(EntityTypeTags.f_13121_) && SpellTargetFilter.isHostile(caster, e));

            if (!hits.isEmpty()) {
                // Only the first hit at a sample is considered; if it is one of the two excluded
                // entity types, the others at that sample are ignored and the march moves on to
                // the next point.
                Mob candidate = hits.get(0);
                if (candidate.m_6095_() == EntityType.f_20496_ || candidate.m_6095_() == EntityType.f_20565_) {
                    continue;
                }
                target = candidate;
                break;
            }
        }

        if (target == null) return false;

        // The health is paid only after a target is confirmed, so a miss costs nothing.
        caster.m_6469_(caster.m_269291_().m_269425_(), HP_COST);

        // The end tick and the caster's UUID string are stored on the mob, where code outside
        // these hooks can read them.
        target.getPersistentData().m_128356_("blood_bending_end", level.m_46467_() + DURATION);
        target.getPersistentData().m_128359_("blood_bending_master", caster.m_20148_().toString());

        if (target instanceof Monster monster) {
            // Clearing a Monster's target at once keeps it from continuing an attack on the caster
            // before the first tick runs.
            monster.m_6710_(null);
        }

        var effect = registerActiveEffect(caster, targetPos);
        // If registration returns null, no id is stored and every tick and end callback exits
        // early because the id reads as 0.
        if (effect != null) {
            effect.extra().m_128405_("targetEntityId", target.m_19879_());
        }

        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.bendingSeize(sl, target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
            TasteVfxHelper.bendingGrip(sl, target);
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11851_, SoundSource.PLAYERS, 0.7f, 0.5f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        int entityId = effect.extra().m_128451_("targetEntityId");
        // An id of 0 means none was stored, so there is nothing to control.
        if (entityId == 0) return;

        Entity entity = level.m_6815_(entityId);
        if (entity instanceof Mob mob && mob.m_6084_()) {
            mob.m_6703_(null);
            LivingEntity currentTarget = mob.m_5448_();
            // An existing target other than the caster is kept, so the mob keeps fighting whatever
            // it was already attacking.
            if (currentTarget == null || currentTarget == caster) {
                // Searches a box reaching 16 blocks horizontally and 8 vertically from the mob,
                // skipping the caster and every player.
                AABB searchArea = new AABB(mob.m_20182_().m_82492_(16, 8, 16), mob.m_20182_().m_82520_(16, 8, 16));
                List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, searchArea,
                        e -> e != mob && e != caster && e.m_6084_() && !(e instanceof Player));

                LivingEntity best = null;
                double bestDist = Double.MAX_VALUE;
                for (LivingEntity e : nearby) {
                    // Squared distances are compared, which ranks the same as true distances.
                    double d = e.m_20280_(mob);
                    if (d < bestDist) {
                        bestDist = d;
                        best = e;
                    }
                }

                if (best != null) {
                    mob.m_6710_(best);
                } else if (mob.m_5448_() == caster) {
                    mob.m_6710_(null);
                }
            }

            // The grip visual repeats every 10 ticks from the start while the mob remains alive.
            if ((now - effect.startTick()) % VISUAL_INTERVAL == 0 && level instanceof ServerLevel sl) {
                TasteVfxHelper.bendingGrip(sl, mob);
            }
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        int entityId = effect.extra().m_128451_("targetEntityId");
        if (entityId != 0) {
            Entity entity = level.m_6815_(entityId);
            // If the mob can no longer be found by its id, its persistent-data tags are not
            // removed here.
            if (entity instanceof Mob mob) {
                mob.getPersistentData().m_128473_("blood_bending_end");
                mob.getPersistentData().m_128473_("blood_bending_master");
                if (level instanceof ServerLevel sl) {
                    // Releases 8 particles at the mob's mid-height as the hold ends.
                    sl.m_8767_(TasteVisualHelper.DRAINED_PALE,
                            mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(),
                            8, 0.3, 0.3, 0.3, 0.02);
                }
            }
        }
        // The release sound plays on every ending, whether or not the mob was found.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11794_, SoundSource.PLAYERS, 0.5f, 1.2f);
    }

    @Override protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) { }
}
