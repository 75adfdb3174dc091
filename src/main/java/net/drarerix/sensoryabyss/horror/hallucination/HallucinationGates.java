package net.drarerix.sensoryabyss.horror.hallucination;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelEffectApplier;
import net.minecraft.world.entity.player.Player;

/**
 * Gate checks for hallucination effects.
 * <p>
 * <b>Gate contract:</b> every hallucination-class effect checked here — the
 * chromatic-aberration shader bleed, fake chat messages, parrot journals — is
 * blocked while the player carries a fuel effect tagged as an
 * anti-hallucination effect and cannot see the sky.
 */
public final class HallucinationGates {

    private HallucinationGates() {
    }

    /**
     * Is the player carrying a fuel effect tagged as a hallucination
     * suppressor? Never suppressed while the player can see the sky.
     */
    public static boolean isFuelSuppressed(Player player) {
        if (player == null) return false;
        // The open-sky check runs first, so a player under open sky is never suppressed, whatever
        // fuel tags they carry.
        if (player.m_9236_().m_45527_(player.m_20183_())) {
            // Under open sky the fuel suppression does not apply.
            return false;
        }
        return FuelEffectApplier.viewFor(player).hasTag(FuelAuxEffectHandler.ANTI_HALLUCINATION);
    }

    /**
     * Should the chromatic-aberration screen effect run for this player?
     * Firewall: suppressed while under wake-fuel anti-hallucination.
     */
    public static boolean shouldRenderChromBleed(Player player) {
        if (player == null) return false;
        // Suppression is checked before the sanity lookup, so a suppressed player gets false even
        // when sanity data is present.
        if (isFuelSuppressed(player)) return false;
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        // A player with no sanity capability never gets the bleed.
        if (data == null) return false;
        return data.getSanityPercent() < 0.5f
                || data.isShadowchildBound();
    }

    /**
     * @return a 0..1 intensity scalar the chromatic shader can use to scale its
     *         bleed strength. Returns 0 when suppressed.
     */
    public static float chromBleedIntensity(Player player) {
        if (player == null) return 0f;
        if (isFuelSuppressed(player)) return 0f;
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return 0f;
        // sanityLow is 0 at or above 50% sanity and rises linearly to 1 at 0%. For example, sanity
        // 0.25 gives 1 - 0.5 = 0.5, which adds 0.3 after the 0.6 weight.
        float sanityLow = Math.max(0f, 1f - data.getSanityPercent() / 0.5f);
        // A bound player always gets at least 0.1. The stage part caps at 0.5 from stage 5 up, so
        // stage 2 gives 0.3 and the bonus tops out at 0.6.
        float stageBonus = data.isShadowchildBound()
                ? 0.1f + Math.min(0.5f, data.getShadowchildStage() * 0.1f)
                : 0f;
        // The worst case is 0.6 + 0.6 = 1.2, which is clamped to 1.
        return Math.min(1f, sanityLow * 0.6f + stageBonus);
    }

    /**
     * Can the player receive fake chat messages? Requires a shadowchild bond at
     * stage 2 or higher, or sanity below 30%.
     */
    public static boolean isEligibleForFakeChat(Player player) {
        if (player == null) return false;
        if (isFuelSuppressed(player)) return false;
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return false;
        // A bond at stage 2 or higher qualifies regardless of sanity. Without one, sanity must be
        // strictly below 0.3.
        if (data.isShadowchildBound() && data.getShadowchildStage() >= 2) return true;
        return data.getSanityPercent() < 0.3f;
    }

    /**
     * Can the player receive parrot journals? Requires a shadowchild bond at
     * stage 3 or higher.
     */
    public static boolean isEligibleForParrotJournal(Player player) {
        if (player == null) return false;
        if (isFuelSuppressed(player)) return false;
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return false;
        return data.isShadowchildBound() && data.getShadowchildStage() >= 3;
    }

    /**
     * @return the chance of a parrot journal for the player's shadowchild stage,
     *         or 0 when not eligible.
     */
    public static float parrotJournalChance(Player player) {
        // Eligibility already guarantees a bond at stage 3 or higher, so only stages 3 through 5
        // reach a nonzero case below.
        if (!isEligibleForParrotJournal(player)) return 0f;
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return 0f;
        int stage = data.getShadowchildStage();
        // Stages above 5 pass eligibility but fall to the default and get a 0 chance.
        return switch (stage) {
            case 3 -> 0.05f;
            case 4 -> 0.15f;
            case 5 -> 0.3f;
            default -> 0f;
        };
    }
}
