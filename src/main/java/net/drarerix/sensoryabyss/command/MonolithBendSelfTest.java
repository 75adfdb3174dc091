package net.drarerix.sensoryabyss.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.Caps;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BendCommand;
import net.drarerix.sensoryabyss.classes.numb.BendMaterial;
import net.drarerix.sensoryabyss.classes.numb.BendShape;
import net.drarerix.sensoryabyss.classes.numb.BentMassPicker;
import net.drarerix.sensoryabyss.classes.numb.MonolithRaise;
import net.drarerix.sensoryabyss.classes.numb.NumbBending;
import net.drarerix.sensoryabyss.classes.numb.NumbTypeProgression;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Self-test for Monolith bending.
 *
 * <h3>What this pins</h3>
 * <ul>
 *   <li><b>The throw is ballistic and lands on its mark.</b> The arithmetic is played forward with
 *       the same gravity constant and the mass must arrive within a millimetre, including the
 *       up-and-over lob at point-blank range.
 *   </li>
 *   <li><b>The preview and the flight are the same curve.</b> {@code BoulderEntity.arcPointAt}
 *       must agree with the integrated flight.
 *   </li>
 *   <li><b>The boulder flies FLAT and the pillar LOBS.</b></li>
 *   <li><b>The group flies rigid.</b> One velocity for every mass, so the group holds its
 *       formation exactly.
 *   </li>
 *   <li><b>The send styles and counts are assigned correctly.</b> The wall rolls, the boulder
 *       arcs, the pillar mortars, and the cage cannot be sent at all.
 *   </li>
 *   <li><b>Targeting is aim-cast.</b> A piece directly ahead wins, the nearer of two in line wins,
 *       and walls and range limit the grab.</li>
 *   <li><b>The ground tier is the ground under your feet.</b> An unmastered block cannot be bent.</li>
 *   <li><b>Raise, send, cage, wall and roll behave in the world.</b></li>
 *   <li><b>Falling-block matter survives its own block tick</b> and no
 *       {@code FallingBlockEntity} escapes.
 *   </li>
 *   <li><b>Damage scales with tier and size.</b></li>
 *   <li><b>Shatter throws shrapnel.</b></li>
 * </ul>
 *
 * Every state the fixture dirties is restored in {@code finally}.
 */
public final class MonolithBendSelfTest {
    private MonolithBendSelfTest() {}

    /** The fixture's floor block, mastered to open the ground tier. */
    private static final String GROUND_BLOCK = "minecraft:stone";

