/*
 * An unstackable item whose tag holds a source mob's stats, name, id and ability names, which
 * every method here reads. Potency is derived from the stored hp, damage and armor, then drives
 * the tooltip's star tier and the amount fed to the Corpse Eater glut. On use, with a tag present
 * and a player whose class passes ForsakenHelper.hasUnfed, the essence either refunds remnant
 * mastery or is absorbed: the counter and discovery are recorded, mastery and glut are applied,
 * the client is synced and one item is removed. The tooltip and display name read the same tag
 * keys.
 */
package net.drarerix.sensoryabyss.unfed;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.apex.ApexGlut;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EssenceItem extends Item {

    public EssenceItem() {
        // Essences don't stack
        super(new Item.Properties().m_41487_(1));
    }

    /**
     * Statistical potency of an essence, derived from the source mob's stats
     * stored on the item. Missing data counts as potency 1.
     */
    public static int potency(CompoundTag mobData) {
        if (mobData == null) return 1;
        // Hp weighs a tenth, damage counts fully and armor counts half; for example hp 40, damage
        // 6 and armor 4 give 4 + 6 + 2 = 12.
        float raw = mobData.m_128457_("mob_hp") / 10.0F
                + mobData.m_128457_("mob_damage")
                + mobData.m_128457_("mob_armor") / 2.0F;
        // Rounding can reach zero (all-zero stats give raw 0), so the result is clamped to at
        // least 1.
        return Math.max(1, Math.round(raw));
    }

    public static int potency(ItemStack stack) {
        return potency(stack.m_41783_());
    }

    /** 1-5 star rendering tier derived from potency, for tooltips. */
    public static int potencyTier(int potency) {
        // Thresholds are checked from the highest down, so the first one met wins; potency 12
        // gives tier 3 and anything below 5 gives tier 1.
        if (potency >= 40) return 5;
        if (potency >= 20) return 4;
        if (potency >= 10) return 3;
        if (potency >= 5)  return 2;
        return 1;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        ItemStack stack = player.m_21120_(hand);
        CompoundTag mobData = stack.m_41783_();
        // A stack without a tag returns here before any capability data is touched or any item is
        // consumed.
        if (mobData == null) return InteractionResultHolder.m_19100_(stack);

        // If the player has no class-data capability, the lambda never runs and nothing is
        // consumed, but the method still returns the final result below.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Only The Unfed can absorb essences - everyone else finds them useless
            if (!ForsakenHelper.hasUnfed(data.getAfflictionClass())) {
                player.m_5661_(Component.m_237113_("§cOnly The Unfed can absorb essences."), true);
                return;
            }

            // Remnant essences refund mastery to the class they were left by.
            if (mobData.m_128471_("remnant")) {
                String of = mobData.m_128461_("remnant_of");
                // The refund is clamped to at least 1, so a zero or missing refund still grants
                // one mastery.
                int refund = Math.max(1, mobData.m_128451_("remnant_refund"));
                data.addMastery(of, refund);
                if (player instanceof ServerPlayer sp) UnfedMastery.syncToClient(sp, data);
                player.m_5661_(Component.m_237113_("§5☠ §7The dead give back: §f+" + refund + " " + of + " §7mastery."), true);
                player.m_21120_(hand).m_41774_(1);
                // Returning here skips the absorption path, so a remnant is never counted as
                // consumed or recorded as a discovery.
                return;
            }

            // Record the absorption
            data.addEssenceConsumed();
            data.recordEssenceDiscovery(mobData.m_6426_());

            // Forsaken Mastery - the essence IS the mob, so it grants mastery directly.
            UnfedMastery.addMastery(player, data, mobData);

            // Apex glut: a Corpse Eater is fed directly by each essence,
            // at twice the essence's potency.
            if (data.hasSubclass() && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER
                    && player instanceof ServerPlayer apexSp) {
                // The feed amount is twice the potency as a float; potency 12 feeds 24.0.
                ApexGlut.feed(apexSp, data, potency(mobData) * 2.0F,
                        mobData.m_128461_("mob_id"));
            }

            // Sync runs once, after both the mastery gain and the glut feed have changed the data.
            if (player instanceof ServerPlayer sp) UnfedMastery.syncToClient(sp, data);

            player.m_5661_(Component.m_237113_("§6⚗ §f" + mobData.m_128461_("mob_name")
                    + " §7devoured §8(+1 mastery)"), true);

            // Consume one essence
            player.m_21120_(hand).m_41774_(1);
        });

        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                         List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;

        // Source mob identity
        tooltip.add(Component.m_237113_("§7Source: §f" + tag.m_128461_("mob_name")));

        // Stat summary
        tooltip.add(Component.m_237113_(String.format(
                "§7HP:§f %.0f  §7Spd:§f %.0f%%  §7Arm:§f %.0f  §7Dmg:§f %.1f",
                tag.m_128457_("mob_hp"),
                tag.m_128457_("mob_speed") * 100,
                tag.m_128457_("mob_armor"),
                tag.m_128457_("mob_damage")
        )));

        // Potency with its star tier
        int pot = potency(tag);
        // The number of stars equals the tier, so potency 12 shows three stars.
        tooltip.add(Component.m_237113_("§7Potency: §d" + pot + " §8· "
                + "✦".repeat(potencyTier(pot))));

        // Possible abilities list
        ListTag abilities = tag.m_128437_("abilities", 8);
        if (!abilities.isEmpty()) {
            tooltip.add(Component.m_237113_("§7Possible abilities:"));
            for (int i = 0; i < abilities.size(); i++) {
                // Each stored name is mapped back to its EssenceAbility so the line can show its
                // display name and description.
                EssenceAbility a = EssenceAbility.fromName(abilities.m_128778_(i));
                tooltip.add(Component.m_237113_(
                        "  §6• §f" + a.displayName + " §8— " + a.description
                ));
            }
        }

        tooltip.add(Component.m_237113_("§eRight-click to devour  §8[+ Mastery, The Unfed only]"));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A tag with an empty mob_name falls through to the plain name below.
        if (tag != null && !tag.m_128461_("mob_name").isEmpty()) {
            return Component.m_237113_("§6" + tag.m_128461_("mob_name") + " Essence");
        }
        return Component.m_237113_("§6Essence");
    }
}
