package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Numb subclass identity, read only from the worn absorbed material: a rung
 * derived from block density and a per-type debuff.
 */
public final class NumbSubclassFlavor {

    private NumbSubclassFlavor() {}

    /**
     * Rung 0..5 for a block id, derived from its density. 0 = not
     * absorbable.
     */
    public static int rung(String blockId) {
        var p = BlockProfile.of(blockId);
        if (!p.absorbable()) return 0;
        // Density times 5, rounded half up and clamped: 0.3 gives 2 and 0.5 gives 3. An absorbable
        // block below 0.1 also gives 0, the same as a non-absorbable one.
        return Math.max(0, Math.min(5, (int) Math.round(p.density() * 5.0)));
    }

    /**
     * The type of the worn absorbed material, or null when nothing
     * absorbable is worn.
     */
    public static BlockType wornType(IPlayerClassData data) {
        if (data == null) return null;
        String worn = data.getAbsorbedMaterial();
        // An empty id counts as nothing worn.
        if (worn == null || worn.isEmpty()) return null;
        var profile = BlockProfile.of(worn);
        // A worn material that is not absorbable also yields null.
        return profile.absorbable() ? profile.type() : null;
    }

    public static String label(BlockType type) {
        return type == null ? "" : type.displayName();
    }

    public static void applyTypeDebuff(LivingEntity target, BlockType type) {
        applyTypeDebuff(target, type, 0);
    }

    /**
     * One effect per block type; bonusTicks extends the effect's duration.
     */
    public static void applyTypeDebuff(LivingEntity target, BlockType type, int bonusTicks) {
        if (target == null || type == null) return;
        switch (type) {
            // Fire duration is in seconds. bonusTicks is divided by 20 with truncation, so 50
            // bonus ticks give 6 seconds and fewer than 20 add nothing.
            case INFERNAL -> target.m_20254_(4 + bonusTicks / 20);
            // The other types add bonusTicks straight onto the duration. FROST slows harder than
            // STONE.
            case FROST -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + bonusTicks, 1));
            case METAL -> target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + bonusTicks, 0));
            case CRYSTAL -> target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100 + bonusTicks, 0));
            case ORGANIC -> target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80 + bonusTicks, 0));
            case HOLLOW -> target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60 + bonusTicks, 0));
            case VERDANT -> target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100 + bonusTicks, 1));
            case STONE -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40 + bonusTicks, 0));
            default -> {} // other types carry no debuff
        }
    }

    /**
     * Applies the debuff of the given block's own type, if it is absorbable.
     */
    public static void applyBlockDebuff(LivingEntity target, String blockId, int bonusTicks) {
        var profile = BlockProfile.of(blockId);
        if (profile.absorbable()) applyTypeDebuff(target, profile.type(), bonusTicks);
    }

    /** Thin parse for JSON typing, via BlockType.byName. */
    public static BlockType parse(String typeName) {
        return BlockType.byName(typeName);
    }
}
