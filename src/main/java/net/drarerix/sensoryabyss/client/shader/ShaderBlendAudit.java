package net.drarerix.sensoryabyss.client.shader;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * Reports whether any {@code assets/sensoryabyss/shaders/core/*.json} lacks a {@code "blend"}
 * block.
 *
 * <p>A core shader without one parses to an opaque blend mode and moves the shared static
 * {@code BlendMode.lastApplied}, which can leave the next vanilla draw with the wrong blend
 * function. Each profile is classified as missing a blend block, carrying the neutral vanilla
 * block, or carrying a deliberate custom one, and the result is logged once.
 */
@OnlyIn(Dist.CLIENT)

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)

public final class ShaderBlendAudit {
    private ShaderBlendAudit() {}

    /**
     * Never reset, so later resource reloads are not audited again.
     */
    private static boolean ran = false;
    /**
     * Holds the paths from the last audit only.
     */
    private static final List<String> offenders = new ArrayList<>();

    /** Core shaders that carry no "blend" block. Empty when every one declares it. */
    public static List<String> offenders() {
        // Immutable copy, so callers cannot alter the audit state.
        return List.copyOf(offenders);
    }

    /**
     * Runs the audit once. LOWEST so it runs after the other handlers of this event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRegister(RegisterShadersEvent event) {
        if (ran) return;
        // Set before auditing, so an audit that throws is not retried.
        ran = true;
        try {
            audit();
        } catch (Throwable t) {
            SensoryAbyss.LOGGER.warn("[ShaderBlendAudit] could not run", t);
        }
    }

    private static void audit() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null) return;

        Map<ResourceLocation, Resource> found = mc.m_91098_()
                .m_214159_("shaders/core",
                        rl -> rl.m_135827_().equals("sensoryabyss")
                                && rl.m_135815_().endsWith(".json"));

        offenders.clear();
        int neutral = 0, custom = 0;

        for (Map.Entry<ResourceLocation, Resource> e : found.entrySet()) {
            String name = e.getKey().m_135815_();
            // A file that cannot be read or parsed is logged and counted in none of the three
            // groups.
            try (BufferedReader reader = e.getValue().m_215508_()) {
                JsonObject root = GsonHelper.m_13859_(reader);
                // A "blend" member that is present but not an object throws and lands in the
                // unreadable branch.
                JsonObject blend = GsonHelper.m_13841_(root, "blend", null);
                if (blend == null) {
                    offenders.add(name);
                } else if (isNeutral(blend)) {
                    neutral++;
                } else {
                    custom++;
                }
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.warn("[ShaderBlendAudit] unreadable: {}", name, ex);
            }
        }

        if (offenders.isEmpty()) {
            SensoryAbyss.LOGGER.info("[ShaderBlendAudit] OK — {} core shaders, {} neutral, {} deliberate; none can move BlendMode.lastApplied",
                    neutral + custom, neutral, custom);
            return;
        }

        SensoryAbyss.LOGGER.error("[ShaderBlendAudit] {} core shader(s) declare NO blend block. Each one parses to BlendMode(opaque) and moves the shared static BlendMode.lastApplied, so the next vanilla draw force-enables blending and overwrites its RenderType's blend func. Expect enchantment glint to render as an opaque black overlay. Offenders: {}",
                offenders.size(), String.join(", ", offenders));
        SensoryAbyss.LOGGER.error("[ShaderBlendAudit] fix: give each one the neutral vanilla block {{\"func\":\"add\",\"srcrgb\":\"srcalpha\",\"dstrgb\":\"1-srcalpha\"}} and set the blend the pass actually wants from Java (RenderSystem.disableBlend() before the draw).");
    }

    private static boolean isNeutral(JsonObject blend) {
        // "func" may be omitted and defaults to add, but srcrgb and dstrgb must be written out.
        // Any separate alpha factor makes the block custom. For example,
        // {"func":"add","srcrgb":"srcalpha","dstrgb":"1-srcalpha"} is neutral, and adding
        // "dstalpha":"0" makes it deliberate.
        return "add".equals(GsonHelper.m_13851_(blend, "func", "add"))
                && "srcalpha".equals(GsonHelper.m_13851_(blend, "srcrgb", ""))
                && "1-srcalpha".equals(GsonHelper.m_13851_(blend, "dstrgb", ""))
                && !blend.has("srcalpha") && !blend.has("dstalpha");
    }
}
