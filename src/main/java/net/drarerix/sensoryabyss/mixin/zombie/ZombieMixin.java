package net.drarerix.sensoryabyss.mixin.zombie;

import java.util.UUID;

import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyAccessors;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.event.ZombieAIEventHandler;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Zombie lifecycle mixin: AI strip, synched-data define, per-tick apply.
 *
 * <p>Algorithmic state (aggression counter, hunting flags, state transitions)
 * lives in {@link ZombieDormancyData} and is driven by {@link ZombieAIEventHandler}.
 * This mixin only handles the vanilla-internal glue:
 * <ul>
 *   <li>AI strip on {@code registerGoals} — cancels the vanilla goal
 *       registration so the zombie gets no goals.</li>
 *   <li>Synched-data define — registers {@link ZombieDormancyAccessors#DORMANT}
 *       and {@link ZombieDormancyAccessors#REST_POSE} so the client can
 *       read them for animation state.</li>
 *   <li>Per-tick apply — pulls the current dormancy data, writes the
 *       speed attribute modifier, mirrors state into synched data, and
 *       handles Zombie-Villager's player-hunting growth.</li>
 * </ul>
 *
 * Drowned mobs are skipped and keep their vanilla behaviour.
 */
@Mixin(Zombie.class)
public abstract class ZombieMixin {

    /**
     * This id must stay constant: removing the modifier by this id before re-adding it is what
     * keeps it from stacking each tick.
     */
    private static final UUID SENSORYABYSS_SPEED_MOD_UUID =
            UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");

    /**
     * Strip vanilla zombie AI goals. MinionZombie and Drowned keep theirs.
     */
    @Inject(method = {"registerGoals()V", "m_8099_()V"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void sensoryabyss_registerGoals(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole vanilla goal setup, so only the two types returned on
        // here keep their goals.
        if ((Object) this instanceof MinionZombie) return;
        if ((Object) this instanceof Drowned) return;
        ci.cancel();
    }

    /** Register the dormancy + rest-pose synched data fields. */
    @Inject(method = {"defineSynchedData()V", "m_8097_()V"}, at = @At("TAIL"), remap = false)
    private void sensoryabyss_defineSynchedData(CallbackInfo ci) {
        // Runs at TAIL so vanilla's fields exist first. Both keys must be defined here before the
        // per-tick writes can set them.
        Zombie self = (Zombie)(Object) this;
        self.m_20088_().m_135372_(ZombieDormancyAccessors.DORMANT, false);
        // The default 0 is the first RestPose ordinal, matching what the per-tick apply writes.
        self.m_20088_().m_135372_(ZombieDormancyAccessors.REST_POSE, 0);
    }

    /**
     * Per-tick apply: pull the authoritative data snapshot and push it into
     * vanilla state (speed attribute) and synched data (animation drivers).
     *
     * <p>The data is managed entirely by {@link ZombieAIEventHandler};
     * it is only applied here.
     *
     * <p>Does not run on Drowned or on the client.
     */
    @Inject(method = {"aiStep()V", "m_8107_()V"}, at = @At("TAIL"), remap = false)
    private void sensoryabyss_aiStep(CallbackInfo ci) {
        Zombie self = (Zombie)(Object) this;
        // Server side only; the client just reads the mirrored synched values.
        if (self.m_9236_().m_5776_()) return;
        if ((Object) self instanceof Drowned) return;

        ZombieDormancyData data = ZombieAIEventHandler.getDormancyData(self);
        // With no data yet, nothing is touched and any modifier from an earlier tick stays in
        // place.
        if (data == null) return;

        AttributeInstance speedAttr = self.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;

        float mult = data.getSpeedMultiplier();

        // Mirror into synched data for animations (client reads these).
        self.m_20088_().m_135381_(ZombieDormancyAccessors.DORMANT, data.isDormant());
        // The value is sent as an ordinal, so reordering RestPose constants changes the pose the
        // client reads.
        self.m_20088_().m_135381_(ZombieDormancyAccessors.REST_POSE, data.getRestPose().ordinal());

        // Swap the speed modifier rather than incrementally applying.
        speedAttr.m_22120_(SENSORYABYSS_SPEED_MOD_UUID);
        // A multiplier within 0.001 of 1 gets no modifier at all. MULTIPLY_TOTAL with amount
        // mult-1 scales the final speed: 1.5 gives +0.5 (×1.5), and 0.6 gives -0.4 (×0.6).
        if (Math.abs(mult - 1.0f) > 0.001f) {
            speedAttr.m_22118_(new AttributeModifier(
                    SENSORYABYSS_SPEED_MOD_UUID,
                    "sensoryabyss_zombie_aggression",
                    mult - 1.0f,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // Zombie Villagers: faster aggression growth while hunting a player.
        if ((Object) self instanceof ZombieVillager && data.isHunting()) {
            // This adds 2 aggression every tick while the target is a player, which is 40 over 20
            // ticks.
            if (self.m_5448_() instanceof Player) {
                data.addAggression(2);
            }
        }
    }
}
