package net.drarerix.sensoryabyss.event;

import java.util.Collections;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.SubclassGlyphPicks;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * One-shot grant of a respec token to players with a class at level 2 or
 * higher. Matched by the mod's "big version" (major.minor part of the jar
 * version, e.g. {@code 0.7.6} → {@code 0.7}); a token is granted at most once
 * per big version, so patch bumps never re-grant. The stamp lives in
 * {@link IPlayerClassData#getRespecGrantStamp()}.
 *
 * <p>Also owns {@link #redeem}, the actual respec behavior behind
 * {@code /sa respec} — wipe every level-up choice back to pickable, keeping
 * class / subclass / level / XP / absorbed-* progress intact, and re-mark the
 * level 3 choice as made when a subclass is kept.
 */
public final class RespecGrantService {

    private RespecGrantService() {}

    /**
     * Call on login (after class data presence is settled). Idempotent — safe
     * to call every login; the stamp guarantees a single grant per big version.
     */
    public static void runIfNeeded(ServerPlayer player, IPlayerClassData data) {
        if (!data.hasClass() || data.getClassLevel() < 2) return;

        int currentKey = currentBigVersionKey();
        if (currentKey <= 0) return; // version unresolvable — never grant on a guess
        // The stamp must be below the current key. A later big version grants again, and an older
        // or equal one never does.
        if (data.getRespecGrantStamp() >= currentKey) return; // already granted for this big version

        data.setRespecGrantStamp(currentKey);
        // A new big version sets the token to true even if an earlier one is unused, so tokens
        // never stack.
        data.setRespecToken(true);

        player.m_213846_(Component.m_237113_(
                "§6§l[Sensory Abyss] §rThis update reworked class content. You have "
                + "§eone free respec§r available — type §a/sa respec§r when you're "
                + "ready to reset and re-pick your level-up choices. "
                + "§7Your class, subclass, level, XP, and absorbed progress are kept."));
    }

    /**
     * Execute a respec. Clears all level-up choices while keeping the
     * subclass and, if Transcendence was chosen, the ritual-done flag.
     * Re-applies attributes and re-sends both sync packets. Returns false
     * if no token was held or the player has no class at level 2 or higher.
     */
    public static boolean redeem(ServerPlayer player, IPlayerClassData data) {
        if (!data.hasRespecToken()) return false;
        if (!data.hasClass() || data.getClassLevel() < 2) return false;

        // Keep the subclass and its pick stamp.
        IPlayerClassData.Subclass keptSubclass = data.getSubclass();
        // Wipe every level-up choice, then restore the subclass pick to "made".
        boolean hadTranscendence = data.getTranscendenceChoice() >= 0;
        data.clearAllLevelUpChoices();
        if (keptSubclass != IPlayerClassData.Subclass.NONE) {
            data.setSubclass(keptSubclass);
            // Level 3 is marked as chosen again, so the re-pick loop below skips it when a
            // subclass is kept.
            data.markChoiceMade(3);
        }

        // Reset the cross-tree Deepen picks.
        ClassResetService.clearDeepenPicks(player);

        // Reset Glyph state: wipe everything and re-grant the kept
        // subclass's signature.
        data.setOwnedGlyphs(Collections.emptySet());
        // A subclass with no signature gets no glyph and no instrument sync.
        NoteGrammar.Glyph signature = SubclassGlyphPicks.signature(keptSubclass);
        if (signature != null) {
            data.grantGlyph(signature.name());
            InstrumentSync.sync(player, data);
        }

        // Wipe the pending augment picks and any Transcendence ritual flags.
        for (int lvl : new int[] {6, 10, 14, 18}) {
            player.getPersistentData().m_128473_("PendingAugments_" + lvl);
        }
        TranscendenceEffectHandler.clearAllTranscendenceFlags(player);
        // The flag clear above also removes the ritual flag; it is restored after, only if
        // Transcendence had been chosen.
        if (hadTranscendence) {
            player.getPersistentData().m_128379_(
                "TranscendenceRitualDone", true);
        }

        // The token is used up only here. Every early return above leaves it held.
        data.setRespecToken(false);

        // Re-derive base HP/damage with all choices stripped.
        ProgressionAttributeHandler.applyAll(player, data);

        // Re-sync the client's screen state and Shattered Draft.
        ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);
        ModNetworking.sendToPlayer(new SyncShatteredDraftPacket(data), player);

        // Immediately re-open the pick screen for the lowest level (from 2 up)
        // that is now un-chosen and has a GUI, so the player can re-pick
        // without having to level up again.
        int level = data.getClassLevel();
        // Example: at level 5 with level 2 still chosen and level 3 restored, the first level
        // checked without a choice and with a GUI is 4. Only that picker is sent.
        for (int lvl = 2; lvl <= level; lvl++) {
            if (data.hasChoiceForLevel(lvl)
                    || ClassProgressionHandler.getGuiTypeForLevel(lvl) == null) continue;
            ClassProgressionHandler.sendLevelUpPacket(player, data, lvl);
            break; // at most one open picker at a time
        }

        player.m_213846_(Component.m_237113_(
                "§6§l[Sensory Abyss] §rRespec applied — pick your level-up choices again. "
                + "§7Your class, subclass, level, XP, and absorbed progress were kept."));
        return true;
    }

    /**
     * Comparable key for the current release: {@code major*1000 + minor}
     * parsed from the mod jar's version (patch bits and any pre-release
     * suffix are ignored). Returns 0 when the version can't be resolved,
     * signalling "don't grant".
     */
    public static int currentBigVersionKey() {
        try {
            return ModList.get().getModContainerById("sensoryabyss")
                    .map(c -> parseBigKey(c.getModInfo().getVersion().toString()))
                    .orElse(0);
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Parse {@code major.minor[.patch]…} to key; 0 when unparseable. */
    static int parseBigKey(String version) {
        if (version == null || version.isEmpty()) return 0;
        // Example: "0.7.6-beta" becomes core "0.7.6" and key 0 * 1000 + 7 = 7; "1.12" gives 1012.
        String core = version.split("-", 2)[0]; // drop pre-release suffix
        String[] parts = core.split("\\.");
        // A single-part version such as "1" yields 0.
        if (parts.length < 2) return 0;
        int major = digitsToInt(parts[0]);
        int minor = digitsToInt(parts[1]);
        if (major < 0 || minor < 0) return 0;
        return major * 1000 + minor;
    }

    /** Parses all digits in the string as one integer; -1 when none are present. */
    private static int digitsToInt(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Non-digits are skipped, so "7b" reads as 7.
            if (c >= '0' && c <= '9') sb.append(c);
        }
        if (sb.length() == 0) return -1;
        try {
            // Digit runs too large for an int throw here and give -1, which makes the key 0.
            return Integer.parseInt(sb.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
