package net.drarerix.sensoryabyss.item.consumable;

import net.drarerix.sensoryabyss.item.medical.DressingItem;
import net.drarerix.sensoryabyss.wound.Dressing;

/**
 * Healing Salve — the {@link Dressing#SALVE} dressing: spread over an open wound in the inspect
 * stance, it seals it at the salve's rate and is used up.
 */
public class HealingSalveItem extends DressingItem {

    /** Ticks the salve is worked into the wound. */
    public static final int APPLY_TICKS = 40;

    public HealingSalveItem(Properties properties) {
        super(properties.m_41487_(16), Dressing.SALVE, APPLY_TICKS);
    }
}
