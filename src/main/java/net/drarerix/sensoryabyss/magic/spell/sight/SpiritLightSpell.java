package net.drarerix.sensoryabyss.magic.spell.sight;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerActiveEffects;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Spirit Light - Sight Tier 1 Ability
 *
 * A spirit orb that trails the caster. While it's out, it sets your Sight
 * stance - Light or Dark - and every other Sight spell casts its Light or
 * Dark form to match.
 *
 *   - Cast by day: the orb starts in LIGHT mode. Cast by night: it starts
 *     in DARK mode.
 *   - Recasting while the orb is out flips the mode Light <-> Dark
 *     (costs mana again).
 *   - The mode is kept in the active effect's extra NBT.
 */
public class SpiritLightSpell extends AbstractSpell {

    /** How often the carried orb effect re-fires (ticks). */
    private static final int VISUAL_INTERVAL = 10;

    public SpiritLightSpell() {
        super(
            "Spirit Light",
            SpellSchool.SIGHT,
            SpellTier.TIER_1,
            12.0f,   // Mana cost
            20,      // Cooldown (1 second)
            "A glowing spirit orb that trails you. While it is out it sets your " +
            "Sight stance: every other Sight spell casts its Light or Dark " +
            "form to match. Recast to flip the stance Light <-> Dark (costs " +
            "mana again); CTRL to dismiss. With no orb out, stance follows the " +
            "time of day - Light by day, Dark by night."
        );
    }

    @Override
    public String[] getExtraTags() {
        return new String[]{"Self", "Light", "Dark", "Channeled", "Utility"};
    }

    @Override
    public boolean hasActiveEffect() {
        return true;
    }

    @Override
    public int getEffectDurationTicks() {
        return -1; // No fixed duration
    }

    @Override
    public float getManaDrainPerTick() {
        return 0.0f; // Free
    }

    @Override
    public int getGracePeriodTicks() {
        return 20;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    // ─── Persistent effect ───────────────────────────────────────────────────

    /**
     * Store mode (Light/Dark) in the extra NBT so it survives across ticks.
     */
    @Override
    protected CompoundTag buildEffectExtra(ServerPlayer caster, Vec3 targetPos) {
        // The mode is fixed at cast time; the orb does not switch when day turns to night, only a
        // recast flips it.
        CompoundTag tag = new CompoundTag();
        // Light orb by day, Dark orb by night
        String mode = caster.m_9236_().m_46461_() ? "LIGHT" : "DARK";
        tag.m_128359_("mode", mode);
        return tag;
    }

    @Override
    public boolean usesNewVfx() {
        return true;
    }

    @Override
    protected boolean execute(ServerPlayer caster, Level level, Vec3 targetPos) {
        // ── Recast while active: toggle the orb's mode (costs mana again) ─
        IPlayerActiveEffects.ActiveSpellEffect existing = caster
            .getCapability(ModCapabilities.PLAYER_ACTIVE_EFFECTS)
            .resolve()
            .map(cap -> cap.getEffect(getId()))
            .orElse(null);
        // An effect that is still stored but already expired falls through and a fresh orb is
        // registered below, rather than toggling.
        if (existing != null && !existing.isExpired(level.m_46467_())) {
            // The mode is changed in place on the stored extra tag, so later ticks and the end
            // hook pick it up without re-registering; the start tick, and with it the 10-tick
            // visual cadence, is kept.
            String currentMode = existing.extra().m_128461_("mode");
            // Any value other than exactly LIGHT, including a missing one, flips to LIGHT.
            if ("LIGHT".equals(currentMode)) {
                existing.extra().m_128359_("mode", "DARK");
                // Immediately re-render the orb in Dark mode
                if (level instanceof ServerLevel serverLevel) {
                    SightVisualHelper.spiritLightOrbDark(serverLevel, caster, caster.m_20182_().m_82520_(0, 1.6, 0));
                }
                caster.m_9236_().m_5594_(null, caster.m_20183_(),
                    SoundEvents.f_276532_, SoundSource.PLAYERS, 1f, 0.6f);
            } else {
                existing.extra().m_128359_("mode", "LIGHT");
                // Immediately re-render the orb in Light mode
                if (level instanceof ServerLevel serverLevel) {
                    SightVisualHelper.spiritLightOrbLight(serverLevel, caster, caster.m_20182_().m_82520_(0, 1.6, 0));
                }
                caster.m_9236_().m_5594_(null, caster.m_20183_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 2.0f);
            }
            // Returns without calling registerActiveEffect, so a recast never stacks a second orb.
            return true;
        }

        registerActiveEffect(caster, targetPos);
        return true;
    }

    // ─── Lifecycle hooks ─────────────────────────────────────────────────────

    @Override
    public void onEffectStart(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        // Only the exact string DARK selects the Dark form; any other value renders and sounds as
        // Light. onEffectTick and onEffectEnd use the same test.
        boolean dark = "DARK".equals(effect.extra().m_128461_("mode"));
        if (level instanceof ServerLevel serverLevel) {
            // The orb sits 1.6 blocks above the caster's feet; every hook uses the same offset, so
            // change them together.
            Vec3 orbPos = caster.m_20182_().m_82520_(0, 1.6, 0);
            if (dark) {
                SightVisualHelper.spiritLightOrbDark(serverLevel, caster, orbPos);
            } else {
                SightVisualHelper.spiritLightOrbLight(serverLevel, caster, orbPos);
            }
        }
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_144243_, SoundSource.PLAYERS, 1f,
            dark ? 0.6f : 2.0f);
    }

    @Override
    public void onEffectTick(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect) {
        long now = level.m_46467_();
        // Renders only every VISUAL_INTERVAL ticks counted from the effect's own start, e.g.
        // started at tick 1003 it fires at 1013, 1023, and so on, twice a second at 20 ticks per
        // second.
        if ((now - effect.startTick()) % VISUAL_INTERVAL != 0) return;
        if (level instanceof ServerLevel serverLevel) {
            Vec3 orbPos = caster.m_20182_().m_82520_(0, 1.6, 0);
            String mode = effect.extra().m_128461_("mode");
            if ("DARK".equals(mode)) {
                SightVisualHelper.spiritLightOrbDark(serverLevel, caster, orbPos);
            } else {
                SightVisualHelper.spiritLightOrbLight(serverLevel, caster, orbPos);
            }
        }
    }

    @Override
    public void onEffectEnd(ServerPlayer caster, Level level, IPlayerActiveEffects.ActiveSpellEffect effect,
                             EffectEndReason reason) {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = caster.m_20182_().m_82520_(0, 1.6, 0);
            String mode = effect.extra().m_128461_("mode");
            if ("DARK".equals(mode)) {
                SightVisualHelper.spiritLightDissipateDark(serverLevel, pos);
            } else {
                SightVisualHelper.spiritLightDissipateLight(serverLevel, pos);
            }
        }
        caster.m_9236_().m_5594_(null, caster.m_20183_(),
            SoundEvents.f_144242_, SoundSource.PLAYERS, 0.6f,
            effect.extra().m_128461_("mode").equals("DARK") ? 0.5f : 1.5f);
        // These persistent-data keys are removed whenever the orb ends, whatever the reason, so
        // they never outlive the effect.
        caster.getPersistentData().m_128473_("spirit_light_active");
        caster.getPersistentData().m_128473_("spirit_light_mode");
        caster.getPersistentData().m_128473_("spirit_light_end");
    }

    /**
     * Left empty because onEffectStart and the recast branch of execute play their own sounds.
     */
    @Override
    protected void onCastSuccess(ServerPlayer caster, Vec3 targetPos) {
        // Handled by onEffectStart
    }
}
