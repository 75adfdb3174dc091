/*
 * Casts a support buff on the first other player found along the caster's line of sight, or on the
 * caster when none is found. execute reads the stance and Twilight Form state from SightDuality,
 * picks the recipient with findAlly, then applies the Light kit, the Dark kit, or both while
 * Twilight Form is active. Each kit adds a potion effect lasting DURATION and writes an end time,
 * computed from level.m_46467_(), into the recipient's persistent data.
 */
package net.drarerix.sensoryabyss.magic.spell.sight;

import java.util.List;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.util.SpellRaycast;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RadiantShieldSpell extends AbstractSpell {

    /**
     * Serves as both the effect length and the offset added to level.m_46467_() for the stored end
     * times, so the two stay in step.
     */
    private static final int DURATION = 200;
    /**
     * Scan limit for findAlly and the value reported as the range; samples stop short of it, the
     * last one at 15.5.
     */
    private static final float MAX_TARGET_DISTANCE = 16.0f;

    public RadiantShieldSpell() {
        super("Radiant Shield", SpellSchool.SIGHT, SpellTier.TIER_2, 18, 400,
                "Protect an ally. Light: damage reduction + Marks attackers. Dark: stealth + damage bonus. Form follows your Light/Dark stance (Spirit Light, or day/night).");
    }

    @Override public float getRange() { return MAX_TARGET_DISTANCE; }
    @Override public int getEffectDuration() { return DURATION; }
    @Override
    public String[] getExtraTags() { return new String[]{"Shield", "Support", "Buff", "Dual", "Light", "Dark"}; }
    @Override public boolean usesNewVfx() { return true; }

    /**
     * getMode returns only LIGHT or DARK, so exactly one kit is applied outside Twilight Form, and
     * both land on the same recipient inside it; the result is always true.
     */
    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        SightDuality.Mode mode = SightDuality.getMode(caster, level);
        boolean twilight = SightDuality.isTwilightForm(caster, level);

        Player ally = findAlly(caster, level);
        if (ally == null) {
            ally = caster; // Fall back to self
        }

        if (twilight || mode == SightDuality.Mode.LIGHT) {
            radiantShield(ally, level);
        }
        if (twilight || mode == SightDuality.Mode.DARK) {
            shadowCloak(ally, level);
        }

        return true;
    }

    /**
     * Steps along lookVec in 0.5 increments from start, 31 samples in all, and at each one
     * searches a cube reaching 0.8 either side of the point for players other than the caster that
     * pass m_6084_; the first player in the returned list wins.
     */
    private Player findAlly(ServerPlayer caster, Level level) {
        Vec3 lookVec = caster.m_20154_();
        Vec3 start = caster.m_146892_();

        for (float dist = 0.5f; dist < MAX_TARGET_DISTANCE; dist += 0.5f) {
            Vec3 cur = start.m_82549_(lookVec.m_82490_(dist));
            // Runs before the entity search, so a player past the first blocking sample is never
            // picked and the scan returns null.
            if (SpellRaycast.blocksProjectile(level, cur)) break;
            AABB box = new AABB(cur.m_82492_(0.8, 0.8, 0.8), cur.m_82520_(0.8, 0.8, 0.8));
            List<Player> found = level.m_6443_(Player.class, box,
                    p -> p != caster && p.m_6084_());
            if (!found.isEmpty()) return found.get(0);
        }
        return null;
    }

    /** Light kit: damage resistance + "radiant_shield_end" timestamp. */
    private void radiantShield(Player ally, Level level) {
        // Uses amplifier 2 with both trailing flags false; the end time is overwritten on recast
        // rather than extended.
        ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 2, false, false));
        ally.getPersistentData().m_128356_("radiant_shield_end", level.m_46467_() + DURATION);
        if (level instanceof ServerLevel sl) SightVisualHelper.radiantShieldAura(sl, ally.m_20182_());
    }

    /** Dark kit: invisibility + "shadow_cloak_end" timestamp. */
    private void shadowCloak(Player ally, Level level) {
        ally.m_7292_(new MobEffectInstance(MobEffects.f_19609_, DURATION, 0, false, false));
        ally.getPersistentData().m_128356_("shadow_cloak_end", level.m_46467_() + DURATION);
        // The ready flag is set to true on every cast, together with the new end time.
        ally.getPersistentData().m_128379_("shadow_cloak_ready", true);
        if (level instanceof ServerLevel sl) SightVisualHelper.shadowCloakAura(sl, ally.m_20182_());
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // The sound plays at the caster's block position, not at the recipient, with volume 1.3
        // and pitch 1.5.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.3f, 1.5f);
    }
}
