package net.drarerix.sensoryabyss.classes.pet.ai.cursed;

import java.util.EnumSet;
import java.util.List;

import net.drarerix.sensoryabyss.classes.pet.ai.IPetClassGoal;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.CursedPetEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Raven perk — "Spectral Sense".
 *
 * <p>Every 10 seconds, if any hostile mob is within {@code DETECT_RADIUS}
 * (20 blocks), the raven screeches and the owner is sent a
 * {@link CursedPetEffectPacket} "outline_hostiles" payload. It then sets the
 * {@code RavenScreechUntil} NBT tag, read via {@link #isAudienceActive}.</p>
 */
public class SpectralSenseGoal extends Goal implements IPetClassGoal {

    /** Cooldown between screeches: 10 seconds. */
    private static final int COOLDOWN_TICKS = 200;
    /** Highlight duration on the client (5 seconds). */
    private static final int OUTLINE_DURATION_TICKS = 100;
    /** Detection radius for hostile outlining. */
    private static final float DETECT_RADIUS = 20.0f;
    /** NBT key set on screech. */
    private static final String SCREECH_FLAG = "RavenScreechUntil";
    /** How long the audience window stays open after a screech. */
    private static final int AUDIENCE_WINDOW_TICKS = 600; // 30 seconds

    private final TamableAnimal pet;
    /**
     * Zero means the first scan may run immediately.
     */
    private long nextEligibleTick = 0L;

    public SpectralSenseGoal(TamableAnimal pet) {
        this.pet = pet;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        if (!pet.m_21824_()) return false;
        if (!CursedPetBinding.isPerkActive(pet)) return false;
        return pet.m_9236_().m_46467_() >= nextEligibleTick;
    }

    @Override
    public void m_8056_() {
        screech();
        // The cooldown starts even when screech() bailed out early, so the scan runs at most once
        // per 200 ticks whether or not anything was found.
        nextEligibleTick = pet.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }

    @Override
    public boolean m_8045_() { return false; }

    private void screech() {
        // Without an online owner nothing happens: no sound, no packet, no window.
        if (!(pet.m_269323_() instanceof Player owner)) return;
        if (!(owner instanceof ServerPlayer serverOwner)) return;
        // Find every hostile mob in range — the Enemy interface covers
        // Zombie, Skeleton, Creeper, Spider, etc.
        AABB box = pet.m_20191_().m_82400_(DETECT_RADIUS);
        List<LivingEntity> hostiles = pet.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != pet && e != owner && e instanceof Enemy);
        // No hostiles in range means no packet, no sound and no audience window.
        if (hostiles.isEmpty()) return;
        // The client side does the actual highlight render — we send the owner
        // the pet's position and radius for a single OUTLINE_DURATION_TICKS window.
        ModNetworking.sendToPlayer(
                new CursedPetEffectPacket("outline_hostiles",
                        pet.m_20185_(), pet.m_20186_(), pet.m_20189_(),
                        DETECT_RADIUS, OUTLINE_DURATION_TICKS),
                serverOwner);
        // Audible cue
        pet.m_9236_().m_6263_(null, pet.m_20185_(), pet.m_20186_(), pet.m_20189_(),
                SoundEvents.f_12253_, SoundSource.NEUTRAL, 0.6f, 0.7f);
        // Open the audience window
        pet.getPersistentData().m_128356_(SCREECH_FLAG, pet.m_9236_().m_46467_() + AUDIENCE_WINDOW_TICKS);
    }

    /** Returns true if the raven's audience window is currently open. */
    public static boolean isAudienceActive(TamableAnimal pet) {
        // Strict compare: the window is closed on the deadline tick itself.
        long until = pet.getPersistentData().m_128454_(SCREECH_FLAG);
        return until > pet.m_9236_().m_46467_();
    }
}
