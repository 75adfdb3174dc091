/*
 * A single-stack journal item. Using it opens the journal screen on the client only, and it is
 * never consumed. The static helper gives a player one journal at most once. It records this in a
 * boolean flag inside the player's persistent data. A player who already carries a journal is
 * marked as served without receiving another.
 */
package net.drarerix.sensoryabyss.item.tool;

import java.util.List;

import net.drarerix.sensoryabyss.client.gui.AbyssJournalScreen;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;

/**
 * Abyss Journal — right-click to open the journal screen.
 */
public class AbyssJournalItem extends Item {

    public AbyssJournalItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Runs on both sides; the screen is opened only where the level is client-side.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            AbyssJournalScreen.open();
        }
        // sidedSuccess yields SUCCESS on the client and CONSUME on the server. It returns the held
        // stack unchanged, so the journal stays in hand.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    // ── Client-only tooltip ───────────────────────────────────────────────────

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A weathered journal filled with observations")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("about the Sensory Abyss and its afflictions.")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Right-click to read.")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    // ── Give once ─────────────────────────────────────────────────────────────

    /**
     * Grants the journal once.
     * Uses a persistent NBT tag on the player to track whether it was already given.
     */
    public static void giveJournalIfAbsent(Player player) {
        // Key of the boolean that marks the grant as done.
        final String FLAG = "SA_JournalGiven";
        CompoundTag root = player.getPersistentData();

        // Forge wraps persisted data in "PlayerPersisted"
        if (!root.m_128441_("PlayerPersisted")) {
            // Storing a new compound when it is missing means getCompound below returns that
            // stored instance, so the flag written later is kept in the player's data.
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        CompoundTag persisted = root.m_128469_("PlayerPersisted");

        // A flag already set ends the call, even if the player has since lost the journal.
        if (persisted.m_128471_(FLAG)) return;

        // Check inventory for existing journal
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof AbyssJournalItem) {
                persisted.m_128379_(FLAG, true);
                return;
            }
        }

        // Grant journal; one that does not fit in the inventory is dropped at the player's feet.
        ItemStack journal = new ItemStack(ModItems.ABYSS_JOURNAL.get());
        // add returns false when the journal does not fit, and the stack is then dropped as an
        // item entity.
        if (!player.m_150109_().m_36054_(journal)) player.m_36176_(journal, false);
        // The flag is set whether the journal went into the inventory or was dropped, so a full
        // inventory does not cause a second grant later.
        persisted.m_128379_(FLAG, true);
    }
}
