/*
 * A wolf entity that always reports PHANTOM_PUP through ICursedPet and passes that same variant to
 * CursedPetBinding.setVariant at two points. In m_6518_ the call comes before the superclass runs,
 * and in m_7380_ it comes after the superclass has written the tag. The variant is hard-coded
 * rather than read from stored data, so every instance of this class resolves to PHANTOM_PUP.
 */
package net.drarerix.sensoryabyss.entity.cursed;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Phantom Pup — 5th cursed variant. A Wolf bound to
 * {@link CursedPetVariant#PHANTOM_PUP}.
 */
public class PhantomPupEntity extends Wolf implements ICursedPet {

    public PhantomPupEntity(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public CursedPetVariant getCursedVariant() {
        return CursedPetVariant.PHANTOM_PUP;
    }

    // Bind the variant when the entity first spawns
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        CursedPetBinding.setVariant(this, CursedPetVariant.PHANTOM_PUP);
        return super.m_6518_(level, difficulty, reason, groupData, tag);
    }

    // Re-bind the variant whenever the entity's data is saved
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Runs after super.m_7380_, so setVariant is applied once the superclass has finished
        // writing to tag.
        CursedPetBinding.setVariant(this, CursedPetVariant.PHANTOM_PUP);
    }
}
