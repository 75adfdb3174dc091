/*
 * Hooks the mod into two event buses. ForgeEvents runs on the game bus: each server-side player
 * tick in the END phase drives the four consumable item ticks. Each hurt event caused by a player
 * with a blinded affliction class is scaled up in low block light. ModBusEvents runs on the mod
 * bus during loading. It gives each listed custom living entity type its attribute set and gives
 * eight creature types a ground spawn placement that accepts any position.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.entity.HuskDecoyEntity;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.ShadowCloneEntity;
import net.drarerix.sensoryabyss.entity.cursed.BloatedSpiderEntity;
import net.drarerix.sensoryabyss.entity.cursed.CursedRavenEntity;
import net.drarerix.sensoryabyss.entity.cursed.DecayedToadEntity;
import net.drarerix.sensoryabyss.entity.cursed.HollowOwlEntity;
import net.drarerix.sensoryabyss.entity.cursed.RottenFerretEntity;
import net.drarerix.sensoryabyss.entity.cursed.WitheredBatEntity;
import net.drarerix.sensoryabyss.entity.horror.HollowantlerEntity;
import net.drarerix.sensoryabyss.entity.horror.PaleFaceEntity;
import net.drarerix.sensoryabyss.entity.horror.WatcherEntity;
import net.drarerix.sensoryabyss.entity.horror.boss.CrownlessOneEntity;
import net.drarerix.sensoryabyss.entity.horror.boss.UnboundCrownEntity;
import net.drarerix.sensoryabyss.entity.horror.disruptor.FlickerEntity;
import net.drarerix.sensoryabyss.entity.horror.disruptor.HowlerEntity;
import net.drarerix.sensoryabyss.entity.horror.disruptor.RattleEntity;
import net.drarerix.sensoryabyss.entity.horror.disruptor.ReturnerEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.GallowseedEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.LungmouthEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.MawBelowEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.MotherOfTeethEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.RavelbornEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.SkinlessEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.StandStalkerEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.StitchedEntity;
import net.drarerix.sensoryabyss.entity.horror.hunter.WretchBelowEntity;
import net.drarerix.sensoryabyss.entity.horror.mimic.MimicPlayerEntity;
import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.drarerix.sensoryabyss.item.consumable.EssenceStabilizerItem;
import net.drarerix.sensoryabyss.item.consumable.PlagueResistanceItem;
import net.drarerix.sensoryabyss.item.consumable.ShadowTonicItem;
import net.drarerix.sensoryabyss.item.consumable.TremorBrewItem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds no state; it only groups the two subscriber classes, each bound to its own bus by its
 * annotation.
 */
public class ModEvents {

    /**
     * Game-bus subscriber, whose handlers fire during play.
     */
    @Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Both guards are needed because player tick events fire on each side and in both
            // phases; without them the item ticks would run more than once per player tick.
            if (!event.side.isServer()) return;
            if (event.phase != TickEvent.Phase.END) return;

            Player player = event.player;

