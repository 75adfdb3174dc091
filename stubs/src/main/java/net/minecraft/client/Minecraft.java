// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: only what the mod calls.
package net.minecraft.client;

/**
 * Holds one client instance whose level, player, screen, connection and server are set from
 * outside. It runs no game loop, so nothing here ticks, renders or updates these fields by itself.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static boolean f_91002_;

    public net.minecraft.client.player.LocalPlayer f_91074_;
    public net.minecraft.client.multiplayer.ClientLevel f_91073_;
    public final net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font();
    public final net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();
    public final net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer();
    public net.minecraft.client.gui.screens.Screen f_91080_;
    public net.minecraft.world.phys.HitResult f_91077_;
    public net.minecraft.client.multiplayer.MultiPlayerGameMode f_91072_;
    public final MouseHandler f_91067_ = new MouseHandler();
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();
    public final java.io.File f_91069_ = net.minecraftforge.fml.loading.FMLPaths.GAMEDIR.get().toFile();
    public final Options f_91066_ = new Options(this, f_91069_);
    public net.minecraft.world.entity.Entity f_91076_;

    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final com.mojang.blaze3d.pipeline.RenderTarget mainTarget = new com.mojang.blaze3d.pipeline.RenderTarget(true);
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();
    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher = new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels = new net.minecraft.client.model.geom.EntityModelSet();
    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.resources.MobEffectTextureManager mobEffectTextures = new net.minecraft.client.resources.MobEffectTextureManager();
    private final net.minecraft.client.resources.SkinManager skinManager = new net.minecraft.client.resources.SkinManager();
    private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
    private final net.minecraft.util.profiling.ProfilerFiller profiler = new net.minecraft.util.profiling.InactiveProfiler();
    private net.minecraft.world.entity.Entity cameraEntity;
    private net.minecraft.client.multiplayer.ClientPacketListener connection;
    private net.minecraft.client.server.IntegratedServer singleplayerServer;
    private net.minecraft.client.multiplayer.ServerData currentServer;
    private net.minecraft.client.gui.screens.Overlay overlay;
    private net.minecraft.server.packs.resources.ResourceManager resourceManager;

    public static Minecraft m_91087_() { return INSTANCE; }
    public static boolean m_91085_() { return false; }

    public com.mojang.blaze3d.platform.Window m_91268_() { return window; }
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() { return mainTarget; }
    /** isPaused: a single-player game stands still while a screen that pauses is open. */
    public boolean m_91104_() { return singleplayerServer != null && f_91080_ != null && f_91080_.m_7043_(); }
    public net.minecraft.util.profiling.ProfilerFiller m_91307_() { return profiler; }
    public net.minecraft.client.sounds.SoundManager m_91106_() { return soundManager; }
    public net.minecraft.world.entity.Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }
    public void m_91118_(net.minecraft.world.entity.Entity entity) { this.cameraEntity = entity; }
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return renderBuffers; }
    public net.minecraft.client.server.IntegratedServer m_91092_() { return singleplayerServer; }
    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public float m_91296_() { return 0.0F; }
    public float m_91297_() { return 0.0F; }
    public boolean m_91090_() { return singleplayerServer != null; }
    public net.minecraft.client.color.block.BlockColors m_91298_() { return blockColors; }
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() { return connection; }
    public net.minecraft.client.renderer.texture.TextureManager m_91097_() { return textureManager; }
    public net.minecraft.client.gui.screens.Overlay m_91265_() { return overlay; }
    /** setScreen, with Forge's opening event: the old screen is removed, keys let go, the new one set up. */
    public void m_91152_(net.minecraft.client.gui.screens.Screen screen) {
        // A null screen with a level loaded stays null here even when the player is dead, unlike
        // Minecraft, which then opens the death screen or respawns the player.
        if (screen == null && this.f_91073_ == null) screen = new net.minecraft.client.gui.screens.TitleScreen();
        net.minecraft.client.gui.screens.Screen old = this.f_91080_;
        if (screen != null) {
            net.minecraftforge.client.event.ScreenEvent.Opening opening = new net.minecraftforge.client.event.ScreenEvent.Opening(old, screen);
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        if (old != null && old != screen) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Closing(old));
            old.m_7861_();
        }
        this.f_91080_ = screen;
        // Minecraft also frees the mouse when a screen opens, and grabs the mouse and resumes
        // sounds when none is left. This stub does neither and only lets go of the keys.
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(
            net.minecraft.resources.ResourceLocation atlas) {
        return modelManager.m_119428_(atlas)::m_118316_;
    }
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() { return itemRenderer; }
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() { return entityModels; }
    public net.minecraft.client.renderer.block.BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public net.minecraft.client.multiplayer.ServerData m_91089_() { return currentServer; }
    public void m_5741_() {}
    public void m_91395_() {}
    public net.minecraft.client.resources.MobEffectTextureManager m_91306_() { return mobEffectTextures; }
    public net.minecraft.client.resources.SkinManager m_91109_() { return skinManager; }
    public net.minecraft.client.gui.screens.worldselection.WorldOpenFlows m_231466_() { return new net.minecraft.client.gui.screens.worldselection.WorldOpenFlows(); }
    public int m_260875_() { return 0; }
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() { return resourceManager; }
    /** The host's hook: the client's resources (the assets on the classpath). */
    public void setResourceManager(net.minecraft.server.packs.resources.ResourceManager resourceManager) { this.resourceManager = resourceManager; }
    public net.minecraft.client.resources.model.ModelManager m_91304_() { return modelManager; }
    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    /** The host's hook: the connection to the server, once logged in. */
    public void setConnection(net.minecraft.client.multiplayer.ClientPacketListener connection) { this.connection = connection; }
    /** The host's hook: the integrated server of the single-player game. */
    public void setSingleplayerServer(net.minecraft.client.server.IntegratedServer server) { this.singleplayerServer = server; }
    public void m_6937_(Runnable task) { task.run(); }
    /**
     * Runs the task at once on the caller's thread, unlike Minecraft's event loop, which queues a
     * task given from another thread until the client thread takes it.
     */
    public void execute(Runnable task) { task.run(); }
}
