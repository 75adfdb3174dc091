package net.drarerix.sensoryabyss.client.rig;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Part access via vanilla {@link ModelPart}'s {@code children} map.
 */
@OnlyIn(Dist.CLIENT)
public final class RigPartNames {

    private RigPartNames() {}

    /** A part's named children. */
    public static Map<String, ModelPart> childrenOf(ModelPart part) {
        // Returns the part's own children map rather than a copy, so any change to it changes the
        // model. The map is private to ModelPart in this version, so it is read reflectively.
        return ObfuscationReflectionHelper.getPrivateValue(ModelPart.class, part, "f_104213_");
    }

    /** Count of model parts in a tree, including the root. */
    public static int count(ModelPart root) {
        // Starts at 1 to count the root itself, e.g. a root with two childless children gives 3.
        int n = 1;
        for (ModelPart child : childrenOf(root).values()) {
            n += count(child);
        }
        return n;
    }
}
