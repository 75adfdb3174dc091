/*
 * Describes spellbook state on an item: a set of learned spells, a spell-kill counter, an
 * evolution path, a star count and quick-cast spells addressed by slot index, with one slot
 * selected. All of it is serializable to a compound tag.
 */
package net.drarerix.sensoryabyss.capability.item;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;

public interface ISpellbookData extends INBTSerializable<CompoundTag> {
    // Spells
    Set<ResourceLocation> getLearnedSpells();

    boolean hasSpell(ResourceLocation spell);

    void learnSpell(ResourceLocation spell);

    void forgetSpell(ResourceLocation spell);

    // Spell kills
    int getSpellKills();

    void addSpellKills(int amount);

    // Evolution
    boolean canEvolve();

    /**
     * Each evolution carries a short string id returned by getId; for example CODEX_OF_DOMINION
     * has the id codex.
     */
    enum SpellbookEvolution {
        GRIMOIRE("grimoire"),
        CODEX_OF_DOMINION("codex"),
        TOME_OF_PRESERVATION("tome"),
        CHRONICLE_OF_HARVEST("chronicle");

        private final String id;

        SpellbookEvolution(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    SpellbookEvolution getEvolution();

    void setEvolution(SpellbookEvolution evolution);

    // Stars
    int getStars();

    boolean isMaxStars();

    // Quick-cast slots
    int getSelectedSlot();

    void setSelectedSlot(int slot);

    /**
     * Quick-cast spells are read and written by slot index, separately from the selected slot.
     */
    ResourceLocation getQuickCastSpell(int slot);

    void setQuickCastSpell(int slot, ResourceLocation spell);
}
