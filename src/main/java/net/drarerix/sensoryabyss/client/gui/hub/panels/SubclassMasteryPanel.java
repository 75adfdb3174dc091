/*
 * Defines a CLASS-category mastery page for the Harmonic and Frequency Rider subclasses. Both its
 * title and its screen supplier read the live subclass through clientSubclass at call time. The
 * title is therefore recomputed on every call, and the supplier chooses the screen when the page
 * is opened rather than when it is constructed. Visibility reads the player passed in, while the
 * title and supplier read the client's own player.
 */
package net.drarerix.sensoryabyss.client.gui.hub.panels;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.client.gui.DeafenedMasteryScreen;
import net.drarerix.sensoryabyss.client.gui.hub.AbyssHubScreen;
import net.drarerix.sensoryabyss.client.gui.hub.HubCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Deafened-specialist mastery surface. Visible only to the Harmonic and
 * Frequency Rider subclasses; opens {@link DeafenedMasteryScreen}.
 * The tab label follows the subclass.
 */
public class SubclassMasteryPanel extends StubPanel {
    
    public SubclassMasteryPanel(AbyssHubScreen hub) {
        super(hub, "the particular shape your loss has taken.\n"
                        + "the scars beneath the bandage.",
                () -> {
                    IPlayerClassData.Subclass sub = clientSubclass();
                    if (sub == IPlayerClassData.Subclass.HARMONIC
                            || sub == IPlayerClassData.Subclass.FREQUENCY_RIDER)
                        return new DeafenedMasteryScreen();
                    return null;
                });
    }
    
    @Override public HubCategory category() { return HubCategory.CLASS; }
    
    /**
     * For example, FREQUENCY_RIDER gives "frequency rider". NONE and any subclass without a case
     * fall through to the generic "subclass" label.
     */
    @Override public Component title() {
        IPlayerClassData.Subclass sub = clientSubclass();
        String name = switch (sub) {
            case HARMONIC         -> "harmonic";
            case FREQUENCY_RIDER  -> "frequency rider";
            case RADIANT          -> "radiant";
            case SHADE            -> "shade";
            case SPOREWEAVER      -> "sporeweaver";
            case MIASMA_WALKER    -> "miasma walker";
            case SHARDBORN        -> "shardborn";
            case MONOLITH         -> "monolith";
            case CORPSE_EATER     -> "corpse eater";
            case NECROMANCER      -> "necromancer";
            default               -> "subclass";
        };
        return Component.m_237113_(name);
    }
    
    @Override public boolean isVisible(LocalPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    // Players without a subclass are rejected before any comparison, so
                    // getSubclass is read only when one is set.
                    if (!data.hasSubclass()) return false;
                    IPlayerClassData.Subclass sub = data.getSubclass();
                    return sub == IPlayerClassData.Subclass.HARMONIC
                            || sub == IPlayerClassData.Subclass.FREQUENCY_RIDER;
                })
                .orElse(false);
    }
    
    /**
     * Reads the player held by the Minecraft client instance instead of taking a player argument,
     * so the static supplier and title() can use it. It returns NONE when no player exists, the
     * capability is absent or no subclass is set, which keeps the title switch and supplier
     * comparisons working with a non-null value.
     */
    private static IPlayerClassData.Subclass clientSubclass() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null) return IPlayerClassData.Subclass.NONE;
        return p.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(data -> {
                    return data.hasSubclass()
                                    ? data.getSubclass()
                                    : IPlayerClassData.Subclass.NONE;
                })
                .orElse(IPlayerClassData.Subclass.NONE);
    }
}
