/*
 * One class serves several field pouches, each built with its own scent cut, use message, tooltip
 * text and colour. On the server, right-click asks ScentManager.applyFieldPouch to apply the mask
 * with this pouch's cut. Only if that call accepts does the item play a sound, show the coloured
 * message and spend one pouch.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A field scent mask (herbal sachet, mud daub, cinder pouch, sporecap pouch). Right-click for a
 * ~30 second mask that also cuts the wearer's scent at once by this pouch's own amount
 * (ScentManager.applyFieldPouch).
 */
public class ScentMaskItem extends Item {

    /**
     * Passed unchanged to applyFieldPouch on every use; what the number does to scent is decided
     * there.
     */
    private final float cut;
    private final String useMessage;
    private final String description;
    private final ChatFormatting color;

    public ScentMaskItem(Properties properties, float cut, String useMessage, String description,
                         ChatFormatting color) {
        super(properties.m_41487_(16));
        this.cut = cut;
        this.useMessage = useMessage;
        this.description = description;
        this.color = color;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A false result leaves the stack whole and shows nothing, while the client still reports
        // success through the return below.
        if (!level.m_5776_() && ScentManager.applyFieldPouch(player, cut)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11911_, SoundSource.PLAYERS, 0.5f, 0.9f);
            // The full stop is added here, so the use message is supplied without one.
            player.m_5661_(Component.m_237113_(useMessage + ".").m_130940_(color), true);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The pouch's own description uses its colour plus italic; the duration line below is the
        // same for every pouch.
        tooltip.add(Component.m_237113_(description).m_130944_(color, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237113_("Masks your scent for ~30 seconds").m_130940_(ChatFormatting.GRAY));
    }
}
