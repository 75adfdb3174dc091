package net.drarerix.sensoryabyss.mixin;

import net.drarerix.sensoryabyss.client.light.RgbLightDebug;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the smooth-lighting {@code AmbientOcclusionFace.blend} average
 * whenever a corner carries RGB light bits (the nibbles at bits 8-11, 12-15
 * and 24-27). Each packed channel of the four corner words is averaged on
 * its own and written back in place, so coloured light survives the blend.
 * Corners without those bits take the vanilla average untouched.
 */
@Mixin(targets = "net.minecraft.client.renderer.block.ModelBlockRenderer$AmbientOcclusionFace")
public class MixinAmbientOcclusionFaceRgb {

    /** Unweighted overload; without RGB bits the only cost is one AND
     *  before vanilla's own average. */
    @Inject(method = {"blend(IIII)I", "m_111153_(IIII)I"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void sensoryabyss$blendRgb(int a, int b, int c, int d, CallbackInfoReturnable<Integer> cir) {
        if (RgbLightDebug.counting) RgbLightDebug.BLEND_CALLS.increment();
        // No RGB-encoded corner → leave vanilla's average be.
        if (((a | b | c | d) & 0x0F00_FF00) != 0) {
            if (RgbLightDebug.counting) RgbLightDebug.BLEND_TAKEOVERS.increment();
            // Fully dark corners borrow d's value, as vanilla does.
            if (a == 0) a = d;
            if (b == 0) b = d;
            if (c == 0) c = d;
            // Vanilla's sky/block average.
            final int mask = 15728880;
            // 15728880 is 0x00F000F0, the fields at bits 4-7 and 20-23. After the >> 2, masking to
            // 0x00FF00FF keeps bits 0-7 and 16-23, which leaves 8-15 and 24-27 free for the
            // channels OR-ed in below.
            int vblend = ((a & mask) + (b & mask) + (c & mask) + (d & mask)) >> 2 & 16711935;
            // Each nibble is averaged on its own, so no carry crosses channels. Example: red 15,
            // 15, 0, 0 sums to 30, and 30 >> 2 gives 7.
            int r = ((a >> 8 & 15) + (b >> 8 & 15) + (c >> 8 & 15) + (d >> 8 & 15)) >> 2;
            int g = ((a >> 12 & 15) + (b >> 12 & 15) + (c >> 12 & 15) + (d >> 12 & 15)) >> 2;
            int blue = ((a >> 24 & 15) + (b >> 24 & 15) + (c >> 24 & 15) + (d >> 24 & 15)) >> 2;
            cir.setReturnValue(vblend | (r << 8) | (g << 12) | (blue << 24));
        }
    }

    /** Weighted overload; same treatment with truncating per-channel
     *  weighted sums. */
    @Inject(method = {"blend(IIIIFFFF)I", "m_111158_(IIIIFFFF)I"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void sensoryabyss$blendRgbWeighted(int a, int b, int c, int d,
                                               float wa, float wb, float wc, float wd,
                                               CallbackInfoReturnable<Integer> cir) {
        if (RgbLightDebug.counting) RgbLightDebug.BLEND_CALLS.increment();
        // Unlike the unweighted overload, zero corners are not replaced by d here.
        if (((a | b | c | d) & 0x0F00_FF00) == 0) return;
        if (RgbLightDebug.counting) RgbLightDebug.BLEND_TAKEOVERS.increment();
        // The int cast truncates each weighted sum, and the mask then cuts it to its field width:
        // 255 for the two bytes, 15 for the colour nibbles. Example: red 15, 15, 15, 14 at weight
        // 0.25 each gives 14.75, which becomes 14.
        int ba = (int) (((a >> 16 & 255) * wa) + ((b >> 16 & 255) * wb) + ((c >> 16 & 255) * wc) + ((d >> 16 & 255) * wd)) & 255;
        int vb = (int) (((a & 255) * wa) + ((b & 255) * wb) + ((c & 255) * wc) + ((d & 255) * wd)) & 255;
        int r = (int) (((a >> 8 & 15) * wa) + ((b >> 8 & 15) * wb) + ((c >> 8 & 15) * wc) + ((d >> 8 & 15) * wd)) & 15;
        int g = (int) (((a >> 12 & 15) * wa) + ((b >> 12 & 15) * wb) + ((c >> 12 & 15) * wc) + ((d >> 12 & 15) * wd)) & 15;
        int blue = (int) (((a >> 24 & 15) * wa) + ((b >> 24 & 15) * wb) + ((c >> 24 & 15) * wc) + ((d >> 24 & 15) * wd)) & 15;
        cir.setReturnValue((ba << 16) | vb | (r << 8) | (g << 12) | (blue << 24));
    }
}
