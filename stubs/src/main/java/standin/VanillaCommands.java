// Stand-in for Minecraft 1.20.1's vanilla commands that the player acts through in the host: /give,
// /summon, /setblock, /kill, /time (set, add, query), /weather, /enchant, /tp, /reload, as the game has them (absolute or ~ relative
// coordinates, no selectors beyond @s, @p, @e and @e[type=...]).
package standin;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers pared-down forms of /give, /summon, /setblock, /kill, /time, /weather, /enchant, /tp
 * and /reload on a Brigadier dispatcher, each needing permission level 2. Handlers report success
 * through send. Most failures are thrown as CommandSyntaxException for Server.execute to print,
 * but /tp reports its failure through the source instead. Item, block and entity ids are looked up
 * in Forge's registry first and then in the built-in one.
 */
final class VanillaCommands {
    /** One word up to the next space: a coordinate (`12`, `-3.5`, `~`, `~2`) or a selector. */
    private static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    };

    private VanillaCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        give(dispatcher);
        summon(dispatcher);
        setblock(dispatcher);
        kill(dispatcher);
        time(dispatcher);
        weather(dispatcher);
        enchant(dispatcher);
        registerTeleport(dispatcher);
        reload(dispatcher);
    }

    private static void send(CommandSourceStack source, String message) {
        source.m_288197_(() -> Component.m_237113_(message), true);
    }

    // ---- /give <player> <item> [count]

    private static void give(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The game's /give also accepts an NBT part after the item and refuses counts over 100
        // stacks' worth. Here the item is a bare id and the count has no upper bound.
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                                .executes(c -> give(c, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "item");
        // As the game's item argument: an id the registry does not hold is refused (its lookup would give air).
        Item item = ForgeRegistries.ITEMS.containsKey(id) ? ForgeRegistries.ITEMS.getValue(id) : null;
        if (item == null) item = BuiltInRegistries.f_257033_.m_7804_(id) ? BuiltInRegistries.f_257033_.m_7745_(id) : null;
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(item.m_41459_(), left));
            left -= stack.m_41613_();
            if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) player.m_36176_(stack, false);
        }
        send(c.getSource(), "Gave " + count + " [" + new ItemStack(item).m_41786_().getString() + "] to " + player.m_5446_().getString());
        return count;
    }

    // ---- /summon <entity> [x y z]

    private static void summon(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The game's /summon also takes an NBT tag, accepts ^ local coordinates and refuses
        // positions outside the world's bounds, but this one does none of these.
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .executes(c -> summon(c.getSource(), ResourceLocationArgument.m_107011_(c, "entity"), c.getSource().m_81373_().m_20182_()))
                        .then(Commands.m_82129_("x", TOKEN).then(Commands.m_82129_("y", TOKEN).then(Commands.m_82129_("z", TOKEN)
                                .executes(c -> summon(c.getSource(), ResourceLocationArgument.m_107011_(c, "entity"), position(c))))))));
    }

    private static int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) type = BuiltInRegistries.f_256780_.m_7745_(id);
        if (type == null) throw new CommandSyntaxException("Can't find element '" + id + "' of type 'minecraft:entity_type'");
        ServerLevel level = source.m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null || entity instanceof Player) throw new CommandSyntaxException("Unable to summon entity");
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, pos.f_82479_, pos.f_82480_, pos.f_82481_, MobSpawnType.COMMAND);
            if (!MinecraftForge.EVENT_BUS.post(event))
                mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.COMMAND, null, null);
            if (event.isSpawnCancelled()) throw new CommandSyntaxException("Unable to summon entity");
        }
        if (!level.m_7967_(entity)) throw new CommandSyntaxException("Unable to summon entity: duplicated UUID");
        send(source, "Summoned new " + entity.m_5446_().getString());
        return 1;
    }

    // ---- /setblock x y z <block>

    private static void setblock(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only a block id is read, and it is placed in its default state with flag 3. The game's
        // /setblock also takes state properties, NBT and a destroy, keep or replace mode.
        dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", TOKEN).then(Commands.m_82129_("y", TOKEN).then(Commands.m_82129_("z", TOKEN)
                        .then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_()).executes(VanillaCommands::setblock))))));
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos pos = BlockPos.m_274446_(position(c));
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "block");
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) block = BuiltInRegistries.f_256975_.m_7745_(id);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + id + "'");
        BlockState state = block.m_49966_();
        ServerLevel level = c.getSource().m_81372_();
        if (!level.m_7731_(pos, state, 3)) throw new CommandSyntaxException("Could not set the block");
        send(c.getSource(), "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
        return 1;
    }

    // ---- /kill [targets]

    private static void kill(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("kill").requires(s -> s.m_6761_(2))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().m_81373_())))
                .then(Commands.m_82129_("targets", StringArgumentType.greedyString())
                        .executes(c -> kill(c.getSource(), entities(c.getSource(), StringArgumentType.getString(c, "targets"))))));
    }

    private static int kill(CommandSourceStack source, List<Entity> targets) {
        String drops = Actions.drops(source.m_81372_(), () -> {
            for (Entity e : targets) {
                if (e instanceof LivingEntity living) living.m_6469_(living.m_269291_().m_287172_(), Float.MAX_VALUE);
                else e.m_142687_(Entity.RemovalReason.KILLED);
            }
        });
        send(source, targets.size() == 1 ? "Killed " + targets.get(0).m_5446_().getString() : "Killed " + targets.size() + " entities");
        System.out.println("(" + drops + ")");  // the host's note of what the deaths left on the ground
        return targets.size();
    }

    /** The entities a selector names: @s/@p (the source), @e (all), @e[type=id], or a player's name. */
    private static List<Entity> entities(CommandSourceStack source, String selector) throws CommandSyntaxException {
        selector = selector.strip();
        List<Entity> found = new ArrayList<>();
        // Here @p gives the source itself, while the game's @p picks the player nearest the
        // source.
        if (selector.equals("@s") || selector.equals("@p")) {
            found.add(source.m_81373_());
        } else if (selector.equals("@e") || selector.startsWith("@e[type=") && selector.endsWith("]")) {
            ResourceLocation type = selector.length() > 2 ? ResourceLocation.m_135820_(selector.substring(8, selector.length() - 1)) : null;
            for (Entity e : source.m_81372_().m_142646_().m_142273_())
                if (e.m_6084_() && (type == null || type.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))) found.add(e);
        } else {
            ServerPlayer player = source.m_81377_().m_6846_().m_11255_(selector);
            if (player != null) found.add(player);
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    // ---- /time set|add

    private static void time(CommandDispatcher<CommandSourceStack> dispatcher) {
        var set = Commands.m_82127_("set");
        String[] names = {"day", "noon", "night", "midnight"};
        int[] times = {1000, 6000, 13000, 18000};
        for (int i = 0; i < names.length; i++) {
            int time = times[i];
            set.then(Commands.m_82127_(names[i]).executes(c -> setTime(c.getSource(), time)));
        }
        // Only a plain tick count is accepted. The game's time argument also takes d, s and t
        // suffixes, such as 1d for 24000 ticks.
        set.then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))));
        var query = Commands.m_82127_("query")
                .then(Commands.m_82127_("daytime").executes(c -> queryTime(c.getSource(), c.getSource().m_81372_().m_46468_() % 24000L)))
                .then(Commands.m_82127_("gametime").executes(c -> queryTime(c.getSource(), c.getSource().m_81372_().m_46467_())))
                .then(Commands.m_82127_("day").executes(c -> queryTime(c.getSource(), c.getSource().m_81372_().m_46468_() / 24000L)));
        dispatcher.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2)).then(set).then(query)
                .then(Commands.m_82127_("add").then(Commands.m_82129_("time", IntegerArgumentType.integer(0))
                        .executes(c -> addTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
    }

    private static int queryTime(CommandSourceStack source, long time) {
        send(source, "The time is " + time);
        return (int) time;
    }

    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(time);
        send(source, "Set the time to " + time);
        return time;
    }

    private static int addTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.m_81377_().m_129785_()) level.m_8615_(level.m_46468_() + time);
        int dayTime = (int) (source.m_81372_().m_46468_() % 24000L);
        send(source, "Set the time to " + dayTime);
        return dayTime;
    }

    // ---- /weather clear|rain|thunder

    private static void weather(CommandDispatcher<CommandSourceStack> dispatcher) {
        // No duration argument is read, so every change lasts 6000 ticks, whereas the game's
        // /weather accepts an optional duration.
        dispatcher.register(Commands.m_82127_("weather").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("clear").executes(c -> weather(c.getSource(), false, false, "clear")))
                .then(Commands.m_82127_("rain").executes(c -> weather(c.getSource(), true, false, "rain")))
                .then(Commands.m_82127_("thunder").executes(c -> weather(c.getSource(), true, true, "rain & thunder"))));
    }

    private static int weather(CommandSourceStack source, boolean rain, boolean thunder, String name) {
        source.m_81372_().m_8606_(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
        send(source, "Set the weather to " + name);
        return 6000;
    }

    // ---- /enchant <player> <enchantment> [level]

    private static void enchant(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("enchant").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("enchantment", ResourceLocationArgument.m_106984_())
                                .executes(c -> enchant(c, 1))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
                                        .executes(c -> enchant(c, IntegerArgumentType.getInteger(c, "level")))))));
    }

    private static int enchant(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "targets");
        ResourceLocation id = ResourceLocationArgument.m_107011_(c, "enchantment");
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
        if (enchantment == null) throw new CommandSyntaxException("Can't find element '" + id + "' of type 'minecraft:enchantment'");
        if (level > enchantment.m_6586_())
            throw new CommandSyntaxException(level + " is higher than the maximum level of " + enchantment.m_6586_() + " supported by that enchantment");
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) throw new CommandSyntaxException(player.m_5446_().getString() + " is not holding any item");
        if (!enchantment.m_6081_(held)) throw new CommandSyntaxException(held.m_41786_().getString() + " cannot support that enchantment");
        // The game also refuses an enchantment that conflicts with one already on the item, but no
        // such check is made here.
        held.m_41663_(enchantment, level);
        send(c.getSource(), "Applied enchantment " + id + " " + level + " to " + player.m_5446_().getString() + "'s item");
        return 1;
    }

    // ---- coordinates

    /** The x y z arguments, each absolute or relative to the source with ~. */
    private static Vec3 position(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 from = c.getSource().m_81373_().m_20182_();
        return new Vec3(coordinate(StringArgumentType.getString(c, "x"), from.f_82479_),
                coordinate(StringArgumentType.getString(c, "y"), from.f_82480_),
                coordinate(StringArgumentType.getString(c, "z"), from.f_82481_));
    }

    private static double coordinate(String text, double from) throws CommandSyntaxException {
        try {
            // A ^ local coordinate, which the game accepts, fails here as an unparseable number.
            if (text.startsWith("~")) return from + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0.0);
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a coordinate, got '" + text + "'");
        }
    }

    /** `/tp x y z [yaw pitch]`: moves the command's entity there, turned as given (else as it was). */
    private static void registerTeleport(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only absolute numbers are taken, and they move the source entity. The game's /tp also
        // takes targets, a destination entity, and ~ or ^ coordinates.
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                        .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                        .executes(ctx -> teleport(ctx, null, null))
                                        .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                        .executes(ctx -> teleport(ctx, FloatArgumentType.getFloat(ctx, "yaw"),
                                                                FloatArgumentType.getFloat(ctx, "pitch")))))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, Float yaw, Float pitch) {
        Entity entity = ctx.getSource().m_81373_();
        if (entity == null) {
            ctx.getSource().m_81352_(Component.m_237113_("An entity is required to run this command here"));
            return 0;
        }
        double x = FloatArgumentType.getFloat(ctx, "x"), y = FloatArgumentType.getFloat(ctx, "y"), z = FloatArgumentType.getFloat(ctx, "z");
        float yRot = yaw == null ? entity.m_146908_() : Mth.m_14177_(yaw);
        float xRot = pitch == null ? entity.m_146909_() : Mth.m_14036_(Mth.m_14177_(pitch), -90.0F, 90.0F);
        entity.m_7678_(x, y, z, yRot, xRot);
        entity.m_5616_(yRot);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(java.util.Locale.ROOT,
                "Teleported %s to %f, %f, %f", entity.m_7755_().getString(), x, y, z)), true);
        return 1;
    }

    /** /reload (op level 2): the data packs read anew. */
    private static void reload(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
            context.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
            DataPack.reload();
            return 0;
        }));
    }
}
