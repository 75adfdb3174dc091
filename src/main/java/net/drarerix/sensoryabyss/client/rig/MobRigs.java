package net.drarerix.sensoryabyss.client.rig;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/**
 * Registry of per-entity mob rigs plus the two hooks the renderer calls to drive them.
 *
 * <p>Rigs are built only for non-player entities whose model is a {@link HierarchicalModel},
 * keyed by entity UUID, ticked each client tick and evicted once they have been idle too long.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class MobRigs {

    /** Rigs idle for longer than this many ticks are evicted. */
    private static final int EVICT_AFTER_TICKS = 400; // 20 s

    private MobRigs() {}

    /** Live rigs keyed by entity UUID. */
    private static final Map<UUID, MobRig> RIGS = new HashMap<>();

    /**
     * The rig for {@code entity}, built from the model's root on first use. Returns null for
     * players, when the rig is disabled in the config, or when the model is not a
     * {@link HierarchicalModel} with a usable root.
     */
    @Nullable
    public static MobRig of(LivingEntity entity, Object model) {
        if (entity instanceof Player) return null;
        // The same toggle that gates this lookup also clears every rig in onClientTick.
        if (!Config.COMMON.enablePlayerRig.get()) return null;
        // The cache is checked before the model, so once a rig is built it is returned whatever
        // model is passed later.
        var existing = RIGS.get(entity.m_20148_());
        if (existing != null) return existing;

        if (!(model instanceof HierarchicalModel<?> m)) return null;
        ModelPart root;
        // A root() that throws is treated as not riggable. Nothing is cached, so the attempt
        // repeats on every call.
        try {
            root = m.m_142109_();
        } catch (Exception e) {
            return null;
        }
        if (root == null) return null;
        var rig = new MobRig(entity.m_20148_(), root);
        RIGS.put(entity.m_20148_(), rig);
        return rig;
    }

    /** An existing rig, or null — never constructs. */
    @Nullable
    public static MobRig peek(Entity entity) {
        return RIGS.get(entity.m_20148_());
    }

    // ---- renderer hooks ----

    /**
     * Computes the rig's pose for this frame and applies its root transform to the renderer's
     * pose stack.
     *
     * @param entity      the living entity whose model this is
     * @param model       the entity's model ({@link #of} decides whether it can be rigged)
     * @param poseStack   the renderer's active pose stack
     * @param partialTick the frame's partial tick
     */
    public static void beginFrame(LivingEntity entity, Object model, PoseStack poseStack,
                                   float partialTick) {
        // beginFrame may build the rig. applyBones only looks it up, so it does nothing unless a
        // rig already exists for the entity.
        MobRig rig = of(entity, model);
        if (rig == null) return;
        RigPose pose = rig.poseFor(entity, partialTick);
        RigRoot.applyPose(pose, poseStack);
    }

    /** Writes the rig's last computed pose back onto the model's bones. */
    public static void applyBones(LivingEntity entity) {
        MobRig rig = RIGS.get(entity.m_20148_());
        if (rig == null) return;
        // This reuses the pose stored by the latest poseFor rather than computing a new one.
        rig.applyTo(rig.lastPose());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded or the rig disabled, every rig is dropped, so nothing carries
        // across worlds.
        if (mc.f_91073_ == null || !Config.COMMON.enablePlayerRig.get()) {
            RIGS.clear();
            return;
        }
        // Tick every rig whose entity is being rendered, then evict rigs idle too long.
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof LivingEntity living)) continue;
            MobRig rig = RIGS.get(e.m_20148_());
            if (rig != null) rig.tick(living);
        }
        // Removal goes through the iterator, because removing from the map inside the loop would
        // throw ConcurrentModificationException.
        Iterator<Map.Entry<UUID, MobRig>> iterator = RIGS.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().ageIdle() > EVICT_AFTER_TICKS) {
                iterator.remove();
            }
        }
    }

    /** Drops every rig. */
    public static void clear() {
        RIGS.clear();
    }

    public static int count() { return RIGS.size(); }
}
