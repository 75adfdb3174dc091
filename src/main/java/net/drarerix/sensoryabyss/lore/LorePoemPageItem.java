/*
 * Implements one item type that can carry any poem from PoemRegistry, identified by an id string
 * stored in the stack's tag under POEM_TAG. The factory of writes that id, and getPoemId reads it
 * back for use, the tooltip and the display name. On use, the server branch passes the id to
 * PoemUnlocker.unlock and prints the whole poem to chat whether or not it was new. One page is
 * removed from the stack only when unlock reports a new entry. A missing or unknown id leaves the
 * stack untouched and only shows a short status message.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Single item that can carry any registered lore poem. Right-clicking shows
 * the bound poem in chat and adds it to the player's journal; the page is
 * consumed only when the poem was newly unlocked.
 */
public class LorePoemPageItem extends Item {

    /**
     * Tag key shared by of and getPoemId. If it is renamed, pages written under the old key read
     * as blank.
     */
    public static final String POEM_TAG = "sa_poem_id";

    public LorePoemPageItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Three outcomes, checked in order: the stack has no id, the id is not in PoemRegistry, or the
     * poem is known. Only the last outcome can change the stack. Messages and unlocking happen
     * only in the ServerPlayer branch.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ResourceLocation id = getPoemId(stack);
        if (id == null) {
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("§7This page is blank.").m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        PoemRegistry.Poem poem = PoemRegistry.get(id);
        if (poem == null) {
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("§cThe page crumbles. The words are gone.")
                        .m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // unlock runs before displayPoem because the display uses its result to decide whether to
        // add the already-in-journal notice.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            boolean newlyUnlocked = PoemUnlocker.unlock(sp, id);

            // Render the poem inline so the player can read it; already-known copies still show text.
            displayPoem(sp, poem, newlyUnlocked);

            // Because the page is used up only on a fresh unlock, a player can reread a page they
            // already own without losing it.
            if (newlyUnlocked) {
                stack.m_41774_(1);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Adds the quoted gold title line only when the id resolves to a poem. The blank spacer and
     * the usage hint are added in every case, even for blank pages.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation id = getPoemId(stack);
        if (id != null) {
            PoemRegistry.Poem poem = PoemRegistry.get(id);
            if (poem != null) {
                tooltip.add(Component.m_237113_("\"" + poem.title() + "\"")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
            }
        }
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click to read.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Falls back to the plain name when the stack has no id or the id is not in PoemRegistry.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        ResourceLocation id = getPoemId(stack);
        if (id != null) {
            PoemRegistry.Poem poem = PoemRegistry.get(id);
            if (poem != null) {
                return Component.m_237113_("Survivor's Page: " + poem.title()).m_130940_(ChatFormatting.GOLD);
            }
        }
        return Component.m_237113_("Survivor's Page").m_130940_(ChatFormatting.GOLD);
    }

    /**
     * Creates or reuses the stack's tag and stores the id in string form, which getPoemId turns
     * back into an id.
     */
    public static ItemStack of(Item item, ResourceLocation poemId) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(POEM_TAG, poemId.toString());
        return stack;
    }

    @Nullable
    public static ResourceLocation getPoemId(ItemStack stack) {
        // A stack with no tag, or with an empty or missing value under POEM_TAG, counts as blank
        // and yields null.
        if (!stack.m_41782_()) return null;
        String s = stack.m_41783_().m_128461_(POEM_TAG);
        if (s == null || s.isEmpty()) return null;
        return ResourceLocation.m_135820_(s);
    }

    /**
     * Sends, in order: a blank line, a rule, the indented title, the subtitle when it is not null,
     * a second rule, a blank line, the body and a closing rule. For the text "a\nb\n\nc", the body
     * is line a, line b, a blank line, line c, then one more blank line, since every paragraph
     * gets a trailing blank line.
     */
    private static void displayPoem(ServerPlayer player, PoemRegistry.Poem poem, boolean newlyUnlocked) {
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));
        player.m_213846_(Component.m_237113_("  " + poem.title())
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        if (poem.subtitle() != null) {
            player.m_213846_(Component.m_237113_("  " + poem.subtitle())
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));
        player.m_213846_(Component.m_237113_(""));

        // Split text on \n\n for paragraph breaks, render each line.
        for (String paragraph : poem.text().split("\n\n")) {
            for (String line : paragraph.split("\n")) {
                player.m_213846_(Component.m_237113_("  " + line).m_130940_(ChatFormatting.GRAY));
            }
            player.m_213846_(Component.m_237113_(""));
        }

        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));

        // Only repeat readings get this message; a first reading is already announced by
        // PoemUnlocker when it unlocks the poem.
        if (!newlyUnlocked) {
            player.m_5661_(Component.m_237113_("You've already added this page to your journal.")
                    .m_130940_(ChatFormatting.GRAY), true);
        }
    }
}
