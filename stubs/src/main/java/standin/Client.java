// Stand-in host's client side (--client): does the game client's part in a single-player game. It
// sets the client up (the registration events, client setup), logs a local player into a client level
// beside the integrated server, ticks after each server tick, and runs the client console lines: keys,
// screens, the mouse, frames (whose drawn text it prints) and client commands.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import org.joml.Matrix4f;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

final class Client {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();
    private static final Map<Block, net.minecraft.client.color.block.BlockColor> BLOCK_COLORS = new HashMap<>();
    private static final Map<ItemLike, net.minecraft.client.color.item.ItemColor> ITEM_COLORS = new HashMap<>();
    private static final List<RenderLevelStageEvent.Stage> STAGES = List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
            RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
            RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_ENTITIES,
            RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
            RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
            RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL);

    private final Minecraft minecraft = Minecraft.m_91087_();
    private final LocalPlayer player;
    private final ServerPlayer serverPlayer;
    /** Each inventory slot as last sent to the client, to send only what changed. */
    private final Map<Integer, ByteBuf> sentSlots = new HashMap<>();
    /** The player's position and rotation as last sent to the client. */
    private double[] sentPosition;
    /** The server's entities that the client's level holds a copy of (the server's tracking of them), each with its copy. */
    private final Map<Entity, Entity> tracked = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ForgeGui gui = new ForgeGui();
    private IntConsumer ticker = count -> { };

    private Client(LocalPlayer player, ServerPlayer serverPlayer) {
        this.player = player;
        this.serverPlayer = serverPlayer;
    }

    /** The client's part of the start, on the mod's bus: what the game registers, then client setup. */
    static void setUp(IEventBus bus) throws Exception {
        Minecraft mc = Minecraft.m_91087_();
        if (OVERLAYS.isEmpty()) {
            mc.setResourceManager(new ClasspathResources(Client.class.getClassLoader().getResource("META-INF/mods.toml"), "assets"));
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) OVERLAYS.add(overlay.type());
        }
        bus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        mc.f_91066_.m_92140_();  // the player's bindings from options.txt, the mods' mappings among them
        bus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
        bus.post(new RegisterColorHandlersEvent.Block(BLOCK_COLORS));
        bus.post(new RegisterColorHandlersEvent.Item(ITEM_COLORS));
        bus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYERS));
        Host.dispatch(bus, new FMLClientSetupEvent());
        // The first resource load: particles, shaders, models, then the entity renderers.
        bus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
        bus.post(new RegisterShadersEvent(mc.m_91098_()));
        RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
        bus.post(reloadListeners);
        reloadListeners.getListeners().forEach(listener -> listener.reload(mc.m_91098_(), net.minecraft.util.profiling.InactiveProfiler.f_18554_));
        bus.post(new ModelEvent.ModifyBakingResult(new HashMap<>()));
        bus.post(new ModelEvent.BakingCompleted(mc.m_91304_()));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        bus.post(renderers);
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        LAYERS.forEach((layer, definition) -> roots.put(layer, definition.get()));
        mc.m_167973_().setRoots(roots);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        Map<EntityType<?>, EntityRenderer<?>> built = new LinkedHashMap<>();
        // The game's renderer for each of its entity types (nothing is drawn, so a plain living one each), then the mods'.
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null && id.m_135827_().equals("minecraft"))
                built.put(type, new LivingEntityRenderer<>(context, new EntityModel<LivingEntity>() { }, 0.5F));
        }
        renderers.entityRenderers().forEach((type, provider) -> built.put(type, provider.m_174009_(context)));
        BlockEntityRendererProvider.Context blockContext = new BlockEntityRendererProvider.Context();
        renderers.blockEntityRenderers().values().forEach(provider -> provider.m_173570_(blockContext));
        Map<String, EntityRenderer<? extends Player>> skins = new HashMap<>();
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
        bus.post(new EntityRenderersEvent.AddLayers(built, skins));
        mc.m_91290_().setRenderers(built);
    }

    /** The player's login on the client: its level and player, handed the integrated server. */
    static Client start(MinecraftServer server, ServerPlayer serverPlayer) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(Level.f_46428_);
        LocalPlayer player = new LocalPlayer(level, serverPlayer.m_36316_());
        player.m_20234_(serverPlayer.m_19879_());
        AttachCapabilitiesEvent<Entity> caps = new AttachCapabilitiesEvent<>(Entity.class, player);
        MinecraftForge.EVENT_BUS.post(caps);
        player.gatherCapabilities(caps);
        level.m_7967_(player);
        mc.setSingleplayerServer((IntegratedServer) server);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        mc.f_91072_ = new MultiPlayerGameMode();
        ClientPacketListener connection = new ClientPacketListener();
        connection.addPlayer(serverPlayer.m_36316_());
        mc.setConnection(connection);
        Client client = new Client(player, serverPlayer);
        java.util.List<SynchedEntityData.DataValue<?>> own = serverPlayer.m_20088_().m_252804_();
        if (own != null) player.m_20088_().m_135356_(own);
        syncAttributes(serverPlayer, player);
        // The server's tracker: each entity in the player's level, and each that joins a server level later, is sent to the client.
        for (Entity entity : serverPlayer.m_9236_().m_6443_(Entity.class, null, e -> true)) client.track(entity, serverPlayer.m_9236_());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityJoinLevelEvent e) -> {
            if (e.getLevel() instanceof ServerLevel from) client.track(e.getEntity(), from);
        });
        // Each screen that opens or closes is told on the console, so screens that come and go within one line show.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Opening e) ->
                System.out.println("[screen opens: " + e.getNewScreen().getClass().getSimpleName() + "]"));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Closing e) ->
                System.out.println("[screen closes: " + e.getScreen().getClass().getSimpleName() + "]"));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.commands));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        return client;
    }

    /** The host's ticks (server, then client), for keys held down across them. */
    void setTicker(IntConsumer ticker) {
        this.ticker = ticker;
    }

    /** Whether the game is paused (a pausing screen is open), so the integrated server waits. */
    boolean paused() {
        return minecraft.m_91104_();
    }

    /**
     * One client tick, after a server tick: the tick events, the open screen, and unless the game is
     * paused the level and the player.
     */
    void tick() {
        syncInventory();
        syncPosition();
        syncEntities();
        // The chunks the server sends around the player load on the client's level too (ChunkEvent.Load).
        minecraft.f_91073_.loadChunksAround(player.m_20185_(), player.m_20189_(), net.minecraft.server.level.ServerLevel.VIEW_DISTANCE);
        minecraft.f_91063_.m_109153_().setup(player, 0.0F);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        minecraft.f_91077_ = player.m_19907_(4.5, 1.0F, false);  // the game's pick: the block looked at, in reach
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        if (!paused()) {
            ClientLevel level = minecraft.f_91073_;
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * The server's slot packets: each slot of the player's inventory whose stack changed on the server
     * goes to the client's copy, written and read as the packet does; the held slot follows too.
     */
    private void syncInventory() {
        Inventory from = serverPlayer.m_150109_();
        Inventory to = player.m_150109_();
        to.f_35977_ = from.f_35977_;
        for (int i = 0; i < from.m_6643_(); i++) {
            ByteBuf packet = Unpooled.buffer();
            new FriendlyByteBuf(packet).m_130055_(from.m_8020_(i));
            if (packet.equals(sentSlots.get(i))) continue;
            sentSlots.put(i, packet);
            to.m_6836_(i, new FriendlyByteBuf(packet.copy()).m_130267_());
        }
    }

    /** The server's position packets: where the server moved or turned the player, the client's copy goes too. */
    private void syncPosition() {
        double[] at = {serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_()};
        if (java.util.Arrays.equals(at, sentPosition)) return;
        sentPosition = at;
        player.m_7678_(at[0], at[1], at[2], (float) at[3], (float) at[4]);
    }

    /**
     * The server's add-entity and entity-data packets: an entity of the player's level (but the player)
     * gets a copy of its type in the client's level, with its id, UUID, position, turn, motion and
     * synched values; the player starts tracking it (PlayerEvent.StartTracking).
     */
    private void track(Entity from, Level level) {
        ClientLevel to = minecraft.f_91073_;
        if (from == serverPlayer || tracked.containsKey(from) || !level.m_46472_().equals(to.m_46472_())) return;
        Entity copy = from.m_6095_().m_20615_(to);
        if (copy == null) return;
        copy.m_20234_(from.m_19879_());
        copy.m_20084_(from.m_20148_());
        copy.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        copy.m_5616_(from.m_6080_());
        copy.m_20256_(from.m_20184_());
        java.util.List<SynchedEntityData.DataValue<?>> data = from.m_20088_().m_252804_();
        if (data != null) copy.m_20088_().m_135356_(data);
        syncAttributes(from, copy);
        tracked.put(from, copy);
        to.m_7967_(copy);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(serverPlayer, from));
    }

    /**
     * The server's packets for the entities it tracks, each tick: the time; each entity that moved or
     * turned, and the synched values set since (the player's own too); each entity removed from the
     * server's level leaves the client's, and the player stops seeing it (stopSeenByPlayer).
     */
    private void syncEntities() {
        ClientLevel to = minecraft.f_91073_;
        Level from = serverPlayer.m_9236_();
        to.setTime(from.m_46467_(), from.m_46468_());
        for (java.util.Iterator<Map.Entry<Entity, Entity>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Entity> e = it.next();
            Entity server = e.getKey();
            Entity copy = e.getValue();
            if (server.m_213877_() || server.m_9236_() != from) {
                it.remove();
                to.removeEntity(copy.m_19879_());
                server.m_6452_(serverPlayer);
                continue;
            }
            if (!server.m_20182_().equals(copy.m_20182_()) || server.m_146908_() != copy.m_146908_() || server.m_146909_() != copy.m_146909_())
                copy.m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
            copy.m_5616_(server.m_6080_());
            copy.m_20256_(server.m_20184_());
            java.util.List<SynchedEntityData.DataValue<?>> data = server.m_20088_().m_135378_();
            if (data != null) copy.m_20088_().m_135356_(data);
            syncAttributes(server, copy);
        }
        java.util.List<SynchedEntityData.DataValue<?>> own = serverPlayer.m_20088_().m_135378_();
        if (own != null) player.m_20088_().m_135356_(own);
        syncAttributes(serverPlayer, player);
    }

    /** The server's attributes packet: each attribute whose base or value differs goes to the copy, base and modifiers. */
    private static void syncAttributes(Entity from, Entity to) {
        if (!(from instanceof LivingEntity server) || !(to instanceof LivingEntity copy)) return;
        for (AttributeInstance sent : new ArrayList<>(server.m_21204_().instances())) {
            AttributeInstance held = copy.m_21204_().m_22146_(sent.m_22099_());
            if (held.m_22115_() == sent.m_22115_() && held.m_22135_() == sent.m_22135_()) continue;
            held.m_22100_(sent.m_22115_());
            for (AttributeModifier modifier : held.m_22122_()) held.m_22130_(modifier);
            for (AttributeModifier modifier : sent.m_22122_()) held.m_22118_(modifier);
        }
    }

    /**
     * A right-click on an entity (an `interact` line), the client's part, before the server's: the
     * nearest entity of the type (any living one) in the client's level, and for each hand until one
     * is consumed EntityInteractSpecific and its interactAt, then EntityInteract, its interact and
     * the held item's interactLivingEntity, as the game's client does with what the player looks at.
     */
    void interact(String type) {
        ResourceLocation id = type == null ? null : new ResourceLocation(type);
        Entity target = null;
        for (Entity e : minecraft.f_91073_.m_104735_()) {
            if (e == player || e instanceof ItemEntity || !(id == null ? e instanceof LivingEntity : id.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))))
                continue;
            if (target == null || player.m_20280_(e) < player.m_20280_(target)) target = e;
        }
        if (target == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, stack, target.m_9236_());
            InteractionResult result = MinecraftForge.EVENT_BUS.post(specific) ? specific.getCancellationResult()
                    : target.m_7111_(player, Vec3.f_82478_, hand);
            if (consumes(result)) return;
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target, stack, target.m_9236_());
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (consumes(event.getCancellationResult())) return;
                continue;
            }
            result = target.m_6096_(player, hand);
            if (consumes(result)) return;
            if (!stack.m_41619_() && target instanceof LivingEntity living && consumes(stack.m_41720_().m_6880_(stack, player, living, hand))) return;
        }
    }

    private static boolean consumes(InteractionResult result) {
        return result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME;
    }

    /** A `/` line: the client's commands first; false when none of them has this name. */
    boolean runCommand(String command) {
        String name = command.split(" ", 2)[0];
        if (commands.getRoot().getChild(name) == null) return false;
        CommandSourceStack source = new CommandSourceStack(player, null, null, 4,
                message -> System.out.println(message.getString()));
        Server.execute(commands, command, source);
        return true;
    }

    /** A client console line; false when it is none. A handler's failure is printed and the host goes on. */
    boolean runLine(String line) {
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1].strip() : "";
        try {
            switch (parts[0]) {
                case "key" -> press(arg, 1);
                case "hold" -> {
                    int space = arg.lastIndexOf(' ');
                    press(arg.substring(0, Math.max(space, 0)), Integer.parseInt(arg.substring(space + 1)));
                }
                case "keydown" -> {
                    KeyMapping mapping = mapping(arg);
                    if (mapping != null) keys(mapping, 1);
                }
                case "keyup" -> {
                    KeyMapping mapping = mapping(arg);
                    if (mapping != null) {
                        keys(mapping, 0);
                        ticker.accept(1);
                    }
                }
                case "screen" -> printScreen();
                case "click" -> click(arg);
                case "mouse" -> {
                    String[] xy = arg.split(" ");
                    moveMouse(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                }
                case "scroll" -> scroll(Double.parseDouble(arg));
                case "type" -> {
                    for (char c : arg.toCharArray()) if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(c, 0);
                }
                case "esc" -> escape();
                case "frame" -> frame();
                case "open" -> open(arg);
                default -> {
                    return false;
                }
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            System.out.println("Malformed console line: " + line);
        } catch (RuntimeException e) {
            System.out.println("Failed: " + e);
            e.printStackTrace(System.out);
        }
        return true;
    }

    /**
     * The keyboard presses the mapping's key (with its modifier), holds it for some ticks and lets go;
     * one more tick then sees it up.
     */
    private void press(String name, int ticks) {
        KeyMapping mapping = mapping(name);
        if (mapping == null) return;
        keys(mapping, 1);
        ticker.accept(ticks);
        keys(mapping, 0);
        ticker.accept(1);
    }

    /** The mapping by its name or the end of it; null (and why) when none is bound by that name. */
    private KeyMapping mapping(String name) {
        KeyMapping mapping = null;
        for (KeyMapping key : minecraft.f_91066_.f_92059_) {
            if (key.m_90860_().equals(name) || key.m_90860_().endsWith("." + name)) mapping = key;
        }
        if (mapping == null || mapping.m_90862_()) {
            System.out.println(mapping == null ? "No key mapping " + name : "The key mapping " + name + " is not bound to a key");
            return null;
        }
        return mapping;
    }

    /** The mapping's key with its modifier goes down (1), the modifier first, or up (0). */
    private void keys(KeyMapping mapping, int action) {
        InputConstants.Key modifier = switch (mapping.getKeyModifier()) {
            case CONTROL -> InputConstants.Type.KEYSYM.m_84895_(InputConstants.KEY_LCONTROL);
            case SHIFT -> InputConstants.Type.KEYSYM.m_84895_(InputConstants.KEY_LSHIFT);
            case ALT -> InputConstants.Type.KEYSYM.m_84895_(InputConstants.KEY_LALT);
            case NONE -> null;
        };
        if (modifier != null && action == 1) input(modifier, 1);
        input(mapping.getKey(), action);
        if (modifier != null && action == 0) input(modifier, 0);
    }

    /**
     * What the game's keyboard and mouse handlers do with a key going down (1) or up (0): the open
     * screen takes it first; else the key mappings bound to it, and Forge's input event.
     */
    private void input(InputConstants.Key key, int action) {
        int code = key.m_84873_();
        boolean mouse = key.m_84868_() == InputConstants.Type.MOUSE;
        if (!mouse) InputConstants.setKeyDown(code, action == 1);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            double x = minecraft.f_91067_.m_91589_();
            double y = minecraft.f_91067_.m_91594_();
            boolean taken = mouse ? (action == 1 ? screen.m_6375_(x, y, code) : screen.m_6348_(x, y, code))
                    : (action == 1 ? screen.m_7933_(code, 0, 0) : screen.m_7920_(code, 0, 0));
            if (taken) return;
        }
        if (action == 0) {
            KeyMapping.m_90837_(key, false);
        } else if (screen == null && code == InputConstants.KEY_ESCAPE && !mouse) {
            minecraft.m_91152_(new PauseScreen(true));
        } else if (screen == null) {
            KeyMapping.m_90837_(key, true);
            KeyMapping.m_90835_(key);
        }
        MinecraftForge.EVENT_BUS.post(mouse ? new InputEvent.MouseButton.Pre(code, action, 0) : new InputEvent.Key(code, 0, action, 0));
    }

    /** The open screen and its widgets, numbered, with their labels. */
    private void printScreen() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            System.out.println("No screen is open");
            return;
        }
        System.out.println(screen.getClass().getName() + " \"" + screen.f_96539_.getString() + "\"");
        int n = 0;
        for (GuiEventListener child : screen.m_6702_()) {
            n++;
            if (child instanceof AbstractWidget widget) {
                System.out.println("  " + n + " " + child.getClass().getSimpleName() + " \"" + widget.m_6035_().getString() + "\" at "
                        + widget.m_252754_() + "," + widget.m_252907_() + " " + widget.m_5711_() + "x" + widget.f_93619_
                        + (widget.f_93624_ ? "" : " hidden") + (widget.f_93623_ ? "" : " inactive"));
            } else {
                System.out.println("  " + n + " " + child.getClass().getSimpleName());
            }
        }
    }

    /** A left click on a widget (by number or label) or a point of the open screen. */
    private void click(String target) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            System.out.println("No screen is open");
            return;
        }
        double x;
        double y;
        if (target.matches("-?\\d+(\\.\\d+)? -?\\d+(\\.\\d+)?")) {
            x = Double.parseDouble(target.split(" ")[0]);
            y = Double.parseDouble(target.split(" ")[1]);
        } else {
            AbstractWidget widget = widget(screen, target);
            if (widget == null) {
                System.out.println("No widget " + target + " on " + screen.getClass().getSimpleName());
                return;
            }
            x = widget.m_252754_() + widget.m_5711_() / 2.0;
            y = widget.m_252907_() + widget.f_93619_ / 2.0;
        }
        moveMouse(x, y);
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(0, 1, 0))) return;
        screen.m_6375_(x, y, 0);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(0, 0, 0));
        screen.m_6348_(x, y, 0);
    }

    private static AbstractWidget widget(Screen screen, String target) {
        List<? extends GuiEventListener> children = screen.m_6702_();
        if (target.matches("\\d+")) {
            int n = Integer.parseInt(target);
            return n >= 1 && n <= children.size() && children.get(n - 1) instanceof AbstractWidget w ? w : null;
        }
        String label = target.startsWith("\"") && target.endsWith("\"") && target.length() > 1
                ? target.substring(1, target.length() - 1) : target;
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget w && ChatFormatting.m_126649_(w.m_6035_().getString()).strip().equals(label)) return w;
        }
        return null;
    }

    /** The pointer moves; the open screen is drawn once with it there (unprinted), as the next frame would. */
    private void moveMouse(double x, double y) {
        minecraft.f_91067_.setPosition(x, y);
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        screen.m_94757_(x, y);
        screen.m_88315_(new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_()), (int) x, (int) y, 0.0F);
    }

    private void scroll(double delta) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) screen.m_6050_(minecraft.f_91067_.m_91589_(), minecraft.f_91067_.m_91594_(), delta);
        else MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    /** Escape: closes what is open, or with nothing open brings the pause menu up. */
    private void escape() {
        InputConstants.Key escape = InputConstants.Type.KEYSYM.m_84895_(InputConstants.KEY_ESCAPE);
        input(escape, 1);
        input(escape, 0);
    }

    private void open(String which) {
        switch (which) {
            case "pause" -> minecraft.m_91152_(new PauseScreen(true));
            case "options" -> minecraft.m_91152_(new OptionsScreen(minecraft.f_91080_, minecraft.f_91066_));
            case "title" -> minecraft.m_91152_(new TitleScreen());
            default -> System.out.println("Cannot open " + which + " (pause, options or title)");
        }
    }

    /**
     * The level's entities, each drawn by its type's renderer (which posts the render events), but the
     * player seen from its own eyes; a renderer for living entities draws only those.
     */
    private void renderEntities(Camera camera, Frustum frustum, PoseStack poseStack, float partialTick) {
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        Vec3 at = camera.m_90583_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity == camera.m_90592_()) continue;
            EntityRenderer<? super Entity> renderer = dispatcher.m_114382_(entity);
            if (renderer == null || renderer instanceof LivingEntityRenderer && !(entity instanceof LivingEntity)
                    || !renderer.m_5523_(entity, frustum, at.f_82479_, at.f_82480_, at.f_82481_)) continue;
            dispatcher.m_114384_(entity, entity.m_20185_() - at.f_82479_, entity.m_20186_() - at.f_82480_, entity.m_20189_() - at.f_82481_,
                    entity.m_146908_(), partialTick, poseStack, buffers, 0xF000F0);
        }
    }

    /** One frame: the level's render events, the HUD's overlays, the open screen; then the text drawn. */
    private void frame() {
        float partialTick = 0.0F;
        Window window = minecraft.m_91268_();
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        if (minecraft.f_91073_ != null) {
            Camera camera = minecraft.f_91063_.m_109153_();
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(minecraft.f_91063_, camera, partialTick,
                    player.m_146908_(), player.m_146909_(), 0.0F));
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(minecraft.f_91063_, camera, partialTick, 70.0));
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, 0.5F, 0.7F, 1.0F));
            float far = minecraft.f_91066_.m_193772_() * 16.0F;
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, camera,
                    partialTick, far * 0.9F, far, FogShape.CYLINDER));
            PoseStack poseStack = new PoseStack();
            Matrix4f projection = new Matrix4f();
            Frustum frustum = new Frustum();
            camera.setup(player, partialTick);
            minecraft.f_91062_.takeDrawnInBatch();  // only this frame's text in the level is printed
            for (RenderLevelStageEvent.Stage stage : STAGES) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(camera, frustum, poseStack, partialTick);
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, minecraft.f_91060_, poseStack, projection,
                        player.f_19797_, partialTick, camera, frustum));
            }
            MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
            for (InteractionHand hand : InteractionHand.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, 0xF000F0, partialTick,
                        player.m_146909_(), 0.0F, 0.0F, player.m_21120_(hand)));
            }
            if (!minecraft.f_91066_.f_92062_) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, graphics, partialTick));
                for (NamedGuiOverlay overlay : OVERLAYS) {
                    if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, partialTick, overlay))) continue;
                    overlay.overlay().render(gui, graphics, partialTick, window.m_85445_(), window.m_85446_());
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay));
                }
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, partialTick));
            }
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            int mouseX = (int) minecraft.f_91067_.m_91589_();
            int mouseY = (int) minecraft.f_91067_.m_91594_();
            screen.m_88315_(graphics, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        for (String text : minecraft.f_91062_.takeDrawnInBatch()) {
            String plain = ChatFormatting.m_126649_(text).strip();
            if (!plain.isEmpty()) System.out.println("  [level] " + plain);
        }
        String last = null;
        for (GuiGraphics.Text text : graphics.drawnText()) {
            String plain = ChatFormatting.m_126649_(text.text()).strip();
            // A string drawn again straight away (its shadow or outline) is printed once.
            if (!plain.isEmpty() && !plain.equals(last)) System.out.println("  [" + text.x() + "," + text.y() + "] " + plain);
            last = plain;
        }
    }
}
