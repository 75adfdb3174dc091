/*
 * Item with no behavior of its own; defaultProperties supplies a fresh Properties for registering
 * it.
 */
package net.drarerix.sensoryabyss.item;

import net.minecraft.world.item.Item;

/**
 * Blessing Powder.
 */
public class BlessingPowderItem extends Item {

    public BlessingPowderItem(Properties props) {
        super(props);
    }

    public static Properties defaultProperties() {
        return new Properties().m_41487_(16);
    }
}