            // The four consumable ticks run in this fixed order, once per server player per tick.
            EssenceStabilizerItem.tick(player);
            TremorBrewItem.tick(player);
            ShadowTonicItem.tick(player);
            PlagueResistanceItem.tick(player);
        }

        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            // Only damage whose m_7639_() is a Player is considered; the check is on the attacker,
            // so the victim may be any living entity.
            if (!(event.getSource().m_7639_() instanceof Player player)) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(raw -> {
                IPlayerClassData data = raw;
                // The bonus follows the attacker's affliction class, not its subclass, and needs
                // the capability to be present; without it the amount is left untouched.
                if (ForsakenHelper.hasBlinded(data.getAfflictionClass())) {
                    // Reads only the BLOCK light layer at the attacker's own position, so sky
                    // light does not count, and an unlit spot outdoors in daylight still reads
                    // low.
                    int light = player.m_9236_().m_45517_(
                            LightLayer.BLOCK,
                            player.m_20183_()
                    );
                    // At 7 or below the damage is scaled by 1.3, so 10 becomes 13; at 8 or above
                    // it is left alone.
                    if (light <= 7) {
                        event.setAmount(event.getAmount() * 1.3f);
                    }
                }
            });
        }
    }

    /**
     * Mod-bus subscriber, whose handlers run during mod loading rather than during play.
     */
    @Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Each put pairs an entity type with the built attribute set from its builder; Forge
            // expects custom living entity types to receive their attributes through this event.
            event.put(ModEntities.MINION_ZOMBIE.get(), MinionZombie.m_34328_().m_22265_());
            event.put(ModEntities.HUSK_DECOY.get(), HuskDecoyEntity.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_CLONE.get(), ShadowCloneEntity.createAttributes().m_22265_());
            // The statue has no attribute builder of its own and uses the base LivingEntity set.
            event.put(ModEntities.STATUE.get(), LivingEntity.m_21183_().m_22265_());

            event.put(ModEntities.TOXIC_PLANT.get(), ToxicPlantEntity.createAttributes().m_22265_());

            event.put(ModEntities.WATCHER.get(), WatcherEntity.createAttributes().m_22265_());
            event.put(ModEntities.HOLLOWANTLER.get(), HollowantlerEntity.createAttributes().m_22265_());
            event.put(ModEntities.PALE_FACE.get(), PaleFaceEntity.createAttributes().m_22265_());

            event.put(ModEntities.RETURNER.get(), ReturnerEntity.createAttributes().m_22265_());
            event.put(ModEntities.HOWLER.get(), HowlerEntity.createAttributes().m_22265_());
            event.put(ModEntities.FLICKER.get(), FlickerEntity.createAttributes().m_22265_());
            event.put(ModEntities.RATTLE.get(), RattleEntity.createAttributes().m_22265_());

            event.put(ModEntities.CROWNLESS_ONE.get(), CrownlessOneEntity.createAttributes().m_22265_());
            event.put(ModEntities.UNBOUND_CROWN.get(), UnboundCrownEntity.createAttributes().m_22265_());

            event.put(ModEntities.CURSED_RAVEN.get(), CursedRavenEntity.createAttributes().m_22265_());
            event.put(ModEntities.BLOATED_SPIDER.get(), BloatedSpiderEntity.createAttributes().m_22265_());
            event.put(ModEntities.WITHERED_BAT.get(), WitheredBatEntity.createAttributes().m_22265_());
            event.put(ModEntities.DECAYED_TOAD.get(), DecayedToadEntity.createAttributes().m_22265_());
            event.put(ModEntities.HOLLOW_OWL.get(), HollowOwlEntity.createAttributes().m_22265_());
            event.put(ModEntities.ROTTEN_FERRET.get(), RottenFerretEntity.createAttributes().m_22265_());
            // The spectral cat and phantom pup reuse the vanilla Cat and Wolf attribute builders
            // rather than builders of their own.
            event.put(ModEntities.SPECTRAL_CAT.get(), Cat.m_28168_().m_22265_());
            event.put(ModEntities.PHANTOM_PUP.get(), Wolf.m_30425_().m_22265_());

            event.put(ModEntities.STITCHED.get(), StitchedEntity.createAttributes().m_22265_());
            event.put(ModEntities.SKINLESS.get(), SkinlessEntity.createAttributes().m_22265_());
            event.put(ModEntities.WRETCH_BELOW.get(), WretchBelowEntity.createAttributes().m_22265_());
            event.put(ModEntities.MOTHER_OF_TEETH.get(), MotherOfTeethEntity.createAttributes().m_22265_());
            event.put(ModEntities.RAVELBORN.get(), RavelbornEntity.createAttributes().m_22265_());
            
            event.put(ModEntities.GALLOWSEED.get(), GallowseedEntity.createAttributes().m_22265_());

            event.put(ModEntities.MAW_BELOW.get(), MawBelowEntity.createAttributes().m_22265_());
            event.put(ModEntities.LUNGMOUTH.get(), LungmouthEntity.createAttributes().m_22265_());

            event.put(ModEntities.MIMIC_PLAYER.get(), MimicPlayerEntity.createAttributes().m_22265_());
            event.put(ModEntities.STAND_STALKER.get(), StandStalkerEntity.createAttributes().m_22265_());
        }

        @SubscribeEvent
        public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
            // Every mob here accepts any ground position the placement type allows
            SpawnPlacements.SpawnPredicate<CursedRavenEntity> ravenRule = (type, level, spawnType, pos, rand) -> true;
            // REPLACE discards any placement registered earlier for the type. The named ravenRule
            // behaves the same as the inline lambdas below.
            event.register(ModEntities.CURSED_RAVEN.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ravenRule, SpawnPlacementRegisterEvent.Operation.REPLACE);

            // The remaining seven calls use the same ON_GROUND type and MOTION_BLOCKING_NO_LEAVES
            // heightmap with an always-true predicate, so only the placement type and heightmap
            // limit where these creatures may spawn.
            event.register(ModEntities.BLOATED_SPIDER.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.WITHERED_BAT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.DECAYED_TOAD.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.HOLLOW_OWL.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.ROTTEN_FERRET.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.SPECTRAL_CAT.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.PHANTOM_PUP.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, l, r, p, rand) -> true, SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
    }
}
