package net.drarerix.sensoryabyss.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.drarerix.sensoryabyss.client.model.player.AbyssFleshModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssVisceraModel;
import net.drarerix.sensoryabyss.client.model.player.BodyDamageClientState;
import net.drarerix.sensoryabyss.client.model.player.WoundTextureCache;
import net.drarerix.sensoryabyss.client.renderer.entity.StatuePlayerModel;
import net.drarerix.sensoryabyss.client.renderer.entity.StatueSkins;
import net.drarerix.sensoryabyss.entity.StatueEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Paints the wound cavity and the viscera on a {@link StatueEntity} corpse: the flesh model drawn in the wound
 * texture built from the owner's skin, then the viscera model. Drawn only while the corpse is recorded as wounded
 * on this client and a cavity texture exists.
 */
@OnlyIn(Dist.CLIENT)
public class CorpseWoundLayer extends RenderLayer<StatueEntity, StatuePlayerModel> {

    private final AbyssFleshModel flesh;
    private final AbyssVisceraModel viscera;

    public CorpseWoundLayer(RenderLayerParent<StatueEntity, StatuePlayerModel> parent,
                            AbyssFleshModel flesh,
                            AbyssVisceraModel viscera) {
        super(parent);
        this.flesh = flesh;
        this.viscera = viscera;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       StatueEntity corpse, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The cheap checks come first, so skin and texture lookups only run for wounded, visible
        // corpses.
        if (corpse.m_20145_()) return;
        if (!BodyDamageClientState.isWounded(corpse.m_20148_())) return;

        StatuePlayerModel parent = m_117386_();
        // With no owner UUID, null is passed and only the owner name is left to go on.
        ResourceLocation skin = StatueSkins.resolve(corpse.getOwnerUUID().orElse(null), corpse.getOwnerName());
        if (skin == null) return;

        // Split-open, wet cavity; without one, nothing is drawn.
        ResourceLocation cavity = WoundTextureCache.fleshFor(corpse.m_20148_(), skin, false);
        if (cavity == null) return;

        // Each overlay is posed just before its own draw, because flesh and viscera are separate
        // models.
        pose(parent, flesh);
        // Cutout with no culling: transparent texels are dropped and back faces inside the cavity
        // still show.
        flesh.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(cavity)),
                packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        pose(parent, viscera);
        // Solid type, so the viscera sheet is drawn without alpha cutout.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110446_(AbyssVisceraModel.TEXTURE));
        viscera.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Copy the statue body's joint transforms onto a humanoid overlay and show all its parts except the hat. */
    private static void pose(StatuePlayerModel from, HumanoidModel<?> to) {
        // Everything is made visible first, then copy() carries over each source part's
        // visibility. The hat is forced off last so nothing turns it back on.
        to.m_8009_(true);
        copy(from.f_102808_, to.f_102808_);
        copy(from.f_102810_, to.f_102810_);
        copy(from.f_102811_, to.f_102811_);
        copy(from.f_102812_, to.f_102812_);
        copy(from.f_102813_, to.f_102813_);
        copy(from.f_102814_, to.f_102814_);
        to.f_102809_.f_104207_ = false;
    }

    private static void copy(ModelPart from, ModelPart to) {
        // A part missing on either side is skipped, and that overlay part keeps whatever pose it
        // last had.
        if (from == null || to == null) return;
        to.m_104315_(from);
        // The visibility flag is copied separately from the pose.
        to.f_104207_ = from.f_104207_;
    }
}
