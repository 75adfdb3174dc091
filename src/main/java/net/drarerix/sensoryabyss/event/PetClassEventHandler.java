package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.entity.IPetClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.pet.AbstractPetClass;
import net.drarerix.sensoryabyss.classes.pet.PetClassRegistry;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.classes.pet.PetStatApplier;
import net.drarerix.sensoryabyss.classes.pet.PetStatRolls;
import net.drarerix.sensoryabyss.classes.pet.PetStatTable;
import net.drarerix.sensoryabyss.classes.pet.PetStatTables;
import net.drarerix.sensoryabyss.classes.pet.PetVfx;
import net.drarerix.sensoryabyss.classes.pet.ai.PetCreeperAvoidanceGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.PetHoldPositionGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.PetRetreatGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.PetStealthSyncGoal;
import net.drarerix.sensoryabyss.client.gui.PetMasteryScreen;
import net.drarerix.sensoryabyss.item.PetEssenceShardItem;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.AnimalTameEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge event hooks that wire the pet class system into vanilla gameplay.
 *
 * <ul>
 *   <li>{@link EntityJoinLevelEvent} — world entry: apply the stored pet stats, then
 *       {@link AbstractPetClass#onClassAssigned}, then install command goals.</li>
 *   <li>{@link PlayerEvent.StartTracking} — push class data to the tracking client.</li>
 *   <li>{@link AnimalTameEvent} — record the owner on tame.</li>
 *   <li>{@link PlayerInteractEvent.EntityInteract} (HIGH/LOW priority) — handle the
 *       essence shard use on a pet, and show the mastery screen when an owner
 *       right-clicks a pet with a pending augment choice.</li>
 *   <li>{@link LivingDeathEvent} — award XP to nearby class pets when their owner gets
 *       the kill.</li>
 *   <li>{@link LivingEvent.LivingTickEvent} — passive tick dispatch.</li>
 * </ul>
 *
 * Handlers only act on wolves and cats; the join-level handler additionally
 * checks the {@link Config#COMMON}{@code .enablePetSystem} switch.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PetClassEventHandler {

    private PetClassEventHandler() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        if (!pet.m_21824_()) return;
        // Only this handler checks the switch; the tick, XP, tracking and interaction handlers
        // here do not.
        if (!Config.COMMON.enablePetSystem.get()) return;

        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            // Pets without a class get no stats, no class hook and no command goals.
            if (data.getPetClass() == PetClassType.NONE) return;

            // Apply persisted stat rolls before the class hook runs.
            PetStatApplier.apply(pet, data.getStatRolls());

            AbstractPetClass cls = PetClassRegistry.get(data.getPetClass());
            if (cls != null) {
                cls.onClassAssigned(pet, data);
            }

            // Goals aren't persisted, so re-install them each time the pet joins the level.
            installCommandOverrides(pet);
        });
    }

    /**
     * Replace the four manual-command goals: removes any existing instances,
     * then adds fresh ones at top priorities.
     */
    public static void installCommandOverrides(TamableAnimal pet) {
        // This runs on every level join, so old instances are removed first. Otherwise each
        // re-join would stack duplicate goals.
        pet.f_21345_.m_262460_(g ->
                g instanceof PetHoldPositionGoal
                        || g instanceof PetCreeperAvoidanceGoal
                        || g instanceof PetRetreatGoal
                        || g instanceof PetStealthSyncGoal);
        pet.f_21345_.m_25352_(0, new PetHoldPositionGoal(pet));
        pet.f_21345_.m_25352_(1, new PetCreeperAvoidanceGoal(pet));
        pet.f_21345_.m_25352_(2, new PetRetreatGoal(pet));
        // Retreat and stealth sync share priority 2, so neither outranks the other. All four sit
        // ahead of goals added at higher numbers.
        pet.f_21345_.m_25352_(2, new PetStealthSyncGoal(pet));
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;

        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            if (data.getPetClass() == PetClassType.NONE) return;
            // Data goes to whichever player starts tracking the pet, owner or not.
            data.syncToOwner(viewer, pet.m_19879_());
        });
    }

    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        if (!(event.getAnimal() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        Player tamer = event.getTamer();
        if (tamer == null) return;

        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            // The owner is recorded even while the pet has no class; only a ServerPlayer tamer
            // gets an immediate sync.
            data.setOwnerUUID(tamer.m_20148_());
            if (tamer instanceof ServerPlayer sp) {
                data.syncToOwner(sp, pet.m_19879_());
            }
        });
    }

    /**
     * Runs at HIGH so shard use is handled before the LOW mastery-screen handler. A non-PASS
     * result cancels the event, and by default the LOW handler does not receive cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPetShardInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        Player player = event.getEntity();
        ItemStack stack = player.m_21120_(event.getHand());
        if (!(stack.m_41720_() instanceof PetEssenceShardItem shard)) return;

        InteractionResult result = shard.m_6880_(stack, player, pet, event.getHand());
        // PASS leaves the event untouched, so lower-priority handlers and vanilla still see the
        // click.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }

    /**
     * Empty-hand, non-sneaking right-click on an owned pet when a tier-up
     * augment choice is pending → open the {@link PetMasteryScreen}.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        Player player = event.getEntity();

        // Owner check.
        if (!pet.m_21824_() || pet.m_21805_() == null) return;
        if (!pet.m_21805_().equals(player.m_20148_())) return;

        // Empty-hand only.
        ItemStack inHand = player.m_21120_(event.getHand());
        if (!inHand.m_41619_()) return;

        // Sneaking right-clicks are left alone.
        if (player.m_6144_()) return;

        LazyOptional<IPetClassData> capOpt =
                pet.getCapability(ModCapabilities.PET_CLASS_DATA);
        // Checking presence first means the orElseThrow below cannot throw.
        if (!capOpt.isPresent()) return;
        IPetClassData data = capOpt.orElseThrow(IllegalStateException::new);
        if (data.getPetClass() == PetClassType.NONE) return;

        if (!data.isPendingAugmentChoice()) return;

        // Open the screen on the logical client; cancel the vanilla
        // interaction on both sides.
        if (player.m_9236_().m_5776_()) {
            openMasteryScreenClient(pet.m_19879_());
        }
        // Cancelled on both sides so the vanilla interaction does not also run and client and
        // server agree on the result.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Indirection so the dedicated server never loads {@link ClientHook}
     * or any {@link Minecraft} reference; the call only runs on
     * {@code Dist.CLIENT} via {@link DistExecutor#unsafeRunWhenOn}.
     */
    private static void openMasteryScreenClient(int petEntityId) {
        // Cheap early exit; DistExecutor applies the same gate again.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHook.open(petEntityId));
    }

    /** Holder for the actual client-side {@code Minecraft.execute} call —
     *  only reachable from {@code Dist.CLIENT} because of the
     *  {@link DistExecutor} guard at the call site. */
    private static final class ClientHook {
        static void open(int petEntityId) {
            // execute queues the screen opening on the client thread instead of opening it inside
            // the event call.
            Minecraft.m_91087_()
                    .execute(() -> PetMasteryScreen.open(petEntityId));
        }
    }

    /**
     * Award kill XP to the credited player's class pets near the dead mob.
     *
     * <p>Bonus XP is granted when the pet's class belongs to the
     * player's affliction.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_()) return;
        // Don't grant XP when a player or tamed animal dies.
        if (dead instanceof Player) return;
        // Killing an untamed animal of this type still counts.
        if (dead instanceof TamableAnimal t && t.m_21824_()) return;

        Player credited = null;
        // The damage source's player gets credit first; the lookup on the dead entity is only a
        // fallback.
        if (event.getSource().m_7639_() instanceof Player p) {
            credited = p;
        } else if (dead.m_21232_() instanceof Player p) {
            credited = p;
        }
        // Only a ServerPlayer is credited; anything else awards nothing.
        if (!(credited instanceof ServerPlayer sp)) return;

        // Resolve the killer's affliction so we can grant alignment bonus.
        IPlayerClassData.AfflictionClass ownerAffliction = sp
                .getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(c -> c.getAfflictionClass())
                .orElse(IPlayerClassData.AfflictionClass.NONE);

        // 16 squared is 256. The search box is built around the player with 16.0, and each pet
        // must also be within this squared distance of the dead mob. So a pet near the player but
        // far from the kill gets nothing.
        final double radiusSq = 16.0 * 16.0;
        sp.m_284548_().m_6443_(
                TamableAnimal.class,
                sp.m_20191_().m_82400_(16.0),
                pet -> pet.m_21824_()
                        && pet.m_21805_() != null
                        && pet.m_21805_().equals(sp.m_20148_())
                        && (pet instanceof Wolf || pet instanceof Cat)
                        && pet.m_20280_(dead) <= radiusSq)
              .forEach(pet -> grantKillXP(sp, pet, ownerAffliction));
    }

    private static void grantKillXP(ServerPlayer owner, TamableAnimal pet,
                                    IPlayerClassData.AfflictionClass ownerAffliction) {
        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            if (data.getPetClass() == PetClassType.NONE) return;

            // Base 10 XP per kill, +5 bonus when class aligns with player affliction.
            final int base = 10;
            // Example: base 10 plus base / 2 = 5 gives 15 XP when aligned, 10 otherwise. A null
            // affliction never earns the bonus.
            int bonus = (ownerAffliction != null
                    && data.getPetClass().getParentAffliction() == ownerAffliction) ? base / 2 : 0;
            // The returned flag drives the re-roll, effects and chat notice below.
            boolean tieredUp = data.addXP(base + bonus);

            if (tieredUp) {
                // Re-roll this tier's stat ranges (keeping the existing build).
                PetStatTables.Species sp = PetStatTables.speciesOf(pet);
                PetStatTable table =
                        PetStatTables.get(data.getPetClass(), sp, data.getTier());
                // Re-roll only when a table exists for this class, species and new tier, and the
                // pet already has rolls. An empty roll set stays empty, and the old build is
                // passed on.
                if (table != null && sp != null && !data.getStatRolls().isEmpty()) {
                    PetStatRolls rolls = table.roll(data.getStatRolls().getBuild(), pet.m_217043_());
                    data.setStatRolls(rolls);
                    PetStatApplier.apply(pet, rolls);
                }
                PetVfx.at(pet, VfxEffects.PET_TIER_UP);
                PetVfx.sound(pet, SoundEvents.f_12275_, 0.5f, 0.75f);
                owner.m_5661_(
                        Component.m_237113_("[" + data.getPetClass().getDisplayName() + "] ")
                                .m_130940_(ChatFormatting.GOLD)
                                .m_7220_(Component.m_237113_("Tier up! Right-click your pet to choose an upgrade.")
                                        .m_130940_(ChatFormatting.YELLOW)), false);
            }
            // Synced after every award, tier-up or not, so the owner sees XP changes.
            data.syncToOwner(owner, pet.m_19879_());
        });
    }

    // ── Passive tick dispatch ─────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!(entity instanceof TamableAnimal pet)) return;
        if (!(pet instanceof Wolf) && !(pet instanceof Cat)) return;
        if (!pet.m_21824_()) return;

        pet.getCapability(ModCapabilities.PET_CLASS_DATA).ifPresent(data -> {
            PetClassType type = data.getPetClass();
            if (type == PetClassType.NONE) return;

            AbstractPetClass cls = PetClassRegistry.get(type);
            if (cls != null) {
                // Called every tick on the server for each tamed classed wolf or cat; a type with
                // no registered class is skipped.
                cls.onPassiveTick(pet, data);
            }
        });
    }
}
