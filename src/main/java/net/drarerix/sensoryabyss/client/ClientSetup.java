/*
 * Wires up the mod's client side on the mod event bus: one-time setup work, entity and block
 * entity renderers, model layer definitions, a resource reload listener and extra player render
 * layers, each in its own Forge event handler. Forge calls these handlers as it fires each event,
 * not in the order they appear in the class. The dressing and viscera layer keys registered in
 * registerLayerDefinitions are the same keys onAddLayers later uses to build its models, so the
 * two handlers must stay in step. Setup work that touches shared game state is queued through
 * enqueueWork rather than run directly inside the event.
 */
package net.drarerix.sensoryabyss.client;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.gui.RitualBrazierScreen;
import net.drarerix.sensoryabyss.client.gui.config.ConfigMenuAccess;
import net.drarerix.sensoryabyss.client.hud.HudLayoutManager;
import net.drarerix.sensoryabyss.client.hud.ShatteredRotationPrefs;
import net.drarerix.sensoryabyss.client.model.RitualAltarModel;
import net.drarerix.sensoryabyss.client.model.RitualPedestalModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssDressingModel;
import net.drarerix.sensoryabyss.client.model.player.AbyssVisceraModel;
import net.drarerix.sensoryabyss.client.renderer.block.RitualAltarRenderer;
import net.drarerix.sensoryabyss.client.renderer.block.RitualBrazierRenderer;
import net.drarerix.sensoryabyss.client.renderer.block.RitualPedestalRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.EchoOrbRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.EssenceOrbRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.HollowantlerRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.HuskDecoyRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.IllusionCloneRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.MinionZombieRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.PaleFaceRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.PlaceholderHorrorRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.ReflectionFigureRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.ShadowCloneRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.StandStalkerRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.StatueRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.ToxicPlantRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.ToxicZoneRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.WatcherRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.BloatedSpiderRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.CursedRavenRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.DecayedToadRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.HollowOwlRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.PhantomPupRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.RottenFerretRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.SpectralCatRenderer;
import net.drarerix.sensoryabyss.client.renderer.entity.cursed.WitheredBatRenderer;
import net.drarerix.sensoryabyss.client.renderer.layer.AbsorbedMaterialLayer;
import net.drarerix.sensoryabyss.client.renderer.layer.CorruptionMutationLayer;
import net.drarerix.sensoryabyss.client.renderer.layer.DressingLayer;
import net.drarerix.sensoryabyss.client.renderer.layer.VisceraLayer;
import net.drarerix.sensoryabyss.client.rig.anim.BodyAnimations;
import net.drarerix.sensoryabyss.client.shader.LightmapFxHandler;
import net.drarerix.sensoryabyss.client.sound.DistortedSoundHandler;
import net.drarerix.sensoryabyss.client.visual.ShaderStatePoller;
import net.drarerix.sensoryabyss.client.visual.VisualSettings;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.MoteEyeEntity;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.drarerix.sensoryabyss.init.ModMenuTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    // ── Client setup ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The mod list's Config button; registered here, while this mod's container is active.
        ConfigMenuAccess.registerModListEntry();
        // Client setup can run in parallel with other mods' setup, so enqueueWork defers this
        // lambda to the main thread, where the screen registration, file loads and bus
        // registrations below run one after another in the order written.
        event.enqueueWork(() -> {
            // Passes the RITUAL_BRAZIER menu type and RitualBrazierScreen's constructor reference
            // to MenuScreens.m_96206_, so a fresh screen object is made each time rather than one
            // shared instance.
            MenuScreens.m_96206_(ModMenuTypes.RITUAL_BRAZIER.get(), RitualBrazierScreen::new);

            // Load persisted HUD layout and client preferences
            HudLayoutManager.load();
            // Runs after HudLayoutManager.load() on the same main-thread task, and before the bus
            // listeners below are registered.
            ShatteredRotationPrefs.load();
            TextScaleConfig.load();

            // ── Init visual settings ─────────────────────────────────────────
            VisualSettings.init();

            // ── Register event-bus listeners ─────────────────────────────────
            MinecraftForge.EVENT_BUS.register(ShaderStatePoller.class);
            // As with ShaderStatePoller above, passing the Class object rather than an instance
            // subscribes that class's static @SubscribeEvent methods to the Forge game bus.
            MinecraftForge.EVENT_BUS.register(LightmapFxHandler.class);
            MinecraftForge.EVENT_BUS.register(DistortedSoundHandler.class);

            // Register custom item properties (predicates for model overrides)
            ItemPropertyRegistry.register();
            // The sounds the player's body animations cue (swing, mend).
            net.drarerix.sensoryabyss.client.rig.anim.PlayerAnimEvents.bootstrap();

            // Debug level only, so it shows only when debug logging is enabled; it names the
            // lighting classes in a fixed order as text and changes nothing at runtime.
            SensoryAbyss.LOGGER.debug("[SensoryAbyss] Lighting stack: LightmapFxHandler → HorrorLightingEngine → FlashlightBeamShader");
        });
    }

    // ── Entity renderers ──────────────────────────────────────────────────────

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Etheric Spark and Echo Shot use the vanilla thrown-item renderer.
        event.registerEntityRenderer(ModEntities.ETHERIC_SPARK.get(), ThrownItemRenderer::new);
        // ThrownItemRenderer draws the entity as a flat item sprite, and its type bound requires
        // both of these entity types to supply the item to draw.
        event.registerEntityRenderer(ModEntities.ECHO_SHOT.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ILLUSION_CLONE.get(), IllusionCloneRenderer::new);
        event.registerEntityRenderer(ModEntities.HUSK_DECOY.get(), HuskDecoyRenderer::new);
        event.registerEntityRenderer(ModEntities.SHADOW_CLONE.get(), ShadowCloneRenderer::new);
        // Mote Eye is invisible to players — suppress all rendering.
        event.registerEntityRenderer(ModEntities.MOTE_EYE.get(), ctx -> new EntityRenderer<MoteEyeEntity>(ctx) {
            // Supplies the same fixed texture location for every Mote Eye, whatever entity is
            // passed in.
            @Override public ResourceLocation m_5478_(MoteEyeEntity e) {
                return new ResourceLocation("textures/misc/white.png");
            }
            // Ignores the frustum and the coordinates and answers false on every call, so this
            // anonymous renderer never draws anything and has no model of its own.
            @Override public boolean m_5523_(MoteEyeEntity e, Frustum f, double x, double y, double z) {
                return false; // never visible
            }
        });
        // Each registration below pairs one entity type with a provider; the provider is called
        // with the event's context to make that type's renderer.
        event.registerEntityRenderer(ModEntities.MINION_ZOMBIE.get(), MinionZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.ESSENCE_ORB.get(), EssenceOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.STATUE.get(), StatueRenderer::new);
        event.registerEntityRenderer(ModEntities.ECHO_ORB.get(), EchoOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.TOXIC_PLANT.get(), ToxicPlantRenderer::new);
        event.registerEntityRenderer(ModEntities.TOXIC_ZONE.get(), ToxicZoneRenderer::new);
        event.registerEntityRenderer(ModEntities.WATCHER.get(), WatcherRenderer::new);
        event.registerEntityRenderer(ModEntities.HOLLOWANTLER.get(), HollowantlerRenderer::new);
        event.registerEntityRenderer(ModEntities.PALE_FACE.get(), PaleFaceRenderer::new);
        event.registerEntityRenderer(ModEntities.REFLECTION_FIGURE.get(), ReflectionFigureRenderer::new);
        // Cursed horror animals
        event.registerEntityRenderer(ModEntities.CURSED_RAVEN.get(), CursedRavenRenderer::new);
        // The eight cursed animals each have a dedicated renderer class in the cursed package.
        event.registerEntityRenderer(ModEntities.BLOATED_SPIDER.get(), BloatedSpiderRenderer::new);
        event.registerEntityRenderer(ModEntities.WITHERED_BAT.get(), WitheredBatRenderer::new);
        event.registerEntityRenderer(ModEntities.DECAYED_TOAD.get(), DecayedToadRenderer::new);
        event.registerEntityRenderer(ModEntities.HOLLOW_OWL.get(), HollowOwlRenderer::new);
        event.registerEntityRenderer(ModEntities.ROTTEN_FERRET.get(), RottenFerretRenderer::new);
        event.registerEntityRenderer(ModEntities.SPECTRAL_CAT.get(), SpectralCatRenderer::new);
        event.registerEntityRenderer(ModEntities.PHANTOM_PUP.get(), PhantomPupRenderer::new);
        // Horrors without a dedicated renderer use the placeholder renderer.
        event.registerEntityRenderer(ModEntities.RETURNER.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.HOWLER.get(),         PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.FLICKER.get(),        PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.RATTLE.get(),         PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.CROWNLESS_ONE.get(),  PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.UNBOUND_CROWN.get(),  PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.STITCHED.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.SKINLESS.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.WRETCH_BELOW.get(),   PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.MOTHER_OF_TEETH.get(), PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.RAVELBORN.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.GALLOWSEED.get(),      PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.MAW_BELOW.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.LUNGMOUTH.get(),       PlaceholderHorrorRenderer::new);
        event.registerEntityRenderer(ModEntities.MIMIC_PLAYER.get(),    PlaceholderHorrorRenderer::new);

        // StandStalker is kept out of the placeholder group because it has its own renderer class.
        event.registerEntityRenderer(ModEntities.STAND_STALKER.get(), StandStalkerRenderer::new);

        // Ritual block entities
        event.registerBlockEntityRenderer(ModBlockEntities.RITUAL_PEDESTAL_BE.get(), RitualPedestalRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RITUAL_ALTAR_BE.get(),    RitualAltarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RITUAL_BRAZIER_BE.get(),  RitualBrazierRenderer::new);
    }

    // ── Layer definitions ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each layer key is paired with a supplier that builds its mesh; the pedestal and altar
        // take a single key each from their own model classes.
        event.registerLayerDefinition(RitualPedestalModel.LAYER_LOCATION, RitualPedestalModel::createBodyLayer);
        event.registerLayerDefinition(RitualAltarModel.LAYER_LOCATION, RitualAltarModel::createBodyLayer);
        // Dressing and viscera each register two keys: the supplier passing true is paired with
        // LAYER_SLIM and the one passing false with LAYER_DEFAULT, matching the two player arm
        // widths.
        event.registerLayerDefinition(AbyssDressingModel.LAYER_DEFAULT, () -> AbyssDressingModel.createBodyLayer(false));
        event.registerLayerDefinition(AbyssDressingModel.LAYER_SLIM, () -> AbyssDressingModel.createBodyLayer(true));
        event.registerLayerDefinition(AbyssVisceraModel.LAYER_DEFAULT, () -> AbyssVisceraModel.createBodyLayer(false));
        event.registerLayerDefinition(AbyssVisceraModel.LAYER_SLIM, () -> AbyssVisceraModel.createBodyLayer(true));
    }

    // The body animations the game loads with the client's resources (BodyAnimations' own note).
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // One BodyAnimations instance is registered for the life of the client; Forge then
        // includes it in every client resource reload, the first load among them.
        event.registerReloadListener(new BodyAnimations());
    }

    // ── Player render layers ──────────────────────────────────────────────────

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Player renderers exist per skin model, so the same four layers are added once to the
        // default-arm renderer and once to the slim-arm one; no other skin name is visited.
        for (String skin : new String[]{"default", "slim"}) {
            // getSkin returns a loosely typed LivingEntityRenderer, so the concrete PlayerRenderer
            // is recovered by the check on the next line.
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> pr = event.getSkin(skin);
            // The pattern match skips a skin whose renderer is null or not a PlayerRenderer,
            // leaving that skin without any of these layers.
            if (pr instanceof PlayerRenderer playerRenderer) {
                // The corruption and absorbed-material layers take only the renderer, so they are
                // built the same way for both skins.
                playerRenderer.m_115326_(new CorruptionMutationLayer(playerRenderer));
                playerRenderer.m_115326_(new AbsorbedMaterialLayer(playerRenderer));
                // Wound dressing and viscera, on the model of the skin's arm width.
                boolean slim = skin.equals("slim");
                // For "slim" this picks LAYER_SLIM and otherwise LAYER_DEFAULT, then makes the
                // model from the part the Minecraft instance returns for that key; the key must be
                // one registered in registerLayerDefinitions, which runs before this event.
                playerRenderer.m_115326_(new DressingLayer(playerRenderer, new AbyssDressingModel(Minecraft.m_91087_().m_167973_()
                        .m_171103_(slim ? AbyssDressingModel.LAYER_SLIM : AbyssDressingModel.LAYER_DEFAULT))));
                // Same choice of key for the viscera model; each skin's renderer gets its own
                // dressing and viscera model instances rather than sharing one.
                playerRenderer.m_115326_(new VisceraLayer(playerRenderer, new AbyssVisceraModel(Minecraft.m_91087_().m_167973_()
                        .m_171103_(slim ? AbyssVisceraModel.LAYER_SLIM : AbyssVisceraModel.LAYER_DEFAULT))));
            }
        }
    }

    // ── Forge client events ───────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeClientEvents {
        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            if (!event.getLevel().m_5776_()) return;
        }
    }
}
