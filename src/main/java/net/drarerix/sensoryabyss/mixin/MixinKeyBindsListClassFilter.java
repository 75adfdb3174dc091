/*
 * Filters which key mappings appear in the controls screen list. The hook grabs the first
 * KeyMapping array local stored in the KeyBindsList constructor. It returns a copy that leaves out
 * every mapping whose conflict context is a ClassKeyContext, so those bindings get no rows.
 */
package net.drarerix.sensoryabyss.mixin;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.keybinds.ClassKeyContext;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.controls.KeyBindsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(KeyBindsList.class)
public class MixinKeyBindsListClassFilter {

    @ModifyVariable(
            method = "<init>",
            at = @At("STORE"),
            ordinal = 0
    )
    private KeyMapping[] sensoryabyss$hideOtherClasses(KeyMapping[] all) {
        if (all == null || all.length == 0) return all;
        try {
            List<KeyMapping> kept = new ArrayList<>(all.length);
            for (KeyMapping k : all) {
                // Null entries are dropped from the copy instead of being passed on.
                if (k == null) continue;
                if (k.getKeyConflictContext() instanceof ClassKeyContext) continue;
                kept.add(k);
            }
            // If filtering leaves nothing, the original array is returned so the list is never
            // built empty.
            return kept.isEmpty() ? all : kept.toArray(new KeyMapping[0]);
        } catch (Throwable ignored) {
            return all;
        }
    }
}
