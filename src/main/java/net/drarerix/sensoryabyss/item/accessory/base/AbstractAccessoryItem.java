/*
 * Base for equippable accessories that cannot stack, each tagged with an accessory type.
 * Subclasses supply the tier, the effect text and a per-tick effect, and may hook equip and
 * unequip. The shared tooltip is built from type, tier and effect descriptions. A static check
 * tells whether a player's accessory capability holds an item of a given class in any of its
 * slots. The two nested enums give the display name, colour and slot label used in that tooltip.
 */
package net.drarerix.sensoryabyss.item.accessory.base;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the accessory items (Necklaces, Rings, Charms).
 * Subclasses override {@link #onEquippedTick}/{@link #onEquip}/{@link #onUnequip} to apply effects.
 */
public abstract class AbstractAccessoryItem extends Item {

    /**
     * Fixed at construction; decides the tooltip's type line, its colour and the slot label.
     */
    protected final AccessoryType accessoryType;

    public AbstractAccessoryItem(Properties properties, AccessoryType type) {
        // Forces a stack size of 1 for every accessory, whatever the passed properties say.
        super(properties.m_41487_(1));
        this.accessoryType = type;
    }

    public AccessoryType getAccessoryType() {
        return accessoryType;
    }

    /** Periodic hook while this accessory is equipped. */
    public abstract void onEquippedTick(Player player, ItemStack stack);

    /** Hooks for equipping / unequipping. Default no-op. */
    public void onEquip(Player player, ItemStack stack) {}
    /**
     * Subclasses that need no equip or unequip behaviour can leave both hooks empty.
     */
    public void onUnequip(Player player, ItemStack stack) {}

    /** A short bullet list of what this accessory does, shown in the tooltip. Must be overridden. */
    public abstract String[] getEffectDescriptions();

    /** The accessory's rarity/tier (for tooltip display). */
    public abstract AccessoryTier getTier();

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
            List<Component> tooltip, TooltipFlag flag) {
        // The super call runs first, so the lines below follow whatever the base class adds.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_(accessoryType.getDisplayName())
                .m_130940_(accessoryType.getColor()));
        AccessoryTier tier = getTier();
        tooltip.add(Component.m_237113_("Tier: " + tier.getDisplayName())
                .m_130940_(tier.getColor()));
        // The empty components act as blank spacer lines between the header, the effects block and
        // the slot line.
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Effects:").m_130940_(ChatFormatting.GOLD));
        // The array returned must not be null, or the for loop throws; an empty array leaves the
        // Effects header with no bullets under it.
        for (String desc : getEffectDescriptions()) {
            tooltip.add(Component.m_237113_("  ◆ " + desc).m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Slot: " + accessoryType.getSlotName())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Scans the accessory slots for an accessory of the given class. */
    public static <T extends AbstractAccessoryItem> boolean isEquippedInSlot(
            Player player, Class<T> itemClass) {
        // The lambda cannot assign to a local variable, so the result is carried out through this
        // holder.
        AtomicBoolean found = new AtomicBoolean(false);
        player.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(data -> {
            // Exactly slots 0 to 7 are checked, whatever the accessory type.
            for (int i = 0; i < 8; i++) {
                ItemStack stack = data.getSlot(i);
                // isInstance also matches subclasses, so passing a base class such as RingItem
                // finds any ring; empty slots are skipped.
                if (!stack.m_41619_() && itemClass.isInstance(stack.m_41720_())) {
                    found.set(true);
                    // This return leaves only the lambda, ending the scan at the first match.
                    return;
                }
            }
        });
        // Stays false if the player has no accessory capability or no slot matches.
        return found.get();
    }
    /* This is for the tooltip text on Accessory items with effects */
    public enum AccessoryTier {
        /**
         * Each tier pairs a tooltip label with a colour; tooltips show only what getTier returns,
         * and the order here is never read.
         */
        COMMON("Common", ChatFormatting.WHITE),
        UNCOMMON("Uncommon", ChatFormatting.GREEN),
        RARE("Rare", ChatFormatting.BLUE),
        EPIC("Epic", ChatFormatting.DARK_PURPLE),
        LEGENDARY("Legendary", ChatFormatting.GOLD);

        private final String displayName;
        private final ChatFormatting color;

        AccessoryTier(String displayName, ChatFormatting color) {
            this.displayName = displayName;
            this.color = color;
        }

        public String getDisplayName() {
            return displayName;
        }

        public ChatFormatting getColor() {
            return color;
        }
    }

    /**
     * Accessory slot type. RING has two slots; the other types are single slot.
     */
    public enum AccessoryType {
        /**
         * The slot name is only a tooltip label; the capacity it states for rings is not enforced
         * here.
         */
        NECKLACE("Necklace", "Neck", ChatFormatting.LIGHT_PURPLE),
        RING("Ring", "Ring (2 slots)", ChatFormatting.AQUA),
        CHARM("Charm", "Charm", ChatFormatting.GREEN);

        private final String displayName;
        private final String slotName;
        private final ChatFormatting color;

        AccessoryType(String displayName, String slotName, ChatFormatting color) {
            this.displayName = displayName;
            this.slotName = slotName;
            this.color = color;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getSlotName() {
            return slotName;
        }

        public ChatFormatting getColor() {
            return color;
        }
    }

}
