package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.drarerix.sensoryabyss.client.shader.SpellChargeShader;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Spell Charge's two-texture, alpha-blended quad render type. Binds the
 * on-cooldown texture to unit 0 and the ready texture to unit 1 via
 * {@link RenderSystem#setShaderTexture}.
 */
public final class SpellChargeRenderType extends RenderType {
    // texture paths live here in the render layer, not in the shader class
    private SpellChargeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // subclassing RenderType only grants access to its protected state shards; never instantiated
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        // Java requires super() to come first, so the throw follows it. Any construction attempt
        // fails, and only the static members are ever used.
        throw new UnsupportedOperationException(
                "SpellChargeRenderType is a static-access helper, not instantiable");
    }
    public static final ResourceLocation READY_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/spell_ready.png");
    public static final ResourceLocation COOLDOWN_TEX =
            new ResourceLocation("sensoryabyss", "textures/hud/spell_on_cooldown.png");

    private static final RenderStateShard.ShaderStateShard SHADER_STATE =
            new RenderStateShard.ShaderStateShard(SpellChargeShader::get);

    /**
     * Unit 0 always gets the cooldown texture and unit 1 the ready texture. The clear step is
     * empty, so both units keep these textures after drawing, and a later pass must bind its own.
     */
    private static final RenderStateShard.EmptyTextureStateShard DUAL_TEXTURES =
            new RenderStateShard.EmptyTextureStateShard(
                    () -> { RenderSystem.setShaderTexture(0, COOLDOWN_TEX);
                            RenderSystem.setShaderTexture(1, READY_TEX); },
                    () -> { /* nothing to unbind */ });

    /**
     * SHADER_STATE and DUAL_TEXTURES are declared above this line on purpose. Static fields
     * initialise in order, so moving them below CHARGE would pass null here.
     */
    public static final RenderType CHARGE = RenderType.m_173215_(
            "sensoryabyss_spell_charge",
            DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS,
            256, // buffer size
            false, true,  // no crumbling, sort on upload
            RenderType.CompositeState.m_110628_()
                    .m_173292_(SHADER_STATE)
                    .m_173290_(DUAL_TEXTURES)
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110671_(RenderStateShard.f_110153_)
                    .m_110687_(RenderStateShard.f_110115_)
                    .m_110661_(RenderStateShard.f_110110_)
                    .m_110691_(false));
}
