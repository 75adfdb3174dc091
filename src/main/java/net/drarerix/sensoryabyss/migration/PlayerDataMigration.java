/*
 * Brings a player's class data up to CURRENT_DATA_VERSION through a chain of version-gated resets.
 * runIfNeeded first recovers a version kept in the player's persistent data when the capability
 * reports none. It then checks the v2 to v5 blocks in ascending order, and each applies only if
 * the stored version is below its number and the player's state matches. Finally it stamps the
 * current version and removes the legacy key. The private helpers clear persistent-data keys and
 * send the chat messages that explain each reset.
 */
package net.drarerix.sensoryabyss.migration;

import java.util.Collections;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.progression.CorruptionPath;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * One-way migrations for old player data. Each migration is tagged with a
 * data version so new patches can add onto the chain.
 */
public final class PlayerDataMigration {
    /** Current data version. Bump this whenever a new migration block is added. */
    public static final int CURRENT_DATA_VERSION = 5;
    /**
     * Persistent-data key holding the pre-capability version. It is read only when the capability
     * reports 0, and deleted once migration completes.
     */
    private static final String VERSION_KEY = "SA_DataVersion";

    private PlayerDataMigration() {}

    /**
     * Run any pending migrations on `data`. Safe to call multiple times — a
     * player whose data version is already at CURRENT_DATA_VERSION is a no-op.
     */
    public static void runIfNeeded(ServerPlayer player, IPlayerClassData data) {
        // A capability value of 0 means no version has been recorded there yet.
        int saved = data.getDataVersion();

        // Check persistent data for legacy version from before cap update.
        if (saved == 0) {
            int persistentVersion = player.getPersistentData().m_128451_(VERSION_KEY);
            // Only a positive stored value is adopted. It is also written into the capability, so
            // later calls no longer depend on the legacy key.
            if (persistentVersion > 0) {
                saved = persistentVersion;
                data.setDataVersion(persistentVersion);
            }
        }

        // Up-to-date data returns here, which also skips the removal of the legacy key at the end.
        if (saved >= CURRENT_DATA_VERSION) return;

        // v2: subclass/augment rework — every level-up choice is picked again.
        if (saved < 2 && data.hasClass() && data.getClassLevel() >= 3) {
            // The blocks are independent rather than exclusive, so one call can apply several. For
            // example, a version-1 Deafened player at level 5 matches both v2 and v4, so their
            // choices are cleared twice and both messages are sent.
            data.clearAllLevelUpChoices();
            clearAugmentStashes(player);
            clearTranscendenceRitualFlags(player);
            notifyFullRepick(player, data);
        }

        // v3: level 20 transcendence moved into subclass-specific pools.
        if (saved < 3 && needsTranscendenceRepick(data)) {
            // The exact conditions for this reset live in needsTranscendenceRepick.
            data.clearTranscendenceOnly();
            TranscendenceEffectHandler.clearAllTranscendenceFlags(player);
            notifyTranscendenceRepick(player);
        }

        // v4: The Deafened rework — choices and glyphs reset.
        if (saved < 4
                && data.hasClass()
                && data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_DEAFENED
                && data.getClassLevel() >= 3) {
            // Beyond the v2 reset, this also empties the owned glyph set.
            data.clearAllLevelUpChoices();
            data.setOwnedGlyphs(Collections.emptySet());
            clearAugmentStashes(player);
            clearTranscendenceRitualFlags(player);
            notifyDeafenedRework(player);
        }

        // v5: corruption rework — the old mutation path is reset and the
        // choices at levels 8, 15 and 19 (where reached) are picked again.
        if (saved < 5
                && data.hasClass()
                && data.getCorruptionPath() != CorruptionPath.NONE) {
            // The path and tier are both reset. Only the choice levels the player has reached are
            // cleared: at level 16, levels 8 and 15 are cleared and 19 is left alone.
            data.setCorruptionPath(CorruptionPath.NONE);
            data.setCorruptionTier(0);
            for (int lv : new int[]{8, 15, 19}) {
                if (data.getClassLevel() >= lv) data.clearChoiceForLevel(lv);
            }
            notifyCorruptionRework(player);
        }

        // The version is stamped even when no block applied, so every later call returns early at
        // the version check.
        data.setDataVersion(CURRENT_DATA_VERSION);
        // The legacy persistent-data copy of the version is no longer needed.
        player.getPersistentData().m_128473_(VERSION_KEY);
    }

