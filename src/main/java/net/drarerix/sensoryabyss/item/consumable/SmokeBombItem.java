/*
 * One use runs activate on the server. Living non-player entities in a cube around the user get
 * blindness and slowness, then the user gets invisibility and speed. One item is removed unless
 * the player's f_35937_ flag is set. The client side only returns the result from the same
 * m_19092_ call.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * SmokeBombItem — Consumable
 * Blinds and slows all non-player entities within 8 blocks.
 * Grants the player 5 seconds of Invisibility II + Speed I (escape window).
 */
public class SmokeBombItem extends Item {

    public static final float  EFFECT_RADIUS   = 8.0f;
    public static final int    BLIND_TICKS     = 5 * 20;
    public static final int    SLOW_TICKS      = 3 * 20;
    /**
     * Both player effects below use this duration, not only the invisibility.
     */
    public static final int    INVIS_TICKS     = 5 * 20;

    public SmokeBombItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            activate(player, level);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    private static void activate(Player player, Level level) {
        // Blind + slow all nearby non-player entities
        List<LivingEntity> nearby = level.m_6443_(
            LivingEntity.class,
            new AABB(player.m_20183_()).m_82400_(EFFECT_RADIUS),
            e -> e != player && !(e instanceof Player)
        );

        for (LivingEntity e : nearby) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, true));
            // Slowness lasts 60 ticks, so it ends before the 100-tick blindness.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_TICKS, 0, false, true));
        }

        // Give player the escape window
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVIS_TICKS, 1, false, true));
        // Speed reuses INVIS_TICKS, so both escape effects end together. Amplifier 0 here is level
        // I, while the invisibility's 1 is level II.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, INVIS_TICKS, 0, false, true));

        player.m_5661_(Component.m_237113_("§8Smoke deployed"), true);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 1; }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Blinds enemies within 8 blocks (5 sec)").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Grants Invisibility II + Speed I (5 sec)").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Crafted from Bone Powder + Shadow Fiber")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
