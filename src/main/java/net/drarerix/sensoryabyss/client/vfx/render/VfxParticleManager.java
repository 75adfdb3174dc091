/*
 * Holds particles in a capped static list and draws them into a bloom source pass.
 * renderBloomSource also prunes the list: it removes every particle whose m_107276_() is false,
 * and the swap-removal changes the order of the entries.
 */
package net.drarerix.sensoryabyss.client.vfx.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.particle.AffectedParticle;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@OnlyIn(value=Dist.CLIENT) public final class VfxParticleManager {
    // particles drawn into the bloom source pass
    private static final List<AffectedParticle> LIST = new ArrayList<AffectedParticle>();

    /**
     * Once the cap is reached, add silently drops new particles until the list shrinks.
     */
    private static final int MAX = 30000;

    private VfxParticleManager() {
    }

    public static void add(AffectedParticle p) {
        if (LIST.size() < MAX) {
            LIST.add(p);
        }
    }

    public static boolean isEmpty() {
        return LIST.isEmpty();
    }

    public static void clear() {
        LIST.clear();
    }

    public static void renderBloomSource(VertexConsumer buf, Matrix4f mat, Vec3 cam, Quaternionf camRot, float pt) {
        // iterate backwards; dead particles are swap-removed with the last element
        for (int i = LIST.size() - 1; i >= 0; --i) {
            AffectedParticle p = LIST.get(i);
            // The entry swapped in from the end has already been visited, so nothing is skipped or
            // drawn twice. For example, with [A, B, C] where B fails, C is drawn first, moves into
            // slot 1, and A is drawn next.
            if (!p.m_107276_()) {
                int last = LIST.size() - 1;
                LIST.set(i, LIST.get(last));
                LIST.remove(last);
                continue;
            }
            p.renderBloomSource(buf, mat, cam, camRot, pt);
        }
    }
}
