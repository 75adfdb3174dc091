/*
 * Builds the client-only ritual and cult render types as static constants when the class is
 * loaded. Each constant passes a name and a texture location to decal or world. Both of those
 * start from the state that base builds and differ in buffer size and in one extra layering shard.
 * Three path helpers turn a bare file name into a texture location under the sensoryabyss
 * namespace, so every constant only states its folder and file name.
 */
package net.drarerix.sensoryabyss.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Render types for the ritual + cult effect layer. All share one textured quad setup and differ
 * only in blend and layering:
 * <ul>
 *   <li>translucent (not additive) blend for effects that should <em>cover</em> rather than glow.</li>
 *   <li>additive blend for self-lit energy such as glows, motes and the per-school particles.</li>
 *   <li>{@code decal} = world renderType plus view-offset layering, so the quad sits flush on the
 *       floor without z-fighting.</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class RitualRenderTypes extends RenderType {

    /**
     * Maps a name into the effect folder, for example fx("ritual_void") gives
     * sensoryabyss:textures/effect/ritual_void.png, with the name used exactly as given.
     */
    private static ResourceLocation fx(String name) {
        return new ResourceLocation("sensoryabyss", "textures/effect/" + name + ".png");
    }

    /**
     * Same as fx but under textures/particle/vfx, so vfx("cult_ring") points at
     * textures/particle/vfx/cult_ring.png.
     */
    private static ResourceLocation vfx(String name) {
        return new ResourceLocation("sensoryabyss", "textures/particle/vfx/" + name + ".png");
    }

    /**
     * Particle-folder path; GLOW is the only constant that uses it, reading
     * textures/particle/glow.png.
     */
    private static ResourceLocation part(String name) {
        return new ResourceLocation("sensoryabyss", "textures/particle/" + name + ".png");
    }

    // ── decals (flat on the ground) ──────────────────────────────────────────
    public static final RenderType STAIN = decal("sa_ritual_stain", fx("ritual_stain"), false);
    public static final RenderType FLOOR_BASE = decal("sa_ritual_floor", fx("ritual_floor_base"), false);
    public static final RenderType MOLTEN = decal("sa_ritual_molten", fx("ritual_molten"), false);
    public static final RenderType SIGIL_RING = decal("sa_ritual_ring", vfx("cult_ring"), false);
    public static final RenderType SIGIL_MARK = decal("sa_ritual_mark", vfx("cult_sigil"), false);
    public static final RenderType SIGIL_RUNES = decal("sa_ritual_runes", vfx("cult_runes"), false);

    /**
     * Every decal constant passes add as false, so they all take the translucent blend from base;
     * the buffer size is 1 << 11, which is 2048.
     */
    private static RenderType decal(String name, ResourceLocation tex, boolean add) {
        return m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 1 << 11,
                false, true,
                base(tex, add).m_110669_(f_110118_).m_110691_(false));
    }

    // ── rift / arc / effigy / cult particles ─────────────────────────────────
    public static final RenderType VOID = world("sa_ritual_void", fx("ritual_void"), false);
    public static final RenderType RIFT = world("sa_ritual_rift", fx("ritual_rift"), false);
    public static final RenderType ARC = world("sa_ritual_arc", fx("ritual_arc"), false);
    public static final RenderType RING = world("sa_ritual_ring", fx("ritual_ring_band"), false);
    public static final RenderType RUNE = world("sa_ritual_rune", fx("ritual_rune"), false);
    public static final RenderType GLYPH = world("sa_ritual_glyph", fx("ritual_glyph"), false);
    public static final RenderType EYE = world("sa_ritual_eye", fx("ritual_eye"), false);
    /**
     * GLOW and MOTE pass true, so base picks the additive blend shard for them instead of the
     * translucent one.
     */
    public static final RenderType GLOW = world("sa_ritual_glow", part("glow"), true);
    public static final RenderType MOTE = world("sa_ritual_mote", fx("ritual_mote"), true);
    /**
     * MESH reuses the vfx dot texture with the non-additive blend.
     */
    public static final RenderType MESH = world("sa_ritual_mesh", vfx("dot"), false);
    /**
     * Each of the five school constants takes its own texture and the additive blend.
     */
    public static final RenderType SCH_SIGHT = world("sa_sch_sight", fx("school_sight"), true);
    public static final RenderType SCH_SOUND = world("sa_sch_sound", fx("school_sound"), true);
    public static final RenderType SCH_SMELL = world("sa_sch_smell", fx("school_smell"), true);
    public static final RenderType SCH_TOUCH = world("sa_sch_touch", fx("school_touch"), true);
    public static final RenderType SCH_TASTE = world("sa_sch_taste", fx("school_taste"), true);

    /**
     * Same build as decal without the extra layering shard and with twice the buffer size, 1 <<
     * 12, which is 4096. The last argument false to the composite builder applies to both kinds.
     */
    private static RenderType world(String name, ResourceLocation tex, boolean add) {
        return m_173215_(name, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 1 << 12,
                false, true,
                base(tex, add).m_110691_(false));
    }

    /**
     * Shared state for both kinds: one shader shard, a texture shard for tex with both flags
     * false, and then blend chosen by add. The remaining shards are identical for every constant,
     * so decal and world only append to this builder.
     */
    private static CompositeState.CompositeStateBuilder base(ResourceLocation tex, boolean add) {
        return CompositeState.m_110628_()
                .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172814_))
                .m_173290_(new TextureStateShard(tex, false, false))
                .m_110685_(add ? f_110135_ : f_110139_)
                .m_110661_(f_110110_).m_110671_(f_110153_)
                .m_110677_(f_110155_).m_110687_(f_110115_).m_110663_(f_110113_);
    }

    /**
     * Private, so the class is never instantiated; it extends RenderType only so the static
     * builders and state shards used above can be reached.
     */
    private RitualRenderTypes(String name, VertexFormat fmt, VertexFormat.Mode mode, int size, boolean crumbling, boolean sort,
                              Runnable setup, Runnable clear) { super(name, fmt, mode, size, crumbling, sort, setup, clear); }
}