    public static int run(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        ServerPlayer player = source.getPlayer();
        // Without a player in the source, a fake player is placed at the source position so the
        // fixture is built there.
        boolean fake = player == null;
        if (fake) {
            player = FakePlayerFactory.getMinecraft(level);
            player.setPos(source.getPosition());
        }

        List<String> out = new ArrayList<>();
        int pass = 0, fail = 0;

        // ---------- 1. The arc integrator lands where it is aimed ----------
        // Pure arithmetic: no world, no fixture.
        for (double[] c : new double[][]{
                {12, 0, 0}, {30, -4, 0}, {8, 6, 5}, {40, 0, 40}, {1, 12, 0}}) {
            Vec3 from = new Vec3(0, 64, 0);
            Vec3 to = from.add(c[0], c[1], c[2]);
            // arcVelocity is then solved for exactly this tick count, so the landing check holds
            // for any n.
            int n = BoulderEntity.arcTicks(from, to, 1.05);
            Vec3 v0 = BoulderEntity.arcVelocity(from, to, n);

            // Play the flight forward with the entity's own gravity constant.
            Vec3 p = from, v = v0;
            // Gravity is taken off the velocity before the position moves, which is the order
            // arcVelocity solves for. Swap the two lines and the mass lands 0.045·n blocks high,
            // for example 0.9 blocks at n = 20, far outside the 1e-6 tolerance.
            for (int k = 0; k < n; k++) {
                v = v.add(0, -0.045, 0);
                p = p.add(v);
            }
            double err = p.distanceTo(to);
            boolean ok = err < 1.0e-6;
            out.add(line(ok, String.format("arc %s → lands %.9f from target (n=%d)", fmt(to.subtract(from)), err, n)));
            if (ok) pass++; else fail++;

            // The player must see what will be thrown.
            Vec3 preview = BoulderEntity.arcPointAt(from, v0, n);
            boolean same = preview.distanceTo(p) < 1.0e-6;
            out.add(line(same, "preview arc agrees with the flown arc"));
            if (same) pass++; else fail++;
        }

        // ---------- 2. The mortar LOBS and the rail does not ----------
        Vec3 from = new Vec3(0, 64, 0);
        Vec3 to = from.add(30, 0, 0);
        record Arc(String what, double apex, int ticks) {}
        List<Arc> arcs = new ArrayList<>();
        for (BendShape shape : new BendShape[]{BendShape.BOULDER, BendShape.PILLAR}) {
            int n = BoulderEntity.sendTicks(shape, from, to, 0);
            Vec3 v0 = BoulderEntity.arcVelocity(from, to, n);
            double apex = 0;
            for (int k = 1; k < n; k++) {
                Vec3 at = BoulderEntity.arcPointAt(from, v0, k);
                // Height is measured against the straight from→to line at fraction k/n, not
                // against from.y. The endpoints k = 0 and k = n lie on the line and are skipped.
                apex = Math.max(apex, at.y - (from.y + (to.y - from.y) * k / n));
            }
            arcs.add(new Arc(shape.label(), apex, n));
        }
        Arc boulder = arcs.get(0), pillar = arcs.get(1);
        boolean flat = boulder.apex() < 2.0;
        out.add(line(flat, String.format("boulder throw is FLAT at 30 blocks (%.2f blocks over the line, %d ticks)", boulder.apex(), boulder.ticks())));
        if (flat) pass++; else fail++;
        boolean lob = pillar.apex() > 4.0;
        out.add(line(lob, String.format("pillar throw is a MORTAR at 30 blocks (%.2f blocks over the line, %d ticks)", pillar.apex(), pillar.ticks())));
        if (lob) pass++; else fail++;
        // Right in front of you, a mortar still goes up.
        Vec3 near = from.add(4, 0, 0);
        int nn = BoulderEntity.sendTicks(BendShape.PILLAR, from, near, 0);
        Vec3 nv = BoulderEntity.arcVelocity(from, near, nn);
        double nearApex = 0;
        for (int k = 1; k < nn; k++)
            nearApex = Math.max(nearApex, BoulderEntity.arcPointAt(from, nv, k).y - from.y);
        boolean upClose = nearApex > 3.0;
        out.add(line(upClose, String.format("a mortar at 4 blocks still goes UP (%.2f blocks)", nearApex)));
        if (upClose) pass++; else fail++;

        // ---------- 3. The group flies rigid ----------
        Vec3 groupCentre = from;
        Vec3 mark = from.add(24, -3, 0);
        // One tick count is computed at the group centre and shared by every member. Each member's
        // displacement is mark minus centre, (24, -3, 0), so the same displacement over the same n
        // gives every member the same velocity.
        int n = BoulderEntity.sendTicks(BendShape.BOULDER, groupCentre, mark, 0);
        Vec3[] offsets = {new Vec3(-2, 0, 1), Vec3.ZERO, new Vec3(2, 1, -1)};
        Vec3 v0 = null;
        double worst = 0, spread = 0;
        for (Vec3 off : offsets) {
            Vec3 at = groupCentre.add(off);
            Vec3 v = BoulderEntity.arcVelocity(at, mark.add(off), n);
            // The first member's velocity is the reference; worst is the largest gap from it.
            if (v0 == null) v0 = v; else worst = Math.max(worst, v.distanceTo(v0));
            Vec3 end = BoulderEntity.arcPointAt(at, v, n);
            // This is how far each member lands from its own slot in the formation, not from the
            // mark.
            spread = Math.max(spread, end.subtract(mark).subtract(off).length());
        }
        // Equal inputs should give velocities differing only by rounding, hence a tighter bound
        // than the landing checks use.
        boolean rigid = worst < 1.0e-9;
        out.add(line(rigid, String.format("a sent group flies RIGID — every mass gets one velocity (%.12f apart)", worst)));
        if (rigid) pass++; else fail++;
        boolean formation = spread < 1.0e-6;
        out.add(line(formation, String.format("...and lands still in formation (%.9f blocks of drift)", spread)));
        if (formation) pass++; else fail++;

        // ---------- 4. Send styles and counts ----------
        // The wall rolls, the boulder arcs, the pillar mortars; the cage is not sendable at all.
        record Style(String what, Object want, Object got) {}
        for (Style st : List.of(
                new Style("the wall ROLLS", BendShape.SendStyle.ROLL, BendShape.WALL.sendStyle()),
                new Style("the boulder ARCS", BendShape.SendStyle.ARC, BendShape.BOULDER.sendStyle()),
                new Style("the pillar MORTARS", BendShape.SendStyle.MORTAR, BendShape.PILLAR.sendStyle()),
                new Style("the cage CANNOT be sent", false, BendShape.CAGE.sendable()),
                new Style("the wall is NOT aimed", false, BendShape.WALL.aimable()),
                new Style("the boulder IS aimed", true, BendShape.BOULDER.aimable()),
                new Style("a sent pillar goes as ONE mass", 1, BendShape.PILLAR.sendCount()),
                new Style("a sent wall tiles its own width exactly", 6,
                        BendShape.WALL.sendCount() * 2))) {
            boolean ok = st.want().equals(st.got());
            out.add(line(ok, st.what() + (ok ? "" : " (wanted " + st.want() + ", got " + st.got() + ")")));
            if (ok) pass++; else fail++;
        }

        // ---------- 5. Targeting is aim-cast, and occlusion is real ----------
        // Two pieces on the ray from the eye: near at 10, far at 20.
        TestPiece near1 = new TestPiece(1, new AABB(9, 64, -0.5, 10, 65, 0.5));
        TestPiece far = new TestPiece(2, new AABB(19, 64, -0.5, 20, 65, 0.5));
        Vec3 eye = new Vec3(0, 64.5, 0), ahead = new Vec3(1, 0, 0), aside = new Vec3(0, 0, 1);
        List<TestPiece> both = List.of(near1, far);
        // A hit distance of MAX_VALUE paired with a null block means the ray struck no wall.
        double clear = Double.MAX_VALUE; // no wall anywhere
        record Case(String what, Object want, Object got) {}
        for (Case c : List.of(
                new Case("a piece dead ahead is picked", 1,
                        idOf(BentMassPicker.pick(both, eye, ahead, 32, clear, null))),
                new Case("the NEARER of two in line wins", 1,
                        idOf(BentMassPicker.pick(List.of(far, near1), eye, ahead, 32, clear, null))),
                new Case("nothing is picked looking away", -1,
                        idOf(BentMassPicker.pick(both, eye, aside, 32, clear, null))),
                new Case("nothing is picked past the control range", -1,
                        idOf(BentMassPicker.pick(List.of(far), eye, ahead, 12, clear, null))),
                new Case("a wall in front of it blocks the grab", -1,
                        idOf(BentMassPicker.pick(List.of(far), eye, ahead, 32, 5.0, new BlockPos(5, 64, 0)))),
                // The block the ray hits belongs to the piece itself, so it must not block the grab.
                new Case("a piece does NOT occlude itself", 2,
                        idOf(BentMassPicker.pick(List.of(far), eye, ahead, 32, 19, new BlockPos(19, 64, 0)))),
                // Stood INSIDE the piece, looking away from it.
                new Case("standing inside one picks it", 2,
                        idOf(BentMassPicker.pick(List.of(far), new Vec3(19.5, 64.5, 0), aside, 32, clear, null)))
        )) {
            boolean ok = c.want().equals(c.got());
            out.add(line(ok, c.what() + (ok ? "" : " (wanted " + c.want() + ", got " + c.got() + ")")));
            if (ok) pass++; else fail++;
        }

        // ---------- Let the world run; restore everything it dirties ----------
        IPlayerClassData data = Caps.get(player, ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
        // If this returns early, nothing collected in out is sent.
        if (data == null) {
            source.sendFailure(Component.literal("§cNo class capability on the test player."));
            return 0;
        }

        // A stone floor with clear air above it around the player.
        BlockPos foot = player.blockPosition();
        // Yaw 0 faces +Z, so the pad reaches 24 blocks forward and 7 back, and 7 to each side.
        // That is 15 × 32 = 480 columns of 8 recorded blocks each: 3840 entries.
        final int PAD_X = 7, PAD_BACK = 7, PAD_FWD = 24;
        // Insertion order matters: finally replays this map front to back. Every entry holds the
        // state from before the test first touched that position, so each original is recorded
        // before it is overwritten.
        Map<BlockPos, BlockState> restore = new LinkedHashMap<>();
        for (int dx = -PAD_X; dx <= PAD_X; dx++) {
            for (int dz = -PAD_BACK; dz <= PAD_FWD; dz++) {
                BlockPos p = foot.offset(dx, -1, dz);
                restore.put(p, level.getBlockState(p));
                // Every column gets the same floor and the same clearance above it.
                level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
                for (int dy = 0; dy <= 6; dy++) {
                    BlockPos a = foot.offset(dx, dy, dz);
                    restore.put(a, level.getBlockState(a));
                    level.setBlockAndUpdate(a, Blocks.AIR.defaultBlockState());
                }
            }
        }

        IPlayerClassData.AfflictionClass savedClass = data.getAfflictionClass();
        IPlayerClassData.Subclass savedSub = data.getSubclass();
        // The map is copied, so changes to the live map during the test cannot reach the saved one
        // that finally puts back.
        HashMap<String, Long> savedWear = new HashMap<>(data.getMaterialWearTicksMap());

        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_NUMB);
        data.setSubclass(IPlayerClassData.Subclass.MONOLITH);

        // Structures the player already owns before the tests raise anything.
        int before = NumbBending.structuresOf(player).size();

        // Masses already in flight before the test belong to someone else and are left alone.
        Set<UUID> strayMass = new HashSet<>();
        for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
            strayMass.add(b.getUUID());
        // Living entities set aside for the cage check, brought back in finally.
        List<CompoundTag> parked = new ArrayList<>();

        try {
        // ---------- The free tier is gated until you have put the work in ----------
        data.setMaterialWearTicksMap(new HashMap<>());
        boolean gated = !BendMaterial.available(data, BendMaterial.GROUND, player);
        out.add(line(gated, "unmastered ground CANNOT be bent" + (gated ? "" : " — the free tier is still free, which is the bug")));
        if (gated) pass++; else fail++;

        // A leftover cooldown would also make the raise do nothing, so this is zeroed to make sure
        // any refusal comes from the mastery gate alone.
        player.getPersistentData().putInt(BendShape.BOULDER.cooldownKey(), 0);
        player.setYRot(0);
        // A pitch of 90 looks straight down at the floor.
        player.setXRot(90);
        // Covers BOTH the rise and the climb: nothing placed, nothing spawned.
        int gateBefore = NumbBending.structuresOf(player).size();
        MonolithRaise.raise(player, data, BendShape.BOULDER, BendMaterial.GROUND);
        boolean gateHeld = NumbBending.structuresOf(player).size() == gateBefore
                && level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(8)).isEmpty();
        out.add(line(gateHeld, "...and the raise itself refuses, not just the wheel"));
        if (gateHeld) pass++; else fail++;

        // ---------- Mastering YOUR OWN FOOT opens the ground tier ----------
        // The ground tier is the ground under you, and the fixture's floor is stone.
        String padId = GROUND_BLOCK;
        // Only stone is mastered, matching the pad under the player's feet.
        data.addMaterialWearTicks(padId, NumbTypeProgression.masteryTicks(level));
        boolean opened = BendMaterial.available(data, BendMaterial.GROUND, player);
        out.add(line(opened, "mastering the block under your feet opens the ground tier"));
        if (opened) pass++; else fail++;

        // ---------- A boulder RISES through the floor and CLIMBS; it is not placed ----------
        player.getPersistentData().putInt(BendShape.BOULDER.cooldownKey(), 0);
        player.setYRot(0);
        player.setXRot(90);
        // Masses already in the area are recorded by UUID so that only the ones this raise creates
        // are examined.
        Set<UUID> hadMass = new HashSet<>();
        for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
            hadMass.add(b.getUUID());
        MonolithRaise.raise(player, data, BendShape.BOULDER, BendMaterial.GROUND);
        List<BoulderEntity> rising = new ArrayList<>();
        for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
            if (!hadMass.contains(b.getUUID())) rising.add(b);
        boolean climbing = !rising.isEmpty();
        out.add(line(climbing, "raise spawns a climbing mass" + (climbing ? "" : " — it placed a block instead, which is the bug")));
        if (climbing) pass++; else fail++;
        // ...but no set piece is registered while the mass is still climbing.
        boolean noPieceYet = NumbBending.structuresOf(player).size() == before;
        out.add(line(noPieceYet, "no set piece exists until the climb finishes"));
        if (noPieceYet) pass++; else fail++;
        double liftedFrom = climbing ? rising.get(0).getY() : 0;
        // Tick the climb through and measure how far it rose.
        for (int i = 0; i < 80 && climbing && rising.get(0).isAlive(); i++) rising.get(0).tick();
        if (climbing) {
            double climbed = rising.get(0).getY() - liftedFrom;
            boolean rose = climbed > 1.0;
            out.add(line(rose, String.format("the mass actually climbs (%.2f blocks)", climbed)));
            if (rose) pass++; else fail++;
        }
        List<NumbBending.Structure> now = NumbBending.structuresOf(player);
        boolean landed = now.size() == before + 1;
        out.add(line(landed, "the climb becomes a set piece"));
        if (landed) pass++; else fail++;

        if (landed) {
            // The newest structure is taken to be the last one in the list.
            NumbBending.Structure piece = now.get(now.size() - 1);

            BlockPos at = piece.positions().get(0);
            boolean solidBelow = !level.getBlockState(at.below()).getCollisionShape(level, at.below()).isEmpty();
            out.add(line(!solidBelow, "the mass hovers — nothing solid directly under it"));
            if (!solidBelow) pass++; else fail++;
            boolean addressable = NumbBending.structure(piece.id()) == piece;
            out.add(line(addressable, "the piece is addressable by id (what the drag names)"));
            if (addressable) pass++; else fail++;

            // ---------- Send spends exactly THIS piece and throws it at the mark ----------
            Set<UUID> hadThrown = new HashSet<>();
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                hadThrown.add(b.getUUID());
            Vec3 mark1 = piece.centre().add(14, -2, 3);
            MonolithRaise.commandOn(player, data, BendCommand.SEND, piece, mark1);
            boolean spent = NumbBending.structure(piece.id()) == null;
            out.add(line(spent, "Send spends the piece it was given"));
            if (spent) pass++; else fail++;
            List<BoulderEntity> thrown = new ArrayList<>();
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                if (!hadThrown.contains(b.getUUID())) thrown.add(b);
            boolean flew = !thrown.isEmpty();
            out.add(line(flew, "Send puts mass in the air"));
            if (flew) pass++; else fail++;
            if (flew) {
                BoulderEntity b = thrown.get(0);
                Vec3 start = b.position();
                double d0 = start.distanceTo(mark1);
                // Twelve ticks is enough to show the distance shrinking. The mass is then
                // discarded so it cannot land during later checks.
                for (int i = 0; i < 12 && b.isAlive(); i++) b.tick();
                double d1 = b.position().distanceTo(mark1);
                boolean closing = d1 < d0;
                out.add(line(closing, String.format("the thrown mass closes on the mark (%.1f → %.1f)", d0, d1)));
                if (closing) pass++; else fail++;
                b.discard();
            }
        }

        // ---------- An unknown id resolves to nothing ----------
        NumbBending.Structure ghost = NumbBending.structure(2147483646);
        boolean refused = ghost == null;
        out.add(line(refused, "an unknown structure id resolves to nothing"));
        if (refused) pass++; else fail++;

        // Clean the ground before the next shape.
        for (NumbBending.Structure s : NumbBending.structuresOf(player))
            NumbBending.collapseStructure(level, s);

        // ---------- A cage targets NOTHING: it closes on empty ground ----------
        player.getPersistentData().putInt(BendShape.CAGE.cooldownKey(), 0);
        player.setXRot(90); // looking at the floor: there is no body in it
        // Every living entity but players within 20 blocks is discarded so the cage has no body
        // to close on. Each is saved first and brought back by finally.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(20))) {
            CompoundTag tag = new CompoundTag();
            if (e != player && !(e instanceof Player) && !e.isPassenger() && !e.isVehicle() && e.save(tag)) {
                parked.add(tag);
                e.discard();
            }
        }
        int cagesBefore = NumbBending.structuresOf(player).size();
        MonolithRaise.raise(player, data, BendShape.CAGE, BendMaterial.GROUND);
        List<NumbBending.Structure> after = NumbBending.structuresOf(player);
        boolean built = after.size() == cagesBefore + 1;
        out.add(line(built, "a cage raises with NOTHING to target" + (built ? "" : " — it still needs a body, which is the bug")));
        if (built) pass++; else fail++;

