/*
 * Defines the Gnawing Charm cursed item: its curse id plus the fixed strings that the base tooltip
 * and the CursedItem interface expose, with the rest inherited from AbstractCursedItem.
 */
package net.drarerix.sensoryabyss.item.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Cursed item — Gnawing Charm. See {@link AbstractCursedItem} for shared behaviour and {@link CurseRegistry} for id lookup. */
public class GnawingCharmItem extends AbstractCursedItem {
    public GnawingCharmItem(Item.Properties props) { super(props); }

    /**
     * Also the key the base constructor registers under, so it returns a static constant rather
     * than instance state.
     */
    @Override public ResourceLocation getCurseId() { return ModCurses.GNAWING_CHARM; }
    @Override public String getDisplayName() { return "Gnawing Charm"; }
    @Override public String getRewardSummary() {
        return "+0.5%/min sanity while satiated. Cooked meats 2× nutrition. Rotten flesh & pufferfish safe to eat.";
    }
    @Override public String getCurseSummary() {
        return "Eat 3 food/day or it feeds itself — devours an inventory slot every 30s when hunger is low.";
    }
    @Override public String getSeveringSummary() {
        return "Severing Rhyme: Rotten Flesh / Cooked Porkchop / Bone / Honeycomb at altar holders.";
    }
}
