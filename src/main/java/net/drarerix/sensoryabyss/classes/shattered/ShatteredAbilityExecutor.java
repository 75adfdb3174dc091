/*
 * Runs the server-side effects of The Shattered's active abilities when a loadout slot is fired.
 * fireSlot checks the class, the slot, the drafted ability and a per-ability cooldown kept in the
 * player's persistent data. It then works out a progression multiplier and whether the current
 * sense mode empowers the ability, and hands off to execute, which switches on the ability to
 * apply damage, status effects, particles and a sound. Only when execute reports that the ability
 * fired does fireSlot store the cooldown, show the empowered notice and apply the drafted residual
 * passives.
 */
package net.drarerix.sensoryabyss.classes.shattered;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.event.AbilityVisualHelper;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;

/**
 * Ability effects for The Shattered. Each ability's damage/effect scales
 * with the player's combined progression, and gains empowerment bonuses
 * when the active sense mode empowers the ability.
 */
public final class ShatteredAbilityExecutor {

    /**
     * Upper bound on the progression bonus, so progressionScale never exceeds 2.0.
     */
    private static final float SCALE_CAP     = 1.0f;
    /**
     * Progression points per +1.0 of scale; for example, 1250 combined progression gives a bonus
     * of 0.5.
     */
    private static final float SCALE_DIVISOR = 2500f;
    /**
     * Used by every damage-dealing ability except CONVERGENCE_NOVA, which applies it to its own
     * progression-based base rather than to scale.
     */
    private static final float EMPOWER_DMG   = 1.5f;   // flat empowerment multiplier

    private ShatteredAbilityExecutor() {}

    /**
     * Entry point for a slot press; returns silently on every failed check except an active
     * cooldown, which sends the player a message instead.
     */
    public static void fireSlot(ServerPlayer player, IPlayerClassData data, int slot) {
        if (data.getAfflictionClass() != IPlayerClassData.AfflictionClass.THE_SHATTERED) return;
        // Loadout slots are indexed 0 to 5; anything outside that range is ignored before the
        // loadout is read.
        if (slot < 0 || slot > 5) return;

        String id = data.getLoadoutSlot(slot);
        if (id == null || id.isEmpty()) return;
        ShatteredAbility a = ShatteredAbility.fromId(id);
        if (a == null || !a.isActive()) return;
        // A slot holding an ability the player has not drafted does nothing.
        if (!data.hasDraftedAbility(id)) return;

        // Cooldown gate
        long now = player.m_9236_().m_46467_();
        // One cooldown timestamp per ability (keyed by enum name, not slot), so moving an ability
        // to another slot does not reset it.
        String cdKey = "SH_CD_" + a.name();
        long ready = player.getPersistentData().m_128454_(cdKey);
        if (now < ready) {
            // Remaining ticks are rounded up to whole seconds: 45 ticks left gives 45/20 = 2, plus
            // 1 = 3s, and 40 ticks gives 3s as well.
            long sec = (ready - now) / 20L + 1L;
            player.m_5661_(Component.m_237113_("§8" + a.displayName + " — " + sec + "s"), true);
            return;
        }

        // Computed once and passed to execute; abilities that ignore it still receive it.
        float scale   = progressionScale(data);
        boolean empowered = a.empoweredBy(ShatteredSenseMode.getServerMode(player));

        // Cooldown and residuals below depend on this result, so abilities that find no target or
        // are unhandled cost nothing.
        boolean ok = execute(player, data, a, scale, empowered);
        if (ok) {
            int cd = cooldownTicks(a);
            // The cooldown is cut to 80% only while a gorge mob is active; for example, a tier
            // THREE cooldown of 360 ticks becomes 288.
            if (data.hasDraftedAbility(ShatteredAbility.ESSENCE_OVERDRIVE.id)
                    && !data.getActiveGorgeMob().isEmpty()) cd = Math.round(cd * 0.80f);
            // Stores the absolute tick at which the ability is usable again, which the check above
            // compares against.
            player.getPersistentData().m_128356_(cdKey, now + cd);

            if (empowered) {
                player.m_5661_(Component.m_237113_("§5✦ §dEmpowered §8(in its own sense)"), true);
            }

            // Generic slot residuals
            if (data.hasDraftedAbility(ShatteredAbility.OVERLOADED_NERVES.id)) {
                // Residuals fire on every successful cast of any ability, after its own effect has
                // already been applied.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 0, false, false));
            }
            if (data.hasDraftedAbility(ShatteredAbility.SENSORY_CASCADE.id)) {
                // Hits every monster within 4 blocks for a flat 2 damage, unaffected by scale or
                // empowerment.
                nearbyMonsters(player, 4.0).forEach(e -> {
                    e.m_6469_(player.m_269291_().m_269075_(player), 2f);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
                });
            }
        }
    }

