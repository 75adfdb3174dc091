package net.drarerix.sensoryabyss.item.accessory.base;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Base for RING accessories (uncommon tier).
 */
public abstract class RingItem extends AbstractAccessoryItem {
    public RingItem(Properties properties) {
        super(properties, AccessoryType.RING);
    }

    /**
     * Every ring reports this tier unless a subclass overrides it.
     */
    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.UNCOMMON;
    }

    /** Returns false only when the other stack holds a ring of the same class. */
    public boolean canStackWith(ItemStack otherRing) {
        if (otherRing.m_41720_() instanceof RingItem other) {
            // Exact runtime classes are compared, so rings of different subclasses may pair, but
            // two of one class may not.
            return !this.getClass().equals(other.getClass());
        }
        // Stacks that hold no ring never block this ring.
        return true;
    }

}
