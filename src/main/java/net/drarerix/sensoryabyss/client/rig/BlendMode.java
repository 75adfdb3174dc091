package net.drarerix.sensoryabyss.client.rig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** How authored values compose with the procedural pose. */
@OnlyIn(Dist.CLIENT)
public enum BlendMode {
    /** Authored values add onto the procedural pose. */
    ADDITIVE,
    /** Authored values replace the procedural pose. */
    OVERRIDE
}
