/*
 * Fixes the accessory type to CHARM and the tier to COMMON for every charm, so subclasses supply
 * only effects.
 */
package net.drarerix.sensoryabyss.item.accessory.base;

import net.minecraft.world.item.Item;

/**
 * Base for CHARM accessories (common tier).
 */
public abstract class CharmItem extends AbstractAccessoryItem {
    public CharmItem(Properties properties) {
        super(properties, AccessoryType.CHARM);
    }

    @Override
    public AccessoryTier getTier() {
        return AccessoryTier.COMMON;
    }
}
