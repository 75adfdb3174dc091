/*
 * @BeforeAll makes two host runs once. The server run reloads recipes, builds an altar with
 * pedestals, performs two rituals and then uses the grimoire while sneaking. The client run goes
 * through the first screens, grants and takes upgrades and draws a frame. Several tests only
 * search the saved text of these runs. The others load the mod in this JVM and call handlers,
 * spells, packets or entity methods directly on players from HostRun.player, then check the state
 * they leave.
 */
package net.drarerix.sensoryabyss;

import static net.drarerix.sensoryabyss.HostRun.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.capability.player.IPlayerEchoData;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.entity.BoulderEntity;
import net.drarerix.sensoryabyss.entity.EchoOrbEntity;
import net.drarerix.sensoryabyss.entity.EssenceOrbEntity;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.ai.goal.zombie.HuskChargeGoal;
import net.drarerix.sensoryabyss.entity.ai.sense.ZombieDormancyData;
import net.drarerix.sensoryabyss.entity.horror.ShadowchildHandler;
import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownEntity;
import net.drarerix.sensoryabyss.entity.horror.mimic.MimicReplacementHandler;
import net.drarerix.sensoryabyss.event.AbyssWalkHandler;
import net.drarerix.sensoryabyss.event.PlayerEventHandler;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.horror.pacing.StressTracker;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.magic.spell.AbstractSpell;
import net.drarerix.sensoryabyss.magic.spell.PlayerSpellKnowledge;
import net.drarerix.sensoryabyss.magic.spell.SpellRegistry;
import net.drarerix.sensoryabyss.magic.spell.touch.TouchEffectTickHandler;
import net.drarerix.sensoryabyss.network.packet.PartyActionPacket;
import net.drarerix.sensoryabyss.network.packet.SporeweaverLoadoutPacket;
import net.drarerix.sensoryabyss.party.PartyManager;
import net.drarerix.sensoryabyss.sense.BodyResponseManager;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.world.light.TorchItemFuelTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server parts, each run from the host's start or on a player of the stand-in. */
class ServerPartsTest {
    @TempDir
    static Path serverDir;
    @TempDir
    static Path clientDir;
    /**
     * The full printed output of each run, kept for the tests that only search text.
     */
    private static String server;
    private static String client;

    /** Chalk marks, pedestal items and a sneaking empty-handed click at the altar (the grimoire on it), as in examples/actions.txt. */
    private static String[] ritual(String first, String second, String third, String fourth) {
        // Chalk is given, drawn and dropped, and the kill line removes item entities before the
        // four ritual items are given and placed on the pedestals. Sneaking is turned off at the
        // end, so the next sequence starts standing.
        return new String[] {"/give Player sensoryabyss:blue_chalk", "select 4", "use ~1 ~-1 ~4", "use ~-1 ~-1 ~4", "use ~1 ~-1 ~5",
                "use ~-1 ~-1 ~5", "drop", "/kill @e[type=minecraft:item]", "/give Player " + first, "/give Player " + second,
                "/give Player " + third, "/give Player " + fourth, "select 4", "use ~2 ~ ~4", "select 5", "use ~-2 ~ ~4", "select 6",
                "use ~0 ~ ~6", "select 7", "use ~0 ~ ~2", "select 8", "sneak on", "use ~0 ~ ~4", "sneak off", "tick 500"};
    }

