/*
 * Registers a client-only /saparts command tree whose subcommands print rig diagnostics to chat,
 * reading live client state on every run and keeping no state of its own. The player dump walks
 * BodyPart.ALL, checks each segment against the current AbyssPlayerModel and reads the local
 * player's last rig pose. The creature dump finds a target, takes the root of its renderer's
 * HierarchicalModel, and recursively prints the bone tree with the rotations of any non-rest
 * bones.
 */
package net.drarerix.sensoryabyss.client.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.model.player.AbyssPlayerModel;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.drarerix.sensoryabyss.client.rig.MobRig;
import net.drarerix.sensoryabyss.client.rig.MobRigs;
import net.drarerix.sensoryabyss.client.rig.PlayerRigs;
import net.drarerix.sensoryabyss.client.rig.RigPose;
import net.drarerix.sensoryabyss.client.rig.RigSkeleton;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side diagnostics for the skeleton rig.
 *
 * <p>Resolves parts live against the model in use, so it shows whether a model
 * actually has a part and whether the rig is currently posing it. A part the
 * model lacks stays at rest, which otherwise looks the same as the rig being
 * turned off.</p>
 *
 * <h2>Commands</h2>
 * <ul>
 *   <li>{@code /saparts} - the whole player partition, resolved live. Shows
 *       what is built, what is not, and every pose that is live.</li>
 *   <li>{@code /saparts posed} - only what the rig is moving this frame.</li>
 *   <li>{@code /saparts looking} - the creature under your crosshair, with
 *       the bone tree resolved from its live model.</li>
 *   <li>{@code /saparts nearest} - the closest creature.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class RigPartsCommand {
    private RigPartsCommand() {
    }

    // ---- registration ----

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(root());
    }

    /**
     * The bare literal runs the full player dump, and "posed" runs it with posedOnly set. The
     * "looking" and "nearest" targets are looked up inside the executes lambdas, so each one
     * reflects the moment the command runs, not the moment it was registered.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root() {
        return Commands.m_82127_("saparts")
                .executes(ctx -> dumpPlayer(ctx.getSource(), false))
                .then(Commands.m_82127_("posed")
                        .executes(ctx -> dumpPlayer(ctx.getSource(), true)))
                .then(Commands.m_82127_("looking")
                        .executes(ctx -> dumpTarget(ctx.getSource(), lookingAt(), "looking at")))
                .then(Commands.m_82127_("nearest")
                        .executes(ctx -> dumpTarget(ctx.getSource(), nearestCreature(), "nearest")));
    }

    // =================================================================
    //  /saparts <creature>
    // =================================================================

    private static int dumpTarget(CommandSourceStack src, @Nullable LivingEntity entity, String how) {
        // Either finder can return null, which prints a message built from how, such as "Nothing
        // nearest.", and returns 0.
        if (entity == null) {
            src.m_81352_(Component.m_237113_("Nothing " + how + "."));
            return 0;
        }
        // The dump is always of the local player, whichever player was targeted.
        if (entity instanceof Player) {
            // Players use the body-part partition, not a generic bone tree.
            return dumpPlayer(src, false);
        }

        // This is null when the renderer is not a LivingEntityRenderer, when its model is not a
        // HierarchicalModel, or when reading the root throws.
        ModelPart root = modelRootOf(entity);
        if (root == null) {
            src.m_81352_(Component.m_237113_(entity.m_7755_().getString()
                    + " has no skeleton the rig can read. Its model does not"
                    + " extend HierarchicalModel, so there is no root() to walk"
                    + " - it will render normally and simply has no rig."));
            return 0;
        }

        // Use the rig's skeleton and last pose when it has one; otherwise
        // resolve the tree straight off the live model, with no pose.
        MobRig rig = MobRigs.peek(entity);
        // The fallback skeleton is built fresh from root on each run and lives only for this call.
        RigSkeleton skeleton = rig != null ? rig.skeleton() : new RigSkeleton.OfModel(root);
        RigPose pose = rig == null ? null : rig.lastPose();

        src.m_288197_(() -> Component.m_237113_(entity.m_7755_().getString()
                + "  -  " + skeleton.slotCount() + " bone(s)"
                + (rig == null ? "   (no rig yet - it gets one when rendered)" : ""))
                .m_130940_(ChatFormatting.AQUA), false);
        // Starting with parent -1 prints only the slots whose parent is -1 at depth 0, and each of
        // those then recurses into its own children.
        printTree(src, skeleton, pose, -1, 0);
        src.m_288197_(() -> Component.m_237113_(
                "  Indentation is parentage: rotating a bone carries everything under it,"
                + " so never list a bone AND its child in one rigid group.")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    private static void printTree(CommandSourceStack src, RigSkeleton skeleton,
                                  @Nullable RigPose pose, int parent, int depth) {
        // Each call scans every slot for the children of parent, so a full print does about
        // slotCount squared checks, and siblings appear in slot order. Example: with slots 0
        // (parent -1), 1 (parent 0) and 2 (parent -1), the output is 0, then 1 indented beneath
        // it, then 2.
        for (int slot = 0; slot < skeleton.slotCount(); slot++) {
            if (skeleton.parentOf(slot) != parent) continue;
            // A null pose, meaning there is no rig yet, leaves every bone grey with no rotation
            // shown.
            boolean active = pose != null && !pose.isRestAt(slot);
            StringBuilder line = new StringBuilder("  ");
            // The indent stops growing at 12 levels (24 extra spaces), but deeper children are
            // still visited and printed.
            line.append("  ".repeat(Math.min(depth, 12)));
            line.append(skeleton.nameOf(slot));
            if (active) {
                line.append(String.format("   rot %.2f %.2f %.2f",
                        pose.rotXAt(slot), pose.rotYAt(slot), pose.rotZAt(slot)));
            }
            String text = line.toString();
            src.m_288197_(() -> Component.m_237113_(text)
                    .m_130940_(active ? ChatFormatting.YELLOW : ChatFormatting.GRAY), false);
            printTree(src, skeleton, pose, slot, depth + 1);
        }
    }

    @Nullable
    private static ModelPart modelRootOf(LivingEntity entity) {
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderer<?> r = mc.m_91290_().m_114382_(entity);
        if (!(r instanceof LivingEntityRenderer<?, ?> ler)) return null;
        if (!(ler.m_7200_() instanceof HierarchicalModel<?> h)) return null;
        // Any exception from the root lookup is treated the same as having no skeleton.
        try {
            return h.m_142109_();
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static LivingEntity lookingAt() {
        Entity hit = Minecraft.m_91087_().f_91076_;
        // Returns null when the hit entity is absent or is not a LivingEntity, which dumpTarget
        // reports as nothing found.
        return hit instanceof LivingEntity living ? living : null;
    }

    @Nullable
    private static LivingEntity nearestCreature() {
        Minecraft mc = Minecraft.m_91087_();
        // Both the player and the level are needed, one to measure distance from and one to list
        // entities.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : mc.f_91073_.m_104735_()) {
            // Every Player is skipped, including the local one, so only non-player living entities
            // compete.
            if (!(e instanceof LivingEntity living) || e instanceof Player) continue;
            double d = e.m_20280_(mc.f_91074_);
            // The comparison is strict, so on a tie the entity met first in iteration stays best.
            // Starting from Double.MAX_VALUE lets the first candidate always win at first.
            if (d < bestDist) {
                bestDist = d;
                best = living;
            }
        }
        return best;
    }

    // =================================================================
    //  /saparts
    // =================================================================

    private static int dumpPlayer(CommandSourceStack src, boolean posedOnly) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player the command returns 0 and prints nothing.
        if (mc.f_91074_ == null) return 0;

        AbyssPlayerModel model = playerModel(mc);
        // The pose is read whether or not model resolved, and the loop below uses it without a
        // null check.
        RigPose pose = PlayerRigs.of(mc.f_91074_).lastPose();

        src.m_288197_(() -> Component.m_237113_("Your body: " + BodyPart.COUNT
                + " addressable part(s)"
                + (model == null ? "   (player model is NOT AbyssPlayerModel)" : ""))
                .m_130940_(ChatFormatting.AQUA), false);

        // A header prints whenever the kind changes between two consecutive shown parts. In posed
        // mode, kinds with no posed part get no header at all.
        BodyPart.Kind group = null;
        int shown = 0;
        for (BodyPart part : BodyPart.ALL) {
            boolean active = !pose.isRest(part);
            if (posedOnly && !active) continue;

            if (part.kind() != group) {
                group = part.kind();
                String header = group.name();
                src.m_288197_(() -> Component.m_237113_("  " + header)
                        .m_130940_(ChatFormatting.DARK_AQUA), false);
            }

            ModelPart mp = model == null ? null : model.part(part);
            // Non-segment kinds always count as resolved. Only a segment with no model part,
            // including every segment when model is null, can show DARK_RED, and only when it is
            // not posed, because the yellow for a posed part takes precedence.
            boolean resolved = mp != null || part.kind() != BodyPart.Kind.SEGMENT;
            // Only segments are looked up on the model, so only they can be
            // missing: "+" built, "-" not built, "." for every other kind.
            String mark = part.kind() == BodyPart.Kind.SEGMENT ? (mp != null ? "+" : "-") : ".";
            ChatFormatting colour = active ? ChatFormatting.YELLOW
                    : resolved ? ChatFormatting.GRAY : ChatFormatting.DARK_RED;

            StringBuilder line = new StringBuilder("    ")
                    .append(mark).append(' ').append(part.partName());
            if (part.isOverlay()) {
                line.append("  (layer 2 - copies its base bone)");
            }
            if (active) {
                line.append(String.format("  pos %.2f %.2f %.2f  rot %.2f %.2f %.2f",
                        pose.posX(part), pose.posY(part), pose.posZ(part),
                        pose.rotX(part), pose.rotY(part), pose.rotZ(part)));
            }
            String text = line.toString();
            src.m_288197_(() -> Component.m_237113_(text).m_130940_(colour), false);
            shown++;
        }

        // shown is copied into n because the lambda below can only capture an effectively final
        // local.
        int n = shown;
        // Posed mode ends with the count of parts printed, and the full dump ends with a legend
        // for the + - . marks instead.
        src.m_288197_(() -> Component.m_237113_(posedOnly
                ? "  " + n + " part(s) currently posed"
                : "  + built   - not built (a switch is off)   . lives on the viscera shell"
                  + "   |   /saparts looking for a creature")
                .m_130940_(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    @Nullable
    private static AbyssPlayerModel playerModel(Minecraft mc) {
        if (mc.f_91074_ == null) return null;
        EntityRenderer<?> r = mc.m_91290_().m_114382_(mc.f_91074_);
        // The model is returned only when the renderer is a PlayerRenderer whose model is an
        // AbyssPlayerModel. Any other renderer or model gives null, and the header then flags it.
        if (r instanceof PlayerRenderer pr && pr.m_7200_() instanceof AbyssPlayerModel abyss) {
            return abyss;
        }
        return null;
    }
}