        // ---------- The cage IS a cage: hollow, closed, roofed ----------
        if (built) {
            NumbBending.Structure cage = after.get(after.size() - 1);
            boolean hollow = true;
            // Walls sit 2 out on each side and the roof 3 up, which leaves a 3×3, 3-tall interior.
            // The three cells above the foot must stay air.
            for (int dy = 0; dy < 3; dy++) hollow &= level.getBlockState(foot.above(dy)).isAir();
            out.add(line(hollow, "the cage is HOLLOW — nothing inside it suffocates"));
            if (hollow) pass++; else fail++;
            boolean walled = NumbBending.isBent(level, foot.offset(2, 0, 0)) && NumbBending.isBent(level, foot.offset(-2, 0, 0))
                    && NumbBending.isBent(level, foot.offset(0, 0, 2)) && NumbBending.isBent(level, foot.offset(0, 0, -2));
            out.add(line(walled, "the cage closes on all four sides"));
            if (walled) pass++; else fail++;
            boolean roofed = NumbBending.isBent(level, foot.above(3));
            out.add(line(roofed, "the cage has a roof"));
            if (roofed) pass++; else fail++;

            // At least 400 ticks (20 s) of cooldown.
            boolean slow = player.getPersistentData().getInt(BendShape.CAGE.cooldownKey()) >= 400;
            out.add(line(slow, "the cage is on a long cooldown (" + player.getPersistentData().getInt(BendShape.CAGE.cooldownKey()) / 20 + "s)"));
            if (slow) pass++; else fail++;

            // ---------- The cage has no send ----------
            // Refused, not spent: the cage must stay whole and throw nothing.
            Set<UUID> hadCageMass = new HashSet<>();
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                hadCageMass.add(b.getUUID());
            int cageId = cage.id();
            // The standing count is taken before Send, so a partial spend shows up as fewer
            // standing blocks even if the id survives.
            int cageBlocks = cage.standing();
            MonolithRaise.commandOn(player, data, BendCommand.SEND, cage, cage.centre().add(12, 0, 0));
            boolean stillThere = NumbBending.structure(cageId) != null && NumbBending.structure(cageId).standing() == cageBlocks;
            out.add(line(stillThere, "Send REFUSES a cage — it is still standing, whole"));
            if (stillThere) pass++; else fail++;
            int thrownFromCage = 0;
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                if (!hadCageMass.contains(b.getUUID())) thrownFromCage++;
            boolean nothingLeft = thrownFromCage == 0;
            out.add(line(nothingLeft, "...and nothing left it (" + thrownFromCage + " masses in the air)"));
            if (nothingLeft) pass++; else fail++;

            // Tear it down to reach the next proof.
            NumbBending.collapseStructure(level, cage);
        }

