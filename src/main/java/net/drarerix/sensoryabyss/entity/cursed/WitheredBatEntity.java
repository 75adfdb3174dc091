package net.drarerix.sensoryabyss.entity.cursed;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Withered Bat — 4th cursed variant.
 * A shrivelled bat that keeps to the ground. Its Adrenaline Shriek and Sun Sickness run in the
 * cursed pet tick handler.
 * Bound to {@link CursedPetVariant#WITHERED_BAT}.
 */
public class WitheredBatEntity extends AbstractCursedPet {

    public WitheredBatEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Attack damage is included because the pet class goals strike through the attack damage
     * attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected CursedPetVariant variant() {
        return CursedPetVariant.WITHERED_BAT;
    }
}
