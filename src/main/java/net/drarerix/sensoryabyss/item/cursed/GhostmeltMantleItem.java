/*
 * Defines the Ghostmelt Mantle cursed item as its curse id plus fixed name, reward, curse and
 * severing text, with everything else inherited from AbstractCursedItem.
 */
package net.drarerix.sensoryabyss.item.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class GhostmeltMantleItem extends AbstractCursedItem {
    public GhostmeltMantleItem(Item.Properties props) { super(props); }

    /**
     * Used as the CurseRegistry key when the base constructor runs, so it must not depend on
     * instance state.
     */
    @Override public ResourceLocation getCurseId() { return ModCurses.GHOSTMELT_MANTLE; }
    @Override public String getDisplayName() { return "Ghostmelt Mantle"; }
    @Override public String getRewardSummary() {
        return "Immune to all sanity hallucinations. Low/mid-tier horror events bypass you. Dreams run at 2× speed.";
    }
    @Override public String getCurseSummary() {
        return "8%/sec chance to phase through the block under your feet. 5%/right-click chance to 'miss'. Villagers ignore you.";
    }
    @Override public String getSeveringSummary() {
        return "Severing Rhyme: Ender Pearl / Glass / Soul Torch / Feather at altar holders.";
    }
}