    /**
     * Sent once by the v5 block. The § sequences are Minecraft chat formatting codes.
     */
    private static void notifyCorruptionRework(ServerPlayer player) {
        player.m_213846_(Component.m_237113_(
            "§5§l[Corruption] §rCorruption has been rebuilt: each of your "
            + "five senses now carries its own corruption, with its own price "
            + "and payoff. Your old mutation path is gone (its stat bonuses "
            + "with it) — the choice screens will reopen so you can §edeepen§r "
            + "three senses instead."));
    }

    /**
     * Sent once by the v4 block.
     */
    private static void notifyDeafenedRework(ServerPlayer player) {
        player.m_213846_(Component.m_237113_(
            "§6§l[The Deafened] §rYour class has been rebuilt: you are a deaf "
            + "musician now. Three instruments live behind §e[V]§r — compose "
            + "your own songs from glyphs (shift+tap use on an instrument opens "
            + "the composer), then §ehold use + WASD§r to play any of them; "
            + "release lets the song go. Your level, XP, and lifetime sound are "
            + "intact; your old picks map to nothing in the new kit, so you'll "
            + "§epick again§r from the glyph options as the choice screens reopen."));
    }

    /**
     * Returns true only for players at level 20 or above who hold a transcendence choice (index 0
     * or higher) and have a subclass set. SPOREWEAVER and MIASMA_WALKER are excluded from the
     * repick.
     */
    private static boolean needsTranscendenceRepick(IPlayerClassData data) {
        if (data.getClassLevel() < 20) return false;
        if (data.getTranscendenceChoice() < 0) return false;
        IPlayerClassData.Subclass subclass = data.getSubclass();
        if (subclass == IPlayerClassData.Subclass.NONE) return false;
        if (subclass == IPlayerClassData.Subclass.SPOREWEAVER) return false;
        if (subclass == IPlayerClassData.Subclass.MIASMA_WALKER) return false;
        return true;
    }

    private static void clearAugmentStashes(ServerPlayer player) {
        // Deletes the keys PendingAugments_6, PendingAugments_10, PendingAugments_14 and
        // PendingAugments_18 from persistent data.
        for (int lv : new int[]{6, 10, 14, 18}) {
            player.getPersistentData().m_128473_("PendingAugments_" + lv);
        }
    }

    private static void clearTranscendenceRitualFlags(ServerPlayer player) {
        // Both ritual flags are removed together, so neither is left behind without the other.
        player.getPersistentData().m_128473_("TranscendenceRitualDone");
        player.getPersistentData().m_128473_("TranscendenceReady");
    }

    private static void notifyFullRepick(ServerPlayer player, IPlayerClassData data) {
        player.m_213846_(Component.m_237113_(
            "§6§l[Sensory Abyss] §rThis update reworked subclass and augment "
            + "content. Your class, level, XP, and absorbed progress are intact, "
            + "but you'll need to §epick again§r from the new options. Choices "
            + "will appear in order — finish each one to advance to the next."));
        // A second message is added when ForsakenHelper.hasNumb accepts the player's affliction
        // class.
        if (ForsakenHelper.hasNumb(data.getAfflictionClass())) {
            player.m_213846_(Component.m_237113_(
                "§b§l[The Numb] §rMaterial absorption is now §ewear-time§r "
                + "based: each material has its own stat list and durability, "
                + "earned by the time you spend wearing it. Past absorbs were "
                + "converted to wear-hours; press §eX§r to shed your worn "
                + "material before swapping."));
        }
    }

    /**
     * Sent by the v3 block after the transcendence pick and its flags are cleared.
     */
    private static void notifyTranscendenceRepick(ServerPlayer player) {
        player.m_213846_(Component.m_237113_(
            "§6§l[Sensory Abyss] §rThe §eLevel 20 Transcendence§r has been "
            + "reworked into §dsubclass-specific§r pools. Your previous pick has "
            + "been reset and you'll be offered three new options tailored to "
            + "your subclass. §7The ritual cost stays paid — pick again when the "
            + "choice screen opens."));
    }

}
