/*
 * Marks the first hostile living entity along the caster's line of sight with a 260-tick bleed at
 * 1.5 damage per second and a hemorrhage flag. It deals no direct damage, costs no HP and gives no
 * heal. The whole effect is written as keys in the target's persistent data, followed by a mark
 * visual and a sound on success.
 */
package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HemorrhageSpell extends AbstractSpell {

    private static final float DPS      = 1.5f;
    private static final int   DURATION = 260; // ~13s

    public HemorrhageSpell() {
        super("Hemorrhage", SpellSchool.TASTE, SpellTier.TIER_2,
            16f, 240,
            "Curse a target with severe Bleeding that ticks for ~13s. Pure offense, no lifesteal - so it costs only mana, no HP.");
    }

    /**
     * Matches the 22-block limit in execute's loop, which uses its own literal, so this value
     * alone does not change the reach.
     */
    @Override public float getRange()          { return 22f; }
    @Override public int   getEffectDuration() { return DURATION; }
    @Override public float getDamagePerSecond() { return DPS; }
    @Override public String[] getExtraTags()   { return new String[]{"Single Target", "DoT", "Bleed", "Debuff"}; }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Raycast to find target
        Vec3 startPos = caster.m_146892_();
        Vec3 lookVec  = caster.m_20154_();
        LivingEntity target = null;
        // Takes 44 samples at 0.5-block steps up to 21.5 blocks, each checked with a 1.4-block
        // cube, and stops at the first projectile-blocking block.
        for (float dist = 0; dist < 22f; dist += 0.5f) {
            var cur = startPos.m_82549_(lookVec.m_82490_(dist));
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            var hb = new net.minecraft.world.phys.AABB(
                cur.m_82492_(0.7, 0.7, 0.7), cur.m_82520_(0.7, 0.7, 0.7));
            var hits = level.m_6443_(
                LivingEntity.class, hb,
                e -> e != caster && e.m_6084_() && SpellTargetFilter.isHostile(caster, e)
            );
            if (!hits.isEmpty()) { target = hits.get(0); break; }
        }
        // A miss returns false before any data is written.
        if (target == null) return false;

        // Apply Bleed debuff (no direct damage or HP cost)
        target.getPersistentData().m_128356_("bleed_end",
            level.m_46467_() + DURATION);
        target.getPersistentData().m_128350_("bleed_dps", DPS);
        // The flag is set here and never cleared in this class.
        target.getPersistentData().m_128379_("hemorrhage_marked", true);

        if (level instanceof ServerLevel sl) TasteVfxHelper.hemorrhageMark(sl, target);
        return true;
    }

    @Override public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 0.5f, 0.4f);
    }
}
