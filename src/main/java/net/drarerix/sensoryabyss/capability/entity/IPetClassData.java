package net.drarerix.sensoryabyss.capability.entity;

import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.classes.pet.PetAugment;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetCommand;
import net.drarerix.sensoryabyss.classes.pet.PetStance;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-instance capability data for pet companions.
 */
public interface IPetClassData extends INBTSerializable<CompoundTag> {

    // XP thresholds for pet tiers
    int TIER_1_XP = 150;
    /**
     * Thresholds must stay ascending, because the tier lookup checks the highest first. For
     * example, 500 XP gives tier 2.
     */
    int TIER_2_XP = 400;
    int TIER_3_XP = 800;
    /**
     * setTier clamps with a literal 3, so changing this constant alone does not move that clamp.
     */
    int MAX_TIER = 3;

    // Base XP awarded to pet per kill
    int BASE_KILL_XP = 10;

    // --- Core fields ---

    /** The class this pet was awakened as. NONE for un-awakened creatures. */
    PetClassType getPetClass();
    void setPetClass(PetClassType type);

    /** Current pet tier (0-3). */
    int getTier();
    void setTier(int tier);

    /** Accumulated pet XP. */
    int getXP();
    void setXP(int xp);
    /**
     * Ignored for non-positive amounts and for NONE-class pets. One call can jump several tiers
     * but still raises only one pending choice.
     */
    boolean addXP(int amount);  // returns true if tier upgraded

    /** Augments chosen on tier-up. */
    List<PetAugment> getAugments();
    void addAugment(PetAugment augment);
    boolean hasAugment(PetAugment augment);
    void clearAugments();

    /** Game tick used for this pet's class ability cooldown. */
    long getCooldownTick();
    void setCooldownTick(long tick);

    /** UUID of the player who owns this pet. */
    UUID getOwnerUUID();
    void setOwnerUUID(UUID uuid);

    /** True when the pet has just tiered up and is waiting for the owner to pick an augment. */
    boolean isPendingAugmentChoice();
    void setPendingAugmentChoice(boolean pending);

    PetStatRolls getStatRolls();
    void setStatRolls(PetStatRolls rolls);

    String getHudDisplayName();
    void setHudDisplayName(String name);

    PetStance getStance();
    void setStance(PetStance stance);

    /** Current command (NONE when no command is given). */
    PetCommand getCommand();
    void setCommand(PetCommand command);

    // --- Client sync ---
    void syncToOwner(ServerPlayer owner, int petEntityId);
    void reset();
}