    /** Progression scaling: linear growth capped at +100%. */
    private static float progressionScale(IPlayerClassData data) {
        long prog = ShatteredChoices.getCombinedProgression(data);
        // Linear and capped: prog 1250 gives 1.5, while any prog of 2500 or more gives 2.0.
        return 1f + Math.min(SCALE_CAP, (float) prog / SCALE_DIVISOR);
    }

    private static int cooldownTicks(ShatteredAbility a) {
        // The cooldown depends only on tier, not on empowerment; the 20-ticks-per-second comments
        // match the seconds arithmetic in fireSlot.
        return switch (a.tier) {
            case ONE      -> 160;   // 8s
            case TWO      -> 240;   // 12s
            case THREE    -> 360;   // 18s
            case ULTIMATE -> 3600;  // 3 min
        };
    }

    /**
     * Executes the ability. Returns true if it fired (so its cooldown
     * applies). {@code emp} indicates the empowerment condition is met.
     */
    private static boolean execute(ServerPlayer p, IPlayerClassData data,
                                   ShatteredAbility a, float scale, boolean emp) {
        // sl is null when the level is not a ServerLevel; gameplay effects still apply, but every
        // particle call below is skipped.
        ServerLevel sl = p.m_9236_() instanceof ServerLevel s ? s : null;
        // The colour comes from the ability's first sense and feeds all the glow and shard
        // visuals.
        float[] c = senseRGB(a);

        switch (a) {
            case ECHO_PULSE -> {
                double r = emp ? 16 : 12;
                // Absolute expiry tick written on each marked monster; this class only writes
                // SH_MarkedUntil and never reads it.
                long until = p.m_9236_().m_46467_() + (emp ? 120 : 80);
                nearbyMonsters(p, r).forEach(e -> {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, emp ? 120 : 80, 0, false, false));
                    e.getPersistentData().m_128356_("SH_MarkedUntil", until);
                    if (emp) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false));
                });
                if (sl != null) {
                    vfxRing(sl, p.m_20182_(), r * 0.4, c, emp);
                    vfxSelfFlash(sl, p, c, emp);
                }
                sound(p, SoundEvents.f_144212_, emp ? 1.3f : 1.0f);
                return true;
            }
            case SHOCKWAVE_CONE -> {
                // With scale 1.5 and empowerment, the damage is 6 × 1.5 × 1.5 = 13.5.
                float dmg = 6f * scale * (emp ? EMPOWER_DMG : 1f);
                double range = emp ? 7 : 6;
                // A minDot of 0.4 admits targets within about 66 degrees of the look direction.
                coneTargets(p, range, 0.4).forEach(e -> {
                    e.m_6469_(p.m_269291_().m_269075_(p), dmg);
                    knock(p, e, emp ? 1.0 : 0.7);
                    if (emp) e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
                });
                if (sl != null) {
                    vfxCone(sl, p, range, c, emp, ParticleTypes.f_123797_);
                    // resolution burst forward
                    sl.m_8767_(ParticleTypes.f_235902_,
                            p.m_20185_() + p.m_20154_().f_82479_ * 2,
                            p.m_20188_(),
                            p.m_20189_() + p.m_20154_().f_82481_ * 2,
                            1, 0, 0, 0, 0.0);
                }
                sound(p, SoundEvents.f_215771_, emp ? 1.2f : 1.0f);
                return true;
            }

            case MATERIAL_LASH -> {
                // Single-target: with no monster within 4.5 blocks it returns false, so no
                // cooldown is set.
                LivingEntity t = nearestMonster(p, 4.5);
                if (t == null) return false;
                float dmg = 10f * scale * (emp ? EMPOWER_DMG : 1f);
                // consume material HP for a damage bonus if available
                if (data.getCurrentMaterialHp() > 0) {
                    dmg *= 1.25f;
                    data.setCurrentMaterialHp(Math.max(0, data.getCurrentMaterialHp() - (emp ? 2f : 1f)));
                }
                t.m_6469_(p.m_269291_().m_269075_(p), dmg);
                knock(p, t, emp ? 0.7 : 0.4);
                if (sl != null) vfxBeam(sl, p, t, c, emp);
                sound(p, SoundEvents.f_12201_, emp ? 1.3f : 1.0f);
                return true;
            }
            case BRACE -> {
                int dur = emp ? 60 : 40;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, emp ? 3 : 2, false, true));
                p.m_7911_(p.m_6103_() + (emp ? 8f : 4f));
                // Stores the effect duration under SH_KnockImmune; BRACE, UNSTOPPABLE and
                // IMMOVABLE all write this same key, and a later cast overwrites it.
                p.getPersistentData().m_128405_("SH_KnockImmune", dur);
                if (sl != null) {
                    AbilityVisualHelper.verticalColumn(sl, p.m_20182_(), 1.0, 2.2, emp ? 40 : 24,
                            ParticleTypes.f_123808_);
                    vfxRing(sl, p.m_20182_(), emp ? 2.0 : 1.4, c, emp);
                }
                sound(p, SoundEvents.f_11668_, emp ? 1.2f : 0.9f);
                return true;
            }

            case AVALANCHE -> {
                // Start is captured before the velocity change, so the beam is drawn from where
                // the dash began.
                Vec3 start = p.m_20182_();
                Vec3 dir = p.m_20154_().m_82541_();
                double jump = emp ? 1.8 : 1.4;
                p.m_20334_(dir.f_82479_ * jump, 0.25, dir.f_82481_ * jump);
                // Marks the player's motion as changed so the new velocity takes effect.
                p.f_19864_ = true;
                float dmg = 5f * scale * (emp ? EMPOWER_DMG : 1f);
                double endRange = emp ? 6 : 5;
                // The cone is gathered from the player's position at cast time, before the dash
                // moves them; 0.2 is roughly a 78-degree half-angle.
                coneTargets(p, endRange, 0.2).forEach(e -> {
                    e.m_6469_(p.m_269291_().m_269075_(p), dmg);
                    knock(p, e, emp ? 1.1 : 0.8);
                });
                if (sl != null) {
                    Vec3 end = start.m_82549_(dir.m_82490_(emp ? 4 : 3)).m_82520_(0, 1, 0);
                    AbilityVisualHelper.glowBeam(sl, start.m_82520_(0, 1, 0), end,
                            emp ? 18 : 12, c[0], c[1], c[2], emp ? 0.5f : 0.35f);
                    AbilityVisualHelper.crystalShardSpray(sl, end, emp ? 24 : 14, 0.5,
                            c[0], c[1], c[2], 0.4f);
                }
                sound(p, SoundEvents.f_12363_, emp ? 1.3f : 1.0f);
                return true;
            }

            case TOXIC_EXHALE -> {
                int dur = emp ? 140 : 100;
                int amp = emp ? 1 : 0;
                coneTargets(p, emp ? 7 : 6, 0.3).forEach(e -> {
                    // The effect chosen depends on m_21222_: f_19615_ when true, f_19614_
                    // otherwise, with the same duration and amplifier.
                    if (e.m_21222_())
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, dur, amp));
                    else e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, dur, amp));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, 1));
                });
                if (sl != null) vfxCone(sl, p, emp ? 7 : 6, c, emp, ParticleTypes.f_123753_);
                sound(p, SoundEvents.f_12290_, emp ? 1.3f : 1.0f);
                return true;
            }
            case SIPHON_STRIKE -> {
                LivingEntity t = nearestMonster(p, 4.5);
                if (t == null) return false;
                float dmg = 8f * scale * (emp ? EMPOWER_DMG : 1f);
                t.m_6469_(p.m_269291_().m_269075_(p), dmg);
                // Heals the caster a fixed 4 (6 empowered), unaffected by scale or the damage
                // dealt.
                p.m_5634_(emp ? 6f : 4f);
                if (sl != null) vfxBeam(sl, p, t, c, emp);
                sound(p, SoundEvents.f_12404_, emp ? 1.3f : 1.0f);
                return true;
            }

            case SENSORY_OVERLOAD -> {
                int dur = emp ? 260 : 200;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, emp ? 2 : 1));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 1));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 1));
                // Duration is also written as SH_OverloadTicks; this class does not read it back.
                p.getPersistentData().m_128405_("SH_OverloadTicks", dur);
                if (sl != null) vfxUltBurst(sl, p, c, emp, emp ? 6 : 4);
                sound(p, SoundEvents.f_11736_, emp ? 1.2f : 1.0f);
                return true;
            }

            case UNSTOPPABLE -> {
                int dur = emp ? 260 : 200;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, dur, emp ? 3 : 2));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, dur, 1));
                p.getPersistentData().m_128405_("SH_KnockImmune", dur);
                if (sl != null) vfxUltBurst(sl, p, c, emp, emp ? 6 : 4);
                sound(p, SoundEvents.f_12363_, emp ? 1.2f : 0.9f);
                return true;
            }

            case IMMOVABLE -> {
                int dur = emp ? 260 : 200;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, dur, 3));
                p.m_7911_(p.m_6103_() + (emp ? 30f : 20f));
                p.getPersistentData().m_128405_("SH_KnockImmune", dur);
                if (sl != null) vfxUltBurst(sl, p, c, emp, emp ? 6 : 4);
                sound(p, SoundEvents.f_11668_, emp ? 1.1f : 0.8f);
                return true;
            }

            case CONVERGENCE_NOVA -> {
                long prog = ShatteredChoices.getCombinedProgression(data);
                // Ignores scale and uses its own curve: prog 2000 gives 10 + 20 = 30 (45
                // empowered), and base caps at 50 from prog 4000 up.
                float base = 10f + Math.min(40f, prog / 100f);
                float dmg = emp ? base * EMPOWER_DMG : base;
                double r = emp ? 10 : 8;
                nearbyMonsters(p, r).forEach(e -> {
                    e.m_6469_(p.m_269291_().m_269075_(p), dmg);
                    knock(p, e, emp ? 1.3 : 1.0);
                });
                if (sl != null) {
                    AbilityVisualHelper.glowShockwave(sl, p.m_20182_(), r, c[0], c[1], c[2]);
                    AbilityVisualHelper.sphereBurst(sl, p.m_20182_(), r * 0.5, emp ? 60 : 40,
                            ParticleTypes.f_235902_);
                    AbilityVisualHelper.crystalShardSpray(sl, p.m_20182_().m_82520_(0, 0.5, 0),
                            emp ? 40 : 28, 0.7, c[0], c[1], c[2], 0.5f);
                }
                sound(p, SoundEvents.f_11913_, emp ? 1.2f : 1.0f);
                return true;
            }

            case PAIN_CONDUIT -> {
                float stored = p.getPersistentData().m_128457_("SH_PainConduitStored");
                // Has a floor of 4 before scaling, so an empty store still deals 4 × scale.
                float burst  = Math.max(4f, stored) * scale * (emp ? EMPOWER_DMG : 1f);
                double r = emp ? 7 : 5;
                nearbyMonsters(p, r).forEach(e ->
                        e.m_6469_(p.m_269291_().m_269075_(p), burst));
                // The store is reset even when no monster was in range, so the stored amount is
                // spent on any cast.
                p.getPersistentData().m_128350_("SH_PainConduitStored", 0f);
                if (sl != null) {
                    AbilityVisualHelper.glowShockwave(sl, p.m_20182_(), r, c[0], c[1], c[2]);
                    AbilityVisualHelper.darkShardSpray(sl, p.m_20182_().m_82520_(0, 0.5, 0),
                            emp ? 30 : 18, 0.6, c[0], c[1], c[2], 0.5f);
                }
                sound(p, SoundEvents.f_215771_, emp ? 0.9f : 0.7f);
                return true;
            }

            default -> {
                // Unhandled ability — tell the player and apply no cooldown
                p.m_5661_(Component.m_237113_("§7" + a.displayName + " has no effect yet."), true);
                // Returning false keeps the cooldown and residuals from applying.
                return false;
            }
        }
    }

    // ── Visual helpers ───────────────────────────────────────────────────────
    private static float[] senseRGB(ShatteredAbility a) {
        // Falls back to a neutral colour for abilities with no senses; otherwise only the first
        // sense counts.
        if (a.senses.length == 0) return new float[]{0.91f, 0.88f, 0.81f}; // ash/void
        return switch (a.senses[0]) {
            case SIGHT -> new float[]{0.67f, 0.27f, 1.00f};
            case SOUND -> new float[]{0.87f, 0.67f, 0.20f};
            case TOUCH -> new float[]{0.60f, 0.60f, 0.66f};
            case SMELL -> new float[]{0.27f, 0.80f, 0.40f};
            case TASTE -> new float[]{0.80f, 0.20f, 0.20f};
        };
    }

    /**
     * Particle burst one block above the player's feet; the empowered version is larger and
     * denser.
     */
    private static void vfxSelfFlash(ServerLevel sl, ServerPlayer p, float[] c, boolean emp) {
        AbilityVisualHelper.glowBurst(sl,
                p.m_20182_().m_82520_(0, 1, 0), emp ? 0.4 : 0.22, emp ? 28 : 16,
                c[0], c[1], c[2], emp ? 0.55f : 0.4f);
    }

    private static void vfxRing(ServerLevel sl, Vec3 center, double radius, float[] c, boolean emp) {
        AbilityVisualHelper.glowShockwave(sl, center, radius, c[0], c[1], c[2]);
        // Empowerment adds an inner ring at 60% radius and a shard spray.
        if (emp) {
            AbilityVisualHelper.glowShockwave(sl, center, radius * 0.6, c[0], c[1], c[2]);
            AbilityVisualHelper.crystalShardSpray(sl, center.m_82520_(0, 0.4, 0),
                    22, 0.5, c[0], c[1], c[2], 0.4f);
        }
    }

    /**
     * The beam runs from the player's eye position to the target's mid-height.
     */
    private static void vfxBeam(ServerLevel sl, ServerPlayer p, LivingEntity target, float[] c, boolean emp) {
        Vec3 from = p.m_146892_();
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        AbilityVisualHelper.glowBeam(sl, from, to, emp ? 20 : 14, c[0], c[1], c[2], emp ? 0.5f : 0.35f);
        AbilityVisualHelper.glowBurst(sl, to, emp ? 0.4 : 0.25, emp ? 20 : 12,
                c[0], c[1], c[2], 0.4f);
    }

    /**
     * The fallback particle is passed through to directionalCone; a glow burst is added 1.2 blocks
     * ahead of the eyes.
     */
    private static void vfxCone(ServerLevel sl, ServerPlayer p, double range, float[] c,
                                boolean emp, ParticleOptions fallback) {
        AbilityVisualHelper.directionalCone(sl, p.m_146892_(), p.m_20154_(),
                range, emp ? 34.0 : 28.0, emp ? 44 : 28, fallback);
        AbilityVisualHelper.glowBurst(sl,
                p.m_146892_().m_82549_(p.m_20154_().m_82490_(1.2)),
                0.2, emp ? 16 : 10, c[0], c[1], c[2], 0.4f);
    }

    /**
     * The rings count is passed as the shockwave radius, so empowered ultimates draw a wider
     * shockwave (6 versus 4).
     */
    private static void vfxUltBurst(ServerLevel sl, ServerPlayer p, float[] c, boolean emp, int rings) {
        AbilityVisualHelper.verticalColumn(sl, p.m_20182_(), 1.2, 2.6, emp ? 50 : 32,
                ParticleTypes.f_123810_);
        AbilityVisualHelper.glowBurst(sl, p.m_20182_().m_82520_(0, 1, 0),
                emp ? 0.5 : 0.35, emp ? 40 : 26, c[0], c[1], c[2], 0.55f);
        AbilityVisualHelper.glowShockwave(sl, p.m_20182_(), rings, c[0], c[1], c[2]);
    }

    // ── Targeting helpers ────────────────────────────────────────────────────
    private static List<LivingEntity> nearbyMonsters(ServerPlayer p, double range) {
        // The search area is the player's bounding box grown by range on every axis, so it is a
        // box rather than a sphere, and corners reach further than range.
        return p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(range),
                e -> e != p && e instanceof Monster && e.m_6084_());
    }

    /**
     * Returns null when no monster is found, which the single-target abilities treat as a failed
     * cast.
     */
    private static LivingEntity nearestMonster(ServerPlayer p, double range) {
        return nearbyMonsters(p, range).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(p)))
                .orElse(null);
    }

    /** Entities within a forward cone (dot product >= minDot relative to look). */
    private static List<LivingEntity> coneTargets(ServerPlayer p, double range, double minDot) {
        // Both vectors are normalized, so their dot product is the cosine of the angle between
        // them and minDot acts as a half-angle threshold.
        Vec3 look = p.m_20154_().m_82541_();
        return nearbyMonsters(p, range).stream()
                .filter(e -> {
                    // Uses feet positions; a monster at exactly the player's position gives a zero
                    // vector and a dot of 0.
                    Vec3 to = e.m_20182_().m_82546_(p.m_20182_()).m_82541_();
                    return look.m_82526_(to) >= minDot;
                })
                .collect(Collectors.toList());
    }

    // ── Utility ──────────────────────────────────────────────────────────────
    private static void knock(ServerPlayer p, LivingEntity e, double strength) {
        // Passes the offset from the target to the player, which this knockback call uses to push
        // the target away from the player.
        e.m_147240_(strength, p.m_20185_() - e.m_20185_(), p.m_20189_() - e.m_20189_());
    }

    /**
     * Played at the player's block position for all nearby listeners, at volume 1; only the pitch
     * varies.
     */
    private static void sound(ServerPlayer p, SoundEvent s, float pitch) {
        p.m_9236_().m_5594_(null, p.m_20183_(), s, SoundSource.PLAYERS, 1f, pitch);
    }
}
