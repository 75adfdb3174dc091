// Stand-in host's player actions: the console lines that do what the game's client asks of the server
// when the player selects a slot, sneaks, swaps hands, drops, uses an item or a block, attacks or
// interacts with an entity, breaks a block, sleeps, wakes, crafts; each posts the Forge events the game
// posts and calls the item, block or entity methods the game calls. What happens is printed after the line.
package standin;

import java.util.Comparator;
import java.util.List;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

final class Actions {
    private static final InteractionHand[] HANDS = {InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND};

    private final ServerLevel level;
    private final ServerPlayer player;

    Actions(ServerLevel level, ServerPlayer player) {
        this.level = level;
        this.player = player;
    }

    private static final java.util.Set<String> WORDS = java.util.Set.of("select", "sneak", "swap", "drop", "use", "release",
            "attack", "interact", "break", "sleep", "wake", "craft", "inv", "shift", "close", "probe");
    private static final java.util.regex.Pattern WELL_FORMED = java.util.regex.Pattern.compile(("select \\d+|sneak (on|off)|swap|drop( all)?"
            + "|use( C C C)?|release|(attack|interact)( \\S+)?|(break|sleep) C C C|wake|craft \\S+( \\d+)?|inv|shift( out)? \\d+|close|probe").replace("C", "(~-?\\d*|-?\\d+)"));

