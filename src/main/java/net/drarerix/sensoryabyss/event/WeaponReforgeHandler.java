package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.item.ItemCorruptionSystem;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <p><b>Weapon Reforge System</b></p>
 *
 * <p>Applies reforge, corruption and Abyssal damage bonuses to the main-hand weapon on hit,
 * and counts kills (via {@link LivingDeathEvent}) for weapons carrying a
 * {@code RitualSharpness} NBT tag. {@link #promoteToAbyssal} turns a weapon into an
 * Abyssal weapon.</p>
 *
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class WeaponReforgeHandler {

    private static final float SHARPNESS_BONUS = 1.5f;
    private static final String NBT_SHARPNESS  = "RitualSharpness";
    private static final String NBT_ABYSSAL    = "AbyssalForged";
    private static final String NBT_KILL_COUNT = "KillCount";

    // --- Apply reforge damage bonus on hit ---
    @SubscribeEvent
    public static void onWeaponHit(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        ItemStack weapon = player.m_21205_();
        if (weapon.m_41619_()) return;

        // Reforge tier bonus (from ItemCorruptionSystem)
        float reforgeBonus = ItemCorruptionSystem.getReforgeDamageBonus(weapon);
        // The flat reforge bonus is added before the corruption multiplier, so it is scaled too.
        // For example, 6 damage plus 2 reforge with 0.5 corruption gives (6 + 2) × 1.5 = 12.
        if (reforgeBonus > 0) event.setAmount(event.getAmount() + reforgeBonus);

        // Corruption damage bonus (multiplicative)
        float corruptBonus = ItemCorruptionSystem.getDamageBonus(weapon);
        if (corruptBonus > 0) event.setAmount(event.getAmount() * (1f + corruptBonus));

        // Abyssal forge: also adds half of the target's current health on hit
        if (weapon.m_41782_() && weapon.m_41783_().m_128471_(NBT_ABYSSAL)) {
            // This reads the target's value before this hit lands. A target at 30 gives 15, capped
            // to 10, while a target at 8 gives 4.
            float hpBonus = event.getEntity().m_21223_() * 0.5f;
            event.setAmount(event.getAmount() + Math.min(hpBonus, 10f)); // cap at 10 bonus
        }
    }

    // --- Track kills on ritual-sharpened weapons ---
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        ItemStack weapon = player.m_21205_();
        if (weapon.m_41619_()) return;

        CompoundTag tag = weapon.m_41784_();
        // Only weapons carrying RitualSharpness count kills. promoteToAbyssal sets that tag, so
        // promoted weapons start counting.
        if (!tag.m_128441_(NBT_SHARPNESS)) return;

        int kills = tag.m_128451_(NBT_KILL_COUNT) + 1;
        tag.m_128405_(NBT_KILL_COUNT, kills);

        // Notify on kill milestones
        if (kills == 100 || kills == 500 || kills == 1000) {
            player.m_5661_(
                Component.m_237113_(
                    ChatFormatting.GOLD + "✦ "
                    + weapon.m_41611_().getString()
                    + " has claimed " + kills + " souls."
                ), true);
        }
    }

    // --- Abyssal promotion ---
    public static void promoteToAbyssal(ItemStack weapon, Player player) {
        CompoundTag tag = weapon.m_41784_();
        tag.m_128379_(NBT_ABYSSAL, true);
        // Any earlier RitualSharpness value is overwritten with 5. A KillCount already stored is
        // left as it was.
        tag.m_128405_(NBT_SHARPNESS, 5);

        player.m_5661_(
            Component.m_237113_(
                ChatFormatting.DARK_PURPLE + "✦ "
                + weapon.m_41611_().getString()
                + " has ascended."
                + " \u00A74[Abyssal Weapon]"
            ), false);
    }
}
