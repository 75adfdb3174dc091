/*
 * Maps an Anosmiac action request to an ability call for the player's subclass, after checking
 * that the subclass owns that action. perform reads the class-data capability and does nothing
 * when the capability is missing or no subclass is chosen. Otherwise it passes the player and that
 * same data object to SubclassEventBridge. SOW and THROW first pick a point in the world with
 * pickGroundTarget, using the range their subclass reports; the other actions need no target.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.smell.MiasmaWalkerSubclass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSubclass;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves the generic Anosmiac keybind actions into subclass-specific abilities:
 * <ul>
 *   <li>Sporeweaver - SOW, INFUSE and RECLAIM.</li>
 *   <li>Miasma Walker - BOTTLE, DRINK and THROW.</li>
 * </ul>
 */
public final class AnosmiacInteractHandler {

    private AnosmiacInteractHandler() {}

    public enum Action {
        SOW, INFUSE, RECLAIM, BOTTLE, DRINK, THROW
    }

    /**
     * Dispatch the requested action if the player's subclass supports it.
     */
    public static void perform(ServerPlayer sp, Action action) {
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()) {
                return;
            }
            IPlayerClassData.Subclass sub = data.getSubclass();

            // An action that belongs to the other subclass fails its guard and is ignored without
            // any feedback.
            switch (action) {
                case SOW -> {
                    if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
                        Vec3 target = pickGroundTarget(sp, SporeweaverSubclass.sowMaxRange());
                        SubclassEventBridge.triggerSow(sp, data, target);
                    }
                }
                case INFUSE -> {
                    if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
                        SubclassEventBridge.startInfuseChannel(sp, data);
                    }
                }
                case RECLAIM -> {
                    if (sub == IPlayerClassData.Subclass.SPOREWEAVER) {
                        SubclassEventBridge.startReclaimChannel(sp, data);
                    }
                }
                case BOTTLE -> {
                    if (sub == IPlayerClassData.Subclass.MIASMA_WALKER) {
                        SubclassEventBridge.triggerBottle(sp, data);
                    }
                }
                case DRINK -> {
                    if (sub == IPlayerClassData.Subclass.MIASMA_WALKER) {
                        SubclassEventBridge.triggerDrink(sp, data);
                    }
                }
                case THROW -> {
                    if (sub == IPlayerClassData.Subclass.MIASMA_WALKER) {
                        Vec3 target = pickGroundTarget(sp, MiasmaWalkerSubclass.throwMaxRange());
                        SubclassEventBridge.triggerThrowMix(sp, data, target);
                    }
                }
            }
        });
    }

    // Raycasts along the player's look for a landing point lifted 0.05 above the
    // hit. If nothing is hit within range, returns the end of the reach at the
    // height of the player's feet.
    static Vec3 pickGroundTarget(net.minecraft.world.entity.player.Player player, double maxRange) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // reach is the eye position moved maxRange blocks along the unit look vector. Looking
        // straight along +x with a range of 12 gives eye + (12, 0, 0).
        Vec3 reach = eye.m_82520_(look.f_82479_ * maxRange, look.f_82480_ * maxRange, look.f_82481_ * maxRange);

        // The ray tests block outline shapes and ignores fluids, so it passes through water to the
        // block beneath.
        net.minecraft.world.phys.BlockHitResult bhr = player.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(
                        eye, reach,
                        net.minecraft.world.level.ClipContext.Block.OUTLINE,
                        net.minecraft.world.level.ClipContext.Fluid.NONE,
                        player));
        // Any hit type other than MISS counts, so a wall or ceiling face can be chosen as well as
        // the ground.
        if (bhr.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS) {
            Vec3 hit = bhr.m_82450_();
            return new Vec3(hit.f_82479_, hit.f_82480_ + 0.05, hit.f_82481_);
        }
        return new Vec3(reach.f_82479_, player.m_20186_(), reach.f_82481_);
    }
}
