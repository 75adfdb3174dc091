package net.drarerix.sensoryabyss.item;

import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * One of the Numb's shardweapons. One class, several items — the {@link #shape} is fixed at
 * construction.
 */
public class ShardbornWeaponItem extends Item {

    private final ShardbornArsenal.Shape shape;

    public ShardbornWeaponItem(ShardbornArsenal.Shape shape) {
        // Each shardweapon stack holds a single item.
        super(new Properties().m_41487_(1));
        this.shape = shape;
    }

    public ShardbornArsenal.Shape shape() {
        return shape;
    }

    /** The main-hand shardweapon stack for a shape, or {@link ItemStack#f_41583_} for {@code null}. */
    public static ItemStack stackFor(ShardbornArsenal.Shape shape) {
        if (shape == null) return ItemStack.f_41583_;
        // The switch expression must cover every Shape, so a new shape without a case here does
        // not compile.
        return new ItemStack(switch (shape) {
            case TWIN_SHARDS -> ModItems.TWIN_SHARDS.get();
            case FANG_DAGGERS -> ModItems.FANG_DAGGERS.get();
            case GREATMAUL -> ModItems.GREATMAUL.get();
            case SPLINTER_THROWER -> ModItems.SPLINTER_THROWER.get();
        });
    }

    /** The off-hand half of a dual-wielded shape, or {@link ItemStack#f_41583_} for shapes that
     *  are not dual-wielded. */
    public static ItemStack offStackFor(ShardbornArsenal.Shape shape) {
        // Single-wielded shapes have no off-hand item.
        if (shape == null || !shape.dualWielded()) return ItemStack.f_41583_;
        return new ItemStack(switch (shape) {
            case TWIN_SHARDS -> ModItems.TWIN_SHARDS_OFF.get();
            case FANG_DAGGERS -> ModItems.FANG_DAGGERS_OFF.get();
            // A dual-wielded shape without its own case gets an air stack, which is empty.
            default -> Items.f_41852_;
        });
    }
}
