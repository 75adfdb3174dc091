package net.drarerix.sensoryabyss.capability.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player mana system data.
 *
 * Mana is consumed when casting spells and regenerates over time.
 */
public interface IPlayerManaData extends INBTSerializable<CompoundTag> {

    // === Mana Pool ===
    float getMana();
    void setMana(float mana);
    float getMaxMana();
    void setMaxMana(float maxMana);

    void addMana(float amount);
    /**
     * Callers should check the result, since a failed consume is reported only through the return
     * value.
     */
    boolean consumeMana(float amount);  // returns false if insufficient
    boolean hasMana(float amount);

    // === Regeneration ===
    /** Mana regeneration rate. */
    float getManaRegenRate();
    void setManaRegenRate(float rate);

    /** 0.0 - 1.0 */
    float getManaPercent();

    /** Advances mana regeneration. */
    void tickRegen();

    // === Post-spell regen cooldown ===
    /** Ticks remaining before regen resumes after a spell cast. */
    int getRegenCooldown();
    /**
     * This is separate from the regen timer below. It only counts down the pause after a cast.
     */
    void setRegenCooldown(int ticks);

    // === Regen timer ===
    int getRegenTimer();
    void setRegenTimer(int ticks);

    // === Utility ===
    void copyFrom(IPlayerManaData other);

    void reset();
}
