/*
 * Links the caster to another player for 400 ticks by tracing the look direction for the first
 * living player, skipping the caster, within 20 blocks. The search stops at projectile-blocking
 * positions. If no player is found the caster links to itself. The chosen player's id, the end
 * tick and the 0.35 heal share are stored in the caster's persistent data. No healing happens
 * here.
 */
package net.drarerix.sensoryabyss.magic.spell.sound;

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

public class HarmonicLinkSpell extends AbstractSpell {

    private static final int   DURATION  = 400; // 20s
    private static final float MAX_DISTANCE = 20.0f;
    /**
     * Stored as a fraction. For example, 10 damage dealt at this share corresponds to 3.5 healing.
     */
    private static final float HEAL_PCT  = 0.35f; // portion of damage healed to the linked ally

    public HarmonicLinkSpell() {
        super(
                "Harmonic Link",
                SpellSchool.SOUND,
                SpellTier.TIER_2,
                20.0f,
                500,
                "Tether to an ally for 20s: a share of every bit of damage you deal is redirected "
                        + "to them as healing."
        );
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start   = caster.m_146892_();
        Player ally  = null;
        for (float dist = 0.5f; dist < MAX_DISTANCE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            // A 1.6-block cube, 0.8 each way, is the widest probe among these spells.
            AABB box = new AABB(cur.m_82492_(0.8,0.8,0.8), cur.m_82520_(0.8,0.8,0.8));
            // Any living player other than the caster qualifies, with no hostility or team check,
            // so the first player along the line is linked.
            List<Player> found = level.m_6443_(Player.class, box,
                    p -> p != caster && p.m_6084_());
            if (!found.isEmpty()) { ally = found.get(0); break; }
        }
        if (ally == null) ally = caster; // fall back to a self-link

        // A second cast overwrites all three keys, so a caster holds at most one link at a time.
        caster.getPersistentData().m_128362_("harmonic_link_target", ally.m_20148_());
        caster.getPersistentData().m_128356_("harmonic_link_end", level.m_46467_() + DURATION);
        caster.getPersistentData().m_128350_("harmonic_link_heal_pct", HEAL_PCT);

        if (level instanceof ServerLevel sl) SoundVfxHelper.linkForge(sl, caster, ally);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, 2.0f);
    }
}
