package net.drarerix.sensoryabyss.classes.pet.ai.util;

import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.drarerix.sensoryabyss.classes.pet.PetStance;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/**
 * Static read-helpers for the pet's currently issued command and stance.
 * These helpers only ever read the values.
 */
public final class PetCommandHelper {

    private PetCommandHelper() {}

    /**
     * If the pet has a {@link PetCommand.Type#MARK} command with a live
     * target, returns that target. Otherwise null.
     */
    public static LivingEntity getMarkedTarget(TamableAnimal pet) {
        // Entities without the capability have no command and get null.
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).resolve().orElse(null);
        if (data == null) return null;
        PetCommand cmd = data.getCommand();
        if (cmd.getType() != PetCommand.Type.MARK) return null;
        UUID targetId = cmd.getTargetUUID();
        // A MARK command can carry no target; that counts as no marked target.
        if (targetId == null) return null;
        Level level = pet.m_9236_();
        // On the client there is never a marked target.
        if (!(level instanceof ServerLevel serverLevel)) return null;
        // Look up the target in the same level. Cross-dimension marks degrade
        // to "no marked target".
        Entity found = serverLevel.m_8791_(targetId);
        // Non-living or dead entities are treated as unmarked.
        if (!(found instanceof LivingEntity living) || !living.m_6084_()) return null;
        // Range safety: don't follow a marked target more than 64 blocks away.
        if (living.m_20280_(pet) > 64.0 * 64.0) return null;
        return living;
    }

    /**
     * True if the pet has an active HOLD command.
     */
    public static boolean isHolding(TamableAnimal pet) {
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).resolve().orElse(null);
        // Missing class data reads as not holding.
        return data != null && data.getCommand().getType() == PetCommand.Type.HOLD;
    }

    /**
     * Reads the pet's active HOLD position, or null if not on HOLD.
     */
    public static BlockPos getHoldPos(TamableAnimal pet) {
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).resolve().orElse(null);
        if (data == null) return null;
        PetCommand cmd = data.getCommand();
        // On HOLD the stored position is returned as is, which may itself be null.
        return cmd.getType() == PetCommand.Type.HOLD ? cmd.getHoldPos() : null;
    }

    /**
     * Reads the pet's stance, defaulting to {@link PetStance#CLASS_SIGNATURE}
     * for entities that have no class data attached.
     */
    public static PetStance getStance(TamableAnimal pet) {
        // Unlike the other helpers, missing data yields a default rather than null or false.
        return pet.getCapability(ModCapabilities.PET_CLASS_DATA)
                .map(IPetClassData::getStance)
                .orElse(PetStance.CLASS_SIGNATURE);
    }

    /**
     * True when the pet may take autonomous "hunt" actions. Returns false
     * when the pet has no class data, is on HOLD or RECALL, or when its
     * stance is neither CLASS_SIGNATURE nor ATTENTIVE.
     */
    public static boolean allowsAutonomousHunt(TamableAnimal pet) {
        IPetClassData data = pet.getCapability(ModCapabilities.PET_CLASS_DATA).resolve().orElse(null);
        // Missing data forbids hunting here, even though getStance would report CLASS_SIGNATURE
        // for the same pet.
        if (data == null) return false;
        PetCommand cmd = data.getCommand();
        // HOLD and RECALL block hunting whatever the stance.
        if (cmd.getType() == PetCommand.Type.HOLD
                || cmd.getType() == PetCommand.Type.RECALL) return false;
        PetStance stance = data.getStance();
        return stance == PetStance.CLASS_SIGNATURE || stance == PetStance.ATTENTIVE;
    }
}
