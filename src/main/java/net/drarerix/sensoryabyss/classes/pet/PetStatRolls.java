package net.drarerix.sensoryabyss.classes.pet;

import net.minecraft.nbt.CompoundTag;

/**
 * The rolled, resolved stats for one pet. Saved to and restored from NBT; this carries no game logic
 * and only holds the values.
 */
public final class PetStatRolls {
    /** A pet that hasn't been rolled yet — all zeroes; {@link #isEmpty()} is true for it. */
    public static final PetStatRolls EMPTY = new PetStatRolls(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

    private final float build;
    private final float maxHp;
    private final float damage;
    private final float speed;
    private final float armor;
    private final float kbResist;
    private final float lifestealPct;
    private final float dmgReducePct;
    private final float atkSpeedMult;

    public PetStatRolls(float build, float maxHp, float damage, float speed, float armor, float kbResist,
                        float lifestealPct, float dmgReducePct, float atkSpeedMult) {
        this.build = build;
        this.maxHp = maxHp;
        this.damage = damage;
        this.speed = speed;
        this.armor = armor;
        this.kbResist = kbResist;
        this.lifestealPct = lifestealPct;
        this.dmgReducePct = dmgReducePct;
        this.atkSpeedMult = atkSpeedMult;
    }

    /** True for an unrolled pet (max HP 0 or less). */
    public boolean isEmpty() {
        // Emptiness is judged by max HP alone, so a rolled pet must have max HP above 0. The
        // smallest hp band in PetStatTables is 5..9, whose padded floor is 4.8, so a rolled pet
        // never reads as empty.
        return maxHp <= 0f;
    }

    public float getBuild() { return build; }
    public float getMaxHp() { return maxHp; }
    public float getDamage() { return damage; }
    public float getSpeed() { return speed; }
    public float getArmor() { return armor; }
    public float getKbResist() { return kbResist; }
    public float getLifestealPct() { return lifestealPct; }
    public float getDmgReducePct() { return dmgReducePct; }
    public float getAtkSpeedMult() { return atkSpeedMult; }

    // ---- persistence ----

    public CompoundTag writeNbt() {
        CompoundTag tag = new CompoundTag();
        // These key strings must match the ones in readNbt exactly. Renaming one on either side
        // stops saved pets from restoring that stat.
        tag.m_128350_("Build", build);
        tag.m_128350_("MaxHp", maxHp);
        tag.m_128350_("Damage", damage);
        tag.m_128350_("Speed", speed);
        tag.m_128350_("Armor", armor);
        tag.m_128350_("KbResist", kbResist);
        tag.m_128350_("Lifesteal", lifestealPct);
        tag.m_128350_("DmgReduce", dmgReducePct);
        tag.m_128350_("AtkSpeed", atkSpeedMult);
        return tag;
    }

    /** Reconstructs rolls; a null or empty tag (an unrolled pet) yields {@link #EMPTY}. */
    public static PetStatRolls readNbt(CompoundTag tag) {
        if (tag == null || tag.m_128456_()) {
            return EMPTY;
        }
        return new PetStatRolls(
                tag.m_128457_("Build"),
                tag.m_128457_("MaxHp"),
                tag.m_128457_("Damage"),
                tag.m_128457_("Speed"),
                tag.m_128457_("Armor"),
                tag.m_128457_("KbResist"),
                tag.m_128457_("Lifesteal"),
                tag.m_128457_("DmgReduce"),
                tag.m_128457_("AtkSpeed"));
    }
}
