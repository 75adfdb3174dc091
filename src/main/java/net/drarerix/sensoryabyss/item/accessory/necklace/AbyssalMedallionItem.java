/*
 * A legendary-tier necklace that adds four flat attribute modifiers when equipped and removes them
 * when unequipped, keeping nothing per tick. onEquip and onUnequip share the four fixed UUIDs, and
 * both helpers find a modifier by UUID alone. That shared key is what lets removal undo exactly
 * what was added and stops repeated equips from stacking. Each hook needs the one before it:
 * onUnequip has nothing to remove unless onEquip ran.
 */
package net.drarerix.sensoryabyss.item.accessory.necklace;

import java.util.UUID;

import net.drarerix.sensoryabyss.item.accessory.base.NecklaceItem;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Passive: boosts max health +8, move speed +0.02, armor +4, attack damage +2
// All four are retained as long as equipped.
public class AbyssalMedallionItem extends NecklaceItem {

    // Fixed modifier UUIDs
    public static final UUID UUID_ARMOR   = UUID.fromString("e7f9a6b5-df8f-7e5a-c1af-4b6a5b7c1e3a");
    /**
     * These IDs must stay the same between onEquip and onUnequip; if one changed, a modifier added
     * under the old ID could no longer be found to remove.
     */
    public static final UUID UUID_HEALTH  = UUID.fromString("f8a0b7c6-e09a-8f6b-d2ba-5c7b6c8d2f4b");
    public static final UUID UUID_SPEED   = UUID.fromString("a9b1c8d7-f1ab-9a7c-e3cb-6d8c7d9e3a5c");
    public static final UUID UUID_DAMAGE  = UUID.fromString("b0c2d9e8-a2bc-ab8d-f4dc-7e9d8eaf4b6d");

    public AbyssalMedallionItem(Properties p) { super(p); }

    @Override
    public void onEquip(Player player, ItemStack stack) {
        // Returns early when player.m_9236_().m_5776_() is true; onUnequip makes the same test, so
        // adding and removing always happen under the same condition.
        if (player.m_9236_().m_5776_()) return;
        // Every modifier uses ADDITION, so each value is added flat to its attribute, e.g. +4.0 on
        // the first and +8.0 on the second.
        applyMod(player, Attributes.f_22284_,  UUID_ARMOR,  "sa:medallion_armor",  4.0,  AttributeModifier.Operation.ADDITION);
        applyMod(player, Attributes.f_22276_,  UUID_HEALTH, "sa:medallion_health", 8.0,  AttributeModifier.Operation.ADDITION);
        applyMod(player, Attributes.f_22279_,  UUID_SPEED,  "sa:medallion_speed",  0.02, AttributeModifier.Operation.ADDITION);
        applyMod(player, Attributes.f_22281_,  UUID_DAMAGE, "sa:medallion_damage", 2.0,  AttributeModifier.Operation.ADDITION);
    }

    @Override
    public void onUnequip(Player player, ItemStack stack) {
        if (player.m_9236_().m_5776_()) return;
        // Removes each of the four UUIDs onEquip may have added; a null attribute instance is
        // skipped for that step.
        removeIfPresent(player, Attributes.f_22284_, UUID_ARMOR);
        removeIfPresent(player, Attributes.f_22276_, UUID_HEALTH);
        removeIfPresent(player, Attributes.f_22279_, UUID_SPEED);
        removeIfPresent(player, Attributes.f_22281_, UUID_DAMAGE);
    }

    @Override
    public void onEquippedTick(Player player, ItemStack stack) {
        // Modifiers persist; nothing to do per tick.
    }

    /**
     * Shared by all four onEquip lines; name is only the label stored on the modifier, since
     * lookups go by uuid.
     */
    private static void applyMod(Player player, Attribute attr, UUID uuid,
                                  String name, double val, AttributeModifier.Operation op) {
        AttributeInstance inst = player.m_21051_(attr);
        // Adds only if the instance exists and has no modifier under this UUID yet, so calling
        // onEquip twice leaves one modifier, and an existing one keeps its old value.
        if (inst != null && inst.m_22111_(uuid) == null) {
            inst.m_22125_(new AttributeModifier(uuid, name, val, op));
        }
    }

    private static void removeIfPresent(Player player, Attribute attr, UUID uuid) {
        AttributeInstance inst = player.m_21051_(attr);
        // The null check makes a missing attribute a no-op instead of a failure.
        if (inst != null) inst.m_22120_(uuid);
    }

    @Override
    public String[] getEffectDescriptions() {
        return new String[]{"+2 armor", "+4 max health", "+2 attack damage", "+slight speed"};
    }

    @Override public AccessoryTier getTier() { return AccessoryTier.LEGENDARY; }

    public static boolean isEquipped(Player player) {
        // Counts the medallion as equipped whenever any stack in this list holds one.
        for (ItemStack s : player.m_150109_().f_35974_) if (s.m_41720_() instanceof AbyssalMedallionItem) return true;
        return false;
    }
}
