package net.drarerix.sensoryabyss.entity.cursed;

import net.drarerix.sensoryabyss.classes.pet.ai.cursed.CuriousHootGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Hollow Owl — 7th cursed variant.
 * A grey, hollow-eyed owl. It carries the Curious Hoot: while bound and the con is on, it hoots
 * every few minutes and shakes its owner's screen.
 * Bound to {@link CursedPetVariant#HOLLOW_OWL}.
 */
public class HollowOwlEntity extends AbstractCursedPet {

    public HollowOwlEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Attack damage is included because the pet class goals strike through the attack damage
     * attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected CursedPetVariant variant() {
        return CursedPetVariant.HOLLOW_OWL;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 3 lies in the range the base class leaves free for sub-classes.
        this.f_21345_.m_25352_(3, new CuriousHootGoal(this));
    }
}
