/*
 * Holds a player's active spell effects in a map keyed by spell id, so adding an effect for a
 * spell already present replaces the old one. Callers read through an unmodifiable view and change
 * the map through add, remove and clear. The map is saved as an NBT list, and loading rebuilds it
 * from scratch.
 */
package net.drarerix.sensoryabyss.capability.player;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class PlayerActiveEffects implements IPlayerActiveEffects {

    /**
     * ConcurrentHashMap lets callers iterate while other threads change it, without
     * ConcurrentModificationException, and it rejects null keys, so an effect with a null spellId
     * fails on put.
     */
    private final Map<ResourceLocation, ActiveSpellEffect> effects = new ConcurrentHashMap<>();

    @Override
    public Map<ResourceLocation, ActiveSpellEffect> getActiveEffects() {
        return Collections.unmodifiableMap(effects);
    }

    @Override
    public void addEffect(ActiveSpellEffect effect) {
        effects.put(effect.spellId(), effect);
    }

    @Override
    public void removeEffect(ResourceLocation spellId) {
        effects.remove(spellId);
    }

    @Override
    public boolean hasEffect(ResourceLocation spellId) {
        return effects.containsKey(spellId);
    }

    @Nullable
    @Override
    public ActiveSpellEffect getEffect(ResourceLocation spellId) {
        return effects.get(spellId);
    }

    @Override
    public int getEffectCount() {
        return effects.size();
    }

    @Override
    public void clearAll() {
        effects.clear();
    }

    @Override
    public void copyFrom(IPlayerActiveEffects other) {
        effects.clear();
        effects.putAll(other.getActiveEffects());
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (ActiveSpellEffect effect : effects.values()) {
            list.add(effect.toNBT());
        }
        tag.m_128365_("activeEffects", list);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        effects.clear();
        // Type 9 is a list tag and 10 a compound, the element type the list is read as; a missing
        // key leaves the map empty because it was cleared just above.
        if (tag.m_128425_("activeEffects", 9)) {
            ListTag list = tag.m_128437_("activeEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                ActiveSpellEffect effect = ActiveSpellEffect.fromNBT(list.m_128728_(i));
                effects.put(effect.spellId(), effect);
            }
        }
    }
}
