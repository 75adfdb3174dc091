/*
 * Makes and reads notes that store a trial id in the stack's NBT, and lets a Corpse Eater accept
 * that trial by right-clicking. Only the server acts: the note is shrunk only when
 * ApexTrials.accept reports success, while any other subclass just gets an action-bar message. The
 * tooltip and item name look the id up in ApexTrialRegistry and ApexMutation to show the unlocked
 * mutation, its part, a description and a time limit. They fall back to generic text when the id
 * is unknown.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.classes.apex.ApexTrialRegistry;
import net.drarerix.sensoryabyss.classes.apex.ApexTrials;
import net.drarerix.sensoryabyss.init.ModItems;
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
 * Item carrying a trial's id in NBT; right-click accepts the trial. Acceptance is gated by
 * subclass — only a Corpse Eater can accept, any other subclass is told the challenge means
 * nothing to it.
 */
public class TrialNoteItem extends Item {

    /**
     * NBT key under which create writes, and trialId reads, the trial id.
     */
    private static final String NBT_TRIAL_ID = "trial_id";

    public TrialNoteItem(Properties props) {
        super(props);
    }

    /** A note bearing the given trial's id. */
    public static ItemStack create(String trialId) {
        // A new stack of size one, with the id put on its tag; the tag is created if it does not
        // exist.
        ItemStack stack = new ItemStack(ModItems.TRIAL_NOTE.get());
        stack.m_41784_().m_128359_(NBT_TRIAL_ID, trialId);
        return stack;
    }

    public static String trialId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag gives an empty string, and getString also returns an empty string
        // when the key is missing, so callers only need to test isEmpty.
        return tag == null ? "" : tag.m_128461_(NBT_TRIAL_ID);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns success without acting; acceptance is decided on the server.
        if (level.m_5776_()) return InteractionResultHolder.m_19092_(stack, true);
        // Any player that is not a ServerPlayer passes, so sp is always usable for accept and
        // messages below.
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19098_(stack);

        String id = trialId(stack);
        // Notes with no trial id fail and are left untouched.
        if (id.isEmpty()) return InteractionResultHolder.m_19100_(stack);

        // If the player lacks the class data capability, nothing happens, yet the method still
        // returns the success holder below.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.hasSubclass()
                    && data.getSubclass() == IPlayerClassData.Subclass.CORPSE_EATER) {
                // The note shrinks only when accept returns true; a refused acceptance keeps the
                // note in hand.
                if (ApexTrials.accept(sp, data, id)) {
                    stack.m_41774_(1); // one reading of the note, then it is used up
                }
            } else {
                sp.m_5661_(Component.m_237113_(
                        "§8The challenge means nothing to your body."), true);
            }
        });
        // The same holder is returned whether the trial was accepted, refused or ignored.
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // An empty or unknown id gives null here, so the tooltip shows only the faded-ink line.
        var def = ApexTrialRegistry.get(trialId(stack));
        if (def == null) {
            tooltip.add(Component.m_237113_("§8The ink has faded."));
            return;
        }
        // When the mutation id is not known to ApexMutation, the raw id is shown and the part
        // suffix is omitted.
        ApexMutation m = ApexMutation.byId(def.mutationId());
        tooltip.add(Component.m_237113_("§6Unlocks: §f"
                + (m != null ? m.displayName : def.mutationId())
                + (m != null ? " §8(" + prettyPart(m) + ")" : "")));
        if (!def.description().isEmpty()) {
            tooltip.add(Component.m_237113_("§7" + def.description()));
        }
        // Ticks become minutes and seconds at 20 ticks per second: 1500 ticks is 75 s, shown as
        // "1m 15s".
        tooltip.add(Component.m_237113_("§8Time once accepted: "
                + (def.timeLimitTicks() / 20 / 60) + "m " + (def.timeLimitTicks() / 20 % 60) + "s"));
        tooltip.add(Component.m_237113_("§eRight-click to accept the trial")
                .m_130940_(ChatFormatting.ITALIC));
    }

    /**
     * Capitalises the part's enum name and marks non-active mutations as passive; a part named
     * HEAD on a passive mutation gives "Head, passive".
     */
    private static String prettyPart(ApexMutation m) {
        String s = m.part.name().toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1)
                + (m.active ? "" : ", passive");
    }

    /**
     * The name carries the mutation's display name only when both the trial and its mutation
     * resolve; otherwise it is plain "Trial Note".
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        var def = ApexTrialRegistry.get(trialId(stack));
        ApexMutation m = def != null ? ApexMutation.byId(def.mutationId()) : null;
        return m != null ? Component.m_237113_("§6Trial Note: " + m.displayName)
                : Component.m_237113_("§6Trial Note");
    }
}
