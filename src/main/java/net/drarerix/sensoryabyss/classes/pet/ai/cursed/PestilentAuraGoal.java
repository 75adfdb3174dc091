package net.drarerix.sensoryabyss.classes.pet.ai.cursed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

/**
 * Plague Rat perk — "Pestilent Aura".
 *
 * <p>Every 3 seconds, applies a 9-second Poison I to every hostile within
 * 6 blocks of the rat, at most once every 12 seconds per target.</p>
 */
public class PestilentAuraGoal extends Goal implements IPetClassGoal {

    /** Tick interval between aura pulses: 3 seconds. */
    private static final int TICK_INTERVAL = 60;
    /** Aura radius in blocks. */
    private static final float RADIUS = 6.0f;
    /** Poison duration applied per pulse: 9 seconds. */
    private static final int POISON_DURATION = 180;
    /** Per-target cooldown between poison applications. */
    private static final int COOLDOWN_PER_ENEMY = 240; // 12 seconds

    private final TamableAnimal pet;
    /**
     * Keyed by UUID per goal instance; each entry holds the game time of that target's last
     * poisoning.
     */
    private final Map<UUID, Long> lastApplied = new HashMap<>();
    private long nextTick = 0L;

    public PestilentAuraGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_() || !CursedPetBinding.isPerkActive(pet)) return false;
        return pet.m_9236_().m_46467_() >= nextTick;
    }

    @Override
    public void m_8056_() {
        long now = pet.m_9236_().m_46467_();
        AABB box = pet.m_20191_().m_82400_(RADIUS);
        // Only Enemy types are hit; the rat itself is excluded even if it were an Enemy.
        for (LivingEntity victim : pet.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != pet && e instanceof Enemy)) {
            // Per-target throttle so a single mob isn't re-poisoned on every pulse
            Long last = lastApplied.get(victim.m_20148_());
            // With a 240-tick cooldown and 60-tick pulses a target is poisoned at most every 4th
            // pulse. Example: at 0, skipped at 60/120/180, again at 240, leaving a 60-tick gap
            // after the 180-tick poison ends.
            if (last != null && (now - last) < COOLDOWN_PER_ENEMY) continue;
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION, 0));
            lastApplied.put(victim.m_20148_(), now);
        }
        // The next pulse is timed from this pulse, not from the previous deadline.
        nextTick = now + TICK_INTERVAL;
    }

    @Override
    public boolean m_8045_() { return false; }
}
