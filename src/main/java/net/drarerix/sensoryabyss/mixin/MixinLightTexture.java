package net.drarerix.sensoryabyss.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.reflect.Field;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Darkens the Overworld light texture toward pitch black away from light sources.
 *
 * <p>After the vanilla update, every texel is scaled by a factor from {@link #DARKEN},
 * chosen by the brighter of its block and sky light level: full light stays
 * untouched, lower levels fall off smoothly to black.
 *
 * <p>Skipped for creative and spectator players, and for THE_BLINDED and
 * THE_SHATTERED. If the texture field cannot be found or editing fails, the
 * darkening disables itself for the rest of the session.
 */
@Mixin(value = LightTexture.class, remap = false)
public class MixinLightTexture {

    /**
     * These are shared by all instances: the field is looked up once, and one failure disables
     * darkening for every later update.
     */
    private static Field sa_texField = null;
    private static boolean sa_failed = false;

    // Brightness multiplier per light level (0..15).
    private static final float[] DARKEN = {0.0F, 0.0F, 0.0F, 0.02F, 0.05F, 0.1F, 0.18F, 0.28F, 0.42F, 0.58F, 0.72F,
            0.84F, 0.92F, 0.97F, 1.0F, 1.0F};

    /**
     * Running at RETURN scales the values the update just wrote, so each update darkens fresh
     * values instead of compounding.
     */
    @Inject(method = {"updateLightTexture(F)V", "m_109881_(F)V"}, at = @At("RETURN"), remap = false)
    private void sa_applyTrueDarkness(float partialTicks, CallbackInfo ci) {
        if (sa_failed) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no player or level yet, there is nothing to darken.
        if (player == null || mc.f_91073_ == null) return;

        // Creative/spectator see the full dimension.
        if (player.m_150110_().f_35937_ || player.m_5833_()) return;

        ResourceKey<Level> dim = mc.f_91073_.m_46472_();
        if (dim != Level.f_46428_) return;

        // THE_BLINDED and THE_SHATTERED keep their own look.
        try {
            // A failing capability lookup is ignored, and darkening goes ahead as if no affliction
            // class were set.
            IPlayerClassData bData = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            if (bData != null && (bData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED
                    || bData.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED)) {
                return;
            }
        } catch (Exception ignored) {}

        try {
            // Resolve the private texture field once, by its type.
            if (sa_texField == null) {
                // The first DynamicTexture-typed field is taken, so the lookup does not depend on
                // the field's name.
                for (Field f : LightTexture.class.getDeclaredFields()) {
                    if (f.getType() == DynamicTexture.class) {
                        f.setAccessible(true);
                        sa_texField = f;
                        break;
                    }
                }
                if (sa_texField == null) {
                    sa_failed = true;
                    return;
                }
            }

            DynamicTexture dt = (DynamicTexture) sa_texField.get(this);
            NativeImage img = dt.m_117991_();
            if (img == null) return;

            for (int sky = 0; sky < 16; sky++) {
                for (int block = 0; block < 16; block++) {
                    // Texel x is block light and y is sky light; for example, block 3 and sky 8
                    // use DARKEN[8] = 0.42.
                    float factor = DARKEN[Math.max(block, sky)];
                    // Levels 14 and 15 have factor 1.0, so those texels are left untouched.
                    if (factor >= 0.999f) continue;
                    int abgr = img.m_84985_(block, sky);
                    // Alpha is kept, and each 8-bit channel is scaled and truncated; for example,
                    // 200 at 0.42 gives 84.
                    img.m_84988_(block, sky, (abgr & 0xFF000000)
                            | (int) (((abgr >> 16) & 0xFF) * factor) << 16
                            | (int) (((abgr >> 8) & 0xFF) * factor) << 8
                            | (int) ((abgr & 0xFF) * factor));
                }
            }
            dt.m_117985_();
        } catch (Exception e) {
            // Any failure turns darkening off for the rest of the session.
            sa_failed = true;
        }
    }
}
