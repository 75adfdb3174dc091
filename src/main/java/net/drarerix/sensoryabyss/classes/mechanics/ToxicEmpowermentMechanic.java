/*
 * Describes the Anosmiac-only toggle ability, named through translation keys and free of cost and
 * cooldown. Eligibility comes from the affliction class in the player class-data capability. A
 * server-side use forwards to ScarManager with action 0, and the active state is worked out on
 * each call from the player's current status effects.
 */
package net.drarerix.sensoryabyss.classes.mechanics;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.classes.ClassAbility;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * ToxicEmpowermentMechanic — Anosmiac universal ability.
 * Use hands the action to ScarManager on the server.
 */
public class ToxicEmpowermentMechanic implements ClassAbility {

    @Override public Component getName() {
        return Component.m_237115_("ability.sensoryabyss.toxic_empowerment");
    }

    @Override public Component getDescription() {
        return Component.m_237115_("ability.sensoryabyss.toxic_empowerment.description");
    }

    @Override public int getCooldown()      { return 0; }
    @Override public float getManaCost()    { return 0f; }
    @Override public boolean isToggle()     { return true; }

    @Override
    public boolean canUse(Player player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(cap ->
                ForsakenHelper.hasAnosmiac(cap.getAfflictionClass())
        ).orElse(false);
    }

    @Override public void use(Player player) {
        // A client-side player is not a ServerPlayer, so only the server instance reaches
        // ScarManager.
        if (player instanceof ServerPlayer sp) {
            ScarManager.handleAction(sp, 0);
        }
    }

    @Override
    public boolean isActive(Player player) {
        // Active if player has any non-beneficial effect
        return player.m_21220_().stream()
                .anyMatch(e -> !e.m_19544_().m_19486_());
    }

    @Override
    public void tick(Player player) {
    }
}