        // ---------- A caged body feels NO effect, and nothing crushes it ----------
        player.getPersistentData().putInt(BendShape.CAGE.cooldownKey(), 0);
        Zombie subject = EntityType.ZOMBIE.create(level);
        if (subject != null) {
            subject.moveTo(foot.getX() + 0.5, foot.getY(), foot.getZ() + 0.5, 0, 0);
            subject.setNoAi(true);
            level.addFreshEntity(subject);
            float hp0 = subject.getHealth();
            player.setXRot(90);
            MonolithRaise.raise(player, data, BendShape.CAGE, BendMaterial.GROUND);
            boolean noEffects = subject.getActiveEffects().isEmpty();
            out.add(line(noEffects, "a caged body gets NO effects" + (noEffects ? "" : " — got " + subject.getActiveEffects())));
            if (noEffects) pass++; else fail++;
            // The cast must not hurt what it closes on.
            boolean unhurt = subject.getHealth() >= hp0;
            out.add(line(unhurt, String.format("the cast itself does NOT crush what it closes on (%.1f → %.1f hp)", hp0, subject.getHealth())));
            if (unhurt) pass++; else fail++;
            // Simulate three seconds inside the cage.
            for (int i = 0; i < 60 && subject.isAlive(); i++) { subject.clearFire(); subject.tick(); }
            subject.clearFire();
            boolean breathing = subject.isAlive() && subject.getHealth() >= hp0;
            out.add(line(breathing, String.format("three seconds inside a cage does NOT suffocate (%.1f hp, alive=%s)", subject.getHealth(), subject.isAlive())));
            if (breathing) pass++; else fail++;
            subject.discard();
            for (NumbBending.Structure c : NumbBending.structuresOf(player))
                NumbBending.collapseStructure(level, c);
        }

