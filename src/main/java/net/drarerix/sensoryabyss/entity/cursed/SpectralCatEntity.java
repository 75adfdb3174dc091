package net.drarerix.sensoryabyss.entity.cursed;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Spectral Cat — 2nd cursed variant. A Cat bound to
 * {@link CursedPetVariant#SPECTRAL_CAT}.
 * Acquired from Abandoned Villages at night.
 */
public class SpectralCatEntity extends Cat implements ICursedPet {

    public SpectralCatEntity(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    /**
     * The variant is fixed by the class, so it does not depend on the entity type or its saved
     * tag.
     */
    @Override
    public CursedPetVariant getCursedVariant() {
        return CursedPetVariant.SPECTRAL_CAT;
    }

    // Bind the variant when the entity first spawns
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        // The variant is bound before super runs, so it is already set during the parent's spawn
        // handling.
        CursedPetBinding.setVariant(this, CursedPetVariant.SPECTRAL_CAT);
        return super.m_6518_(level, difficulty, reason, groupData, tag);
    }

    // Re-bind the variant whenever the entity's data is saved
    @Override
    public void m_7380_(CompoundTag tag) {
        // Runs after super, so it sets SPECTRAL_CAT again on every save, whatever value was bound
        // before.
        super.m_7380_(tag);
        CursedPetBinding.setVariant(this, CursedPetVariant.SPECTRAL_CAT);
    }
}
