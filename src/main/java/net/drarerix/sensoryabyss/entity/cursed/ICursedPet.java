package net.drarerix.sensoryabyss.entity.cursed;

/** Implemented by any entity that acts as a Cursed Pet */
public interface ICursedPet {
    /**
     * Implementations in this package return a fixed constant and never null.
     */
    CursedPetVariant getCursedVariant();
}