        // ---------- A wall stands and ROLLS ----------
        player.getPersistentData().putInt(BendShape.WALL.cooldownKey(), 0);
        // A pitch of 35 looks down and ahead rather than at the feet.
        player.setXRot(35);
        player.setYRot(0);
        MonolithRaise.raise(player, data, BendShape.WALL, BendMaterial.GROUND);
        List<NumbBending.Structure> walls = NumbBending.structuresOf(player);
        NumbBending.Structure wall = walls.isEmpty() ? null : walls.get(walls.size() - 1);
        boolean wallUp = wall != null && wall.kind() == BendShape.WALL;
        out.add(line(wallUp, "a wall stands"));
        if (wallUp) pass++; else fail++;

        if (wallUp) {
            // Sent: it stands down as masses that roll the way the wall FACES. The mark is far to
            // the SIDE, and the masses must not head for it.
            Set<UUID> had = new HashSet<>();
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                had.add(b.getUUID());
            Vec3 mark1 = wall.centre().add(20, -1, 0);
            double floorY = foot.getY();
            MonolithRaise.commandOn(player, data, BendCommand.SEND, wall, mark1);
            List<BoulderEntity> rolling = new ArrayList<>();
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                if (!had.contains(b.getUUID())) rolling.add(b);
            boolean wide = rolling.size() == BendShape.WALL.sendCount();
            out.add(line(wide, "a sent wall goes as " + BendShape.WALL.sendCount() + " masses abreast (" + rolling.size() + ")"));
            if (wide) pass++; else fail++;
            // Each mass keeps the wall's height.
            float smallest = Float.MAX_VALUE;
            for (BoulderEntity b : rolling)
                smallest = Math.min(smallest, b.size());
            // 1.9f leaves float slack on a mass two blocks tall.
            boolean slabs = smallest >= 1.9f;
            out.add(line(slabs, String.format("a sent wall keeps its HEIGHT — masses are %.1f blocks tall, not 1", smallest)));
            if (slabs) pass++; else fail++;
            // Tick the masses and ask: did anything follow the mark instead of the facing, and did
            // anything leave the floor?
            double highest = floorY;
            double spawnHighest = floorY;
            double alongFacing = 0, alongAim = 0;
            for (BoulderEntity b : rolling) {
                spawnHighest = Math.max(spawnHighest, b.getY());
                Vec3 launched = b.position();
                for (int i = 0; i < 40 && b.isAlive(); i++) { b.tick(); highest = Math.max(highest, b.getY()); }
                Vec3 went = b.position().subtract(launched);
                alongFacing = Math.max(alongFacing, Math.abs(went.z)); // the wall faces along Z here
                alongAim = Math.max(alongAim, Math.abs(went.x));       // the mark is along X
            }
            // The travel along the facing must exceed 4 blocks and be more than four times the
            // travel toward the mark.
            boolean unaimed = alongFacing > 4 && alongFacing > alongAim * 4;
            out.add(line(unaimed, String.format("a sent wall goes the way it FACES, not where you pointed (%.1f along its facing vs %.1f toward the mark)", alongFacing, alongAim)));
            if (unaimed) pass++; else fail++;
            // Two checks: where the masses start, and how high they get while moving.
            boolean fromFloor = spawnHighest <= floorY + 0.9;
            out.add(line(fromFloor, String.format("sent wall masses leave from the FLOOR, not mid-wall (%.2f over it)", spawnHighest - floorY)));
            if (fromFloor) pass++; else fail++;
            // The spawn must be within 0.9 of the floor, and the peak while moving within 1.6.
            boolean grounded = highest <= floorY + 1.6;
            out.add(line(grounded, String.format("a sent wall SLIDES — it never leaves the ground (peak %.2f over the floor)", highest - floorY)));
            if (grounded) pass++; else fail++;
            for (BoulderEntity b : rolling) b.discard();
        }

