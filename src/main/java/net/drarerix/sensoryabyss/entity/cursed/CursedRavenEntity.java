package net.drarerix.sensoryabyss.entity.cursed;

import net.drarerix.sensoryabyss.classes.pet.ai.cursed.SpectralSenseGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Cursed Raven — 1st cursed variant.
 * A black carrion bird. It carries the Spectral Sense screech: while bound and the perk is on,
 * it screeches at nearby hostiles and opens the raven's audience window.
 * Bound to {@link CursedPetVariant#CURSED_RAVEN}.
 */
public class CursedRavenEntity extends AbstractCursedPet {

    public CursedRavenEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Attack damage is included because the pet class goals strike through the attack damage
     * attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected CursedPetVariant variant() {
        return CursedPetVariant.CURSED_RAVEN;
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 3 lies in the range the base class leaves free for sub-classes.
        this.f_21345_.m_25352_(3, new SpectralSenseGoal(this));
    }
}
