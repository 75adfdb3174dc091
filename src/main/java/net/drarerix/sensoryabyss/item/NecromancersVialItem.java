/*
 * Reads and displays a build compound that may be stored in the stack's NBT under one key.
 * isFilled and getBuild only look for that key: getBuild returns null when it is absent, and
 * patternTier turns that null into tier 0. The display name and the tooltip then either show fixed
 * "empty" text or read fields out of the build compound.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Necromancer's Vial — an item that carries a sealed necromancer build in its NBT.
 * An empty vial has no build; name and tooltip reflect the sealed build when present.
 */
public class NecromancersVialItem extends Item {

    /** NBT root: {tier, base:{mob_name, ...}, ability, grafts:[..], offered, fuel, budget}. */
    public static final String NBT_BUILD = "vial_build";

    public NecromancersVialItem(Item.Properties props) {
        super(props.m_41487_(16)); // stacks up to 16
    }

    // ── Pure helpers ─────────────────────────────────────────────────────────

    public static boolean isFilled(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        return t != null && t.m_128441_(NBT_BUILD);
    }

    @Nullable
    public static CompoundTag getBuild(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        if (t == null || !t.m_128441_(NBT_BUILD)) return null;
        // The key check above is what lets callers treat null as "empty vial". Reading a missing
        // compound would give an empty tag instead, and that would look like a filled build with
        // blank fields.
        return t.m_128469_(NBT_BUILD);
    }

    /** The vial's stored pattern tier (0 = empty). */
    public static int patternTier(ItemStack stack) {
        CompoundTag b = getBuild(stack);
        return b == null ? 0 : b.m_128451_("tier");
    }

    // ── Item behavior ─────────────────────────────────────────────────────────

    @Override
    public Component m_7626_(ItemStack stack) {
        if (!isFilled(stack)) {
            return Component.m_237113_(
                    "§5Necromancer's Vial §8(empty)");
        }
        // b is non-null here because isFilled has just confirmed the key. A missing base or
        // mob_name reads as an empty string, so the name then ends right after the dash.
        CompoundTag b = getBuild(stack);
        String base = b.m_128469_("base").m_128461_("mob_name");
        return Component.m_237113_(
                "§5Necromancer's Vial §7— §d" + base);
    }

    @Override
    public void m_7373_(ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag) {
        CompoundTag b = getBuild(stack);
        if (b == null) {
            tooltip.add(Component.m_237113_(
                    "§7Empty. Seal a build into it at the"));
            tooltip.add(Component.m_237113_(
                    "§7Necromancer screen §8([K] → Affliction)."));
            return;
        }
        CompoundTag base = b.m_128469_("base");
        tooltip.add(Component.m_237113_(
                "§7Who rises: §f" + base.m_128461_("mob_name")));
        String ability = b.m_128461_("ability");
        if (!ability.isEmpty()) {
            tooltip.add(Component.m_237113_(
                    "§7Rose with: §d" + ability));
        }
        // Type 10 asks for a list of compounds. A grafts entry stored with any other element type
        // counts as zero, so no Grafts line is shown.
        int grafts = b.m_128437_("grafts", 10).size();
        if (grafts > 0) {
            tooltip.add(Component.m_237113_(
                    "§7Grafts: §f" + grafts));
        }
        tooltip.add(Component.m_237113_(
                "§7Fuel: §d" + b.m_128451_("fuel") + " §8/ budget " + b.m_128451_("budget")));
        // Stars are floored at one. Tier 0 or 1 shows one star marked field ok, while tier 3 shows
        // three stars and the ringed-altar note.
        tooltip.add(Component.m_237113_(
                "§7Pattern tier: §6" + "✦".repeat(Math.max(1, b.m_128451_("tier")))
                + (b.m_128451_("tier") > 2 ? " §8(needs a ringed altar)"
                : " §8(field ok)")));
        // A build with no offered flag reads as false, so it gets this warning too.
        if (!b.m_128471_("offered")) {
            tooltip.add(Component.m_237113_(
                    "§8No preferred offering — the rite will run unstable.")
                    .m_130940_(ChatFormatting.ITALIC));
        }
        tooltip.add(Component.m_237113_(
                "§eThrow into a glowing circle — last.")
                .m_130940_(ChatFormatting.ITALIC));
    }
}
