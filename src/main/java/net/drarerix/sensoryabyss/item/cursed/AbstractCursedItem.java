/*
 * Supplies the shared base for cursed items: the constructor registers each instance in
 * CurseRegistry, and the m_7203_ override asks the player's corruption capability whether this
 * curse is already bound or still under immunity. Only when neither holds does it send an
 * OpenAcceptBurdenPacket carrying the curse id to that ServerPlayer. The tooltip override adds
 * fixed lines and then the subclass's reward and curse summaries.
 */
package net.drarerix.sensoryabyss.item.cursed;

import java.util.List;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenAcceptBurdenPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shared behaviour for every cursed item: right-click triggers a confirm screen,
 * the custom rarity / tooltip handling, and registration with {@link CurseRegistry}.
 */
public abstract class AbstractCursedItem extends Item implements CursedItem {

    /**
     * Registration runs inside this constructor, before any subclass constructor body, so
     * getCurseId must not rely on instance fields; the subclasses shown return ModCurses
     * constants.
     */
    protected AbstractCursedItem(Item.Properties props) {
        super(props.m_41497_(Rarity.EPIC).m_41487_(1).m_41486_());
        CurseRegistry.register(this);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Returns early when level.m_5776_() is true, so the capability checks and packet below
        // run only on the other side, and only for ServerPlayer instances.
        if (level.m_5776_()) return InteractionResultHolder.m_19090_(stack);

        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19098_(stack);

        // Active / immune checks done server-side before opening the screen.
        ResourceLocation curseId = this.getCurseId();
        // A player without the capability counts as neither bound nor immune, so the accept packet
        // is still sent.
        boolean alreadyBound = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.hasCursedBinding(curseId))
                .orElse(false);
        if (alreadyBound) {
            sp.m_5661_(Component.m_237113_("§7You already carry this burden.").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        // Immunity is tested against the level's m_46467_ value, after the bound check, so a
        // player who is both bound and immune sees only the "already carry" message.
        long now = level.m_46467_();
        boolean immune = sp.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA)
                .map(d -> d.isImmuneTo(curseId, now))
                .orElse(false);
        if (immune) {
            sp.m_5661_(Component.m_237113_("§8The seam refuses to take hold so soon.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        // This method records no binding itself; it only sends the curse id in the packet.
        ModNetworking.sendToPlayer(new OpenAcceptBurdenPacket(curseId), sp);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§4§oCursed.").m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237113_("§8Right-click to consider the burden."));
        tooltip.add(Component.m_237119_());
        // The subclass summaries follow the blank component, and getSeveringSummary is not part of
        // this tooltip.
        tooltip.add(Component.m_237113_("§7Reward: §f" + getRewardSummary()));
        tooltip.add(Component.m_237113_("§7Curse:  §f" + getCurseSummary()));
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
}
