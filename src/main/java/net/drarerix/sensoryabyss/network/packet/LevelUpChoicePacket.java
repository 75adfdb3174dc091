package net.drarerix.sensoryabyss.network.packet;

import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData.Subclass;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.classes.deafened.SubclassGlyphPicks;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredChoices;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.drarerix.sensoryabyss.event.MutationVisualSync;
import net.drarerix.sensoryabyss.event.TranscendenceEffectHandler;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.progression.Augment;
import net.drarerix.sensoryabyss.progression.CombatStyle;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.drarerix.sensoryabyss.progression.ProgressionAttributeHandler;
import net.drarerix.sensoryabyss.progression.StatBonus;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the player's pick for one level-up screen. The server re-checks the level and
 * index before applying anything.
 */
public class LevelUpChoicePacket {

    private final int level;
    private final int choiceIndex;

    public LevelUpChoicePacket(int level, int choiceIndex) {
        this.level       = level;
        this.choiceIndex = choiceIndex;
    }

    // ── Ser/de ───────────────────────────────────────────────────────

    public static void encode(LevelUpChoicePacket packet, FriendlyByteBuf buf) {
        // Field order must match decode: level first, then choiceIndex, each a plain 4-byte int.
        buf.writeInt(packet.level);
        buf.writeInt(packet.choiceIndex);
    }

