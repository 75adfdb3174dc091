/*
 * Readable journal-page item whose page number lives in the stack's tag under PAGE_NUMBER_TAG. On
 * use, server side only, it looks the number up in LorePageRegistry and prints the page to chat.
 * It then records the number in the player's persistent data and checks whether enough pages are
 * collected for the revelation. The tooltip and display name read the same number. Out-of-range or
 * unregistered pages only produce a status message and change no stored data.
 */
package net.drarerix.sensoryabyss.lore;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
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

/**
 * Readable lore page — authored in {@link LorePageRegistry}.
 *
 * Collected pages are tracked in the player's persistent data as a comma-separated
 * string of page numbers.
 *
 * Right-click to read.
 */
public class LorePageItem extends Item {

    /**
     * Stacks without a tag read as page 0, which every path here treats as a blank page.
     */
    public static final String PAGE_NUMBER_TAG = "sa_lore_page";

    /** CompoundTag key for storing which pages the player has collected. */
    public static final String COLLECTED_PAGES_TAG = "sa_collected_lore_pages";

    /** CompoundTag key for the full revelation unlock. */
    public static final String REVELATION_TAG = "sa_revelation_unlocked";

    public LorePageItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int pageNumber = getPageNumber(stack);

        // Valid numbers are hard-coded as 1 to 17, matching the "of 17" and "/17" texts below; 0
        // covers untagged blank pages.
        if (pageNumber <= 0 || pageNumber > 17) {
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                sp.m_5661_(
                        Component.m_237113_("§7This page is blank — find written pages in abandoned structures.")
                                .m_130940_(ChatFormatting.GRAY),
                        true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // A number in range but absent from the registry gets its own message instead of the
        // blank-page one.
        LorePageRegistry.LorePage page = LorePageRegistry.getPage(pageNumber);
        if (page == null) {
            if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                sp.m_5661_(
                        Component.m_237113_("§cPage " + pageNumber + " is missing from the journal.")
                                .m_130940_(ChatFormatting.RED),
                        true);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // The order matters: checkRevelation reads the count that addPageToCollection has just
        // written, so reading the twelfth distinct page unlocks the revelation at once. Rereading
        // an already collected page still shows its text.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            displayLorePage(sp, page);
            addPageToCollection(sp, pageNumber);
            checkRevelation(sp);
        }

        // All three return paths build the result the same way, so the outcome does not depend on
        // whether the page was valid.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int pageNumber = getPageNumber(stack);
        // The title and page-count lines appear only for a registered page from 1 to 17; the blank
        // line and read hint are always added.
        if (pageNumber > 0 && pageNumber <= 17) {
            LorePageRegistry.LorePage page = LorePageRegistry.getPage(pageNumber);
            if (page != null) {
                tooltip.add(Component.m_237113_("\"" + page.title() + "\"")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
                tooltip.add(Component.m_237113_("Page " + pageNumber + " of 17")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click to read.")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        int pageNumber = getPageNumber(stack);
        // Unlike use and tooltip, the name has no upper bound of 17, so any registered positive
        // number shows its title.
        if (pageNumber > 0) {
            LorePageRegistry.LorePage page = LorePageRegistry.getPage(pageNumber);
            if (page != null) {
                return Component.m_237113_("Journal Page: " + page.title()).m_130940_(ChatFormatting.GOLD);
            }
        }
        return Component.m_237113_("Journal Page").m_130940_(ChatFormatting.GOLD);
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /** @param pageNumber 1-17 */
    public static ItemStack createPage(Item item, int pageNumber) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = stack.m_41784_();
        // The number is written unchecked; a value outside 1 to 17 yields a stack that reads as
        // blank or missing when used.
        tag.m_128405_(PAGE_NUMBER_TAG, pageNumber);
        return stack;
    }

    public static int getPageNumber(ItemStack stack) {
        if (stack.m_41782_()) {
            return stack.m_41783_().m_128451_(PAGE_NUMBER_TAG);
        }
        return 0;
    }

    private static void addPageToCollection(ServerPlayer player, int pageNumber) {
        CompoundTag data = player.getPersistentData();
        // An empty string means no pages collected yet.
        String collected = data.m_128461_(COLLECTED_PAGES_TAG);
        if (hasPage(collected, pageNumber)) {
            player.m_5661_(
                    Component.m_237113_("You've already read this page.").m_130940_(ChatFormatting.GRAY),
                    true);
            return;
        }
        // Example: "" with page 3 gives "3", and then "3" with page 7 gives "3,7".
        String updated = collected.isEmpty()
                ? String.valueOf(pageNumber)
                : collected + "," + pageNumber;
        data.m_128359_(COLLECTED_PAGES_TAG, updated);
        // Counted from the updated string, so "3,7" reports "(2/17)".
        int totalCollected = countPages(updated);
        player.m_5661_(
                Component.m_237113_("Lore page collected! (" + totalCollected + "/17)")
                        .m_130940_(ChatFormatting.GOLD),
                true);
    }

    private static boolean hasPage(String collected, int pageNumber) {
        if (collected.isEmpty()) return false;
        // Entries that fail to parse are skipped rather than matched.
        for (String s : collected.split(",")) {
            try {
                if (Integer.parseInt(s.trim()) == pageNumber) return true;
            } catch (NumberFormatException ignored) {}
        }
        return false;
    }

    private static int countPages(String collected) {
        if (collected.isEmpty()) return 0;
        // Counts every comma-separated entry without parsing or deduplicating; strings written by
        // addPageToCollection hold no duplicates because hasPage guards each append.
        return collected.split(",").length;
    }

    public static int getCollectedCount(Player player) {
        String collected = player.getPersistentData().m_128461_(COLLECTED_PAGES_TAG);
        return countPages(collected);
    }

    public static boolean hasRevelation(Player player) {
        return player.getPersistentData().m_128471_(REVELATION_TAG);
    }

    private static void displayLorePage(ServerPlayer player, LorePageRegistry.LorePage page) {
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));
        player.m_213846_(Component.m_237113_("  Page " + page.pageNumber() + ": " + page.title())
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));
        player.m_213846_(Component.m_237113_(""));
        // Splits only on blank lines, so single "\n" breaks stay inside a paragraph; each
        // paragraph is sent as its own message followed by an empty one.
        String[] paragraphs = page.text().split("\n\n");
        for (String paragraph : paragraphs) {
            player.m_213846_(Component.m_237113_("  " + paragraph).m_130940_(ChatFormatting.GRAY));
            player.m_213846_(Component.m_237113_(""));
        }
        player.m_213846_(Component.m_237113_("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static void checkRevelation(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Once the flag is set this returns immediately, so the sanity bonus is granted at most
        // once per player.
        if (data.m_128471_(REVELATION_TAG)) return;
        String collected = data.m_128461_(COLLECTED_PAGES_TAG);
        int count = countPages(collected);
        // Revelation unlocks at 12 collected pages.
        if (count >= 12) {
            // The flag is set before the bonus; a player without the sanity capability still gets
            // the flag and messages, but no sanity, and that player is never retried.
            data.m_128379_(REVELATION_TAG, true);
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("  ★ THE ABYSS REMEMBERS ★")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            player.m_213846_(Component.m_237113_("  You have assembled the full truth.")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            player.m_213846_(Component.m_237113_("  The trade was always fair. The choice was always yours.")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
            player.m_213846_(Component.m_237113_(""));
            player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(s -> {
                s.addSanity(30);
            });
        }
    }
}
