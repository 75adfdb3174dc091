/*
 * Defines a stackable eye item whose NBT string under mob_id names an entity type. That id drives
 * the item's displayed name, its tooltip and what eating it does. The static of builds tagged
 * stacks, and mobId reads the tag back, returning an empty string when there is none. On the
 * server, a right-click from a Blinded player shrinks the stack and adds eyes for the species
 * through addEyes. It then reports the new count against EyeAttunement's permanence threshold in
 * the action bar, plays a sound and pushes the updated data to the client with
 * EyeChannelManager.sync.
 */
package net.drarerix.sensoryabyss.item;

import java.util.List;
import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.blinded.EyeAttunement;
import net.drarerix.sensoryabyss.classes.blinded.EyeChannelManager;
import net.drarerix.sensoryabyss.classes.blinded.EyeRegistry;
import net.drarerix.sensoryabyss.init.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Preserved eyes tagged with the mob they came from ({@code mob_id}).
 * The Blinded consume them with a right-click to add to their own tally
 * of eyes for that species.
 */
public class GougedEyesItem extends Item {

    /**
     * NBT key for the entity type id; both of and mobId depend on it, so renaming it leaves
     * existing stacks reading as untagged.
     */
    public static final String TAG_MOB_ID = "mob_id";

    public GougedEyesItem(Properties props) {
        // Caps the stack size at 64, whatever the passed properties say.
        super(props.m_41487_(64));
    }

    /** A stack of these eyes, branded with whose they are. */
    public static ItemStack of(String mobId, int count) {
        ItemStack stack = new ItemStack(ModItems.GOUGED_EYES.get(), count);
        // Creates the stack's tag if it is absent and writes the id as given, without checking it
        // against any registry.
        stack.m_41784_().m_128359_(TAG_MOB_ID, mobId);
        return stack;
    }

    public static String mobId(ItemStack stack) {
        // A stack with no tag yields an empty string, and a tag that lacks the key also reads as
        // empty, so callers treat empty as untagged.
        return stack.m_41782_() ? stack.m_41784_().m_128461_(TAG_MOB_ID) : "";
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String id = mobId(stack);
        if (!id.isEmpty()) {
            // Looks the id up as an entity type; an empty id, or one that matches no type, falls
            // through to the generic name.
            Optional<EntityType<?>> type = EntityType.m_20632_(id);
            if (type.isPresent()) {
                return Component.m_237113_(type.get().m_20676_().getString() + " Eyes");
            }
        }
        return Component.m_237113_("Preserved Eye");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        String id = mobId(stack);
        // The registry lookup picks the tooltip branch: a null result, which includes untagged
        // stacks, shows the unlabeled text.
        EyeRegistry.EyeChannel channel = EyeRegistry.get(id);
        if (channel != null) {
            // LIGHT and DARK each get their own glyph; any other alignment shares the third.
            String align = channel.alignment() == EyeRegistry.Alignment.LIGHT ? "☀"
                    : channel.alignment() == EyeRegistry.Alignment.DARK ? "☾" : "☯";
            tooltip.add(Component.m_237113_(align + " " + channel.displayName())
                    .m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Consume to keep what it saw.")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else {
            tooltip.add(Component.m_237113_("Pickled, unlabeled, still turning to watch you.")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            tooltip.add(Component.m_237113_("Consume to learn whose it was.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client side only passes; all consumption and reporting happen on the server.
        if (level.m_5776_()) return InteractionResultHolder.m_19096_(stack);

        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19096_(stack);

        IPlayerClassData cd = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // A missing capability is handled like a non-Blinded player: a message, a failed result
        // and an untouched stack.
        if (cd == null || !ForsakenHelper.hasBlinded(cd.getAfflictionClass())) {
            sp.m_5661_(Component.m_237113_("\u00a78They are only eyes, to eyes that see."), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // No tag: a random vanilla species is picked.
        String id = mobId(stack);
        int banked;
        // For an untagged eye, one item is used up to give one eye of a randomly drawn vanilla
        // species, which the later message names.
        if (id.isEmpty()) {
            id = EyeRegistry.randomVanillaSpecies(sp.m_217043_());
            // If no species could be drawn, the eye is kept and the use fails.
            if (id.isEmpty()) return InteractionResultHolder.m_19100_(stack);
            stack.m_41774_(1);
            cd.addEyes(id, 1);
            banked = 1;
        } else if (EyeRegistry.get(id) == null) {
            // Unknown species: nothing is consumed.
            return InteractionResultHolder.m_19100_(stack);
        } else if (sp.m_6144_()) {
            // Shift: consume the whole stack at once.
            int toBank = stack.m_41613_();
            // Shift uses up the whole stack at the doubled rate, so 5 tagged eyes bank 10.
            stack.m_41774_(toBank);
            cd.addEyes(id, toBank * 2);
            banked = toBank * 2;
        } else {
            // Each tagged eye counts twice.
            stack.m_41774_(1);
            cd.addEyes(id, 2);
            banked = 2;
        }

        // Report progress towards the permanence threshold.
        int eyesNow = cd.getEyeCount(id);
        // The count is read after banking, so it already includes this use.
        int threshold = EyeAttunement.permanenceThreshold(level, id);
        EyeRegistry.EyeChannel channel = EyeRegistry.get(id);
        String species = EntityType.m_20632_(id)
                .map(t -> t.m_20676_().getString()).orElse(id);
        // At or past the threshold the permanent wording is shown; below it, for example 6 eyes
        // against a threshold of 10, it shows 6 of 10.
        String progress = eyesNow >= threshold
                ? "\u00a77yours now"
                : "\u00a78" + eyesNow + " \u00a77of \u00a78" + threshold;
        // banked is 1 only on the untagged path, because the tagged paths add multiples of 2, so
        // only that case reveals which species the eye came from.
        sp.m_5661_(Component.m_237113_(banked == 1
                ? "\u00a77It was a " + species + "'s. \u00a78" + channel.displayName()
                        + " \u2014 " + progress
                : "\u00a77" + channel.displayName() + " \u2014 " + progress), true);
        level.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 0.8f, 0.55f);
        // Runs after every successful use so the client's eye data matches the new counts.
        EyeChannelManager.sync(sp, cd);
        return InteractionResultHolder.m_19090_(stack);
    }
}
