package net.drarerix.sensoryabyss.magic.spell.taste;

import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * BLOOD LANTERN - Place a light block along the caster's look direction
 * Mana cost: 6.0 | Cooldown: 100 ticks (5 seconds)
 * Lasts 5 minutes. Cancellable - CTRL extinguishes it
 */
public class BloodLanternSpell extends AbstractSpell {

    /**
     * 6000 ticks at 20 ticks per second is 5 minutes; the same value serves as both the listed and
     * the sustained duration.
     */
    private static final int DURATION = 6000; // 5 minutes
    private static final int VISUAL_INTERVAL = 10; // ambient VFX every 0.5 seconds

    public BloodLanternSpell() {
        super("Blood Lantern", SpellSchool.TASTE, SpellTier.TIER_1,
                6.0f, 100,
                "Conjure a floating crimson orb that lights the area with a slow heartbeat pulse - the longest-lasting light spell in the game. CTRL extinguishes it.");
    }

    @Override public int getEffectDuration() { return DURATION; }

    @Override public String[] getExtraTags() { return new String[]{"Light", "Utility", "Placed"}; }

    // Sustained effect config
    @Override public boolean hasActiveEffect() { return true; }
    @Override public int getEffectDurationTicks() { return DURATION; }
    @Override public float getManaDrainPerTick() { return 0f; } // fixed cost on cast, no drain
    /**
     * The 20-tick grace is the window, per the base class, before the cast can be cancelled.
     */
    @Override public int getGracePeriodTicks() { return 20; } // 1 second grace
    @Override public boolean isCancellable() { return true; } // CTRL extinguishes

    @Override
    protected CompoundTag buildEffectExtra(ServerPlayer caster, Vec3 targetPos) {
        return new CompoundTag();
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // Place light-emitting block at look position
        Vec3 lookVec = caster.m_20154_();
        Vec3 eyePos = caster.m_146892_();
        // The loop below always overwrites this 4-block default, since it runs at least once.
        Vec3 placePos = eyePos.m_82549_(lookVec.m_82490_(4.0));

        // Walk along the look direction; stop just before the first non-air block
        for (float d = 0f; d < 8f; d += 0.5f) {
            Vec3 test = eyePos.m_82549_(lookVec.m_82490_(d));
            BlockPos bp = BlockPos.m_274446_(test);
            if (!level.m_8055_(bp).m_60795_()) {
                // Steps back one sample from the first solid cell, but never closer than 0.5. A
                // solid cell at d = 3.0 gives 2.5; a solid cell at the eye gives 0.5.
                placePos = eyePos.m_82549_(lookVec.m_82490_(Math.max(0.5f, d - 0.5f)));
                break;
            }
            placePos = test;
        }

        BlockPos lightPos = BlockPos.m_274446_(placePos);

        // Check the block is air
        if (!level.m_8055_(lightPos).m_60795_()) {
            return false;
        }

        // Place a light-emitting block
        level.m_7731_(lightPos, Blocks.f_152480_.m_49966_(), 3);

        // The block is placed before registering, so the position passed as anchor already holds
        // the light.
        IPlayerActiveEffects.ActiveSpellEffect effect = registerActiveEffect(caster, lightPos, targetPos);
        if (effect != null) {
            // A second copy of the position, as a packed long, so tick and end can find the light
            // when anchorPos() is null.
            effect.extra().m_128356_("lightPos", lightPos.m_121878_());
        }

        // Light-orb placement VFX
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.lanternPlace(sl, Vec3.m_82512_(lightPos));
        }
        return true;
    }

    @Override public boolean usesNewVfx() { return true; } // silence legacy VFX

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.5f, 1.6f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        // Counts from the effect's own start tick, so visuals fire every 10 ticks after the cast,
        // not on fixed world ticks.
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;

        BlockPos lightPos = effect.anchorPos();
        if (lightPos == null && effect.extra().m_128441_("lightPos")) {
            lightPos = BlockPos.m_122022_(effect.extra().m_128454_("lightPos"));
        }
        if (lightPos == null) return;

        // Verify block still exists
        if (!level.m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
            return; // Block was destroyed, effect end will clean up
        }

        // Ambient lantern VFX while the light block is in place
        if (level instanceof ServerLevel sl) {
            TasteVfxHelper.lanternAmbient(sl, Vec3.m_82512_(lightPos));
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect, EffectEndReason reason) {
        // Clean up the light block
        BlockPos lightPos = effect.anchorPos();
        if (lightPos == null && effect.extra().m_128441_("lightPos")) {
            lightPos = BlockPos.m_122022_(effect.extra().m_128454_("lightPos"));
        }
        // Removes the block only if it is still the placed light type, so whatever now occupies
        // the cell is left alone.
        if (lightPos != null && level.m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
            level.m_7731_(lightPos, Blocks.f_50016_.m_49966_(), 3);

            // Extinguish VFX at the removed light
            if (level instanceof ServerLevel sl) {
                TasteVisualHelper.bloodLanternExtinguish(sl, Vec3.m_82512_(lightPos));
            }
        }
        // The extinguish sound plays for every end reason, even when no block was removed.
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5f, 0.8f);

        // Clean up player data
        caster.getPersistentData().m_128473_("blood_lantern_pos");
        caster.getPersistentData().m_128473_("blood_lantern_end");
    }

    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {}
}
