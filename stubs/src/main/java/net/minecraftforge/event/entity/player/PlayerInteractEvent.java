// Stand-in for Forge 47's net.minecraftforge.event.entity.player.PlayerInteractEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private final Direction face;
    private final ItemStack itemStack;
    private final Level level;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    /** The stand-in host hands in the held stack and the player's level. */
    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face, ItemStack itemStack, Level level) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
        this.itemStack = itemStack;
        this.level = level;
    }

    public InteractionHand getHand() { return hand; }

    public ItemStack getItemStack() { return itemStack; }

    public BlockPos getPos() { return pos; }

    public Direction getFace() { return face; }

    public Level getLevel() { return level; }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target, ItemStack itemStack, Level level) {
            // getPos is null here, unlike Forge, which passes the target's block position.
            super(player, hand, null, null, itemStack, level);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target, ItemStack itemStack, Level level) {
            // getPos is null here, unlike Forge, which passes the target's block position and also
            // exposes the hit's local position.
            super(player, hand, null, null, itemStack, level);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useBlock = Event.Result.DEFAULT;
        private Event.Result useItem = Event.Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face, ItemStack itemStack, Level level) {
            super(player, hand, pos, face, itemStack, level);
        }

        public Event.Result getUseBlock() { return useBlock; }

        public Event.Result getUseItem() { return useItem; }

        public void setUseBlock(Event.Result result) { this.useBlock = result; }

        public void setUseItem(Event.Result result) { this.useItem = result; }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand, ItemStack itemStack, Level level) {
            // getPos is null here, unlike Forge, which passes the player's block position.
            super(player, hand, null, null, itemStack, level);
        }
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        /**
         * Forge's LeftClickBlock also carries the click action and use-block and use-item results;
         * this stub has none of them.
         */
        public LeftClickBlock(Player player, BlockPos pos, Direction face, ItemStack itemStack, Level level) {
            super(player, InteractionHand.MAIN_HAND, pos, face, itemStack, level);
        }
    }
}
