/*
 * Keeps a scent-suppression window as an absolute expiry tick in the player's persistent data.
 * Each drink that finishes on the server extends the window, and isSuppressing reads it back
 * against the current game time. The finish handler updates the expiry, plays a sound at the
 * player and reports the seconds left. In both branches it leaves the returned stack to the base
 * class.
 */
package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Consumable — Smell Suppressant Tea
 * Halves scent gain for 2 minutes (2400 ticks).
 * Uses a tick-expiry timestamp stored in the player NBT.
 */
public class SmellSuppressantTeaItem extends Item {

    public static final String NBT_TEA_EXPIRY = "ScentSuppressantExpiryTick";
    public static final int DURATION_TICKS = 2400;    // 2 min
    /**
     * The ceiling is measured from the current tick, so stacking can never push the window more
     * than 4800 ticks ahead.
     */
    public static final int MAX_DURATION_TICKS = 4800; // 4 min cap from stacking
    public static final float GAIN_MULTIPLIER = 0.5f;

    public SmellSuppressantTeaItem(Properties properties) {
        super(properties.m_41487_(8));
    }

    @Override
    public int m_8105_(ItemStack stack) { return 32; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!(entity instanceof Player player)) return stack;

        if (level.m_5776_()) return super.m_5922_(stack, level, entity);

        CompoundTag pd = player.getPersistentData();
        long now = level.m_46467_();
        long existing = pd.m_128454_(NBT_TEA_EXPIRY);
        // Example: at tick 500 a first drink (stored 0) gives 2900, which is 120 s; with 3000
        // stored the sum 5400 is cut to the 5300 cap, which is 240 s.
        long newExpiry = Math.max(now, existing) + DURATION_TICKS;
        newExpiry = Math.min(newExpiry, now + MAX_DURATION_TICKS);
        pd.m_128356_(NBT_TEA_EXPIRY, newExpiry);

        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_11911_, SoundSource.PLAYERS, 0.7f, 1.1f);

        // At 20 ticks per second, the value is always between 120 and 240 here.
        long remainingSec = (newExpiry - now) / 20L;
        player.m_5661_(
            Component.m_237113_("§2Scent suppressed — " + remainingSec + "s"), true);

        return super.m_5922_(stack, level, entity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Halves scent gain for 2 minutes.")
            .m_130940_(ChatFormatting.DARK_GREEN));
    }

    /** Returns true if the player has the scent suppressor active. */
    public static boolean isSuppressing(Player player) {
        long expiry = player.getPersistentData().m_128454_(NBT_TEA_EXPIRY);
        // The comparison is strict, so suppression ends on the expiry tick itself; an unset key
        // reads as 0 and counts as inactive.
        return expiry > player.m_9236_().m_46467_();
    }
}
