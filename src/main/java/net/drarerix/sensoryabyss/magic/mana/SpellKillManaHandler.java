package net.drarerix.sensoryabyss.magic.mana;

import java.util.Random;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerManaData;
import net.drarerix.sensoryabyss.damage.ModDamageSources;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncManaDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side handler for dynamic max mana growth and passive regeneration on player kills.
 * Spell kills permanently expand the reserve; all kills refresh the regen timer.
 */
public class SpellKillManaHandler {

    public static final float DEFAULT_BURST_PERCENT = 0.1f;
    /**
     * A single shared, unseeded generator, so pool gains are not reproducible between runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * Called when a player kills an entity.
     * Handles max mana pool growth (spell kills only) and regen timer refresh (all kills).
     *
     * @param player  the player who landed the killing blow
     * @param killed  the entity that was killed
     * @param source  the damage source used for the kill
     */
    public static void onPlayerKill(ServerPlayer player, LivingEntity killed, DamageSource source) {
        MobTier tier = classifyMob(killed);
        boolean spellKill = isSpellDamage(source);

        // Kills by players whose regen rate is zero or below change nothing and send no sync.
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(manaData -> {
            // Only process if mana has been unlocked
            if (manaData.getManaRegenRate() <= 0) return;

            // Always true once the timer step runs, so every kill by an unlocked player sends a
            // sync.
            boolean changed = false;

            // Spell kills permanently expand max mana pool
            if (spellKill) {
                float poolGain = rollPoolGain(tier);
                // Max mana has no upper bound here and grows with every spell kill. For example,
                // 50 plus an aggressive-tier roll of 7.3 gives 57.3.
                float newMax = manaData.getMaxMana() + poolGain;
                manaData.setMaxMana(newMax);
                changed = true;
            }

            // All kills (spell or physical) refresh the regen timer
            int regenWindow = 100; // 5 seconds at 20 ticks/sec
            // Only raises the timer, so a longer remaining window is never cut short.
            if (manaData.getRegenTimer() < regenWindow) {
                manaData.setRegenTimer(regenWindow);
            }
            // Clearing the cooldown lets the refreshed window take effect at once instead of
            // waiting out a post-cast delay.
            manaData.setRegenCooldown(0); // Allow regen to start immediately after kill
            changed = true;

            if (changed) {
                ModNetworking.sendToPlayer(new SyncManaDataPacket(manaData), player);
            }
        });
    }

    /**
     * Unlocks mana for a player on their first ritual by giving them a minimal regen rate.
     * The mana reserve then grows from spell kills.
     *
     * @param player  the player performing the ritual
     */
    public static void initManaOnFirstRitual(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_MANA_DATA).ifPresent(manaData -> {
            // Checks for exactly zero, so only the first ritual sets the rate and syncs. Later
            // rituals leave the rate alone.
            if (manaData.getManaRegenRate() == 0) {
                // First unlock — set a very low regen rate to signal "mana unlocked"
                manaData.setManaRegenRate(0.1f);
                ModNetworking.sendToPlayer(new SyncManaDataPacket(manaData), player);
            }
        });
    }

    /**
     * Checks whether a damage source counts as spell damage.
     *
     * @param source the damage source to classify
     * @return true if the source is sensory abyss damage or one of two vanilla damage types
     */
    public static boolean isSpellDamage(DamageSource source) {
        if (ModDamageSources.isSensoryDamage(source)) return true;
        if (source.m_276093_(DamageTypes.f_268515_)) return true;
        if (source.m_276093_(DamageTypes.f_268530_)) return true;
        return false;
    }

    /**
     * Classifies a killed entity into a mob tier for mana growth calculations.
     *
     * @param entity the killed living entity
     * @return the tier classification (passive, aggressive, or boss)
     */
    private static MobTier classifyMob(LivingEntity entity) {
        // This threshold is checked before the type checks, so any entity at or above 80 is BOSS,
        // even an animal or a player.
        if (entity.m_21233_() >= 80.0f) return MobTier.BOSS;
        if (entity instanceof Animal || entity instanceof AmbientCreature || entity instanceof WaterAnimal) {
            return MobTier.PASSIVE;
        }
        // Player kills share the passive gain range.
        if (entity instanceof Player) return MobTier.PASSIVE; // PvP kills give modest growth
        return MobTier.AGGRESSIVE;
    }

    /**
     * Rolls a random mana pool gain for a spell kill based on mob tier.
     *
     * @param tier  the classified mob tier of the kill
     * @return the max mana amount to add (range varies by tier)
     */
    private static float rollPoolGain(MobTier tier) {
        return switch (tier) {
            // nextFloat is in [0, 1), so each range excludes its top value. This tier gives from 2
            // up to just under 3.
            case PASSIVE -> 2.0f + RANDOM.nextFloat(); // 2-3
            case AGGRESSIVE -> 5.0f + RANDOM.nextFloat() * 5.0f; // 5-10
            case BOSS -> 20.0f + RANDOM.nextFloat() * 5.0f; // 20-25
        };
    }

    /**
     * Used only to pick a gain range in rollPoolGain.
     */
    private enum MobTier { PASSIVE, AGGRESSIVE, BOSS }
}
