/*
 * Fixes the accessory type to NECKLACE and the tier to RARE for every necklace, leaving subclasses
 * only the effect methods.
 */
package net.drarerix.sensoryabyss.item.accessory.base;

import net.minecraft.world.item.Item;

/**
 * Base for NECKLACE accessories (rare tier).
 */
public abstract class NecklaceItem extends AbstractAccessoryItem {
    public NecklaceItem(Properties properties) {
        super(properties, AccessoryType.NECKLACE);
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.RARE;
    }
}
