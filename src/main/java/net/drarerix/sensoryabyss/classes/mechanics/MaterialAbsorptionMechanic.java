/*
 * Describes the Numb-only hold-to-absorb ability, using literal English text and no cooldown or
 * mana cost. Its active state is the NumbAbsorbing boolean in the player's persistent data, so
 * whatever code writes that flag while the key is held controls what this reports.
 */
package net.drarerix.sensoryabyss.classes.mechanics;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassAbility;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class MaterialAbsorptionMechanic implements ClassAbility {
    @Override
    public Component getName() {
        return Component.m_237113_("Material Absorption");
    }

    @Override
    public Component getDescription() {
        return Component.m_237113_("Hold V on a block: Absorb its material into your body. Gain buffs based on element and tier.");
    }

    @Override
    public int getCooldown() {
        return 0; // Continuous while held
    }

    @Override
    public float getManaCost() {
        return 0; // No mana cost
    }

    @Override
    public boolean canUse(Player player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(data ->
            ForsakenHelper.hasNumb(data.getAfflictionClass())
        ).orElse(false);
    }

    @Override
    public void use(Player player) {
    }

    @Override
    public boolean isToggle() {
        return false; // Hold to absorb
    }

    @Override
    public boolean isActive(Player player) {
        // A missing NumbAbsorbing key reads as false, so a player who has never absorbed reports
        // inactive.
        return player.getPersistentData().m_128471_("NumbAbsorbing");
    }

    @Override
    public void tick(Player player) {
    }
}
