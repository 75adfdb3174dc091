package net.drarerix.sensoryabyss.item.consumable;

import java.util.List;

import net.drarerix.sensoryabyss.sense.ScentManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Scent Decoy Bottle — Consumable
 * Thrown at the point the user looks at: it bursts into a false trail that hostile mobs nearby
 * follow, and the thrower's own fresh scent is cut.
 */
public class ScentDecoyBottleItem extends Item {

    /** How far the decoy can be thrown: the point looked at, up to this many blocks away. */
    public static final double THROW_RANGE = 24.0;
    /** Hostile mobs within this radius of the landing point are drawn to it. */
    public static final double LURE_RADIUS = 16.0;
    public static final double LURE_SPEED  = 1.1;
    /** Fresh scent taken off the thrower with the burst. */
    public static final float  SPIKE_CUT   = 15.0f;

    public ScentDecoyBottleItem(Properties properties) {
        super(properties.m_41487_(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_()) {
            Vec3 point = player.m_19907_(THROW_RANGE, 0, false).m_82450_();
            AABB area = new AABB(point.m_82492_(LURE_RADIUS, LURE_RADIUS, LURE_RADIUS),
                    point.m_82520_(LURE_RADIUS, LURE_RADIUS, LURE_RADIUS));
            // Only hostile mobs are drawn; each drops its target and walks to the decoy.
            List<Mob> mobs = level.m_6443_(Mob.class, area,
                    e -> e.m_6084_() && !e.m_6095_().m_20674_().m_21609_());
            for (Mob m : mobs) {
                m.m_6710_(null);
                m.m_21573_().m_26519_(point.f_82479_, point.f_82480_, point.f_82481_, LURE_SPEED);
            }
            level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                    SoundEvents.f_11911_, SoundSource.PLAYERS, 1.5f, 0.8f);
            ScentManager.reduceSpike(player, SPIKE_CUT);
            player.m_5661_(Component.m_237113_("§dA false trail blooms. Drawn: " + mobs.size()), true);
            player.m_36335_().m_41524_(this, 40);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Throw a false scent trail to pull trackers away").m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
