/*
 * Tracks, for each server player, which two-class synergies are active by scanning the other
 * online players once every CHECK_INTERVAL ticks, and exposes the result through static query
 * methods that return flags or multipliers. onPlayerTick builds a fresh set of synergies from
 * class pairings and distances. It then compares that set with the stored one, so only transitions
 * call removeSynergyEffect or applySynergyEffect; only THE_WALL changes an attribute, and the
 * other types just log. State lives in two static maps keyed by player UUID, shared by the tick
 * handler, the query methods and the cleanup methods onPlayerDisconnect and clear. Each player's
 * set comes from that player's own scan, so the two members of a pair update on their own ticks.
 */
package net.drarerix.sensoryabyss.party;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData.AfflictionClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles class-based party synergies.
 *
 * Synergies provide passive bonuses when specific class combinations are
 * within range of each other. Each matchup uses 8-block detection zones
 * (4 blocks for The Wall).
 *
 * Implemented synergies:
 * - COMPLEMENTARY_SENSES (The Deafened + The Blinded): +15% detection range
 * - TANK_AND_DPS (The Numb + The Unfed): +10% essence from hits
 * - TOXIC_VISION (The Anosmiac + The Blinded): Poison clouds glow
 * - SILENT_POISON (The Deafened + The Anosmiac): Poison slow 50% stronger
 * - THE_WALL (The Numb + The Deafened): Both gain +2 armor toughness while in range
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClassSynergyHandler {

    /**
     * Maximum distance for every synergy except THE_WALL, compared inclusively, so a partner
     * exactly 8.0 away still counts.
     */
    public static final double SYNERGY_RANGE = 8.0;
    /**
     * With 6.0 between them, a Numb and a Deafened player get nothing, because THE_WALL is the
     * only synergy that pairing matches.
     */
    public static final double WALL_SYNERGY_RANGE = 4.0;
    /**
     * Checks run only on ticks where f_19797_ is a multiple of 20, so a synergy can start or end
     * up to 19 ticks after partners move.
     */
    private static final int CHECK_INTERVAL = 20;

    /**
     * Each constant names an unordered pair of classes, and a player can hold several at once, one
     * for each matching constant.
     */
    public enum SynergyType {
        COMPLEMENTARY_SENSES(AfflictionClass.THE_DEAFENED, AfflictionClass.THE_BLINDED),
        TANK_AND_DPS(AfflictionClass.THE_NUMB, AfflictionClass.THE_UNFED),
        TOXIC_VISION(AfflictionClass.THE_ANOSMIAC, AfflictionClass.THE_BLINDED),
        SILENT_POISON(AfflictionClass.THE_DEAFENED, AfflictionClass.THE_ANOSMIAC),
        THE_WALL(AfflictionClass.THE_NUMB, AfflictionClass.THE_DEAFENED);

        private final AfflictionClass classA;
        private final AfflictionClass classB;

        SynergyType(AfflictionClass classA, AfflictionClass classB) {
            this.classA = classA;
            this.classB = classB;
        }

        public AfflictionClass getClassA() { return classA; }
        public AfflictionClass getClassB() { return classB; }

        /**
         * Argument order does not matter: (THE_BLINDED, THE_DEAFENED) matches COMPLEMENTARY_SENSES
         * just like the reverse. THE_SHATTERED stands in for either class of any pair, so
         * Shattered with THE_NUMB matches both TANK_AND_DPS and THE_WALL. Two Shattered players
         * match nothing, because neither check finds a class of the pair on the other side.
         */
        public boolean matches(AfflictionClass c1, AfflictionClass c2) {
            if (c1 == AfflictionClass.THE_SHATTERED &&
                (c2 == classA || c2 == classB)) {
                return true;
            }
            if (c2 == AfflictionClass.THE_SHATTERED &&
                (c1 == classA || c1 == classB)) {
                return true;
            }
            return (c1 == classA && c2 == classB) || (c1 == classB && c2 == classA);
        }
    }

    private static final UUID COMPLEMENTARY_SENSES_UUID = UUID.fromString("8b4c0d2e-5f6a-7b8c-9d0e-1f2a3b4c5d6e");
    private static final UUID WALL_DAMAGE_REDUCTION_UUID = UUID.fromString("9c5d1e3f-6a7b-8c9d-0e1f-2a3b4c5d6e7f");

    /**
     * Synergies currently applied per player; a player with none has no entry rather than an empty
     * set.
     */
    private static final Map<UUID, Set<SynergyType>> activeSynergies = new HashMap<>();
    /**
     * Per player, the UUID of a partner that satisfied each active synergy; when several players
     * qualify, the last one found in the player list is kept.
     */
    private static final Map<UUID, Map<SynergyType, UUID>> synergyPartners = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, only ServerPlayer instances and only every twentieth tick get past
        // these early returns, which limits the full player scan to one tick in 20 per player.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        if (sp.f_19797_ % CHECK_INTERVAL != 0) return;

        ServerLevel level = (ServerLevel) sp.m_9236_();
        UUID playerId = sp.m_20148_();
        AfflictionClass myClass = getPlayerClass(sp);

        // A player with no class loses every stored synergy and its attribute effect at once,
        // instead of going through the transition logic below.
        if (myClass == AfflictionClass.NONE) {
            clearAllSynergies(sp);
            return;
        }

        // Built from scratch on each check, so a synergy stays active only while some qualifying
        // partner is still in range.
        Set<SynergyType> newActiveSynergies = EnumSet.noneOf(SynergyType.class);
        Map<SynergyType, UUID> newPartners = new EnumMap<>(SynergyType.class);

        // Scans every online player, skipping this player and anyone whose level m_46472_ value
        // differs from this level's.
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (other.m_20148_().equals(playerId)) continue;
            if (other.m_9236_().m_46472_() != level.m_46472_()) continue;

            // The distance is taken once per partner and reused for every synergy that partner
            // matches.
            double dist = sp.m_20270_(other);
            AfflictionClass otherClass = getPlayerClass(other);

            if (otherClass == AfflictionClass.NONE) continue;

            for (SynergyType synergy : SynergyType.values()) {
                if (synergy.matches(myClass, otherClass)) {
                    // A partner 6.0 away passes the 8.0 check for COMPLEMENTARY_SENSES but would
                    // fail the 4.0 check for THE_WALL.
                    double requiredRange = (synergy == SynergyType.THE_WALL)
                            ? WALL_SYNERGY_RANGE
                            : SYNERGY_RANGE;

                    if (dist <= requiredRange) {
                        newActiveSynergies.add(synergy);
                        newPartners.put(synergy, other.m_20148_());
                    }
                }
            }
        }

        // From here only transitions touch effects. Ended synergies are removed and new ones
        // applied. Synergies that continue are left alone unless their modifier has gone
        // missing, so apply runs once per activation rather than every second.
        Set<SynergyType> currentActive = activeSynergies.getOrDefault(playerId, EnumSet.noneOf(SynergyType.class));

        // currentActive is the set stored by the previous check and is read before the map is
        // overwritten below; a missing entry acts as empty, so the first check applies everything
        // it finds.
        for (SynergyType synergy : currentActive) {
            if (!newActiveSynergies.contains(synergy)) {
                removeSynergyEffect(sp, synergy);
            }
        }

        // Besides new synergies, THE_WALL is reapplied when its modifier is no longer on the
        // attribute while the synergy stayed active, so the bonus returns at the next check.
        for (SynergyType synergy : newActiveSynergies) {
            if (!currentActive.contains(synergy)
                    || (synergy == SynergyType.THE_WALL && isWallModifierMissing(sp))) {
                applySynergyEffect(sp, synergy, myClass);
            }
        }

        // The new set replaces the old one wholesale, and empty results drop the entries, so
        // hasSynergy reports false for players with nothing active.
        if (newActiveSynergies.isEmpty()) {
            activeSynergies.remove(playerId);
            synergyPartners.remove(playerId);
        } else {
            activeSynergies.put(playerId, newActiveSynergies);
            synergyPartners.put(playerId, newPartners);
        }
    }

    /**
     * Only THE_WALL changes game state; the other cases just log, and their effect comes through
     * the query methods below. myClass only decides which TANK_AND_DPS role the log names.
     */
    private static void applySynergyEffect(ServerPlayer player, SynergyType synergy, AfflictionClass myClass) {
        switch (synergy) {
            case COMPLEMENTARY_SENSES:
                SensoryAbyss.LOGGER.debug("Activated Complementary Senses for {}",
                    player.m_7755_().getString());
                break;

            case TANK_AND_DPS:
                if (ForsakenHelper.hasNumb(myClass)) {
                    SensoryAbyss.LOGGER.debug("Activated Tank role for {}",
                        player.m_7755_().getString());
                } else {
                    SensoryAbyss.LOGGER.debug("Activated DPS role for {}",
                        player.m_7755_().getString());
                }
                break;

            case TOXIC_VISION:
                SensoryAbyss.LOGGER.debug("Activated Toxic Vision for {}",
                    player.m_7755_().getString());
                break;

            case SILENT_POISON:
                SensoryAbyss.LOGGER.debug("Activated Silent Poison for {}",
                    player.m_7755_().getString());
                break;

            case THE_WALL:
                // Removing by the fixed UUID before adding keeps at most one +2.0 modifier on the
                // attribute, so a reapply does not stack. If the attribute is null, nothing is
                // added, but the synergy is still recorded as active.
                AttributeInstance armorToughness = player.m_21051_(Attributes.f_22285_);
                if (armorToughness != null) {
                    armorToughness.m_22120_(WALL_DAMAGE_REDUCTION_UUID);
                    armorToughness.m_22118_(new AttributeModifier(
                        WALL_DAMAGE_REDUCTION_UUID,
                        "sensoryabyss_wall_synergy",
                        2.0,
                        AttributeModifier.Operation.ADDITION
                    ));
                }
                SensoryAbyss.LOGGER.debug("Activated The Wall for {}",
                    player.m_7755_().getString());
                break;
        }
    }

    /**
     * A null attribute reports false, so a player without the attribute does not trigger a reapply
     * on every check.
     */
    private static boolean isWallModifierMissing(ServerPlayer player) {
        AttributeInstance armorToughness = player.m_21051_(Attributes.f_22285_);
        return armorToughness != null && armorToughness.m_22111_(WALL_DAMAGE_REDUCTION_UUID) == null;
    }

    /**
     * Only THE_WALL has something to undo; every other type just logs its removal.
     */
    private static void removeSynergyEffect(ServerPlayer player, SynergyType synergy) {
        switch (synergy) {
            case THE_WALL:
                AttributeInstance armorToughness = player.m_21051_(Attributes.f_22285_);
                if (armorToughness != null) {
                    armorToughness.m_22120_(WALL_DAMAGE_REDUCTION_UUID);
                }
                break;
        }
        SensoryAbyss.LOGGER.debug("Removed {} synergy from {}", synergy.name(),
            player.m_7755_().getString());
    }

    /**
     * Undoes every stored effect before dropping both map entries, because afterwards there would
     * be no record of what to remove.
     */
    private static void clearAllSynergies(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        Set<SynergyType> current = activeSynergies.getOrDefault(playerId, EnumSet.noneOf(SynergyType.class));
        for (SynergyType synergy : current) {
            removeSynergyEffect(player, synergy);
        }
        activeSynergies.remove(playerId);
        synergyPartners.remove(playerId);
    }

    /**
     * Reads only the stored result of the last check, so it can be called at any time without
     * scanning players.
     */
    public static boolean hasSynergy(UUID playerId, SynergyType synergy) {
        Set<SynergyType> active = activeSynergies.get(playerId);
        return active != null && active.contains(synergy);
    }

    /**
     * Returns the stored set itself when present rather than a copy, and a new empty set
     * otherwise; the next check replaces the stored set instead of editing it.
     */
    public static Set<SynergyType> getActiveSynergies(UUID playerId) {
        return activeSynergies.getOrDefault(playerId, EnumSet.noneOf(SynergyType.class));
    }

    /**
     * Like the essence and poison multipliers below, it returns a fixed factor when the synergy is
     * active and 1.0 otherwise, so callers can always multiply. For example, a 20-block range
     * becomes 23.
     */
    public static float getDetectionRangeMultiplier(UUID playerId) {
        if (hasSynergy(playerId, SynergyType.COMPLEMENTARY_SENSES)) {
            return 1.15f;
        }
        return 1.0f;
    }

    public static float getEssenceDropMultiplier(UUID playerId) {
        if (hasSynergy(playerId, SynergyType.TANK_AND_DPS)) {
            return 1.10f;
        }
        return 1.0f;
    }

    /**
     * True for either member of a TANK_AND_DPS pair; nothing here checks which of them is the
     * Numb.
     */
    public static boolean hasIncreasedAggro(UUID playerId) {
        return hasSynergy(playerId, SynergyType.TANK_AND_DPS);
    }

    public static boolean shouldPoisonCloudsGlow(UUID playerId) {
        return hasSynergy(playerId, SynergyType.TOXIC_VISION);
    }

    public static float getPoisonSlowMultiplier(UUID playerId) {
        if (hasSynergy(playerId, SynergyType.SILENT_POISON)) {
            return 1.50f;
        }
        return 1.0f;
    }

    /**
     * Falls back to NONE when the capability is absent, which the tick handler treats like a
     * player without a class.
     */
    private static AfflictionClass getPlayerClass(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
            .map(data -> data.getAfflictionClass())
            .orElse(AfflictionClass.NONE);
    }

    /**
     * Drops tracked state only and does not touch attributes.
     */
    public static void onPlayerDisconnect(UUID playerId) {
        activeSynergies.remove(playerId);
        synergyPartners.remove(playerId);
    }

    /**
     * Empties both maps for every player at once, also without touching attributes.
     */
    public static void clear() {
        activeSynergies.clear();
        synergyPartners.clear();
    }
}
