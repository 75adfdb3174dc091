package net.drarerix.sensoryabyss.item;

import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.item.ISpellbookData;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.PlayerSpellKnowledge;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A Grimoire is a persistent spell-storage item.
 *
 * <p>Spell data (learned spell IDs, quick-cast slots, selected slot and
 * stars) lives in the {@link ISpellbookData} item capability. The capability
 * state is sent to the client through the share tag.
 */
public class GrimoireItem extends Item {

    /**
     * Slots are indexed 0 to 9 and shown to the player as 1 to 10.
     */
    public static final int MAX_QUICK_CAST_SLOTS = 10;

    /**
     * Temporary NBT key used by {@link #getShareTag} / {@link #readShareTag}
     * to carry capability state across the client-server sync boundary.
     * The key is removed from the tag after reading.
     */
    private static final String SHARE_TAG_CAP_KEY = "SA_SpellbookCap";

    public GrimoireItem(Properties properties) {
        super(properties);
    }

    // ─── Right-click: quick cast ───────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            Level level,
            Player player,
            InteractionHand hand) {

        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) return InteractionResultHolder.m_19098_(stack);

        ServerPlayer sp = (ServerPlayer) player;

        return stack.getCapability(ModCapabilities.SPELLBOOK_DATA).map(cap -> {
            // The selected slot is reported with slot + 1. For example, slot 0 reads "Slot 1".
            int slot = cap.getSelectedSlot();
            // Sneaking moves the selection to the next bound quick-cast slot, which is then named.
            if (player.m_6144_()) {
                for (int i = 1; i <= MAX_QUICK_CAST_SLOTS; i++) {
                    if (cap.getQuickCastSpell((slot + i) % MAX_QUICK_CAST_SLOTS) != null) { slot = (slot + i) % MAX_QUICK_CAST_SLOTS; break; }
                }
                cap.setSelectedSlot(slot);
            }
            ResourceLocation spellId = cap.getQuickCastSpell(slot);

            if (spellId == null) {
                sp.m_5661_(
                    Component.m_237113_(
                        "§7Slot " + (slot + 1) + ": §8(empty) §7— Press §fR§7 to open the Spell Wheel."),
                    true);
                return InteractionResultHolder.m_19090_(stack);
            }

            // An id that is no longer registered fails the use rather than reporting an empty
            // slot.
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            if (spell == null) {
                sp.m_5661_(
                    Component.m_237113_("§cUnknown spell: " + spellId), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            String schoolColor = getSchoolColor(spell.getSchool());
            // getLevel must lie in 0 to 3. A larger value gives repeat a negative count, which
            // throws. Level 2 renders as "★★" followed by one grey "☆".
            String tierStars   = "★".repeat(spell.getTier().getLevel()) + "§8" +
                                 "☆".repeat(3 - spell.getTier().getLevel());

            sp.m_5661_(
                Component.m_237113_(
                    schoolColor + spell.getName() +
                    " §7[§6" + tierStars + "§7] §8— Hold §fF§8 to cast, §fR§8 for Spell Wheel"),
                true);

            return InteractionResultHolder.m_19090_(stack);
        }).orElse(InteractionResultHolder.m_19098_(stack));
    }

    // ─── inventoryTick: sync new spells in survival ────────────────────────────

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity,
                        int slot, boolean selected) {
        if (level.m_5776_()) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0) return; // only check once per second

        stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap -> {
            Set<ResourceLocation> playerSpells = PlayerSpellKnowledge
                    .getLearnedSpells(player);
            Set<ResourceLocation> grimoire = cap.getLearnedSpells();
            boolean changed = false;
            // Spells are only ever added. A spell in the grimoire that the player does not know is
            // kept.
            for (ResourceLocation sid : playerSpells) {
                if (!grimoire.contains(sid)) {
                    cap.learnSpell(sid);
                    changed = true;
                }
            }
            // Runs only when at least one spell was added this check.
            if (changed) player.f_36095_.m_38946_();
        });
    }

    // ─── Tooltip ──────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag) {

        stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap -> {
            Set<ResourceLocation> spells = cap.getLearnedSpells();
            int stars  = cap.getStars();

            // Star rating header
            StringBuilder starStr = new StringBuilder("§6");
            // Five positions are always drawn. With stars = 3 the result is ★★★☆☆, anything above
            // 5 shows five filled, and 0 or less shows none.
            for (int i = 0; i < 5; i++) {
                starStr.append(i < stars ? "★" : "§8☆");
            }
            tooltip.add(Component.m_237113_(starStr.toString()));

            tooltip.add(Component.m_237113_("§7Spells: §f" + spells.size()));

            // Active slot summary
            int slot = cap.getSelectedSlot();
            ResourceLocation active = cap.getQuickCastSpell(slot);
            if (active != null) {
                AbstractSpell spell = SpellRegistry.getSpell(active);
                // An id without a registered spell still shows, by part of its id, in white.
                String name  = spell != null ? spell.getName() : active.m_135815_();
                String color = spell != null ? getSchoolColor(spell.getSchool()) : "§f";
                tooltip.add(Component.m_237113_("§7Active: " + color + name + " §8[" + (slot + 1) + "]"));
            } else {
                tooltip.add(Component.m_237113_("§8No spell selected"));
            }

            // Advanced: show all slots
            if (flag.m_7050_()) {
                tooltip.add(Component.m_237113_("§8--- Quick Cast Slots ---"));
                for (int i = 0; i < MAX_QUICK_CAST_SLOTS; i++) {
                    ResourceLocation sid = cap.getQuickCastSpell(i);
                    String marker = (i == slot) ? "§e▶ " : "§7  ";
                    if (sid != null) {
                        AbstractSpell s = SpellRegistry.getSpell(sid);
                        tooltip.add(Component.m_237113_(marker + (i + 1) + ": §f" +
                                (s != null ? s.getName() : sid.m_135815_())));
                    } else {
                        tooltip.add(Component.m_237113_(marker + (i + 1) + ": §8(empty)"));
                    }
                }
            }

            // Spell Wheel hint — always shown regardless of advanced tooltip
            tooltip.add(Component.m_237113_("§8[R] Spell Wheel"));
        });
    }

    // ─── Sync override ────────────────────────────────────────────────────────

    /**
     * Includes the spellbook capability data in the tag sent to the client,
     * stored under {@code SHARE_TAG_CAP_KEY}.
     */
    @Nullable
    @Override
    public CompoundTag getShareTag(ItemStack stack) {
        // Start from the item's regular NBT (can be null)
        CompoundTag baseTag = stack.m_41783_();
        // A stack with no NBT still gets a fresh tag, so its capability data is sent.
        CompoundTag shareTag = baseTag != null ? baseTag.m_6426_() : new CompoundTag();

        // Stash the capability data under a temporary key.
        stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap ->
            shareTag.m_128365_(SHARE_TAG_CAP_KEY, cap.serializeNBT())
        );

        return shareTag;
    }

    @Override
    public void readShareTag(ItemStack stack, @Nullable CompoundTag tag) {
        // capTag is read before the key is removed. The removal then runs before
        // super.readShareTag so the regular NBT applied to the stack never holds the key.
        if (tag != null && tag.m_128441_(SHARE_TAG_CAP_KEY)) {
            CompoundTag capTag = tag.m_128469_(SHARE_TAG_CAP_KEY);
            // Remove the temporary key so it does not leak into persistent NBT
            tag.m_128473_(SHARE_TAG_CAP_KEY);

            // Let the base class handle the regular NBT
            super.readShareTag(stack, tag);

            // Apply capability data to the item's own capability instance.
            stack.getCapability(ModCapabilities.SPELLBOOK_DATA).ifPresent(cap ->
                cap.deserializeNBT(capTag)
            );
        } else {
            // A null tag, or one without the key, leaves the capability as it was.
            super.readShareTag(stack, tag);
        }
    }

    // ─── Enchantment glint ───────────────────────────────────────────────────

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The glint shows only once at least one spell is learned. A stack without the capability
        // never glints.
        return stack.getCapability(ModCapabilities.SPELLBOOK_DATA)
                .map(cap -> !cap.getLearnedSpells().isEmpty())
                .orElse(false);
    }

    // ─── Colour helper ────────────────────────────────────────────────────────

    private static String getSchoolColor(
            AbstractSpell.SpellSchool school) {
        // The switch has no default, so every SpellSchool must have a case here.
        return switch (school) {
            case SIGHT -> "§f";
            case SOUND -> "§d";
            case SMELL -> "§a";
            case TOUCH -> "§9";
            case TASTE -> "§c";
        };
    }
}
