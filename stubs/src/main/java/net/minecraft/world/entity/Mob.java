// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The game runs these selectors and navigation in its server-side AI step, alongside sensing and
 * the move, look and jump controls; here tick drives them, and sensing and those controls are
 * never ticked.
 */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    protected final PathNavigation f_21344_;
    protected final LookControl f_21365_;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private Entity leashHolder;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean aggressive;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = new PathNavigation(this);
        this.f_21365_ = new LookControl(this);
        this.sensing = new Sensing(this);
        if (level != null && !level.m_5776_()) m_8099_();  // goals are the server's
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!noAi && m_6084_()) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            f_21344_.m_7638_();
        }
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public void m_6863_(boolean baby) {
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_21532_() {
        return persistenceRequired;
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean m_21523_() {
        return leashHolder != null;
    }

    public Entity m_21524_() {
        return leashHolder;
    }

    /**
     * The game also refuses monsters that are enemies; this stub checks only for an existing
     * leash.
     */
    public boolean m_6573_(Player player) {
        return !m_21523_();
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public void m_8032_() {
    }

    public boolean m_5545_(net.minecraft.world.level.LevelAccessor level, MobSpawnType reason) {
        return true;
    }

    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return null;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    protected boolean m_8028_() {
        return false;
    }

    protected boolean m_6125_() {
        return false;
    }

    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData groupData, CompoundTag tag) {
        return groupData;
    }

    /** interact: a living mob answers through mobInteract. */
    @Override
    public net.minecraft.world.InteractionResult m_6096_(Player player, net.minecraft.world.InteractionHand hand) {
        if (!m_6084_()) return net.minecraft.world.InteractionResult.PASS;
        net.minecraft.world.InteractionResult result = m_6071_(player, hand);
        return result != net.minecraft.world.InteractionResult.PASS ? result : super.m_6096_(player, hand);
    }

    protected net.minecraft.world.InteractionResult m_6071_(Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The game also adds enchantment damage, knockback and fire aspect; here only the attack
        // damage attribute counts.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }
}
