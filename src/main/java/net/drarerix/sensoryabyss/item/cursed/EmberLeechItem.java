/*
 * Defines the Ember Leech cursed item by supplying its curse id and the fixed text for its name,
 * reward, curse and severing items, while use handling, tooltip layout and registration come from
 * AbstractCursedItem.
 */
package net.drarerix.sensoryabyss.item.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Cursed item — Ember Leech. See {@link AbstractCursedItem} for shared behaviour and {@link CurseRegistry} for id lookup. */
public class EmberLeechItem extends AbstractCursedItem {
    public EmberLeechItem(Item.Properties props) { super(props); }

    /**
     * The base constructor registers under this id, so it must be a constant that is ready before
     * this constructor body runs.
     */
    @Override public ResourceLocation getCurseId() { return ModCurses.EMBER_LEECH; }
    @Override public String getDisplayName() { return "Ember Leech"; }
    @Override public String getRewardSummary() {
        return "12-block virtual light aura. Held torches burn 75% slower. Sanity recovery from light +25%.";
    }
    @Override public String getCurseSummary() {
        return "Steals nearby torches in 4b on contact. Cannot craft/hold any light source. Sunlight burns sanity at -1%/min.";
    }
    /**
     * The base tooltip does not include this text.
     */
    @Override public String getSeveringSummary() {
        return "Severing Rhyme: Torch / Glow Ink Sac / Blaze Powder / Coal Block at altar holders.";
    }
}
