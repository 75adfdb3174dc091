// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack: only what the mod calls.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack extends net.minecraftforge.common.capabilities.CapabilityProvider<ItemStack> {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private Component hoverName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // An ItemLike that is neither an Item nor a Block gives a null item here, and so an empty
        // stack, whereas the real constructor takes the item from asItem().
        this.item = item instanceof Item i ? i : item instanceof net.minecraft.world.level.block.Block b ? Item.m_41439_(b) : null;
        this.count = count;
        if (this.item != null) {
            net.minecraftforge.event.AttachCapabilitiesEvent<ItemStack> caps = new net.minecraftforge.event.AttachCapabilitiesEvent<>(ItemStack.class, this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(caps);
            gatherCapabilities(caps);
        }
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation(tag.m_128461_("id"));
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128441_("tag")) stack.tag = tag.m_128469_("tag").m_6426_();
        if (tag.m_128441_("ForgeCaps")) stack.deserializeCaps(tag.m_128469_("ForgeCaps"));
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        net.minecraft.resources.ResourceLocation id = Item.key(m_41720_());
        tag.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        tag.m_128344_("Count", (byte) count);
        if (this.tag != null) tag.m_128365_("tag", this.tag.m_6426_());
        CompoundTag caps = serializeCaps();
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** inventoryTick: the item's, while the stack sits in an entity's inventory */
    public void m_41666_(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        if (!m_41619_()) item.m_6883_(this, level, entity, slot, selected);
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return m_41720_().m_204114_().m_203656_(tag);
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, count);
        ItemStack split = m_255036_(n);
        m_41774_(n);
        return split;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        copy.deserializeCaps(serializeCaps());
        return copy;
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    // --- tag ---
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    // --- damage ---
    public boolean m_41763_() {
        return !m_41619_() && item.m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unlike the real method, this one rolls no Unbreaking chance and still wears the item
        // down on the client side and for creative players.
        if (!m_41763_() || amount <= 0) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            if (onBroken != null) onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // --- names, rarity, enchantment ---
    public Component m_41786_() {
        return hoverName != null ? hoverName : m_41720_().m_7626_(this);
    }

    public Component m_41611_() {
        // Gives the bare hover name, whereas the real display name wraps it in brackets with the
        // rarity colour and a hover tooltip.
        return m_41786_();
    }

    public ItemStack m_41714_(Component name) {
        // The custom name is held in a field rather than under display.Name in the tag as in the
        // real class, so saving and copying the stack drop it.
        this.hoverName = name;
        return this;
    }

    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        net.minecraft.resources.ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id == null) return;
        CompoundTag root = m_41784_();
        if (!root.m_128441_("Enchantments")) root.m_128365_("Enchantments", new ListTag());
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", id.toString());
        // Stored as an int, while the real class writes lvl as a short.
        entry.m_128405_("lvl", level);
        root.m_128437_("Enchantments", Tag.TAG_COMPOUND).add(entry);
    }

    public Map<Enchantment, Integer> getAllEnchantments() {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        if (tag == null || !tag.m_128441_("Enchantments")) return out;
        ListTag list = tag.m_128437_("Enchantments", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new net.minecraft.resources.ResourceLocation(entry.m_128461_("id")));
            if (e != null) out.put(e, entry.m_128451_("lvl"));
        }
        return out;
    }

    public boolean m_41792_() {
        return m_41720_().m_8120_(this) && !m_41788_();
    }

    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    public boolean m_41735_(BlockState state) {
        return m_41720_().isCorrectToolForDrops(this, state);
    }

    public float m_41691_(BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().getAttributeModifiers(slot, this);
    }

    // --- comparisons ---
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Two empty stacks match here only when their tags are equal, while the real method counts
        // any two empty stacks as the same.
        return m_41728_(a, b) && Objects.equals(a.tag, b.tag);
    }

    // --- Forge ---
    public FoodProperties getFoodProperties(LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

}