        // Clear the ground before the terrain proofs.
        for (NumbBending.Structure s : NumbBending.structuresOf(player))
            NumbBending.collapseStructure(level, s);

        // ---------- A rolling mass crosses a DROP and WATER ----------
        // A lane from the edge onward is cut down or flooded, a mass is rolled along it, and it must
        // keep going past the edge.
        {
            // The lane runs from 6 to 22 blocks ahead in +Z, 5 wide and 4 deep. For the drop, y-1
            // to y-3 become air and y-4 stone. For water, y-1 becomes water and y-2 to y-4 stone.
            int EDGE_AT = 6, LANE_END = 22;
            record Terrain(String what, int drop, BlockState floor) {}
            for (Terrain t : List.of(
                    new Terrain("a 3-block DROP", 3, Blocks.STONE.defaultBlockState()),
                    new Terrain("WATER", 0, Blocks.WATER.defaultBlockState()))) {
                for (int dz = EDGE_AT; dz <= LANE_END; dz++) for (int dx = -2; dx <= 2; dx++)
                    for (int d = 0; d <= 3; d++) {
                        BlockPos p = foot.offset(dx, -1 - d, dz);
                        // putIfAbsent keeps the first state seen. The y-1 row already holds its
                        // pre-pad state, so restoring puts back the world as it was, not the stone
                        // pad.
                        restore.putIfAbsent(p, level.getBlockState(p));
                        level.setBlockAndUpdate(p, d < t.drop() ? Blocks.AIR.defaultBlockState()
                                : d == t.drop() ? t.floor() : Blocks.STONE.defaultBlockState());
                    }
                BoulderEntity mass = new BoulderEntity(level);
                mass.setPos(foot.getX() + 0.5, foot.getY(), foot.getZ() + 0.5);
                mass.configure(player, Blocks.STONE.defaultBlockState(), new Vec3(0, 0, 1), 40, 0, 1.2f, 100, 0f);
                level.addFreshEntity(mass);
                mass.roll(new Vec3(0, 0, 1), 40);
                double startZ = mass.getZ();
                boolean stopped = false;
                for (int i = 0; i < 30; i++) { if (!mass.isAlive()) { stopped = true; break; } mass.tick(); }
                double went = mass.getZ() - startZ;
                mass.discard();
                // The edge is at 6, so at least 7 blocks must be covered past it within 30 ticks.
                // A mass that dies in that time counts as stopped.
                boolean crossed = !stopped && went > 13.0;
                out.add(line(crossed, String.format("a rolling mass crosses %s instead of stopping at it (%.1f blocks past the start, edge at %d)", t.what(), went, EDGE_AT)));
                if (crossed) pass++; else fail++;
                // The lane is refilled with solid stone so the next terrain starts from the same
                // floor. The originals below it come back from the restore map in finally.
                for (int dz = EDGE_AT; dz <= LANE_END; dz++) for (int dx = -2; dx <= 2; dx++)
                    for (int d = 0; d <= 3; d++)
                        level.setBlockAndUpdate(foot.offset(dx, -1 - d, dz), Blocks.STONE.defaultBlockState());
            }
        }
        for (NumbBending.Structure s : NumbBending.structuresOf(player))
            NumbBending.collapseStructure(level, s);

