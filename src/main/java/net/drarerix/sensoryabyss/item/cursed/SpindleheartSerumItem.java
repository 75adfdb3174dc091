package net.drarerix.sensoryabyss.item.cursed;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.cursed.CurseBoundEvent;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;

/**
 * Spindleheart Serum — drinkable instant curse. Uses {@link UseAnim#DRINK}.
 * Hand holds for {@link #USE_DURATION} ticks. On completion, the vial is
 * consumed, four replacement items are handed back, the curse id is
 * pushed to {@link net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData#addCursedBinding}
 * and a {@link net.drarerix.sensoryabyss.event.cursed.CurseBoundEvent} fires.
 *
 * Re-drinking when already bound is blocked server-side by
 * {@link #m_7203_} so the player doesn't lose the vial for nothing.
 */
public class SpindleheartSerumItem extends AbstractCursedItem {

    private static final int USE_DURATION = 40; // ticks (2 s)

    public SpindleheartSerumItem(Item.Properties props) { super(props); }

    @Override public ResourceLocation getCurseId() { return ModCurses.SPINDLEHEART; }
    @Override public String getDisplayName() { return "Spindleheart Serum"; }
    @Override public String getRewardSummary() {
        return "+25% movement, +25% mining, +1 jump, slow-fall, melee hits stack bleed (1 hp/s × 3s, ×5 stacks).";
    }
    @Override public String getCurseSummary() {
        return "Armor halved. Blood-trail aggro (16→24b). Idle ≥5s drains sanity. 3% twitch-cancel chance in combat.";
    }
    @Override public String getSeveringSummary() {
        return "Severing Rhyme: Sugar / Spider Eye / Rabbit's Foot / Leather Boots at altar holders.";
    }

    /**
     * Replaces the shared confirm-screen flow. Finishing the drink binds the curse directly, with
     * no accept screen.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client starts the drink at once without waiting. The server makes the real decision
        // below.
        if (level.m_5776_()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Server: pre-validate so we don't waste a drink cycle on an already-bound player.
        if (player instanceof ServerPlayer sp) {
            // Combines the shared bound and immune tests into one. A missing capability means the
            // drink is not blocked.
            boolean blocked = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(getCurseId()) || d.isImmuneTo(getCurseId(), level.m_46467_()))
                .orElse(false);
            if (blocked) {
                sp.m_5661_(Component.m_237113_("§8§oThe vial's contents recoil from your tongue.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
                // A blocked player never starts using the item, so m_5922_ is not reached and the
                // vial is kept.
                return InteractionResultHolder.m_19100_(stack);
            }
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // A server-side user that is not a ServerPlayer passes without starting the drink.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override public int m_8105_(ItemStack stack) { return USE_DURATION; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        // Client and non-player users get the superclass result. No binding is made and no items
        // are handed out.
        if (level.m_5776_() || !(user instanceof ServerPlayer sp)) {
            return super.m_5922_(stack, level, user);
        }
        long now = level.m_46467_();
        ResourceLocation curseId = this.getCurseId();
        // Binding, sync, hook, event, poem and feedback run only when the capability is present
        // and the re-check passes.
        sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
            if (corr.hasCursedBinding(curseId) || corr.isImmuneTo(curseId, now)) {
                return; // shouldn't reach here — pre-checked in m_7203_.
            }
            // The binding is added first, so onBound and CurseBoundEvent listeners already see the
            // player as bound.
            corr.addCursedBinding(curseId);
            ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), sp);
            this.onBound(sp);
            MinecraftForge.EVENT_BUS.post(new CurseBoundEvent(sp, curseId));
            // Unlock the poem tied to this curse, if any.
            ResourceLocation poemId = PoemRegistry.triggerFor(
                PoemRegistry.Channel.DISCOVERY_CURSE, curseId.m_135815_());
            // A curse with no poem yields null, and the unlock is skipped.
            if (poemId != null) PoemUnlocker.unlock(sp, poemId);
            // Acceptance feedback.
            sp.m_5661_(Component.m_237113_("§4§oYour pulse leaps. Your skin doesn't follow.").m_130940_(ChatFormatting.DARK_RED), false);
            sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_11911_, sp.m_5720_(), 1.0F, 0.8F);
        });
        // Consume the vial; hand back four items, dropping them if the inventory is full.
        stack.m_41774_(1);
        ItemStack shards = new ItemStack(Items.f_42590_, 4);
        if (!sp.m_150109_().m_36054_(shards)) {
            sp.m_36176_(shards, false);
        }
        // The returned stack replaces the one in hand. With a single vial, shrinking by one leaves
        // it empty.
        return stack;
    }
}
