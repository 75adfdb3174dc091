/*
 * Keeps the spells a player has learned as a list of id strings nested under ROOT_KEY and
 * SPELLS_KEY in the player's persistent data, and answers membership, listing and count queries
 * from it. learnSpell creates the nested tags when they are absent, rejects ids already present
 * and may grant configured XP through ClassProgressionHandler; forgetSpell removes an entry. Each
 * reader returns early when m_128456_ reports the root empty.
 */
package net.drarerix.sensoryabyss.magic.spell;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class PlayerSpellKnowledge {
    private static final String ROOT_KEY = "SensoryAbyss";
    private static final String SPELLS_KEY = "LearnedSpells";

    private PlayerSpellKnowledge() {}

    public static boolean knowsSpell(Player player, ResourceLocation spellId) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
        // An empty root means no spell was ever stored, so the list lookup is skipped.
        if (root.m_128456_()) return false;
        // 8 = string tag type
        ListTag list = root.m_128437_(SPELLS_KEY, 8);
        String idStr = spellId.toString();
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128778_(i).equals(idStr)) return true;
        }
        return false;
    }

    public static Set<ResourceLocation> getLearnedSpells(Player player) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
        if (root.m_128456_()) return Collections.emptySet();
        ListTag list = root.m_128437_(SPELLS_KEY, 8);
        // LinkedHashSet keeps the stored learning order and folds repeated strings into one
        // element.
        Set<ResourceLocation> spells = new LinkedHashSet<>();
        for (int i = 0; i < list.size(); i++) {
            spells.add(new ResourceLocation(list.m_128778_(i)));
        }
        // The set is built fresh on each call, so it does not follow later changes to the stored
        // list, and the wrapper stops callers from editing it.
        return Collections.unmodifiableSet(spells);
    }

    public static int getSpellCount(Player player) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
        if (root.m_128456_()) return 0;
        return root.m_128437_(SPELLS_KEY, 8).size();
    }

    public static boolean learnSpell(Player player, ResourceLocation spellId) {
        // Checking first keeps the list free of duplicates, and a repeat learn returns false
        // without granting XP.
        if (knowsSpell(player, spellId)) return false;
        CompoundTag persistent = player.getPersistentData();
        CompoundTag root;
        // 10 = compound tag type
        if (persistent.m_128425_(ROOT_KEY, 10)) {
            root = persistent.m_128469_(ROOT_KEY);
        } else {
            root = new CompoundTag();
            persistent.m_128365_(ROOT_KEY, root);
        }
        ListTag list;
        // 9 = list tag type
        if (root.m_128425_(SPELLS_KEY, 9)) {
            list = root.m_128437_(SPELLS_KEY, 8);
        } else {
            list = new ListTag();
            root.m_128365_(SPELLS_KEY, list);
        }
        list.add(StringTag.m_129297_(spellId.toString()));

        // XP for learning a new spell
        if (player instanceof ServerPlayer serverPlayer) {
            Config.Common cfg = Config.COMMON;
            if (cfg.enableXpSystem.get() && cfg.enableSpellLearnXp.get()) {
                long xp = cfg.xpPerSpellLearn.get();
                if (xp > 0) ClassProgressionHandler.awardXP(serverPlayer, xp);
            }
        }

        return true;
    }

    public static boolean forgetSpell(Player player, ResourceLocation spellId) {
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
        if (root.m_128456_()) return false;
        ListTag list = root.m_128437_(SPELLS_KEY, 8);
        String idStr = spellId.toString();
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128778_(i).equals(idStr)) {
                // Only the first match is removed; learnSpell never appends an id already present.
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
