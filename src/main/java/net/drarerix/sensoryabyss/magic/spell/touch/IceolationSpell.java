package net.drarerix.sensoryabyss.magic.spell.touch;

import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * "Iceolation" (Touch Tier 3): seals the caster in an ice cocoon. Stamps the cocoon's end tick and HP on the
 * caster, sets the shared {@code spell_locked}/{@code spell_locked_by} flags, and applies heavy slowness,
 * resistance and healing effects for the duration.
 */
public class IceolationSpell extends AbstractSpell {
    private static final int DURATION = 200; // 10s total lock
    private static final int COCOON_HP = 40;

    public IceolationSpell() {
        super("Iceolation", SpellSchool.TOUCH, SpellTier.TIER_3, 35.0f, 800,
                "Seal yourself in an ice cocoon: you can't move or act, but you heal fast and frostbite anything pressed against it. The cocoon has its own HP and can be smashed early; when it ends it bursts in a frost shockwave.");
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        long now = level.m_46467_();
        // Absolute end tick: a cast at 3000 stamps 3200. All three effects below share the same
        // 200-tick span.
        caster.getPersistentData().m_128356_("iceolation_end", now + DURATION);
        // Cocoon HP is stored separately from the caster's own health.
        caster.getPersistentData().m_128405_("iceolation_hp", COCOON_HP);
        // Lock casting via the shared spell_locked/spell_locked_by contract.
        caster.getPersistentData().m_128379_("spell_locked", true);
        // Records this spell's id as the one holding the lock.
        caster.getPersistentData().m_128359_("spell_locked_by", getId().toString());
        // Amplifiers are zero-based: 10 is level XI, and the next two are levels IV and V. All
        // three effects hide their particles.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION, 10, false, false));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, DURATION, 3, false, false));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19605_, DURATION, 4, false, false));
        if (level instanceof ServerLevel sl) TouchVfxHelper.cocoonForm(sl, caster);
        // Always succeeds.
        return true;
    }

    @Override
    public boolean usesNewVfx() { return true; }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(), SoundEvents.f_11986_,
                SoundSource.PLAYERS, 1.6f, 0.4f);
    }
}
