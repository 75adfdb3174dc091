package net.drarerix.sensoryabyss.unfed;

import net.minecraft.nbt.CompoundTag;

/**
 * Represents a Mob Essence — either exploring (unknown) or discovered (concrete ability).
 *
 * Exploring essences have rolledAbility = null, remainingTicks = -1.
 * Discovered essences have a rolled ability with a countdown.
 */
public class ActiveEssence {

    public final CompoundTag mobData;
    public EssenceAbility rolledAbility; // null = exploring (unknown)
    /**
     * 0 means active and expired; isActive and isExpired are both true at 0.
     */
    public int remainingTicks;           // -1 = not active, counts down when active
    public int charges;                  // remaining charges
    public boolean volatileTriggered;    // guard: VOLATILE can only fire once per essence
    public boolean fortitudeTriggered;   // guard: UNDEAD_FORTITUDE can only fire once per essence

    public ActiveEssence(CompoundTag mobData, int initialCharges) {
        this.mobData        = mobData;
        this.rolledAbility  = null;
        this.remainingTicks = -1;
        this.charges        = initialCharges;
    }

    /**
     * No validation here: durationTicks of -1 gives an essence with an ability that is not active.
     */
    public ActiveEssence(CompoundTag mobData, EssenceAbility ability, int durationTicks, int charges) {
        this.mobData        = mobData;
        this.rolledAbility  = ability;
        this.remainingTicks = durationTicks;
        this.charges        = charges;
    }

    /** True if this essence is stored (not active, not empty). */
    public boolean isStored() {
        // An active essence is neither stored nor empty, whatever its charges.
        return charges > 0 && !isActive();
    }

    /** True if this essence is empty (spent). */
    public boolean isEmpty() {
        // Zero or negative charges both count as empty once inactive.
        return charges <= 0 && !isActive();
    }

    /** True if this essence is currently active (remainingTicks >= 0). */
    public boolean isActive() {
        return remainingTicks >= 0;
    }

    /** True if the active duration has run out. */
    public boolean isExpired() {
        // Only exactly 0 counts. A countdown that passes 0 to -1 reads as inactive, not expired.
        return remainingTicks == 0;
    }

    /** True if this essence has been discovered (ability is rolled). */
    public boolean isDiscovered() {
        return true; // Always treated as discovered.
    }

    /** Convenience: get the mob display name from NBT. */
    public String getMobName() {
        return mobData.m_128461_("mob_name");
    }

    /** Convenience: get the source mob HP from NBT. */
    public float getMobHp() {
        return mobData.m_128457_("mob_hp");
    }

    /** Convenience: get the source mob speed from NBT. */
    public float getMobSpeed() {
        return mobData.m_128457_("mob_speed");
    }

    /** Convenience: get the source mob armor from NBT. */
    public float getMobArmor() {
        return mobData.m_128457_("mob_armor");
    }

    /** Convenience: get the source mob damage from NBT. */
    public float getMobDamage() {
        return mobData.m_128457_("mob_damage");
    }

    /** Serialize to NBT. */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("mob_data", mobData.m_6426_());
        // A null ability is written as "NONE", which fromNBT maps back to null.
        tag.m_128359_("ability", rolledAbility != null ? rolledAbility.name() : "NONE");
        tag.m_128405_("ticks", remainingTicks);
        tag.m_128405_("charges", charges);
        tag.m_128379_("volatile", volatileTriggered);
        tag.m_128379_("fortitude", fortitudeTriggered);
        return tag;
    }

    /** Deserialize from NBT. */
    public static ActiveEssence fromNBT(CompoundTag tag) {
        CompoundTag mobData = tag.m_128469_("mob_data");
        String abilityName = tag.m_128461_("ability");
        int ticks = tag.m_128451_("ticks");
        // A missing "charges" key defaults to 1
        int charges = tag.m_128441_("charges") ? tag.m_128451_("charges") : 1;

        ActiveEssence ae;
        // Both "NONE" and an empty string restore an essence with no ability. ticks is set
        // afterwards because this constructor forces -1.
        if (abilityName.equals("NONE") || abilityName.isEmpty()) {
            ae = new ActiveEssence(mobData, charges);
            ae.remainingTicks = ticks;
        } else {
            // Unknown names load as ADAPTIVE through fromName rather than failing.
            EssenceAbility ability = EssenceAbility.fromName(abilityName);
            ae = new ActiveEssence(mobData, ability, ticks, charges);
        }
        // Restoring the guards keeps once-per-essence effects from firing again after a reload.
        ae.volatileTriggered = tag.m_128471_("volatile");
        ae.fortitudeTriggered = tag.m_128471_("fortitude");
        return ae;
    }
}
