/*
 * Resizes a player while a gorge mob id is active. At the head of Player.getDefaultDimensions it
 * reads the id from the player's class data capability and looks the entity type up in the
 * registry. It then returns that type's dimensions with an adjusted eye height. Missing data, an
 * empty or unparseable id, or an unregistered type all fall through to the vanilla dimensions.
 */
package net.drarerix.sensoryabyss.mixin;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.PlayerClassData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class MixinPlayerGorgeSize {

    /**
     * setReturnValue cancels the vanilla body, so the pose argument is ignored while a gorge is
     * active and every pose gets the same box.
     */
    @Inject(method = "getDefaultDimensions", at = @At("HEAD"), cancellable = true)
    private void sensoryabyss$gorgeDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Player self = (Player) (Object) this;
        Optional<PlayerClassData> opt = Caps.get(self, ModCapabilities.PLAYER_CLASS_DATA);
        if (opt.isEmpty()) return;
        String mobId = opt.get().getActiveGorgeMobId();
        // Null and empty ids both mean no gorge is active.
        if (mobId == null || mobId.isEmpty()) return;

        ResourceLocation rl = ResourceLocation.tryParse(mobId);
        // containsKey is checked before get, so an unknown id never resolves to a fallback entity
        // type.
        if (rl == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) return;

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(rl);
        // Worked example: a type 1.8 tall gets an eye height of 1.53. A type 0.1 tall would get
        // 0.085, which the floor raises to 0.1.
        EntityDimensions dims = type.getDimensions();
        // Take the gorged mob's hitbox, with the eye at 85% of its height (at least 0.1).
        cir.setReturnValue(dims.withEyeHeight(Math.max(0.1f, dims.height() * 0.85f)));
    }
}