    /** Runs one action line; false when the line is none. */
    boolean run(String line) {
        String[] w = line.split("\\s+");
        if (!WORDS.contains(w[0])) return false;
        if (!WELL_FORMED.matcher(String.join(" ", w)).matches()) {
            System.out.println("Malformed action line (see the README): " + line);
            return true;
        }
        switch (w[0]) {
            case "select" -> select(Integer.parseInt(w[1]));
            case "sneak" -> sneak(w[1].equals("on"));
            case "swap" -> swap();
            case "drop" -> drop(w.length > 1 && w[1].equals("all"));
            case "use" -> {
                if (w.length >= 4) useOn(pos(w, 1));
                else use();
            }
            case "release" -> release();
            case "attack" -> attack(w.length > 1 ? w[1] : null);
            case "interact" -> interact(w.length > 1 ? w[1] : null);
            case "break" -> breakBlock(pos(w, 1));
            case "sleep" -> sleep(pos(w, 1));
            case "wake" -> wake();
            case "craft" -> craft(new ResourceLocation(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "inv" -> inventory();
            case "shift" -> shiftClick(w.length > 2, Integer.parseInt(w[w.length - 1]));
            case "close" -> closeMenu();
            case "probe" -> probe();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** X Y Z, each absolute or relative to the block the player stands in with ~. */
    private BlockPos pos(String[] w, int from) {
        BlockPos at = player.m_20183_();
        return new BlockPos(coordinate(w[from], at.m_123341_()), coordinate(w[from + 1], at.m_123342_()), coordinate(w[from + 2], at.m_123343_()));
    }

    private static int coordinate(String text, int from) {
        return text.startsWith("~") ? from + (text.length() > 1 ? Integer.parseInt(text.substring(1)) : 0) : Integer.parseInt(text);
    }

    private static String describe(ItemStack stack) {
        if (stack.m_41619_()) return "nothing";
        return stack.m_41613_() + " [" + stack.m_41786_().getString() + "]"
                + (stack.m_41768_() ? " (damage " + stack.m_41773_() + "/" + stack.m_41776_() + ")" : "");
    }

    private static String describe(Entity e) {
        String health = e instanceof LivingEntity l ? ", health " + l.m_21223_() + "/" + l.m_21233_() : "";
        String tame = e instanceof net.minecraft.world.entity.TamableAnimal t && t.m_21824_() ? (t.m_21827_() ? ", tame, sitting" : ", tame") : "";
        return e.m_5446_().getString() + " (entity " + e.m_19879_() + " at " + at(e.m_20183_()) + health + tame + (e.m_6084_() ? "" : ", dead") + ")";
    }

    private static boolean consumes(InteractionResult result) {
        return result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME;
    }

    // ---- hotbar and sneaking

    private void select(int slot) {
        if (slot < 0 || slot > 8) {
            System.out.println("No hotbar slot " + slot + " (0 to 8)");
            return;
        }
        player.m_150109_().f_35977_ = slot;
        System.out.println("Holding " + describe(player.m_21205_()));
    }

    private void sneak(boolean on) {
        player.m_20260_(on);
        System.out.println(on ? "Sneaking" : "Not sneaking");
    }

    /** The swap-hands key: the main-hand and off-hand stacks change places. */
    private void swap() {
        ItemStack off = player.m_21206_();
        player.m_21008_(InteractionHand.OFF_HAND, player.m_21205_());
        player.m_21008_(InteractionHand.MAIN_HAND, off);
        System.out.println("Main hand " + describe(player.m_21205_()) + ", off hand " + describe(player.m_21206_()));
    }

    /** The drop key: one of the held stack (or all of it) is thrown, unless ItemTossEvent is canceled. */
    private void drop(boolean all) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_() || !held.m_41720_().onDroppedByPlayer(held, player)) {
            System.out.println("Nothing to drop");
            return;
        }
        ItemStack thrown = player.m_150109_().m_7407_(player.m_150109_().f_35977_, all ? held.m_41613_() : 1);
        String what = describe(thrown);
        player.captureDrops(new java.util.ArrayList<>());
        ItemEntity entity = player.m_7197_(thrown, false, true);
        player.captureDrops(null);
        net.minecraftforge.event.entity.item.ItemTossEvent event = new net.minecraftforge.event.entity.item.ItemTossEvent(entity, player);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println("Drop of " + what + " canceled by ItemTossEvent, holding " + describe(player.m_21205_()));
            return;
        }
        level.m_7967_(event.getEntity());
        System.out.println("Dropped " + what + ", holding " + describe(player.m_21205_()));
    }

    // ---- using items

    /** The held items in turn, as the game's client tries them: RightClickItem, then the item's use. */
    private void use() {
        if (player.m_21205_().m_41619_() && player.m_21206_().m_41619_()) System.out.println("Nothing in hand to use");
        for (InteractionHand hand : HANDS) {
            if (player.m_21120_(hand).m_41619_()) continue;
            InteractionResult result = useItem(hand);
            if (consumes(result) || result == InteractionResult.FAIL) break;
        }
    }

    private InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        String what = describe(stack);
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            System.out.println("Use " + what + ": on cooldown");
            return InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand, stack, level);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println("Use " + what + ": " + event.getCancellationResult() + " (by RightClickItem)");
            return event.getCancellationResult();
        }
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack) player.m_21008_(hand, result);
        if (result.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        System.out.println("Use " + what + ": " + holder.m_19089_()
                + (player.m_6117_() ? ", using it for " + player.m_21212_() + " ticks" : "")
                + ", holding " + describe(player.m_21120_(hand)));
        return holder.m_19089_();
    }

    /** Lets go of the item being used: its releaseUsing. */
    private void release() {
        if (!player.m_6117_()) {
            System.out.println("Not using an item");
            return;
        }
        String what = describe(player.m_21211_());
        int left = player.m_21212_();
        player.m_21253_();
        System.out.println("Released " + what + " with " + left + " ticks left");
    }

    /** Right-click on the top face of a block, as the game's client tries it for each hand, then the item. */
    private void useOn(BlockPos pos) {
        for (InteractionHand hand : HANDS) {
            InteractionResult result = useItemOn(hand, pos);
            if (consumes(result) || result == InteractionResult.FAIL) return;
            if (!player.m_21120_(hand).m_41619_()) {
                result = useItem(hand);
                if (consumes(result) || result == InteractionResult.FAIL) return;
            }
        }
    }

    private InteractionResult useItemOn(InteractionHand hand, BlockPos pos) {
        ItemStack stack = player.m_21120_(hand);
        BlockState state = level.m_8055_(pos);
        // The game's client sends the face and the point the player actually clicked. Here every
        // click lands on the block's top face.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, Direction.UP, stack, level);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println("Use " + state + " at " + at(pos) + ": " + event.getCancellationResult() + " (by RightClickBlock)");
            return event.getCancellationResult();
        }
        boolean bypass = player.m_36341_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !bypass) {
            var menuBefore = player.f_36096_;
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (consumes(result)) {
                System.out.println("Use " + state + " at " + at(pos) + ": " + result + ", now " + level.m_8055_(pos)
                        + ", holding " + describe(player.m_21120_(hand)));
                if (player.f_36096_ != menuBefore && player.f_36096_ != player.f_36095_ && level.m_7702_(pos) instanceof net.minecraft.world.MenuProvider menu)
                    System.out.println("Opened " + menu.m_5446_().getString() + ": " + contents());
                return result;
            }
        }
        // After the block's own use, the game calls the held item's use-on-block method for any
        // item. This host only places block items itself and otherwise returns PASS, so non-block
        // items get no block-use call.
        if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && event.getUseItem() != Event.Result.DENY) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
            if (stack.m_41720_() instanceof BlockItem item) return place(item, stack, pos, Direction.UP);
        }
        return InteractionResult.PASS;
    }

    /** The held block item's block goes in the clicked space if it can be replaced, else next to it on the face. */
    private InteractionResult place(BlockItem item, ItemStack stack, BlockPos clicked, Direction face) {
        BlockPos pos = level.m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(face);
        BlockState old = level.m_8055_(pos);
        BlockPlaceContext context = new BlockPlaceContext(level, player, pos, face, player.m_6350_(),
                new Direction[] {Direction.DOWN, player.m_6350_(), Direction.UP});
        BlockState state = old.m_247087_() ? item.m_40614_().m_5573_(context) : null;
        if (state == null || !state.m_60710_(level, pos)) {
            System.out.println("Cannot place " + describe(stack) + " at " + at(pos));
            return InteractionResult.FAIL;
        }
        level.m_7731_(pos, state, 11);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level, pos, state), player))) {
            level.m_7731_(pos, old, 11);
            System.out.println("Placing " + state + " at " + at(pos) + ": canceled by EntityPlaceEvent");
            return InteractionResult.FAIL;
        }
        state.m_60734_().m_6402_(level, pos, state, player, stack);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        System.out.println("Placed " + level.m_8055_(pos) + " at " + at(pos));
        return InteractionResult.CONSUME;
    }

    /** What the action dropped: the stacks of the item entities that entered the level meanwhile. */
    static String drops(ServerLevel level, Runnable action) {
        List<ItemEntity> before = level.m_6443_(ItemEntity.class, null, e -> true);
        action.run();
        List<String> dropped = level.m_6443_(ItemEntity.class, null, e -> !before.contains(e)).stream()
                .map(e -> describe(e.m_32055_())).toList();
        return dropped.isEmpty() ? "no drops" : "drops " + String.join(", ", dropped);
    }

    private static String at(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    // ---- entities

    /** The nearest other entity of the type (any living one if no type is named), or null; with dying, a body
     * not yet removed counts too, as the game lets the player click one until it is gone. */
    private Entity nearest(String type, boolean dying) {
        ResourceLocation id = type == null ? null : new ResourceLocation(type);
        List<Entity> found = level.m_6249_(player, null, e -> (dying ? !e.m_213877_() : e.m_6084_()) && !(e instanceof ItemEntity)
                && (id == null ? e instanceof LivingEntity : id.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))));
        // The game's client interacts with whatever the crosshair hits. Here the target is simply
        // the closest match by distance, with no look direction involved.
        Entity best = found.stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
        if (best == null) System.out.println("No " + (type == null ? "living entity" : type) + " here");
        return best;
    }

    /** The player's attack on it (AttackEntityEvent first). */
    private void attack(String type) {
        Entity target = nearest(type, false);
        if (target == null) return;
        String drops = drops(level, () -> {
            player.m_5706_(target);
            player.m_6674_(InteractionHand.MAIN_HAND);
        });
        System.out.println("Attacked " + describe(target) + (target.m_6084_() ? "" : ", " + drops));
    }

    /** Right-click on it with each hand in turn: EntityInteractSpecific and its interactAt, then
     * EntityInteract, its interact and the held item's interactLivingEntity, then the item's use. */
    private void interact(String type) {
        Entity target = nearest(type, true);
        if (target == null) return;
        for (InteractionHand hand : HANDS) {
            InteractionResult result = interactOn(target, hand);
            if (consumes(result)) {
                System.out.println("Interact with " + describe(target) + ": " + result + ", holding " + describe(player.m_21120_(hand)));
                return;
            }
            if (!player.m_21120_(hand).m_41619_()) {
                result = useItem(hand);
                if (consumes(result) || result == InteractionResult.FAIL) return;
            }
        }
        System.out.println("Interact with " + describe(target) + ": PASS");
    }

    private InteractionResult interactOn(Entity target, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, stack, level);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(specific) ? specific.getCancellationResult()
                : target.m_7111_(player, target.m_20182_().m_82546_(target.m_20182_()), hand);
        if (consumes(result)) return result;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target, stack, level);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        result = target.m_6096_(player, hand);
        if (consumes(result)) return result;
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            result = stack.m_41720_().m_6880_(stack, player, living, hand);
            if (consumes(result) && stack.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
            return result;
        }
        return InteractionResult.PASS;
    }

    // ---- breaking blocks

    /** LeftClickBlock, HarvestCheck, the held tool's dig speed through BreakSpeed, BreakEvent, then the block's removal and its drops. */
    private void breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            System.out.println("Nothing to break at " + at(pos));
            return;
        }
        ItemStack tool = player.m_21205_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP, tool, level))) {
            System.out.println("Break " + state + " at " + at(pos) + ": canceled by LeftClickBlock");
            return;
        }
        boolean canHarvest = !state.m_60834_() || tool.m_41735_(state);
        PlayerEvent.HarvestCheck check = new PlayerEvent.HarvestCheck(player, state, canHarvest);
        MinecraftForge.EVENT_BUS.post(check);
        canHarvest = check.canHarvest();
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, state, tool.m_41691_(state), pos);
        float hardness = state.m_60800_(level, pos);
        if (MinecraftForge.EVENT_BUS.post(speed) || speed.getNewSpeed() <= 0.0F || hardness < 0.0F) {
            System.out.println("Cannot break " + state + " at " + at(pos));
            return;
        }
        // The game digs over this many ticks before the block goes. Here the block is removed
        // within this call, and the count is only printed. For example, hardness 2 at speed 1
        // gives ceil(2×30/1) = 60 ticks with the right tool and ceil(2×100/1) = 200 without it.
        int ticks = hardness == 0.0F ? 1 : (int) Math.ceil(hardness * (canHarvest ? 30 : 100) / speed.getNewSpeed());
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        boolean[] canceled = new boolean[1];
        String handled = drops(level, () -> canceled[0] = MinecraftForge.EVENT_BUS.post(event));  // a handler may break it itself
        if (canceled[0]) {
            System.out.println("Break " + state + " at " + at(pos) + ": canceled by BreakEvent, " + handled + ", now " + level.m_8055_(pos));
            return;
        }
        ItemStack toolBefore = tool.m_41777_();
        Block block = state.m_60734_();
        var blockEntity = level.m_7702_(pos);
        boolean harvest = canHarvest;
        String drops = drops(level, () -> {
            block.m_5707_(level, pos, state, player);
            boolean removed = level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);  // no fluids here to leave behind
            if (removed && harvest) block.m_6240_(level, player, pos, state, blockEntity, toolBefore);
        });
        System.out.println("Broke " + state + " at " + at(pos) + " (" + ticks + " ticks of digging), "
                + (canHarvest ? drops : "no drops without the right tool"));
    }

    // ---- sleeping

    private void sleep(BlockPos pos) {
        Either<Player.BedSleepingProblem, Unit> result = player.m_7720_(pos);
        System.out.println(result.<String>map(problem -> problem.m_36423_() != null ? problem.m_36423_().getString() : "Cannot sleep: " + problem,
                u -> "Sleeping at " + at(pos)));
    }

    private void wake() {
        if (!player.m_5803_()) {
            System.out.println("Not sleeping");
            return;
        }
        player.m_6145_(false, true);
        System.out.println("Woke up");
    }

    // ---- crafting and the inventory

    /** The item taken from a crafting result: its onCraftedBy and ItemCraftedEvent, then into the inventory. */
    private void craft(ResourceLocation id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            System.out.println("Unknown item '" + id + "'");
            return;
        }
        // Unlike crafting in the game, no recipe is looked up and no ingredients are taken. The
        // stack is made straight from the id and count.
        ItemStack stack = new ItemStack(item, count);
        item.m_7836_(stack, level, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack));
        String what = describe(stack);
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        System.out.println("Crafted " + what);
    }

    // ---- the probes

    /** Asks The One Probe and WTHIT about the entity or block the player looks at, within 5 blocks, and prints
     * the lines each shows. */
    private void probe() {
        Vec3 eye = player.m_146892_(), look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(5.0));
        net.minecraft.world.phys.HitResult block = player.m_19907_(5.0, 1.0F, false);
        double reach = block.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS ? 25.0 : block.m_82450_().m_82557_(eye);
        Entity target = null;
        for (Entity e : level.m_6249_(player, player.m_20191_().m_82400_(6.0), e -> !(e instanceof ItemEntity))) {
            var hit = e.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < reach) {
                reach = hit.get().m_82557_(eye);
                target = e;
            }
        }
        if (target != null) {
            System.out.println("Probing " + describe(target));
            printProbe("The One Probe", mcjty.theoneprobe.TheOneProbe.INSTANCE.probe(player, level, target));
            printProbe("WTHIT", mcp.mobius.waila.Waila.INSTANCE.probe(target));
        } else if (block instanceof BlockHitResult hit && block.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            BlockState state = level.m_8055_(hit.m_82425_());
            System.out.println("Probing " + state + " at " + at(hit.m_82425_()));
            printProbe("The One Probe", mcjty.theoneprobe.TheOneProbe.INSTANCE.probe(player, level, state));
            printProbe("WTHIT", mcp.mobius.waila.Waila.INSTANCE.probe(state));
        } else {
            System.out.println("Nothing to probe in sight");
        }
    }

    private static void printProbe(String probe, List<String> lines) {
        System.out.println("  " + probe + ": " + (lines.isEmpty() ? "(nothing)" : String.join(" | ", lines)));
    }

    // ---- the open container

    /** The shift-click on a slot of the open menu: the inventory slot's stack into the container, or (out) the
     * container slot's stack into the inventory, as the menu's quickMoveStack moves it. */
    private void shiftClick(boolean out, int n) {
        var menu = player.f_36096_;
        if (menu == player.f_36095_) {
            System.out.println("No container open");
            return;
        }
        net.minecraft.world.inventory.Slot slot = null;
        for (net.minecraft.world.inventory.Slot s : menu.f_38839_) {
            if ((s.f_40218_ != player.m_150109_()) == out && s.m_150661_() == n) slot = s;
        }
        if (slot == null || !slot.m_6657_()) {
            System.out.println("Nothing in " + (out ? "container" : "inventory") + " slot " + n);
            return;
        }
        String what = describe(slot.m_7993_());
        ItemStack moved = menu.m_7648_(player, menu.f_38839_.indexOf(slot));
        menu.m_38946_();
        System.out.println((moved.m_41619_() ? "Could not move " + what : "Moved " + what + (out ? " out" : " in"))
                + "; the container holds " + contents());
    }

    /** What the open menu's container holds, slot by slot. */
    private String contents() {
        StringBuilder out = new StringBuilder();
        for (net.minecraft.world.inventory.Slot s : player.f_36096_.f_38839_) {
            if (s.f_40218_ != player.m_150109_() && s.m_6657_())
                out.append(out.length() == 0 ? "" : ", ").append("slot ").append(s.m_150661_()).append(": ").append(describe(s.m_7993_()));
        }
        return out.length() == 0 ? "nothing" : out.toString();
    }

    /** Closes the open menu as the client's close packet does (Esc on its screen). */
    private void closeMenu() {
        if (player.f_36096_ == player.f_36095_) {
            System.out.println("No container open");
            return;
        }
        player.m_9230_();
        System.out.println("Closed the container");
    }

    private void inventory() {
        var inv = player.m_150109_();
        System.out.println("Main hand (slot " + inv.f_35977_ + "): " + describe(player.m_21205_()) + "; off hand: " + describe(player.m_21206_()));
        print("slot", inv.f_35974_);
        print("armour", inv.f_35975_);
        System.out.println("Health " + player.m_21223_() + "/" + player.m_21233_() + ", food " + player.m_36324_().m_38702_()
                + ", at " + at(player.m_20183_()));
    }

    private static void print(String name, NonNullList<ItemStack> slots) {
        for (int i = 0; i < slots.size(); i++)
            if (!slots.get(i).m_41619_()) System.out.println("  " + name + " " + i + ": " + describe(slots.get(i)));
    }
}