    @BeforeAll
    static void play() throws Exception {
        // The altar, the four pedestals and the grimoire on the altar are set up once; both ritual
        // sequences after this reuse that setup.
        java.util.List<String> lines = new java.util.ArrayList<>(java.util.List.of("/sensoryabyss reload",
                "/give Player sensoryabyss:ritual_altar", "/give Player sensoryabyss:ritual_pedestal 4", "select 4", "use ~0 ~-1 ~4",
                "select 5", "use ~2 ~-1 ~4", "use ~-2 ~-1 ~4", "use ~0 ~-1 ~6", "use ~0 ~-1 ~2", "/give Player sensoryabyss:grimoire",
                "select 4", "use ~0 ~ ~4"));
        lines.addAll(java.util.List.of(ritual("sensoryabyss:iron_shavings", "minecraft:gunpowder", "minecraft:piston", "minecraft:redstone")));
        lines.addAll(java.util.List.of(ritual("sensoryabyss:iron_shavings", "sensoryabyss:bone_marrow", "minecraft:shield", "minecraft:obsidian")));
        // After the rituals, the first use takes the grimoire from the altar. Then, with slot 4
        // selected and sneaking on, the two bare uses cycle its bound slots, as
        // aSneakingGrimoireUseMovesToTheNextBoundSlot checks.
        lines.addAll(java.util.List.of("use ~0 ~ ~4", "select 4", "sneak on", "use", "use"));
        server = HostRun.run(serverDir, lines.toArray(String[]::new));

        // The blinded grant and pair lines, followed by tick 1300, come before the hub clicks that
        // take a card. The later switch to anosmiac with two debuffs comes before the last frame,
        // which theScarLedgerReadsTenPercentWithTwoImmunities reads.
        client = HostRun.runClient(clientDir, "scroll -100", "click \"I Understand — Choose My Affliction\"", "click 340 405",
                "click \"ACCEPT FATE\"", "tick 45", "click \"Hard (1.5× slower)\"", "tick 45", "click \"Easy\"",
                "/sensoryabyss blinded grant 2 minecraft:spider", "/sensoryabyss blinded pair minecraft:spider", "tick 1300",
                "key open_hub", "click 670 210", "click 490 360", "click 440 252", "tick 1", "click 440 110", "tick 2", "esc",
                "/sensoryabyss set class anosmiac", "/sensoryabyss test debuff add poison 500",
                "/sensoryabyss test debuff add slowness 500", "tick 40", "key open_hub", "click 300 280", "click 490 360", "frame");
    }

    @Test
    void iceShardAndFrostLampAreLearnedAtTheAltarFromTheirRituals() {
        // answer limits the check to the reload's own reply, so the count must come from that
        // command and not from an earlier load.
        assertTrue(answer(server, "/sensoryabyss reload").contains("Ritual recipes loaded: §f118"));
        assertTrue(server.contains("You have learned: Ice Shard!"), server);
        assertTrue(server.contains("You have learned: Frost Lamp!"), server);
    }

    @Test
    void anIceShardPassesTheCastersOwnWolf(@TempDir Path gameDir) throws Exception {
        // Later calls reuse the first load in this JVM together with its game directory, whichever
        // test ran first.
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        AbstractSpell shard = SpellRegistry.getSpell("ice_shard");
        PlayerSpellKnowledge.learnSpell(player, shard.getId());
        Wolf wolf = new Wolf(EntityType.f_20499_, player.m_9236_());
        Vec3 at = player.m_146892_().m_82549_(player.m_20154_().m_82490_(3));
        // The wolf is placed 3 units along m_20154_ from m_146892_, half a block lower, and
        // m_21828_ is called with the player before the wolf is added to the level.
        wolf.m_6021_(at.f_82479_, at.f_82480_ - 0.5, at.f_82481_);
        wolf.m_21828_(player);
        player.m_9236_().m_7967_(wolf);
        float health = wolf.m_21223_();
        // cast must still report success while the wolf's health stays exactly as it was.
        assertTrue(shard.cast(player, Vec3.f_82478_));
        assertEquals(health, wolf.m_21223_());
    }

