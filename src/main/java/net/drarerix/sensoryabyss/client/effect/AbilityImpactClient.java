/*
 * Forwards an ability-impact packet's shake value to CorruptionFeelState as camera shake, but only
 * when that value is above zero.
 */
package net.drarerix.sensoryabyss.client.effect;

import net.drarerix.sensoryabyss.network.packet.AbilityImpactPacket;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Applies feel-feedback for an ability impact (camera shake). */
@OnlyIn(Dist.CLIENT)
public final class AbilityImpactClient {
    private AbilityImpactClient() {}

    public static void apply(AbilityImpactPacket p) {
        if (p.shake() > 0f) CorruptionFeelState.armShake(p.shake());
    }
}
