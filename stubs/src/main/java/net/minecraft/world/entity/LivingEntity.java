// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    /** DATA_HEALTH_ID and SLEEPING_POS_ID: synched, so the client's copy shows them. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_HEALTH_ID =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(LivingEntity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135029_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<java.util.Optional<net.minecraft.core.BlockPos>> SLEEPING_POS_ID =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(LivingEntity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135039_);
    private float absorption;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private float maxUpStep = 0.6F;
    private float lastHurt;
    protected boolean dead;
    protected boolean f_20899_;

    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean f_20911_;
    public float f_20921_, f_20920_;
    public int f_20916_, f_20917_, f_20919_;
    public int f_20913_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(net.minecraft.world.entity.ai.attributes.DefaultAttributes.get(type));
        m_21153_(m_21233_());
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
        f_19804_.m_135372_(SLEEPING_POS_ID, java.util.Optional.empty());
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        f_20883_ = yBodyRot;
    }

    public static AttributeSupplier.Builder m_21183_() {
        // Four attributes only; Minecraft adds armor toughness and Forge adds its own, such as
        // swim speed.
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    // --- health ---
    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    public float m_21233_() {
        AttributeInstance max = m_21051_(Attributes.f_22276_);
        // A missing max-health attribute gives 20 here, where Minecraft's attribute lookup throws.
        return max == null ? 20.0F : (float) max.m_22135_();
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount > 0.0F && m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Armor, protection and resistance never lessen damage here, and no shield, totem or hurt
        // sound applies, unlike Minecraft.
        if (m_6673_(source) || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        if (source != null && source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            attacker.lastHurtMob = this;
            attacker.lastHurtMobTimestamp = attacker.f_19797_;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return false;
        float left = Math.max(0.0F, amount - absorption);
        absorption = Math.max(0.0F, absorption - amount);
        if (left > 0.0F) {
            LivingDamageEvent damage = new LivingDamageEvent(this, source, left);
            if (MinecraftForge.EVENT_BUS.post(damage)) return false;
            left = damage.getAmount();
            if (left > 0.0F) m_21153_(m_21223_() - left);
        }
        f_20916_ = f_20917_ = 10;
        Entity attacker = source == null ? null : source.m_7639_();
        if (attacker != null && f_19802_ == 20) m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        if (m_21224_()) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (m_21223_() <= 0.0F) m_21153_(1.0F);
            return;
        }
        dead = true;
        if (m_9236_() instanceof net.minecraft.server.level.ServerLevel) m_6668_(source);
    }

    /** dropAllDeathLoot: the loot table's drops, caught and handed to LivingDropsEvent before they enter the level. */
    protected void m_6668_(DamageSource source) {
        // Looting is always passed as 0 and no equipment, custom loot or experience is dropped,
        // unlike Minecraft.
        captureDrops(new ArrayList<>());
        m_7625_(source, m_21188_() instanceof net.minecraft.world.entity.player.Player);
        java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDropsEvent(this, source, drops, 0)))
            drops.forEach(m_9236_()::m_7967_);
    }

    /** getLootTable */
    public net.minecraft.resources.ResourceLocation m_5743_() {
        return m_6095_().m_20677_();
    }

    /** dropFromLootTable: what the entity's loot table (and the global loot modifiers) give for this death, dropped where it stands. */
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        if (!(m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
        net.minecraft.world.level.storage.loot.LootParams.Builder params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81455_, this)
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, m_20182_())
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81457_, source)
                .m_287289_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81458_, source == null ? null : source.m_7639_());
        // Neither the direct killer nor the player's luck goes into the roll here, unlike
        // Minecraft.
        if (hitByPlayer && lastHurtByMob instanceof net.minecraft.world.entity.player.Player player)
            params.m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81456_, player);
        level.m_7654_().m_278653_().m_278676_(m_5743_())
                .m_287195_(params.m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81415_))
                .forEach(this::m_19983_);
    }

    public boolean m_7327_(Entity target) {
        // Always false without noting the target as the last mob hurt, which Minecraft's version
        // does.
        return false;
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0.0F, amount);
    }

    public int m_21230_() {
        AttributeInstance armor = m_21051_(Attributes.f_22284_);
        return armor == null ? 0 : (int) Math.floor(armor.m_22135_());
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_21222_() {
        return m_6336_() == MobType.f_21641_;
    }

    // --- attributes ---
    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = m_21051_(attribute);
        // A missing attribute reads 0 here, where Minecraft throws; the armor value below falls
        // back the same way.
        return inst == null ? 0.0 : inst.m_22135_();
    }

    // --- effects ---
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return effects;
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        if (!m_7301_(instance)) return false;
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == net.minecraftforge.eventbus.api.Event.Result.DENY) return false;
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old != null && (old.m_19564_() > instance.m_19564_()
                || old.m_19564_() == instance.m_19564_() && old.m_19557_() >= instance.m_19557_())) return false;
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance));
        if (old != null) old.m_19544_().m_6386_(this, attributes, old.m_19564_());
        effects.put(instance.m_19544_(), instance);
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance present = effects.get(effect);
        if (present != null && MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, present))) return false;
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null) effect.m_6386_(this, attributes, removed.m_19564_());
        return removed != null;
    }

    public boolean m_21219_() {
        // True if any effects existed, even when removals were cancelled; Minecraft counts only
        // removed effects.
        boolean any = !effects.isEmpty();
        for (MobEffect effect : new ArrayList<>(effects.keySet())) m_21195_(effect);
        return any;
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        for (MobEffectInstance instance : new ArrayList<>(effects.values()))
            if (!instance.m_19552_(this, () -> { })) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                effects.remove(instance.m_19544_());
                instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            }
        if (f_20916_ > 0) f_20916_--;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        // Removal after 20 dying ticks runs on either side here, where Minecraft removes only on
        // the server.
        if (m_21224_() && !(this instanceof net.minecraft.world.entity.player.Player) && ++f_20919_ >= 20 && !m_213877_())
            m_142687_(RemovalReason.KILLED);
        f_20920_ = f_20921_;
        // Minecraft detects equipment changes only on the server; here it runs on either side.
        detectEquipmentUpdates();
        updateUsingItem();
        m_8107_();
    }

    // --- combat memory ---
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity entity) {
        this.lastHurtByMob = entity;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public LivingEntity m_21232_() {
        return lastHurtByMob;
    }

    // --- equipment and hands ---
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) armor.add(m_6844_(slot));
        return armor;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? m_21206_() : m_21205_();
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack);
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Only the flag is set; Minecraft also records the arm, restarts the swing time and tells
        // watching clients.
        f_20911_ = true;
    }

    /** startUsingItem: the held stack's use duration, as LivingEntityUseItemEvent.Start leaves it, counts down in the ticks. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Start start =
                new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        int duration = MinecraftForge.EVENT_BUS.post(start) ? -1 : start.getDuration();
        if (duration <= 0) return;
        useItem = stack;
        useItemRemaining = duration;
        usedHand = hand;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    /** A slot whose stack changed: LivingEquipmentChangeEvent, and the old stack's attribute modifiers give way to the new one's. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (ItemStack.m_150942_(now, last) && now.m_41613_() == last.m_41613_()) continue;
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent(this, slot, last, now));
            if (!last.m_41619_()) last.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) instance.m_22130_(modifier);
            });
            if (!now.m_41619_()) now.m_41638_(slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22130_(modifier);
                    instance.m_22118_(modifier);
                }
            });
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    /** One tick of the use: LivingEntityUseItemEvent.Tick, the item's onUseTick, and at zero the finish. */
    private void updateUsingItem() {
        if (!m_6117_()) return;
        // Compared by identity: Minecraft keeps using when the hand holds another stack of the
        // same item, adopting that stack, while this stops.
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Tick tick =
                new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining);
        // A cancelled Tick stops the use at once here; Forge sets the remaining time to -1
        // instead.
        if (MinecraftForge.EVENT_BUS.post(tick)) {
            m_5810_();
            return;
        }
        useItemRemaining = tick.getDuration();
        if (useItemRemaining > 0) useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        // Items used on release finish here too; Minecraft leaves those to the release.
        if (--useItemRemaining == 0 && !m_9236_().m_5776_()) completeUsingItem();
    }

    /** The item's finishUsingItem, then LivingEntityUseItemEvent.Finish with a copy of the stack as it was. */
    private void completeUsingItem() {
        InteractionHand hand = usedHand;
        ItemStack before = useItem.m_41777_();
        ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
        net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Finish finish =
                new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Finish(this, before, useItemRemaining, result);
        MinecraftForge.EVENT_BUS.post(finish);
        result = finish.getResultStack();
        if (result != useItem) m_21008_(hand, result);
        m_5810_();
    }

    /** releaseUsingItem: let go before the use finished; LivingEntityUseItemEvent.Stop, then the item's releaseUsing. */
    public void m_21253_() {
        if (m_6117_()) {
            net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Stop stop =
                    new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining);
            if (!MinecraftForge.EVENT_BUS.post(stop)) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    /** eat: the stack loses one (but for a player who builds instantly). */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // No eating sound or food effects here, both of which Minecraft's eat gives before
        // shrinking.
        if (stack.m_41614_() && !(this instanceof net.minecraft.world.entity.player.Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** aiStep: on the ground when a block with a collision shape is under the feet; the motion carries the entity
     * along, slowed by friction (no gravity or collision here). */
    public void m_8107_() {
        if (m_9236_() != null) {
            net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.m_274561_(m_20185_(), m_20186_() - 0.01, m_20189_());
            m_6853_(!m_9236_().m_8055_(below).m_60812_(m_9236_(), below).m_83281_());
        }
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        if (motion.m_82556_() < 1.0E-6) return;
        if (motion.m_165925_() >= 1.0E-6) m_6478_(MoverType.SELF, new net.minecraft.world.phys.Vec3(motion.f_82479_, 0.0, motion.f_82481_));
        m_20334_(motion.f_82479_ * 0.546, Math.max(0.0, motion.f_82480_ - 0.08) * 0.98, motion.f_82481_ * 0.546);
    }

    public boolean m_7301_(MobEffectInstance instance) {
        // Always true; Minecraft refuses regeneration and poison for undead mobs.
        return true;
    }

    protected void m_7324_(Entity other) {
    }

    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        // Null here; Minecraft gives the generic hurt sound.
        return null;
    }

    protected net.minecraft.sounds.SoundEvent m_5592_() {
        // Null here; Minecraft gives the generic death sound.
        return null;
    }

    public float m_6134_() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    public boolean m_21515_() {
        return true;
    }

    public boolean m_6040_() {
        // Always false; Minecraft lets undead mobs breathe under water.
        return false;
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public float m_21324_(float partialTick) {
        float diff = f_20921_ - f_20920_;
        if (diff < 0.0F) diff++;
        return f_20920_ + diff * partialTick;
    }

    public void m_21190_(InteractionHand hand) {
    }

    public void m_21166_(EquipmentSlot slot) {
    }

    protected void m_6138_() {
    }

    // --- misc state ---
    public boolean m_5803_() {
        return m_21257_().isPresent();
    }

    public java.util.Optional<net.minecraft.core.BlockPos> m_21257_() {
        return f_19804_.m_135370_(SLEEPING_POS_ID);
    }

    public void m_21250_(net.minecraft.core.BlockPos pos) {
        f_19804_.m_135381_(SLEEPING_POS_ID, java.util.Optional.of(pos));
    }

    public void m_21251_() {
        f_19804_.m_135381_(SLEEPING_POS_ID, java.util.Optional.empty());
    }

    public boolean m_21255_() {
        return false;
    }

    public boolean m_6162_() {
        return false;
    }

    public boolean m_6147_() {
        return false;
    }

    public boolean m_142582_(Entity other) {
        return other != null && other.m_9236_() == m_9236_();
    }

    /** knockback: pushed away from (x, z), less by the knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        net.minecraftforge.event.entity.living.LivingKnockBackEvent event = new net.minecraftforge.event.entity.living.LivingKnockBackEvent(this, (float) strength);
        // The direction is not given to LivingKnockBackEvent, so listeners can change only the
        // strength; Forge lets them change x and z too.
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0.0) return;
        net.minecraft.world.phys.Vec3 old = m_20184_();
        net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_, old.f_82481_ / 2.0 - push.f_82481_);
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }
}
