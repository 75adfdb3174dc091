package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.item.armor.MonolithArmorItem;
import net.drarerix.sensoryabyss.item.weapon.ShardbornSword;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces mayPickup to false for a Monolith armor piece or Shardborn sword that
 * is bound to a player other than the one trying to take it, in any slot.
 */
@Mixin(Slot.class)
public abstract class MixinSlotMonolithLock {

    /**
     * Applies to every slot, including the player's own inventory. Returning without a value
     * leaves vanilla's result.
     */
    @Inject(method = {"mayPickup(Lnet/minecraft/world/entity/player/Player;)Z",
            "m_8010_(Lnet/minecraft/world/entity/player/Player;)Z"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void senabyMonolithSlotLock(Player player, CallbackInfoReturnable<Boolean> cir) {
        Slot self = (Slot)(Object)this;
        ItemStack stack = self.m_7993_();
        // Empty slots are left to vanilla.
        if (stack.m_41619_()) return;

        if (stack.m_41720_() instanceof MonolithArmorItem) {
            if (MonolithArmorItem.isBoundToOtherPlayer(stack, player)) {
                cir.setReturnValue(false);
            }
            // Returns after the armor check, so an armor item is never also tested as a sword.
            return;
        }

        if (stack.m_41720_() instanceof ShardbornSword) {
            if (ShardbornSword.isBoundToOtherPlayer(stack, player)) {
                cir.setReturnValue(false);
            }
        }
    }
}
