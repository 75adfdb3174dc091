package net.drarerix.sensoryabyss.entity.cursed;

import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for all Bound Curse pet entities.
 *
 * Sub-classes implement {@link #variant()} to declare their variant.
 * Everything else (variant stamping, default class, AI goals) is
 * handled here so sub-classes stay as concise as possible.
 */
public abstract class AbstractCursedPet extends TamableAnimal implements ICursedPet {

    protected AbstractCursedPet(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    // ── Variant — implemented once per sub-class ──────────────────────────────

    /** Every sub-class must declare which cursed variant it represents. */
    protected abstract CursedPetVariant variant();

    /**
     * variant() is called on every access and nothing is cached, so sub-classes should return a
     * constant.
     */
    @Override
    public CursedPetVariant getCursedVariant() { return variant(); }

    /**
     * The preferred class for this species when tamed.
     * Sub-classes that need custom logic can override this method.
     */
    public PetClassType defaultClassOnTame() {
        // This reads from the variant itself, so all pets of one variant share a tamed class
        // unless this is overridden.
        return variant().getDefaultClass();
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Sitting at priority 1 outranks strolling at 7 and looking at 8 and 9. Priorities 2 to 6
        // are left free for sub-classes.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
    }

    // Cursed pets never breed.
    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob other) {
        return null;
    }

    @Override
    public boolean m_35506_() { return false; }

    // ── Stamp NBT tag on spawn so variant survives save/reload ────────────────

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level,
                                  DifficultyInstance difficulty,
                                  MobSpawnType reason,
                                  @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        // The variant is written before delegating, so it is already present during the super
        // call. Re-stamping is harmless because it overwrites the same key.
        CursedPetBinding.setVariant(this, variant());
        return super.m_6518_(level, difficulty, reason, data, tag);
    }

    // No item counts as food for these pets.
    @Override
    public boolean m_6898_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stamp the variant on every save so it is always present even if the
        // spawn-time stamp was missed.
        CursedPetBinding.setVariant(this, variant());
    }
}
