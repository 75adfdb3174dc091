package net.drarerix.sensoryabyss.classes.pet.ai.cursed;

import java.util.EnumSet;

import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.CursedPetEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Barn Owl secondary passive (CON branch) — "Curious Hoot".
 *
 * <p>Every few minutes the owl releases a low hoot and the owner's screen
 * shakes briefly. For the next 30 seconds the owl counts as hooting.</p>
 *
 * <h3>Implementation</h3>
 * <p>Each hooting owl writes a {@code OwlHootUntil} game-time deadline tag on
 * its own NBT. Other code reads that tag via the static {@link #isHootActive}
 * helper.</p>
 *
 * <h3>Follow suppression</h3>
 * <p>This goal never sets movement flags, so it never blocks follow. The hoot
 * is a single pulse that completes at once.</p>
 */
public class CuriousHootGoal extends Goal implements IPetClassGoal {

    /** Minimum ticks between hoots: 2 minutes. */
    private static final int MIN_INTERVAL = 2400;
    /** Maximum ticks between hoots: 5 minutes. */
    private static final int MAX_INTERVAL = 6000;
    /** How long the hoot stays active after the trigger: 30 seconds. */
    private static final int HOOT_WINDOW_TICKS = 600;
    /** Screen-shake duration sent to the owner's client during the hoot. */
    private static final int SCREEN_SHAKE_TICKS = 40; // 2 seconds

    /** NBT key for the active hoot deadline. */
    private static final String HOOT_FLAG = "OwlHootUntil";

    /**
     * Goals below keep all state in memory, so a reloaded pet starts with fresh timers. This one
     * also keeps a deadline tag in the pet's persistent data.
     */
    private final TamableAnimal pet;
    private long nextHoot;

    public CuriousHootGoal(TamableAnimal pet) {
        this.pet = pet;
        // An empty flag set claims no control, so this goal never competes with follow or other
        // movement goals.
        this.m_7021_(EnumSet.noneOf(Flag.class));
        this.nextHoot = -1L; // -1 means "not yet rolled"; the first check schedules one
    }

    @Override
    public boolean m_8036_() {
        // While untamed or with CON inactive no roll happens, but nextHoot is left as is. A pet
        // that regains CON after the deadline passed hoots on the next check.
        if (!pet.m_21824_() || !CursedPetBinding.isConActive(pet)) return false;
        long now = pet.m_9236_().m_46467_();
        if (nextHoot < 0) {
            // First roll: pick an initial delay so the first hoot is random
            nextHoot = now + MIN_INTERVAL + pet.m_9236_().m_213780_().m_188503_(MAX_INTERVAL - MIN_INTERVAL);
            return false;
        }
        return now >= nextHoot;
    }

    @Override
    public void m_8056_() {
        hoot();
        long now = pet.m_9236_().m_46467_();
        // Rescheduled from the moment of the hoot, so the gap is measured hoot to hoot.
        nextHoot = now + MIN_INTERVAL + pet.m_9236_().m_213780_().m_188503_(MAX_INTERVAL - MIN_INTERVAL);
    }

    @Override
    public boolean m_8045_() { return false; }

    private void hoot() {
        // Audible cue — soft low hoot
        pet.m_9236_().m_6263_(null, pet.m_20185_(), pet.m_20186_(), pet.m_20189_(),
                SoundEvents.f_12253_, SoundSource.NEUTRAL, 0.6f, 0.5f);
        // Set the deadline so other code can pick it up
        long now = pet.m_9236_().m_46467_();
        // A new hoot overwrites the deadline rather than extending it. Example: a hoot at tick
        // 1000 stores 1600.
        pet.getPersistentData().m_128356_(HOOT_FLAG, now + HOOT_WINDOW_TICKS);
        // Owner-only screen shake
        if (pet.m_269323_() instanceof ServerPlayer serverOwner) {
            ModNetworking.sendToPlayer(
                    new CursedPetEffectPacket("screen_shake",
                            pet.m_20185_(), pet.m_20186_(), pet.m_20189_(),
                            0f, SCREEN_SHAKE_TICKS),
                    serverOwner);
        }
    }

    /**
     * Returns true if {@code pet} is currently inside the window of a recent
     * Curious Hoot.
     */
    public static boolean isHootActive(TamableAnimal pet) {
        // The compare is strict: with a stored deadline of 1600 the hoot is active through tick
        // 1599 and closed at 1600.
        long until = pet.getPersistentData().m_128454_(HOOT_FLAG);
        return until > pet.m_9236_().m_46467_();
    }
}
