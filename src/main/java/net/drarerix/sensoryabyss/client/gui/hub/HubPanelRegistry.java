/*
 * Builds, on first request, one ordered list of constructors for the hub's panels and hands it out
 * as a read-only list. all() calls init(), which fills the shared static list exactly once,
 * guarded by a flag. Each entry is a Factory that takes the AbyssHubScreen and returns a new
 * HubPanel. Callers get factories rather than panel objects, so they create fresh panels bound to
 * the hub they pass in.
 */
package net.drarerix.sensoryabyss.client.gui.hub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.drarerix.sensoryabyss.client.gui.hub.panels.AccessoryPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ApexBodyPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ClassMasteryPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ComposerPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.EssenceCodexPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.GardenPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.HudEditorPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.JournalPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.LevelUpPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.LoadoutPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.MaterialCodexPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.MutationPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.NecromancerTablePanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.PartyPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.PetPartyPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ScarCodexPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ScarLedgerPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.SenseRotationPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.ResonancePanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.SoundCodexPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.SpellbookPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.StatsPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.StillPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.SubclassMasteryPanel;
import net.drarerix.sensoryabyss.client.gui.hub.panels.VisionCodexPanel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class HubPanelRegistry {
    /**
     * Shared static storage, filled only by init(). Entries keep the order in which they were
     * added.
     */
    private static final List<Factory> FACTORIES = new ArrayList<>();
    /**
     * Starts false, so the list stays empty until the first all() call.
     */
    private static boolean initialized;

    @FunctionalInterface
    public interface Factory {
        /**
         * Each entry in this class is a constructor reference such as StatsPanel::new, so the
         * panel's constructor must accept an AbyssHubScreen.
         */
        HubPanel create(AbyssHubScreen hub);
    }

    private HubPanelRegistry() {
    }

    /**
     * Lazy one-time fill: later calls return at once, so calling all() repeatedly never duplicates
     * entries.
     */
    private static void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any add, so a call back into init() during filling returns early
        // instead of adding a second copy.
        initialized = true;

        // The add order below is exactly the order all() returns, with StatsPanel first and
        // PartyPanel last; the blank lines only group the calls visually.
        FACTORIES.add(StatsPanel::new);
        FACTORIES.add(AccessoryPanel::new);
        FACTORIES.add(MutationPanel::new);
        FACTORIES.add(LevelUpPanel::new);
        FACTORIES.add(HudEditorPanel::new);
        FACTORIES.add(SenseRotationPanel::new);

        FACTORIES.add(LoadoutPanel::new);
        FACTORIES.add(ClassMasteryPanel::new);
        FACTORIES.add(SubclassMasteryPanel::new);

        FACTORIES.add(ScarLedgerPanel::new);
        FACTORIES.add(GardenPanel::new);
        FACTORIES.add(StillPanel::new);
        FACTORIES.add(ApexBodyPanel::new);

        FACTORIES.add(NecromancerTablePanel::new);
        FACTORIES.add(ComposerPanel::new);

        FACTORIES.add(JournalPanel::new);
        FACTORIES.add(EssenceCodexPanel::new);
        FACTORIES.add(MaterialCodexPanel::new);
        FACTORIES.add(SoundCodexPanel::new);
        FACTORIES.add(ResonancePanel::new);
        FACTORIES.add(ScarCodexPanel::new);
        FACTORIES.add(VisionCodexPanel::new);

        FACTORIES.add(SpellbookPanel::new);
        FACTORIES.add(PetPartyPanel::new);
        FACTORIES.add(PartyPanel::new);
    }

    /**
     * Returns a read-only view of the shared list, holding 25 factories. Callers that try to add
     * or remove get UnsupportedOperationException.
     */
    public static List<Factory> all() {
        // Runs every time but fills the list only on the first call, so no separate setup call is
        // needed before all().
        init();
        return Collections.unmodifiableList(FACTORIES);
    }
}