        // ---------- Falling-block matter is raised as itself and survives its block tick ----------
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos p = foot.offset(dx, -1, dz);
            // putIfAbsent, so the original block under the pad is what gets restored, not the
            // pad's stone.
            restore.putIfAbsent(p, level.getBlockState(p));
            level.setBlockAndUpdate(p, Blocks.SAND.defaultBlockState());
        }
        // The ground tier follows the block underfoot, which is now sand, so sand is mastered too.
        data.addMaterialWearTicks("minecraft:sand", NumbTypeProgression.masteryTicks(level));
        player.getPersistentData().putInt(BendShape.BOULDER.cooldownKey(), 0);
        player.setXRot(90); player.setYRot(0);
        MonolithRaise.raise(player, data, BendShape.BOULDER, BendMaterial.GROUND);
        for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(8)))
            for (int i = 0; i < 80 && b.isAlive(); i++) b.tick();
        List<NumbBending.Structure> sandy = NumbBending.structuresOf(player);
        NumbBending.Structure piece = sandy.isEmpty() ? null : sandy.get(sandy.size() - 1);
        if (piece != null && piece.standing() > 0) {
            BlockPos at = piece.positions().get(0);
            BlockState placed = level.getBlockState(at);
            boolean isSand = placed.is(Blocks.SAND);
            out.add(line(isSand, "bending SAND raises sand, not stone (got " + BuiltInRegistries.BLOCK.getKey(placed.getBlock()) + ")"));
            if (isSand) pass++; else fail++;
            Set<UUID> hadFalling = new HashSet<>();
            for (FallingBlockEntity fb : level.getEntitiesOfClass(FallingBlockEntity.class, player.getBoundingBox().inflate(16)))
                hadFalling.add(fb.getUUID());
            // Run the block's own tick, which is where a falling block would drop.
            for (int i = 0; i < 5; i++) level.getBlockState(at).tick(level, at, level.random);
            boolean held = level.getBlockState(at).is(placed.getBlock());
            out.add(line(held, "...and bent mass survives its own block tick — "
                    + (held ? "the mixin holds it up" : "it fell, which is the duplication hole")));
            if (held) pass++; else fail++;
            int escaped = 0;
            for (FallingBlockEntity fb : level.getEntitiesOfClass(FallingBlockEntity.class, player.getBoundingBox().inflate(16)))
                if (!hadFalling.contains(fb.getUUID())) { escaped++; fb.discard(); }
            boolean noEntity = escaped == 0;
            out.add(line(noEntity, "...and no FallingBlockEntity escaped the registry (" + escaped + ")"));
            if (noEntity) pass++; else fail++;
        } else {
            out.add(line(false, "bending SAND raises sand, not stone — nothing was raised"));
            fail++;
        }
        for (NumbBending.Structure s : NumbBending.structuresOf(player))
            NumbBending.collapseStructure(level, s);
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
            level.setBlockAndUpdate(foot.offset(dx, -1, dz), Blocks.STONE.defaultBlockState());
        for (NumbBending.Structure s : NumbBending.structuresOf(player))
            NumbBending.collapseStructure(level, s);

        // ---------- A worn boulder is real ammunition ----------
        double stone = NumbBending.densityOf(Blocks.STONE.defaultBlockState(), level, foot);
        // The arguments are the density, the tier multiplier (1.0f worn, 0.72f ground in these
        // checks) and the size in blocks.
        float wornBoulder = MonolithRaise.sendDamage(stone, 1.0f, 1);
        float groundBould = MonolithRaise.sendDamage(stone, 0.72f, 1);
        float wornSlab = MonolithRaise.sendDamage(stone, 1.0f, 4);
        // A worn one-block stone boulder must land between 8.0 and 14.9. A four-block slab must
        // beat it by more than 20%.
        boolean worthIt = wornBoulder >= 8.0f;
        out.add(line(worthIt, String.format("a worn stone boulder out-hits a netherite sword (%.1f vs 8.0)", wornBoulder)));
        if (worthIt) pass++; else fail++;
        boolean notWild = wornBoulder <= 14.9f;
        out.add(line(notWild, String.format("...and stays under the Shardborn's melee ceiling (%.1f vs 14.9)", wornBoulder)));
        if (notWild) pass++; else fail++;
        boolean tiered = groundBould < wornBoulder;
        out.add(line(tiered, String.format("the ground tier hits softer than the worn one (%.1f vs %.1f)", groundBould, wornBoulder)));
        if (tiered) pass++; else fail++;
        boolean weighted = wornSlab > wornBoulder * 1.2f;
        out.add(line(weighted, String.format("a four-block slab hits harder than a one-block boulder (%.1f vs %.1f)", wornSlab, wornBoulder)));
        if (weighted) pass++; else fail++;

        // ---------- A thrown boulder hurts what it lands on ----------
        {
            player.getPersistentData().putInt(BendShape.BOULDER.cooldownKey(), 0);
            player.setXRot(90); player.setYRot(0);
            MonolithRaise.raise(player, data, BendShape.BOULDER, BendMaterial.GROUND);
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(8)))
                for (int i = 0; i < 80 && b.isAlive(); i++) b.tick();
            List<NumbBending.Structure> ammo = NumbBending.structuresOf(player);
            NumbBending.Structure shot = ammo.isEmpty() ? null : ammo.get(ammo.size() - 1);
            if (shot != null) {
                Zombie mark1 = EntityType.ZOMBIE.create(level);
                mark1.moveTo(foot.getX() + 0.5, foot.getY(), foot.getZ() + 10.5, 0, 0);
                // The zombie is placed on the floor 10 blocks ahead in +Z, in the line of the
                // throw.
                mark1.setNoAi(true);
                mark1.setInvulnerable(false);
                level.addFreshEntity(mark1);
                float hp0 = mark1.getHealth();
                Set<UUID> hadShot = new HashSet<>();
                for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                    hadShot.add(b.getUUID());
                // Aim at the middle of the body.
                MonolithRaise.commandOn(player, data, BendCommand.SEND, shot, mark1.position().add(0, mark1.getBbHeight() * 0.5, 0));
                for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                    if (hadShot.contains(b.getUUID())) continue;
                    else { for (int i = 0; i < 60 && b.isAlive(); i++) { mark1.clearFire(); b.tick(); } b.discard(); }
                // Read the damage only once every new mass has flown.
                mark1.clearFire();
                float dealt = hp0 - mark1.getHealth();
                boolean connected = dealt > 0;
                out.add(line(connected, String.format("a thrown boulder actually HURTS what it lands on (%.1f hp)", dealt)));
                if (connected) pass++; else fail++;
                // The shot came from the ground tier, so the promise uses the ground-tier
                // multiplier. At least 85% of it must arrive.
                float promised = MonolithRaise.sendDamage(NumbBending.densityOf(Blocks.STONE.defaultBlockState(), level, foot), 0.72f, 1);
                boolean landsFull = dealt >= promised * 0.85f;
                out.add(line(landsFull, String.format("...for what the formula promised (%.1f dealt vs %.1f)", dealt, promised)));
                if (landsFull) pass++; else fail++;
                // 99 stands in for "never" when nothing was dealt, which also avoids dividing by
                // zero. For example, 20 hp at 7.0 per hit gives ceil(2.86) = 3 hits.
                int hits = dealt <= 0 ? 99 : (int) Math.ceil(hp0 / dealt);
                boolean quick = hits <= 3;
                out.add(line(quick, "a zombie takes " + hits + " ground boulders to kill (was 5; wanted 3)"));
                if (quick) pass++; else fail++;
                mark1.discard();
            }
        }

        // ---------- Shatter throws shrapnel and hurts what stands beside the piece ----------
        {
            player.getPersistentData().putInt(BendShape.BOULDER.cooldownKey(), 0);
            player.setXRot(90);
            MonolithRaise.raise(player, data, BendShape.BOULDER, BendMaterial.GROUND);
            List<NumbBending.Structure> standing = NumbBending.structuresOf(player);
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(8)))
                for (int i = 0; i < 80 && b.isAlive(); i++) b.tick();
            // The list is fetched again after the climb, because a piece only registers once its
            // climb finishes.
            standing = NumbBending.structuresOf(player);
            NumbBending.Structure victimPiece = standing.isEmpty() ? null : standing.get(standing.size() - 1);
            if (victimPiece != null) {
                Zombie bystander = EntityType.ZOMBIE.create(level);
                // The bystander stands 2.5 blocks along X from the piece's centre, close enough
                // for the concussion.
                bystander.moveTo(victimPiece.centre().x + 2.5, foot.getY(), victimPiece.centre().z, 0, 0);
                bystander.setNoAi(true);
                bystander.setInvulnerable(false);
                level.addFreshEntity(bystander);
                float hp0 = bystander.getHealth();
                Set<UUID> hadChips = new HashSet<>();
                for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                    hadChips.add(b.getUUID());
                MonolithRaise.commandOn(player, data, BendCommand.SHATTER, victimPiece, null);
                List<BoulderEntity> chips = new ArrayList<>();
                for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                    if (!hadChips.contains(b.getUUID())) chips.add(b);
                boolean burst = chips.size() >= 8;
                out.add(line(burst, "shatter throws SHRAPNEL (" + chips.size() + " chips)"));
                if (burst) pass++; else fail++;
                boolean hurtOnCast = bystander.getHealth() < hp0;
                out.add(line(hurtOnCast, String.format("the concussion lands on the cast (%.1f → %.1f hp)", hp0, bystander.getHealth())));
                if (hurtOnCast) pass++; else fail++;
                // The shrapnel TRAVELS: ask how far the farthest chip got from the piece's centre.
                double travelled = 0;
                Vec3 origin = victimPiece.centre();
                for (BoulderEntity b : chips) {
                    Vec3 from1 = b.position();
                    for (int i = 0; i < 10 && b.isAlive(); i++) b.tick();
                    // Distance is measured from the piece's centre over 10 ticks, so a chip only
                    // counts once it is more than 3 blocks from where the piece stood.
                    travelled = Math.max(travelled, b.position().distanceTo(origin));
                    if (from1.equals(b.position())) travelled = Math.max(travelled, 0.0);
                }
                boolean flew = travelled > 3.0;
                out.add(line(flew, String.format("the shrapnel TRAVELS (%.1f blocks out)", travelled)));
                if (flew) pass++; else fail++;
                for (BoulderEntity b : chips) b.discard();
                bystander.discard();
            }
        }
        } finally {
            // Collapse every structure left standing, discard masses still in the air, and restore
            // the player's class data and the fixture's blocks.
            for (NumbBending.Structure s : NumbBending.structuresOf(player))
                NumbBending.collapseStructure(level, s);
            // Only masses within 48 blocks of the player that the test created are discarded.
            for (BoulderEntity b : level.getEntitiesOfClass(BoulderEntity.class, player.getBoundingBox().inflate(48)))
                if (!strayMass.contains(b.getUUID())) b.discard();
            data.setAfflictionClass(savedClass);
            data.setSubclass(savedSub);
            data.setMaterialWearTicksMap(savedWear);
            // The restore map is replayed in the order it was recorded.
            restore.forEach(level::setBlockAndUpdate);
            for (CompoundTag tag : parked) {
                Entity back = EntityType.loadEntityRecursive(tag, level, x -> x);
                if (back != null) level.tryAddFreshEntityWithPassengers(back);
            }
        }

        // Copied into effectively final locals so the message lambdas can read them.
        int p = pass, f = fail;
        source.sendSuccess(() -> Component.literal("§6§lMonolith bending self-test"), false);
        for (String s : out) source.sendSuccess(() -> Component.literal(s), false);
        source.sendSuccess(() -> Component.literal((f == 0 ? "§a" : "§c") + "§l" + p + " passed, " + f + " failed"), false);
        // The command reports 1 only when every check passed.
        return f == 0 ? 1 : 0;
    }

    /** A stand-in for a bent mass: identity and box are all the picker may see of one. */
    private record TestPiece(int id, AABB box) implements BentMassPicker.Massed {
        @Override public int massId() { return id; }
        @Override public AABB massBox() { return box; }
        /** A block is held when its centre lies inside the box. */
        @Override public boolean massHolds(BlockPos p) {
            // A null position is never held. Each block is tested by its centre point.
            return p != null && box.contains(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
        }
    }

    /**
     * -1 marks "nothing picked", matching the -1 the targeting cases expect.
     */
    private static int idOf(BentMassPicker.Massed m) { return m == null ? -1 : m.massId(); }

    private static String fmt(Vec3 v) {
        return String.format("(%.0f,%.0f,%.0f)", v.x, v.y, v.z);
    }

    private static String line(boolean ok, String text) {
        // § codes set chat colour: green for PASS, red for FAIL, then grey or white text.
        return (ok ? "§a  PASS §7" : "§c  FAIL §f") + text;
    }
}
