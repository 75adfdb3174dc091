/*
 * Turns a use into a single pulse around the player on the server. activate gathers every living
 * entity except the user in a box, marks each one with a RevealedTicks value and a 300-tick glow
 * effect, and hits those whose hitbox touches a smaller inner box. The use handler calls activate
 * only in the branch where level.m_5776_() is false, then removes one item unless the player's
 * f_35937_ flag is set.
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
 * EchoFlareItem — Consumable
 * Reveals all entities within 20 blocks for 15 seconds (Glowing plus a "RevealedTicks" NBT value)
 * and deals concussive damage to entities within 5 blocks.
 */
public class EchoFlareItem extends Item {

    public static final float REVEAL_RADIUS    = 20.0f;
    public static final float DAMAGE_RADIUS    = 5.0f;
    public static final int   REVEAL_TICKS     = 15 * 20; // 15 seconds
    public static final float CONCUSS_DAMAGE   = 2.0f;    // 1 heart

    public EchoFlareItem(Properties properties) {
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
        // Both boxes are cubes, not spheres: the one-block box at the player's block grows by 20
        // on each side, so it spans 41 blocks per axis and its corners reach beyond 20 blocks.
        AABB revealBox = new AABB(player.m_20183_()).m_82400_(REVEAL_RADIUS);
        AABB dmgBox    = new AABB(player.m_20183_()).m_82400_(DAMAGE_RADIUS);

        // The predicate skips only the user, so other players are also revealed and counted, and
        // can be damaged.
        List<LivingEntity> entities = level.m_6443_(
            LivingEntity.class, revealBox,
            e -> e != player
        );

        for (LivingEntity e : entities) {
            // Mark the entity as revealed
            e.getPersistentData().m_128405_("RevealedTicks", REVEAL_TICKS);

            // Apply Glowing effect so it renders through walls
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, REVEAL_TICKS, 0, false, false));

            // Concussive damage for entities in close proximity
            if (dmgBox.m_82381_(e.m_20191_())) {
                e.m_6469_(level.m_269111_().m_269285_(player), CONCUSS_DAMAGE);
            }
        }

        // The count includes every revealed entity, whether or not it took damage.
        player.m_5661_(
            Component.m_237113_("§bEcho pulse — " + entities.size() + " entities revealed"),
            true
        );
    }

    @Override
    public int m_8105_(ItemStack stack) { return 1; } // instant

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Instantly reveals all entities within 20 blocks").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Deals 1 heart concussive damage within 5 blocks").m_130940_(ChatFormatting.YELLOW));
        tooltip.add(Component.m_237113_("Glowing effect lasts 15 seconds").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Synergizes with Echolocator")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
