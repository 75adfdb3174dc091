/*
 * Tracks a player's mana pool, its maximum and a timed passive regeneration. tickRegen counts down
 * two timers each tick: regen runs only while the window timer is above 0, pauses until the
 * cooldown reaches 0 (consumeMana sets it), and adds a fixed share of max mana per tick. Mana
 * writes through setMana clamp to between 0 and the maximum, and the maximum never goes below 1.
 * The static config accessors expose the configured values, while construction and reset use the
 * built-in defaults.
 */
package net.drarerix.sensoryabyss.capability.player;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.nbt.CompoundTag;

/**
 * Default implementation of IPlayerManaData.
 */
public class PlayerManaData implements IPlayerManaData {
    /**
     * Starting mana and maximum for new instances, used by reset, and the fallback when a load
     * finds no positive max_mana.
     */
    private static final float DEFAULT_MAX_MANA   = 50f;
    private static final float DEFAULT_REGEN_RATE = 0.05f; // 5% of max mana per second
    private static final int   REGEN_WINDOW_TICKS = 100;   // 5 seconds (5 * 20)

    // Current values from the common config.
    public static float configMaxMana()   { return Config.COMMON.startingMaxMana.get(); }
    /**
     * The configured value is read as a double and narrowed to float.
     */
    public static float configRegenRate() { return (float)((double) Config.COMMON.manaRegenPercent.get()); }
    public static int configRegenWindow() { return Config.COMMON.manaRegenDuration.get(); }

    private float mana    = DEFAULT_MAX_MANA;
    private float maxMana = DEFAULT_MAX_MANA;
    private float regenRate = 0f;
    private int regenCooldown = 0; // ticks remaining before passive regen resumes after a consume
    private int regenTimer    = 0; // ticks left in the current regen window

    @Override public float getMana() { return mana; }

    @Override
    public void setMana(float mana) {
        // Example: with a maximum of 50, setting 60 stores 50 and setting -5 stores 0.
        this.mana = Math.max(0f, Math.min(maxMana, mana));
    }

    @Override public float getMaxMana() { return maxMana; }

    @Override
    public void setMaxMana(float maxMana) {
        // Maxima below 1 are stored as 1, and current mana is pulled down if it now exceeds the
        // new maximum.
        this.maxMana = Math.max(1f, maxMana);
        if (this.mana > this.maxMana) this.mana = this.maxMana;
    }

    @Override
    public void addMana(float amount) {
        setMana(mana + amount);
    }

    @Override
    public boolean consumeMana(float amount) {
        // When there is not enough mana nothing is deducted and the cooldown is left unchanged.
        if (hasMana(amount)) {
            this.mana -= amount;
            setRegenCooldown(10); // passive regen sleeps for 10 ticks after any consume
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMana(float amount) {
        return this.mana >= amount;
    }

    @Override public float getManaRegenRate() { return regenRate; }

    @Override
    public void setManaRegenRate(float rate) {
        this.regenRate = Math.max(0f, rate);
    }

    @Override
    public float getManaPercent() {
        // The else branch is defensive, since setMaxMana keeps the maximum at 1 or above.
        return maxMana > 0 ? mana / maxMana : 0f;
    }

    /**
     * Called once per tick. While the regen timer runs and the post-consume
     * cooldown has passed, restores regenRate of maxMana per second, spread
     * evenly across ticks so the fill is smooth rather than bursty.
     */
    @Override
    public void tickRegen() {
        if (regenCooldown > 0) regenCooldown--;
        if (regenTimer    > 0) {
            regenTimer--;
            // The cooldown is decremented before this test, so a cooldown of 1 still allows regen
            // on the same tick.
            if (regenCooldown <= 0 && regenRate > 0f && mana < maxMana) {
                // regenRate is already a fraction (0.05 = 5 %), multiply by maxMana.
                float perTick = (regenRate * maxMana) / 20f;
                addMana(perTick);
            }
        }
    }

    @Override public int  getRegenCooldown()                  { return regenCooldown; }
    @Override public void setRegenCooldown(int ticks)         { this.regenCooldown = Math.max(0, ticks); }
    @Override public int  getRegenTimer()                     { return regenTimer; }
    @Override public void setRegenTimer(int ticks)            { this.regenTimer = Math.max(0, ticks); }

    @Override
    public void copyFrom(IPlayerManaData other) {
        // Copied directly, without the clamping that the setters apply.
        this.mana          = other.getMana();
        this.maxMana       = other.getMaxMana();
        this.regenRate     = other.getManaRegenRate();
        this.regenCooldown = other.getRegenCooldown();
        this.regenTimer    = other.getRegenTimer();
    }

    @Override
    public void reset() {
        // Resets to the built-in defaults, not the configured starting maximum.
        this.mana          = DEFAULT_MAX_MANA;
        this.maxMana       = DEFAULT_MAX_MANA;
        this.regenRate     = 0f;
        this.regenCooldown = 0;
        this.regenTimer    = 0;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("mana",     mana);
        tag.m_128350_("max_mana", maxMana);
        tag.m_128350_("regen_rate", regenRate);
        tag.m_128405_("regen_cooldown", regenCooldown);
        tag.m_128405_("regen_timer",    regenTimer);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // A missing or non-positive max_mana, which reads as 0, falls back to the default of 50.
        this.maxMana  = tag.m_128457_("max_mana");
        if (this.maxMana <= 0f) this.maxMana = DEFAULT_MAX_MANA;
        this.mana          = tag.m_128457_("mana");
        this.regenRate     = tag.m_128457_("regen_rate");
        this.regenCooldown = tag.m_128451_("regen_cooldown");
        this.regenTimer    = tag.m_128451_("regen_timer");
    }
}