    @Test
    void anIceWallAndAFrostLampThatExpireInAnUnloadedChunkGoWhenItLoads(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        boolean[] loaded = {false};  // the blocks' chunk, unloaded while the caster is away
        MinecraftServer mc = new MinecraftServer();
        // The override makes m_46749_ answer from loaded[0], so the first server tick sees the
        // positions as unloaded and the second sees them as loaded.
        ServerLevel level = new ServerLevel(mc, Level.f_46428_, 0L) {
            @Override
            public boolean m_46749_(BlockPos pos) {
                return loaded[0];
            }
        };
        mc.addLevel(level);
        ServerPlayer player = new ServerPlayer(mc, level, new GameProfile(UUID.randomUUID(), "p"));
        level.m_7967_(player);
        BlockPos wall = new BlockPos(500, 64, 500);
        BlockPos lamp = wall.m_7494_();
        level.m_7731_(wall, Blocks.f_50354_.m_49966_(), 3);
        level.m_7731_(lamp, Blocks.f_152480_.m_49966_(), 3);
        // Both entries hold an expiry of 1 and are keyed by m_121878_ of their position. With the
        // value set to 100 below, both entries are past that expiry on both ticks.
        player.getPersistentData().m_128356_("ice_wall_block_" + wall.m_121878_(), 1L);
        player.getPersistentData().m_128356_("frost_lamp_expire_" + lamp.m_121878_(), 1L);
        ((ServerLevelData) level.m_6106_()).m_6253_(100L);
        // If this tick dropped the entries without touching the blocks, the second tick would find
        // nothing and the blocks would still stand at the assertion.
        TouchEffectTickHandler.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, mc));
        loaded[0] = true;
        TouchEffectTickHandler.onServerTick(new TickEvent.ServerTickEvent(TickEvent.Phase.END, mc));
        assertTrue(level.m_8055_(wall).m_60795_() && level.m_8055_(lamp).m_60795_());
    }

    @Test
    void aHeldCandleDimsAsItsFuelCrossesALightStage(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        ItemStack candle = new ItemStack(Items.f_151065_);
        // A capacity of 1000 with 650 left and the candle lit; one call of the handler must then
        // give a held light level of 8.
        TorchItemFuelTracker.initializeFuel(candle, 1000);
        TorchItemFuelTracker.setFuel(candle, 650);
        TorchItemFuelTracker.setLit(candle, true);
        player.m_21008_(InteractionHand.MAIN_HAND, candle);
        player.f_19797_ = 0;
        TorchItemFuelTracker.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertEquals(8, TorchItemFuelTracker.getHeldLightLevel(candle));
    }

    @Test
    void aSneakingGrimoireUseMovesToTheNextBoundSlot() {
        // Searching from the take message skips the grimoire uses made before it. Frost Lamp must
        // answer one use, and Ice Shard a use after that one.
        String taken = server.substring(server.indexOf("Took item.sensoryabyss.grimoire from the altar."));
        int frostLamp = taken.indexOf("> use\n§9Frost Lamp");
        assertTrue(frostLamp > 0 && taken.indexOf("> use\n§9Ice Shard", frostLamp) > 0, taken);
    }

    @Test
    void aSneakingGrimoireUseReachesABoundSlotAboveTheFifth(@TempDir Path gameDir) throws Exception {
        // Everything is learned and slot 7 is bound, above the fifth. The sneaking use with the
        // grimoire selected must then reach it.
        String out = HostRun.run(gameDir, "/give Player sensoryabyss:grimoire", "/spell learnall", "/spell bind 7 blood_lantern",
                "select 4", "sneak on", "use");
        assertTrue(answer(out, "use").contains("Blood Lantern"), out);
    }

    @Test
    void aBlindedUpgradeCardIsTaken() {
        // The reply to the click after the one-tick pause must contain the taken card's mark.
        assertTrue(answer(client, "click 440 110").contains("§8☾ "), client);
    }

    @Test
    void theScarLedgerReadsTenPercentWithTwoImmunities() {
        // The last frame, drawn after the two debuffs and the hub clicks, must read breadth +10%.
        assertTrue(answer(client, "frame").contains("breadth +10%"), client);
    }

    @Test
    void theHostLoadsTheOrePlacementOfTheData() {
        // Both counts come from the server run's data load, so adding a placed feature or a biome
        // modifier changes the expected text.
        assertTrue(server.contains("Loaded 5 placed features and 1 biome modifiers"), server);
    }

    @Test
    void aPlayerHitByAMobIsStressedAndRecoils(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // The class is marked as chosen before the damage handler is called with a zombie as the
        // source of 6 damage.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> data.setHasChosenClass(true));
        Zombie zombie = new Zombie(player.m_284548_());
        PlayerEventHandler.onLivingDamage(new LivingDamageEvent(player, player.m_269291_().m_269333_(zombie), 6f));
        // The recoil shows as a recovery timer. Stress is only checked after StressTracker.tick,
        // because the hit alone is not asserted to raise it.
        assertTrue(BodyResponseManager.getState(player).recoveryTicksRemaining > 0);
        StressTracker.tick(player);
        assertTrue(StressTracker.getStress(player) > 0f);
    }

    @Test
    void aBoundPlayerBackFromALogoutStillMovesOnFromStageThree(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // orElse(null) makes a missing capability fail on the next line with a
        // NullPointerException.
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        data.setShadowchildBound(true);
        data.setShadowchildStage(3);
        ServerLevelData time = (ServerLevelData) player.m_9236_().m_6106_();
        // The handler runs at 1000 and again at 13000, and the test expects that 12000-tick gap to
        // move the bound player from stage 3 to 4.
        time.m_6253_(1000L);
        ShadowchildHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        time.m_6253_(1000L + 12000L);
        ShadowchildHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertEquals(4, data.getShadowchildStage());
    }

    @Test
    void aTallArcLandsOnItsTarget(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerLevel level = HostRun.player().m_284548_();
        // A row of blocks at y 64 from x −2 to 14 lies under the whole path and runs past the
        // target at 10.5.
        for (int x = -2; x <= 14; x++) level.m_46597_(new BlockPos(x, 64, 0), Blocks.f_50069_.m_49966_());
        BoulderEntity boulder = new BoulderEntity(level);
        boulder.m_6034_(0.5, 65.0, 0.5);
        level.m_7967_(boulder);
        boulder.sendToIn(new Vec3(10.5, 65.0, 0.5), 60);
        // The loop runs at most 200 ticks and stops early once m_213877_ holds. The boulder's x
        // must then end within 1.0 of 10.5.
        for (int i = 0; i < 200 && !boulder.m_213877_(); i++) boulder.m_8119_();
        assertEquals(10.5, boulder.m_20185_(), 1.0);
    }

    @Test
    void aHuskChargeBlowPushesThePlayerAway(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        Husk husk = new Husk(EntityType.f_20458_, level);
        // The husk starts 5 blocks back on z. m_8036_ must accept the charge, given the HUNTING
        // state and 100 aggression.
        husk.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_() - 5.0, 0f, 0f);
        level.m_7967_(husk);
        ZombieDormancyData data = new ZombieDormancyData();
        data.transitionTo(ZombieDormancyData.DormancyState.HUNTING);
        data.addAggression(100);
        HuskChargeGoal goal = new HuskChargeGoal(husk, data);
        assertTrue(goal.m_8036_());
        goal.m_8056_();
        for (int i = 0; i < 12; i++) goal.m_8037_();
        // After twelve ticks of the goal, the player is put one block ahead of the husk on z with
        // no motion. The next goal tick must leave a z motion above 0.5, away from the husk.
        player.m_6034_(husk.m_20185_(), husk.m_20186_(), husk.m_20189_() + 1.0);
        player.m_20256_(Vec3.f_82478_);
        goal.m_8037_();
        assertTrue(player.m_20184_().f_82481_ > 0.5, "pushed along " + player.m_20184_());
    }

    @Test
    void theThingsAMimicHeldForAnOfflinePlayerComeBackAtTheirLogin(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // 41 empty slots with 5 of one item in slot 0. After the login event is posted on the real
        // bus, all 5 must be back in the player's inventory.
        NonNullList<ItemStack> stored = NonNullList.m_122780_(41, ItemStack.f_41583_);
        stored.set(0, new ItemStack(Items.f_42415_, 5));
        // the player is not in the server's list: offline when the mimic is discarded
        MimicReplacementHandler.onMimicLost(player.m_284548_(), player.m_20148_(), stored);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(5, player.m_150109_().m_18947_(Items.f_42415_));
    }

    @Test
    void aBoundSwordTossedFromAFullInventoryStaysInTheWorld(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // Slots 0 to 35 are filled with full stacks. The toss must then not be cancelled, and the
        // sword entity must keep a stack that m_41619_ does not report.
        for (int i = 0; i < 36; i++) player.m_150109_().m_6836_(i, new ItemStack(Items.f_42594_, 64));
        ItemEntity sword = new ItemEntity(player.m_284548_(), 0, 64, 0, new ItemStack(ModItems.SHARDBORN_SWORD.get()));
        ItemTossEvent toss = new ItemTossEvent(sword, player);
        MinecraftForge.EVENT_BUS.post(toss);
        assertFalse(toss.isCanceled());
        assertFalse(sword.m_32055_().m_41619_());
    }

    @Test
    void anAbyssWalkToAnOrbOfAnAbsentDimensionEndsBackAtTheOrigin(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        player.m_6021_(0.5, 64, 0.5);
        AbyssWalkHandler.enterAbyssWalk(player);
        // Entering the walk must put the player above y 200. The orb's node names a dimension id
        // that the server has no level for.
        assertTrue(player.m_20186_() > 200, "on the platform at " + player.m_20186_());
        EchoOrbEntity orb = new EchoOrbEntity(ModEntities.ECHO_ORB.get(), player.m_284548_());
        orb.setEchoNode(new IPlayerEchoData.EchoNode("Far", "sensoryabyss:nowhere", 100, 64, 100, 0L));
        AbyssWalkHandler.selectDestination(player, orb);
        assertFalse(AbyssWalkHandler.isPlayerInAbyssWalk(player.m_20148_()));
        // Choosing that orb must end the walk and bring the player back below 100, near the y 64
        // it started from.
        assertTrue(player.m_20186_() < 100, "left at " + player.m_20186_());
    }

    @Test
    void anInfiniteBlindnessStaysOnAPlayerWhoseSightCorruptionShortensIt(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // Sight corruption of 85 is set before the effect with duration −1 is added, and the
        // effect must still be present right after.
        player.getCapability(ModCapabilities.PLAYER_CORRUPTION_DATA).ifPresent(data -> data.setCorruption(SenseType.SIGHT, 85f));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, -1, 0));
        assertTrue(player.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void aBurningTickKeepsTheSprintLockAndSlowdownOfAStrongHit(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        // A 15-point hit with a zombie as source, followed by five ticks, sets the sprint lock and
        // a speed penalty. A later 1-point hit from another source must leave both exactly as they
        // were.
        BodyResponseManager.onPlayerDamaged(player, player.m_269291_().m_269333_(new Zombie(player.m_284548_())), 15f);
        for (int i = 0; i < 5; i++) BodyResponseManager.tickPlayer(player);
        BodyResponseManager.RecoveryState state = BodyResponseManager.getState(player);
        float penalty = state.getCurrentSpeedPenalty();
        assertTrue(state.sprintLocked && state.recoveryTicksRemaining > 0);
        BodyResponseManager.onPlayerDamaged(player, player.m_269291_().m_269063_(), 1f);
        assertTrue(state.sprintLocked);
        assertEquals(penalty, state.getCurrentSpeedPenalty());
    }

    @Test
    void aSporeweaverDrawingAFocusKeepsTheStackInHand(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_ANOSMIAC);
            data.setSubclass(IPlayerClassData.Subclass.SPOREWEAVER);
        });
        // Five of one item go into slot f_35977_. The loop below sums that item over every slot,
        // so the stack may move as long as all 5 remain.
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(Items.f_151000_, 5));
        // The packet is handled with a context built for this player as the sender, and its
        // handler runs with no network involved.
        SporeweaverLoadoutPacket.handle(SporeweaverLoadoutPacket.drawFocus(),
                () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player));
        assertTrue(player.m_21205_().m_150930_(ModItems.DRUIDIC_FOCUS.get()));
        int kept = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(Items.f_151000_)) kept += player.m_150109_().m_8020_(i).m_41613_();
        }
        assertEquals(5, kept);
    }

    @Test
    void aLeadersKickForAPlayerOfAnotherPartyLeavesThatPlayersParty(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer leader = HostRun.player();
        ServerPlayer other = HostRun.player();
        // Each HostRun.player builds its own server. other is put into the player list of both
        // servers, and leader into neither.
        leader.m_20194_().m_6846_().m_11314_().add(other);
        other.m_20194_().m_6846_().m_11314_().add(other);
        try {
            // other makes a party first, so the leader's kick names a member of a different party.
            // other must still be in a party, both in PartyManager and in its own capability.
            PartyActionPacket.handle(new PartyActionPacket(PartyActionPacket.Action.CREATE),
                    () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, other));
            PartyActionPacket.handle(new PartyActionPacket(PartyActionPacket.Action.CREATE),
                    () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, leader));
            PartyActionPacket.handle(new PartyActionPacket(PartyActionPacket.Action.KICK, other.m_20148_()),
                    () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, leader));
            assertTrue(PartyManager.isInParty(other.m_20148_()));
            assertTrue(other.getCapability(ModCapabilities.PLAYER_PARTY_DATA).map(data -> data.isInParty()).orElse(false));
        } finally {
            // PartyManager keeps its state across tests in this JVM, so it is cleared even when an
            // assertion fails.
            PartyManager.clear();
        }
    }

    @Test
    void aTrapCastTwiceFromLongFullChargesSpendsTwoCharges(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        AbstractSpell trap = SpellRegistry.getSpell("fungal_spore_trap");
        PlayerSpellKnowledge.learnSpell(player, trap.getId());
        ServerLevelData time = (ServerLevelData) player.m_9236_().m_6106_();
        player.getPersistentData().m_128405_("fungal_trap_charges", 3);  // full since tick 0
        time.m_6253_(10_000L);
        assertTrue(trap.cast(player, Vec3.f_82478_));
        time.m_6253_(10_100L);  // past the cooldown, well short of a charge's 900 ticks
        assertTrue(trap.cast(player, Vec3.f_82478_));
        // Two casts starting from 3 must leave exactly 1, so no charge was restored in the 100
        // ticks between them.
        assertEquals(1, player.getPersistentData().m_128451_("fungal_trap_charges"));
    }

    @Test
    void crimsonStepLookingDownAtSolidGroundLeavesTheCasterWhereItStands(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        AbstractSpell step = SpellRegistry.getSpell("crimson_step");
        PlayerSpellKnowledge.learnSpell(player, step.getId());
        BlockPos feet = player.m_20183_();
        // The twelve blocks under the feet are made solid, and m_146926_ is given 90 before the
        // cast. The position must be exactly equal afterwards.
        for (int down = 1; down <= 12; down++) {
            player.m_9236_().m_7731_(feet.m_6625_(down), Blocks.f_50069_.m_49966_(), 3);
        }
        player.m_146926_(90f);
        Vec3 before = player.m_20182_();
        step.cast(player, Vec3.f_82478_);
        assertEquals(before, player.m_20182_());
    }

    @Test
    void theMonolithsStoneHeartArmorGoesWhenTheAugmentIsTakenOut(@TempDir Path dir) throws Exception {
        HostRun.loadModsOnce(dir);
        ServerPlayer player = HostRun.player();
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElseThrow(IllegalStateException::new);
        data.setAfflictionClass(IPlayerClassData.AfflictionClass.THE_NUMB);
        data.setSubclass(IPlayerClassData.Subclass.MONOLITH);
        data.setAugment(0, "SC:MONOLITH_STONE_HEART");
        // The value read before the first tick is the base. The tick at 100 must raise it by
        // exactly 2.0, and after the slot is emptied, the tick at 101 must bring it back to the
        // base.
        double bare = player.m_21133_(Attributes.f_22284_);
        player.f_19797_ = 100;
        SubclassAugmentEffectHandler.onTickAugments(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertTrue(player.m_21133_(Attributes.f_22284_) == bare + 2.0);
        data.setAugment(0, "");
        player.f_19797_ = 101;
        SubclassAugmentEffectHandler.onTickAugments(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertTrue(player.m_21133_(Attributes.f_22284_) == bare);
    }

    @Test
    void aCorpseOrbLoadedFromASaveEndsItsOwnCorpseNotTheEntityGivenItsOldId(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerLevel level = HostRun.player().m_284548_();
        // A local subclass so the test can call m_7380_ and m_7378_ on the orb.
        class Orb extends EssenceOrbEntity {
            Orb(ServerLevel at) { super(ModEntities.ESSENCE_ORB.get(), at); }
            CompoundTag saved() { CompoundTag tag = new CompoundTag(); m_7380_(tag); return tag; }
            void load(CompoundTag tag) { m_7378_(tag); }
        }
        Zombie corpse = new Zombie(level), other = new Zombie(level);
        level.m_7967_(corpse);
        level.m_7967_(other);
        Orb orb = new Orb(level);
        orb.setCorpseEntityId(corpse.m_19879_());
        CompoundTag tag = orb.saved();
        tag.m_128405_("ticks_alive", EssenceOrbEntity.DESPAWN_TICKS - 1);  // it expires on its next tick
        int id = corpse.m_19879_();  // the reload hands the runtime ids out anew
        corpse.m_20234_(other.m_19879_());
        other.m_20234_(id);
        Orb loaded = new Orb(level);
        // The loaded orb must end the zombie it was linked to, which now carries the other id, and
        // leave other alive; following the stored number would have ended other.
        loaded.load(tag);
        level.m_7967_(loaded);
        loaded.m_8119_();
        assertTrue(other.m_6084_());
        assertFalse(corpse.m_6084_());
    }

    @Test
    void aCorpseOrbsLinkReachesTheClientsCopyWithItsSynchedValues(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerLevel level = HostRun.player().m_284548_();
        EssenceOrbEntity orb = EssenceOrbEntity.create(level, 0.5, 64, 0.5, new CompoundTag());
        orb.setCorpseEntityId(new Zombie(level).m_19879_());
        EssenceOrbEntity copy = new EssenceOrbEntity(ModEntities.ESSENCE_ORB.get(), level);
        copy.m_20088_().m_135356_(orb.m_20088_().m_252804_());  // what the client's copy gets as it first sees the orb
        // The copy gets only the synched values, yet it must report m_20205_ of 1.2 and m_5829_ as
        // false.
        assertEquals(1.2f, copy.m_20205_());
        assertFalse(copy.m_5829_());
    }

    @Test
    void theUnboundCrownsBarLetsGoOfAPlayerWhoStopsSeeingIt(@TempDir Path gameDir) throws Exception {
        HostRun.loadModsOnce(gameDir);
        ServerPlayer player = HostRun.player();
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        UnboundCrownEntity crown = new UnboundCrownEntity(ModEntities.UNBOUND_CROWN.get(), level);
        crown.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        level.m_7967_(crown);
        crown.f_19797_ = 20;
        crown.m_8107_();  // the once-a-second refresh puts the player on the bar
        // The bar is read through reflection by its field name, so renaming bossEvent breaks this
        // test.
        java.lang.reflect.Field field = UnboundCrownEntity.class.getDeclaredField("bossEvent");
        field.setAccessible(true);
        ServerBossEvent bar = (ServerBossEvent) field.get(crown);
        assertTrue(bar.m_8324_().contains(player));
        crown.m_146870_();
        crown.m_6452_(player);  // as the game's tracker does once the discarded boss leaves the level
        // After the discard and m_6452_ with the player, no one may remain on the bar.
        assertTrue(bar.m_8324_().isEmpty());
    }
}
