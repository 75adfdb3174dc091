package net.drarerix.sensoryabyss.magic.spell.taste;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Transfusion — sacrifice own HP to heal another player.
 *
 * <p>
 * The donor takes the full HP cost. The recipient heals at a rate better
 * than the cost (1.5x multiplier).
 * </p>
 *
 * <p>
 * HP cost — 6F. Heals recipient for 9F (1.5x multiplier).
 * Cost 8, Cooldown 200 ticks.
 * </p>
 */
public class TransfusionSpell extends AbstractSpell {

    /** Donor HP cost per cast. */
    private static final float HP_COST = 6.0F;

    /** Multiplier applied to recipient heal (makes the cost a net investment). */
    private static final float HEAL_MULT = 1.5F;

    /**
     * The blood cost of 8 is separate from the 6 HP taken from the donor in execute.
     */
    public TransfusionSpell() {
        super("Transfusion", SpellSchool.TASTE, SpellTier.TIER_2,
                8.0F, 200, // blood cost | cooldown ticks
                "Pour your own blood into an ally - sacrifice HP to heal them for more than you lose. The school's only ally heal; HP is the entire cost.");
    }

    @Override
    public float getRange() {
        return 16.0F;
    }

    @Override
    public String[] getExtraTags() {
        return new String[] { "Heal", "Support", "Single Target", "Blood Cost" };
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Needs more than 7 HP so the 6 HP cost leaves above 1 HP before any damage reduction.
        // Failing here returns before any targeting or cost.
        if (caster.m_21223_() <= HP_COST + 1F)
            return false;

        // --- 1. Find a player within 16 block ray ---------------------------
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec = caster.m_20154_();
        Player targetPlayer = null;

        // Takes 32 samples 0.5 apart and stops at the first point that blocks projectiles. Each
        // sample checks a 1.6-block cube, so a player up to 0.8 off the ray still counts.
        for (float dist = 0F; dist < 16F; dist += 0.5F) {
            Vec3 cur = startPos.m_82549_(lookVec.m_82490_(dist));

            // Block check
            if (SpellRaycast.blocksProjectile(level, cur))
                break;

            AABB hb = new AABB(cur.m_82492_(0.8, 0.8, 0.8), cur.m_82520_(0.8, 0.8, 0.8));
            List<Player> hits = level.m_6443_(Player.class, hb,
                    e -> e != caster && e.m_6084_());
            if (!hits.isEmpty()) {
                // The sample nearest the caster wins. Within one box, the first listed player is
                // taken.
                targetPlayer = hits.get(0);
                break;
            }
        }

        // With no recipient, this returns before the donor loses any HP.
        if (targetPlayer == null)
            return false;

        // --- 2. Consume donor HP --------------------------------------------
        caster.m_21153_(caster.m_21223_() - HP_COST);

        // --- 3. Heal recipient at bonus rate --------------------------------
        targetPlayer.m_5634_(HP_COST * HEAL_MULT);

        // --- 4. VFX — blood stream from caster to target --------------------
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.transfusion(sl, caster, targetPlayer);
        }

        return true;
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 0.6F, 0.9F);
    }
}
