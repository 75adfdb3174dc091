/*
 * Runs all five single-sense classes on each tick, passing the same player and data object to
 * each. Class selection is forwarded only to the deafened delegate. Unlock tiers depend only on
 * class level, and the progression line combines one stat from each sense.
 */
package net.drarerix.sensoryabyss.classes;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * THE SHATTERED class — routes its tick logic to all five single-sense affliction classes
 * (BlindedClass, DeafenedClass, etc.).
 */
public class ShatteredClass extends AfflictionClass {

    // Delegate instances for each affliction — used to route tick/selection logic
    private final BlindedClass   blindedDelegate   = new BlindedClass();
    /**
     * Each ShatteredClass builds and owns its own delegate instances.
     */
    private final DeafenedClass  deafenedDelegate  = new DeafenedClass();
    private final NumbClass      numbDelegate      = new NumbClass();
    private final AnosmiacClass  anosmiacDelegate  = new AnosmiacClass();
    private final UnfedClass     unfedDelegate     = new UnfedClass();

    public ShatteredClass() {
        super(IPlayerClassData.AfflictionClass.THE_SHATTERED);
    }

    @Override
    public void tick(Player player, IPlayerClassData data) {
        // Same early-return guard as UnfedClass.tick, so when it holds, none of the delegates run.
        if (player.m_9236_().m_5776_()) return;

        // Route to all five delegates
        blindedDelegate.tick(player, data);
        // The delegates run in a fixed order on one shared data object, so a later delegate sees
        // any changes an earlier one made during this tick.
        deafenedDelegate.tick(player, data);
        numbDelegate.tick(player, data);
        anosmiacDelegate.tick(player, data);
        unfedDelegate.tick(player, data);
    }

    @Override
    public void onClassSelected(Player player, IPlayerClassData data) {
        // Only the deafened selection hook runs; the other four delegates' onClassSelected is
        // never called from here.
        deafenedDelegate.onClassSelected(player, data);
    }

    @Override
    public void applyPassives(Player player, IPlayerClassData data) {
        // Shattered has no direct passives
    }

    @Override
    public boolean checkUnlockProgress(Player player, IPlayerClassData data, int tier) {
        // Tier n needs class level 3(n+1): tier 0 needs 3, tier 4 needs 15; tier is not
        // range-checked.
        return data.getClassLevel() >= (tier + 1) * 3;
    }

    @Override
    public ClassAbility getPrimaryAbility() {
        // Sense Cycle — change active sense
        return new ClassAbility() {
            @Override public Component getName()        { return Component.m_237113_("Sense Cycle"); }
            @Override public Component getDescription() { return Component.m_237113_("Cycle through your five lost senses to access different abilities."); }
            @Override public int getCooldown()  { return 0; }
            @Override public float getManaCost(){ return 0; }
            // Zero cooldown and cost, and canUse is always true, but use does nothing.
            @Override public boolean canUse(Player player) { return true; }
            @Override public void use(Player player) {}
        };
    }

    @Override
    public String getProgressionDisplay(IPlayerClassData data) {
        // %,d groups digits in sounds absorbed (12345 prints as 12,345), and the material count is
        // cast to float and printed with %.0f, so it shows no decimals.
        return String.format("Level %d  |  B:%d  D:%,d  A:%.0f  Db:%d  E:%d",
                data.getClassLevel(),
                data.getTotalAbsorptionCycles(),
                data.getTotalSoundsAbsorbed(),
                (float) data.getTotalMaterialsAbsorbed(),
                data.getTrackedDebuffCount(),
                data.getEssencesConsumed());
    }

    @Override
    public long[] getProgressionThresholds() {
        // A single zero threshold.
        return new long[]{ 0L };
    }

    // ─── Delegate accessors ──────────────────────────────────────────────────────
    public BlindedClass   getBlindedDelegate()   { return blindedDelegate; }
    /**
     * The accessors return the owned delegate fields directly.
     */
    public DeafenedClass  getDeafenedDelegate()  { return deafenedDelegate; }
    public NumbClass      getNumbDelegate()      { return numbDelegate; }
    public AnosmiacClass  getAnosmiacDelegate()  { return anosmiacDelegate; }
    public UnfedClass     getUnfedDelegate()     { return unfedDelegate; }
}
