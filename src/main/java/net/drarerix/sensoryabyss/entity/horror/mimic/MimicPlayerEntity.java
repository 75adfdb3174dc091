/*
 * Implements a hostile mob tied to one player by UUID and display name, holding a 41-slot copy of
 * that player's items. The replacement handler calls bindToPlayer once after construction. From
 * then on the bound ID, kept in synced entity data, decides whom it targets, whether it may
 * despawn and what removal does. Death drops the stored stacks plus a mimic heart and notifies the
 * handler, while a discard passes the list to the handler for return; the inventoryReleased flag
 * keeps both paths from handing items out. Bound ID, name and non-empty stacks survive saving and
 * loading.
 */
package net.drarerix.sensoryabyss.entity.horror.mimic;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.compat.probe.ProbeConcealable;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A hostile entity wearing the bound player's name and carrying a copy of their inventory. It only
 * targets the bound player. Killing it drops the stored inventory and a mimic heart; discarding it
 * returns the inventory to the player.
 */
public class MimicPlayerEntity extends Monster implements ProbeConcealable {

    /**
     * An empty Optional means unbound. Targeting and the despawn overrides all branch on whether
     * this holds a value.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_BOUND_PLAYER =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_BOUND_NAME =
            SynchedEntityData.m_135353_(MimicPlayerEntity.class, EntityDataSerializers.f_135030_);

    /**
     * 41 slots match the handler's snapshot layout: 0-35 main inventory, 36-39 armor, 40 offhand.
     * Empty stacks fill unused slots, never null.
     */
    private final NonNullList<ItemStack> storedInventory = NonNullList.m_122780_(41, ItemStack.f_41583_);
    /**
     * Set once items have left this entity by either death or discard, so the discard path cannot
     * return them a second time.
     */
    private boolean inventoryReleased = false;

    public MimicPlayerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 25;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22282_, 0.5D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both keys must get defaults here before any set or get call on them. That is why the
        // super call comes first.
        this.f_19804_.m_135372_(DATA_BOUND_PLAYER, Optional.empty());
        this.f_19804_.m_135372_(DATA_BOUND_NAME, "");
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(2, new MimicWanderGoal(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.7D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        // The predicate limits the target goal to the bound player. An unbound mimic rejects every
        // player and so never picks a target.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, this::isPursuitTarget));
    }

    /**
     * Null and non-player entities return false. A player matches only if their UUID equals the
     * bound one.
     */
    private boolean isPursuitTarget(@Nullable LivingEntity entity) {
        if (entity instanceof Player player) {
            UUID bound = getBoundPlayerId();
            return bound != null && bound.equals(player.m_20148_());
        }
        return false;
    }

    public void bindToPlayer(UUID id, String displayName, NonNullList<ItemStack> inventory) {
        this.f_19804_.m_135381_(DATA_BOUND_PLAYER, Optional.of(id));
        this.f_19804_.m_135381_(DATA_BOUND_NAME, displayName);
        this.m_6593_(Component.m_237113_(displayName));
        this.m_20340_(true);
        // Copies stack by stack up to the shorter list. A 36-entry list fills slots 0-35 and
        // leaves 36-40 as they were, and anything past 41 entries is ignored.
        for (int i = 0; i < Math.min(inventory.size(), storedInventory.size()); i++) {
            storedInventory.set(i, inventory.get(i).m_41777_());
        }
        // Slot 0 also goes into the main hand, so that stack is both held and stored. Only the
        // stored one drops: the held copy never drops as equipment loot.
        if (!inventory.isEmpty()) {
            ItemStack main = inventory.get(0);
            this.m_21008_(InteractionHand.MAIN_HAND, main.m_41777_());
            this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }
    }

    @Nullable
    public UUID getBoundPlayerId() {
        return this.f_19804_.m_135370_(DATA_BOUND_PLAYER).orElse(null);
    }

    public String getBoundPlayerName() {
        return this.f_19804_.m_135370_(DATA_BOUND_NAME);
    }

    /**
     * Returns the live list, not a copy. Edits change what death drops and what gets saved, and
     * the handler empties this same list after a discard return.
     */
    public NonNullList<ItemStack> getStoredInventory() {
        return storedInventory;
    }

    @Override
    public boolean isConcealedFromProbe() {
        return true;
    }

    @Override
    public boolean m_6785_(double distanceSquared) {
        // A bound mimic returns false whatever the distance. Only an unbound one defers to the
        // parent's check.
        return getBoundPlayerId() == null && super.m_6785_(distanceSquared);
    }

    @Override
    protected boolean m_8028_() {
        return getBoundPlayerId() == null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only DISCARDED removals return items, and only on the server. Death sets the flag first,
        // so a mimic that died and is then discarded does not also give its items back.
        if (reason == Entity.RemovalReason.DISCARDED && !inventoryReleased && this.m_9236_() instanceof ServerLevel sl) {
            inventoryReleased = true;
            MimicReplacementHandler.onMimicLost(sl, getBoundPlayerId(), storedInventory);
        }
        super.m_142687_(reason);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Flag first, then one drop per non-empty stored slot, then the heart. The handler is
        // notified only when a player is bound. All of this runs on the server only.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            inventoryReleased = true;
            for (ItemStack stack : storedInventory) {
                if (!stack.m_41619_()) {
                    this.m_19983_(stack);
                }
            }
            this.m_19983_(new ItemStack(ModItems.MIMIC_HEART.get()));
            UUID bound = getBoundPlayerId();
            if (bound != null) {
                MimicReplacementHandler.onMimicKilled(serverLevel, bound);
            }
        }
        super.m_6667_(source);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID id = getBoundPlayerId();
        // The UUID is written only when bound, so a load with no key keeps the mimic unbound. The
        // name is always written.
        if (id != null) tag.m_128362_("bound_player", id);
        tag.m_128359_("bound_name", getBoundPlayerName());
        ListTag inv = new ListTag();
        for (int i = 0; i < storedInventory.size(); i++) {
            ItemStack stack = storedInventory.get(i);
            if (!stack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                // Slot indices run 0-40, so each fits in a signed byte unchanged. Slot 40 is saved
                // as byte 40.
                itemTag.m_128344_("Slot", (byte) i);
                stack.m_41739_(itemTag);
                inv.add(itemTag);
            }
        }
        tag.m_128365_("stored_inv", inv);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("bound_player")) {
            this.f_19804_.m_135381_(DATA_BOUND_PLAYER, Optional.of(tag.m_128342_("bound_player")));
        }
        if (tag.m_128441_("bound_name")) {
            this.f_19804_.m_135381_(DATA_BOUND_NAME, tag.m_128461_("bound_name"));
        }
        // Clearing first resets every slot to empty. Slots missing from the tag then stay empty
        // instead of keeping earlier stacks.
        storedInventory.clear();
        if (tag.m_128441_("stored_inv")) {
            // Type 10 reads only compound entries from the list.
            ListTag inv = tag.m_128437_("stored_inv", 10);
            for (int i = 0; i < inv.size(); i++) {
                CompoundTag itemTag = inv.m_128728_(i);
                // The mask turns the signed byte back into 0-255. Byte -1 becomes 255, which fails
                // the size check and is skipped.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot < storedInventory.size()) {
                    storedInventory.set(slot, ItemStack.m_41712_(itemTag));
                }
            }
        }
    }

    public AABB getWanderBox() {
        return this.m_20191_().m_82400_(24.0D);
    }
}
