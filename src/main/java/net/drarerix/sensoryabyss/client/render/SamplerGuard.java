package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * Re-establishes sampler-binding truth after raw GL calls elsewhere changed texture bindings
 * without going through Blaze3D's GL-state mirror.
 *
 * <p>If the mirror believes a unit is already unbound while the driver still has a texture there,
 * a later {@code RenderSystem.setShaderTexture(unit, 0)} is skipped as a no-op and the stale
 * texture stays bound. This resync unbinds each unit on the driver directly and then through the
 * {@code GlStateManager} wrappers, so mirror and driver agree afterwards.
 */
@OnlyIn(Dist.CLIENT)
public final class SamplerGuard {

    private SamplerGuard() {}

    /**
     * Set each given texture unit's GL binding to 0 (no texture) and resync Blaze3D's mirror so
     * subsequent {@code RenderSystem.setShaderTexture(unit, 0)} actually hits the driver instead of
     * being suppressed as a no-op. Leaves unit 0 active. Cheap and idempotent — safe to call
     * multiple times.
     */
    public static void resync(int... units) {
        // Only the GL_TEXTURE_2D binding of the listed units is cleared. With no units given, the
        // active unit is still reset to 0.
        for (int unit : units) {
            // raw driver calls
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);

            // the same pair through the Blaze3D wrappers, so the mirror records it too
            GlStateManager._activeTexture(GL13.GL_TEXTURE0 + unit);
            GlStateManager._bindTexture(0);
        }

        // Restore the active texture to unit 0 (vanilla's default state) so callers can rely on it.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GlStateManager._activeTexture(GL13.GL_TEXTURE0);
    }
}