    public static LevelUpChoicePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first int read becomes the level,
        // matching encode.
        return new LevelUpChoicePacket(buf.readInt(), buf.readInt());
    }

    // ── Handle (server thread) ───────────────────────────────────────

    public static void handle(LevelUpChoicePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Capability changes run on the server thread; the network thread only queues the work.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {

                // Reject if player hasn't earned this level yet
                if (data.getClassLevel() < packet.level) return;
                // Reject if this level was already resolved
                if (data.hasChoiceForLevel(packet.level)) return;

                // On false nothing is marked, so the level stays open and the player can send
                // another pick for it.
                boolean applied = applyChoice(player, data, packet.level, packet.choiceIndex);
                if (!applied) return;

                // Marked only after a successful apply, so a rejected index never uses up the
                // level.
                data.markChoiceMade(packet.level);

                ModNetworking.sendToPlayer(new SyncClassDataPacket(data), player);

                // Sense-deepening levels change the visible mutation; tell trackers
                if (packet.level == 8 || packet.level == 15 || packet.level == 19) {
                    MutationVisualSync.broadcastToTrackers(player);
                }

                // Recalculate permanent attribute modifiers
                ProgressionAttributeHandler.applyAll(player, data);

                // Re-apply the forged element for the new progression state
                ElementForgingManager.apply(player, data);

                // Open the screen for the lowest level still waiting for a choice
                int currentLevel = data.getClassLevel();
                // Starts at 2, the lowest level that takes a choice. With levels 2 and 7 both
                // open, only the level-2 screen is sent; one screen per handled packet.
                for (int lvl = 2; lvl <= currentLevel; lvl++) {
                    if (!data.hasChoiceForLevel(lvl) && ClassProgressionHandler.levelHasScreen(data, lvl)) {
                        ClassProgressionHandler.sendLevelScreen(player, data, lvl);
                        break;
                    }
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }

    // ── Per-level application logic ──────────────────────────────────

    private static boolean applyChoice(ServerPlayer player, IPlayerClassData data, int level, int index) {
        // Each case checks its own index and returns false on any rejection. Levels with no case
        // fall to default and so are never marked resolved.
        switch (level) {
            case 2:
            case 7:
            case 12:
            case 17: {
                StatBonus[] options = StatBonus.getOptionsForLevel(level);
                if (index < 0 || index >= options.length) return false;
                int slot = data.getStatChoiceCount(); // 0-3, derived from choices already made
                // The slot follows how many stat choices exist, not the level: resolving 7 before
                // 2 puts level 7's bonus in slot 0.
                data.setStatChoice(slot, options[index]);
                return true;
            }

            case 3: {
                // Two subclasses per affliction class
                if (index < 0 || index > 1) return false;
                // An affliction class with no listed pair yields NONE, which rejects the pick.
                Subclass selected = getSubclassForIndex(data.getAfflictionClass(), index);
                if (selected == Subclass.NONE) return false;
                data.setSubclass(selected);

                // Action-bar notice to the player
                player.m_5661_(Component.m_237113_(
                        "§5Subclass chosen: §d" + selected.getName()), true);

                // Deafened subclasses hand out a signature glyph the moment they're claimed
                NoteGrammar.Glyph signature = SubclassGlyphPicks.signature(selected);
                // A null signature means no glyph at this point; the subclass choice still
                // succeeds.
                if (signature != null) {
                    data.grantGlyph(signature.name());
                    InstrumentSync.sync(player, data);
                    player.m_5661_(Component.m_237113_(
                            "§5♪ §7New glyph learned: §d" + signature.displayName + "§7 — it waits in the composer."), false);
                }

                // Unlock the subclass poem, if it has one
                ResourceLocation poemId = PoemRegistry.subclassPoem(selected);
                if (poemId != null) PoemUnlocker.unlock(player, poemId);
                return true;
            }

            case 4: {
                if (index < 0 || index >= CombatStyle.OPTIONS.length) return false;
                data.setCombatStyle(CombatStyle.OPTIONS[index]);
                return true;
            }

            case 5: {
                // Three options, indices 0-2; levels 9, 11, 16 and 20 use the same bound.
                if (index < 0 || index > 2) return false;
                // Deafened subclasses pick a new glyph; other classes store a passive choice
                if (grantDeafenedGlyphPick(player, data, index)) return true;
                data.setSubclassPassiveChoice(index);
                return true;
            }

            case 6: case 10: case 14: case 18: {
                // Augment slot 0-3 → levels 6, 10, 14, 18
                int slot = data.getAugmentCount(); // already filled = next free slot
                // All four augment slots filled: reject rather than overwrite one.
                if (slot >= 4) return false;
                // Pool of offered augment ids is stored per level in persistent data (8 = string tag type)
                ListTag pool = player.getPersistentData().m_128437_("PendingAugments_" + level, 8);
                // A missing or empty pool rejects the pick. The pool is only removed after a valid
                // choice, so a bad index can be retried against it.
                if (pool.isEmpty() || index < 0 || index >= pool.size()) return false;
                String chosenId = pool.m_128778_(index);
                data.setAugment(slot, chosenId);
                // Clear cached pool once the chosen augment for this level is applied
                player.getPersistentData().m_128473_("PendingAugments_" + level);
                // Apply augment effects at the moment of choice
                ProgressionAttributeHandler.applyAll(player, data);
                String displayName = resolveAugmentDisplayName(chosenId);
                player.m_5661_(Component.m_237113_(
                        "§aAugment chosen: §f" + displayName), true);
                return true;
            }

            case 8: case 15: case 19: {
                SenseType[] senses = SenseType.values();
                if (index < 0 || index >= senses.length) return false;
                SenseType sense = senses[index];
                // Set only when the sense was actually deepened
                boolean[] accepted = { false };
                player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(corr -> {
                    if (!corr.deepenSense(sense)) return; // not deepened
                    accepted[0] = true;
                    ModNetworking.sendToPlayer(SyncCorruptionDataPacket.fromCap(corr), player);
                    int depth = corr.getDeepenLevel(sense);
                    player.m_5661_(Component.m_237113_(
                            "§5Sense deepened: §d" + sense.getDisplayName()
                            + " §7(depth " + depth + " — it can hold " + Math.round(corr.getCap(sense)) + ")"), true);
                });
                // Stays false when the player has no corruption capability or deepenSense refuses,
                // leaving the level unresolved.
                return accepted[0];
            }

            case 9: {
                if (index < 0 || index > 2) return false;
                // Deafened subclasses pick a new glyph; other classes store an ability modifier
                if (grantDeafenedGlyphPick(player, data, index)) return true;
                data.setAbilityModifierChoice(index);
                return true;
            }

            case 11: {
                if (index < 0 || index > 2) return false;
                // Deafened subclasses pick a new glyph; other classes store a spec path
                if (grantDeafenedGlyphPick(player, data, index)) return true;
                data.setSpecPathChoice(index);
                return true;
            }

            case 16: {
                if (index < 0 || index > 2) return false;
                data.setMasteryChoice(index);
                // The mastery index is stored for every class; for Deafened subclasses an index
                // past the capstone rows only skips the message.
                if (SubclassGlyphPicks.isDeafenedSubclass(data.getSubclass())) {
                    List<String[]> rows = SubclassGlyphPicks.capstoneOptions(data.getSubclass());
                    if (index < rows.size()) {
                        player.m_5661_(Component.m_237113_(
                                "§5♪ §dCapstone: §f" + rows.get(index)[0] + "§7 — it plays in every song now."), false);
                    }
                }
                return true;
            }

            case 20: {
                if (index < 0 || index > 2) return false;
                // Require the ritual to have been performed before choosing transcendence
                if (!player.getPersistentData().m_128471_("TranscendenceRitualDone")) {
                    player.m_213846_(Component.m_237113_("§cYou must complete the Transcendence Ritual first."));
                    return false;
                }
                // Clear transcendence flags before recording the new choice
                TranscendenceEffectHandler.clearAllTranscendenceFlags(player);
                data.setTranscendenceChoice(index);
                // Both ritual flags are removed, so this choice consumes the completed ritual.
                player.getPersistentData().m_128473_("TranscendenceRitualDone");
                player.getPersistentData().m_128473_("TranscendenceReady");
                player.m_213846_(Component.m_237113_("§6☀ TRANSCENDENCE ACHIEVED — Your transformation is complete."));
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Deafened pick for the L5/L9/L11 slots. Grants one of the offered glyphs
     * (index clamped to the offered list) and syncs the instrument.
     *
     * @return true if the subclass is Deafened and the pick has been handled.
     */
    private static boolean grantDeafenedGlyphPick(ServerPlayer player, IPlayerClassData data, int index) {
        Subclass sub = data.getSubclass();
        if (!SubclassGlyphPicks.isDeafenedSubclass(sub)) return false;
        List<NoteGrammar.Glyph> offered =
                SubclassGlyphPicks.offered(sub, data.getOwnedGlyphs());
        // Returning true here still resolves the level, and the non-Deafened choice is not stored.
        if (offered.isEmpty()) return true; // nothing left to offer
        // The index is clamped, not rejected: with two glyphs offered, index 2 grants
        // offered.get(1).
        NoteGrammar.Glyph glyph = offered.get(Math.min(index, offered.size() - 1));
        data.grantGlyph(glyph.name());
        InstrumentSync.sync(player, data);
        player.m_5661_(Component.m_237113_(
                "§5♪ §7New glyph learned: §d" + glyph.displayName + "§7 — it waits in the composer."), false);
        return true;
    }

    /**
     * Resolves a pending-augment pool entry (the standard enum id, a
     * subclass-exclusive "SC:&lt;id&gt;" or a Shattered "SH:" string) to its
     * display name for the level-up HUD message.
     */
    private static String resolveAugmentDisplayName(String id) {
        // substring(3) drops the three-character "SC:" prefix; an unknown id shows as the raw
        // string.
        if (id.startsWith("SC:")) {
            SubclassAugment sa =
                    SubclassAugment.fromId(id.substring(3));
            return sa != null ? sa.displayName : id;
        }
        // Shattered ids are passed whole, prefix included.
        if (id.startsWith("SH:")) {
            return ShatteredChoices.getAugmentDisplayName(id);
        }
        Augment aug = Augment.fromId(id);
        return aug != null ? aug.displayName : id;
    }

    /**
     * Index 0 picks the first subclass of each pair; any other index picks the second.
     */
    private static Subclass getSubclassForIndex(IPlayerClassData.AfflictionClass cls, int index) {
        switch (cls) {
            case THE_BLINDED:   return index == 0 ? Subclass.RADIANT          : Subclass.SHADE;
            case THE_DEAFENED:  return index == 0 ? Subclass.FREQUENCY_RIDER  : Subclass.HARMONIC;
            case THE_NUMB:      return index == 0 ? Subclass.MONOLITH         : Subclass.SHARDBORN;
            case THE_ANOSMIAC:  return index == 0 ? Subclass.SPOREWEAVER      : Subclass.MIASMA_WALKER;
            case THE_UNFED:     return index == 0 ? Subclass.CORPSE_EATER     : Subclass.NECROMANCER;
            default:            return Subclass.NONE;
        }
    }
}
