package net.drarerix.sensoryabyss.entity.cursed;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Bloated Spider — 3rd cursed variant.
 * A swollen, slow spider. Its web laying comes with its Trapper class once bound; the Toxic
 * Bond runs in the cursed pet tick handler.
 * Bound to {@link CursedPetVariant#BLOATED_SPIDER}.
 */
public class BloatedSpiderEntity extends AbstractCursedPet {

    public BloatedSpiderEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Attack damage is included because the pet class goals strike through the attack damage
     * attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 16.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 3.0);
    }

    @Override
    protected CursedPetVariant variant() {
        return CursedPetVariant.BLOATED_SPIDER;
    }
}
