/*
 * Declares the mod's entity types and queues each one, through a single Forge DeferredRegister,
 * for the entity-type registry. Every field is a RegistryObject whose lambda builds the EntityType
 * with EntityType.Builder only when Forge fires its registry event, not when this class loads.
 * Because of that, get() on any field works only after that event. register must hand the mod
 * event bus to the DeferredRegister before registration happens, or none of these types reach the
 * game. cursedTypeFor then maps each CursedPetVariant to the matching registered pet type through
 * the same fields.
 */
package net.drarerix.sensoryabyss.entity;

import net.drarerix.sensoryabyss.entity.cursed.BloatedSpiderEntity;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.entity.cursed.CursedRavenEntity;
import net.drarerix.sensoryabyss.entity.cursed.DecayedToadEntity;
import net.drarerix.sensoryabyss.entity.cursed.HollowOwlEntity;
import net.drarerix.sensoryabyss.entity.cursed.PhantomPupEntity;
import net.drarerix.sensoryabyss.entity.cursed.RottenFerretEntity;
import net.drarerix.sensoryabyss.entity.cursed.SpectralCatEntity;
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
import net.drarerix.sensoryabyss.entity.projectile.EchoShotEntity;
import net.drarerix.sensoryabyss.entity.projectile.EthericSparkEntity;
import net.drarerix.sensoryabyss.entity.zone.ToxicZoneEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Static initialization runs every ENTITY_TYPES.register call below the first time the class is
 * touched, so using any field or calling register is enough to queue all entries.
 */
public class ModEntities {
    /**
     * The namespace prefixes every id below, so "etheric_spark" becomes
     * sensoryabyss:etheric_spark; changing it renames all types at once, and worlds saved under
     * the old ids no longer find them.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sensoryabyss");

    /**
     * Each entry names its id twice, once for register and once in the closing m_20712_ call; keep
     * the two strings identical when renaming an entry.
     */
    public static final RegistryObject<EntityType<EthericSparkEntity>> ETHERIC_SPARK = ENTITY_TYPES.register("etheric_spark",
            () -> EntityType.Builder.<EthericSparkEntity>m_20704_(EthericSparkEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("etheric_spark"));

    /**
     * MISC, as for the other projectiles and marker entities here, keeps this type out of the
     * natural spawn caps that MONSTER and CREATURE entries count toward.
     */
    public static final RegistryObject<EntityType<EchoShotEntity>> ECHO_SHOT = ENTITY_TYPES.register("echo_shot",
            () -> EntityType.Builder.<EchoShotEntity>m_20704_(EchoShotEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(6)
                    .m_20717_(2)
                    .m_20712_("echo_shot"));

    /**
     * EssenceOrbEntity needs no import because it is in this package; the same holds for the
     * statue, minion, illusion, husk, shadow, mote, boulder, echo orb and reflection figure
     * classes.
     */
    public static final RegistryObject<EntityType<EssenceOrbEntity>> ESSENCE_ORB = ENTITY_TYPES.register("essence_orb",
            () -> EntityType.Builder.<EssenceOrbEntity>m_20704_(EssenceOrbEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(3)
                    .m_20712_("essence_orb"));

    /**
     * Same 0.5F and 1.975F pair as STAND_STALKER; the two differ only in their integers (10 and 20
     * here, 5 and 3 there) and in STAND_STALKER's extra m_20719_ call.
     */
    public static final RegistryObject<EntityType<StatueEntity>> STATUE = ENTITY_TYPES.register("statue",
            () -> EntityType.Builder.<StatueEntity>m_20704_(StatueEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.975F)
                    .m_20702_(10)
                    .m_20717_(20)
                    .m_20712_("statue"));

    /**
     * No m_20717_ call here, so that setting keeps the builder's default; the hunters from
     * STITCHED through GALLOWSEED and all eight cursed pets omit it too.
     */
    public static final RegistryObject<EntityType<MinionZombie>> MINION_ZOMBIE = ENTITY_TYPES.register("minion_zombie",
            () -> EntityType.Builder.<MinionZombie>m_20704_(MinionZombie::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(8)
                    .m_20712_("minion_zombie"));

    /**
     * ILLUSION_CLONE, HUSK_DECOY and MIMIC_PLAYER pass identical arguments (0.6F, 1.8F, 32, 3);
     * only MIMIC_PLAYER is MONSTER instead of MISC.
     */
    public static final RegistryObject<EntityType<IllusionCloneEntity>> ILLUSION_CLONE = ENTITY_TYPES.register("illusion_clone",
            () -> EntityType.Builder.<IllusionCloneEntity>m_20704_(IllusionCloneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20712_("illusion_clone"));

    /**
     * Although its settings match ILLUSION_CLONE, this is a separate type, so a check against one
     * type never matches an entity of the other.
     */
    public static final RegistryObject<EntityType<HuskDecoyEntity>> HUSK_DECOY = ENTITY_TYPES.register("husk_decoy",
            () -> EntityType.Builder.<HuskDecoyEntity>m_20704_(HuskDecoyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20712_("husk_decoy"));

    /**
     * Adds the argument-less m_20719_ call to the ILLUSION_CLONE settings; that call is the only
     * builder difference between the two.
     */
    public static final RegistryObject<EntityType<ShadowCloneEntity>> SHADOW_CLONE = ENTITY_TYPES.register("shadow_clone",
            () -> EntityType.Builder.<ShadowCloneEntity>m_20704_(ShadowCloneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("shadow_clone"));

    /**
     * MoteEyeEntity::new resolves to the single (EntityType, Level) constructor MoteEyeEntity
     * declares; its 0.3F pair matches ECHO_SHOT, and its 1 for m_20717_, shared only with BOULDER,
     * is the lowest value in the class.
     */
    public static final RegistryObject<EntityType<MoteEyeEntity>> MOTE_EYE = ENTITY_TYPES.register("mote_eye",
            () -> EntityType.Builder.<MoteEyeEntity>m_20704_(MoteEyeEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_("mote_eye"));

    /** The Numb's bent stone: rolled, sent, risen or thrown as a chip; its size comes from its own synced data. */
    public static final RegistryObject<EntityType<BoulderEntity>> BOULDER = ENTITY_TYPES.register("boulder",
            () -> EntityType.Builder.<BoulderEntity>m_20704_(BoulderEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("boulder"));

    /**
     * Its 32 for m_20702_ is the highest value passed there, shared with the illusion, husk and
     * shadow entries, MIMIC_PLAYER and UNBOUND_CROWN.
     */
    public static final RegistryObject<EntityType<EchoOrbEntity>> ECHO_ORB = ENTITY_TYPES.register("echo_orb",
            () -> EntityType.Builder.<EchoOrbEntity>m_20704_(EchoOrbEntity::new, MobCategory.MISC)
                    .m_20699_(1.5F, 1.5F)
                    .m_20702_(32)
                    .m_20717_(5)
                    .m_20712_("echo_orb"));

    /**
     * At 0.1F per side this is the smallest pair in the class.
     */
    public static final RegistryObject<EntityType<ToxicZoneEntity>> TOXIC_ZONE = ENTITY_TYPES.register("toxic_zone",
            () -> EntityType.Builder.<ToxicZoneEntity>m_20704_(ToxicZoneEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(16)
                    .m_20717_(10)
                    .m_20712_("toxic_zone"));

    /**
     * Although listed with the non-horror entries, TOXIC_PLANT is MONSTER, so it counts toward the
     * hostile category rather than MISC.
     */
    public static final RegistryObject<EntityType<ToxicPlantEntity>> TOXIC_PLANT = ENTITY_TYPES.register("toxic_plant",
            () -> EntityType.Builder.<ToxicPlantEntity>m_20704_(ToxicPlantEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 1.2F)
                    .m_20702_(12)
                    .m_20717_(5)
                    .m_20712_("toxic_plant"));

    // ── Horror entities ────────────────────────────────────────────────────────

    public static final RegistryObject<EntityType<WatcherEntity>> WATCHER = ENTITY_TYPES.register("watcher",
            () -> EntityType.Builder.<WatcherEntity>m_20704_(WatcherEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 3.0F)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_("watcher"));

    /**
     * HOLLOWANTLER's 1.2F by 5.6F pair is the second largest here, after UNBOUND_CROWN.
     */
    public static final RegistryObject<EntityType<HollowantlerEntity>> HOLLOWANTLER = ENTITY_TYPES.register("hollowantler",
            () -> EntityType.Builder.<HollowantlerEntity>m_20704_(HollowantlerEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.2F, 5.6F)
                    .m_20702_(12)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("hollowantler"));

    /**
     * REFLECTION_FIGURE is MISC although it sits among MONSTER horrors, so it falls outside the
     * hostile category.
     */
    public static final RegistryObject<EntityType<ReflectionFigureEntity>> REFLECTION_FIGURE = ENTITY_TYPES.register("reflection_figure",
            () -> EntityType.Builder.<ReflectionFigureEntity>m_20704_(ReflectionFigureEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 2.1F)
                    .m_20702_(10)
                    .m_20717_(20)
                    .m_20719_()
                    .m_20712_("reflection_figure"));

    /**
     * PALE_FACE and MAW_BELOW match argument for argument: MISC, a 0.4F pair, 8, 10 and m_20719_.
     */
    public static final RegistryObject<EntityType<PaleFaceEntity>> PALE_FACE = ENTITY_TYPES.register("pale_face",
            () -> EntityType.Builder.<PaleFaceEntity>m_20704_(PaleFaceEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_("pale_face"));

    /**
     * RETURNER, HOWLER, FLICKER and RATTLE, imported from the disruptor package, are all MISC and
     * all call m_20719_.
     */
    public static final RegistryObject<EntityType<ReturnerEntity>> RETURNER = ENTITY_TYPES.register("returner",
            () -> EntityType.Builder.<ReturnerEntity>m_20704_(ReturnerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 2.8F)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("returner"));

    /**
     * HOWLER and RATTLE are identical in every argument (0.2F pair, 12, 10), so only their class
     * and id set them apart.
     */
    public static final RegistryObject<EntityType<HowlerEntity>> HOWLER = ENTITY_TYPES.register("howler",
            () -> EntityType.Builder.<HowlerEntity>m_20704_(HowlerEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20702_(12)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_("howler"));

    /**
     * FLICKER's 2 for m_20717_ is shared with ECHO_SHOT and LUNGMOUTH.
     */
    public static final RegistryObject<EntityType<FlickerEntity>> FLICKER = ENTITY_TYPES.register("flicker",
            () -> EntityType.Builder.<FlickerEntity>m_20704_(FlickerEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("flicker"));

    public static final RegistryObject<EntityType<RattleEntity>> RATTLE = ENTITY_TYPES.register("rattle",
            () -> EntityType.Builder.<RattleEntity>m_20704_(RattleEntity::new, MobCategory.MISC)
                    .m_20699_(0.2F, 0.2F)
                    .m_20702_(12)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_("rattle"));

    /**
     * CROWNLESS_ONE and UNBOUND_CROWN, both from the boss package, are MONSTER, call m_20719_ and
     * pass 3 to m_20717_.
     */
    public static final RegistryObject<EntityType<CrownlessOneEntity>> CROWNLESS_ONE = ENTITY_TYPES.register("crownless_one",
            () -> EntityType.Builder.<CrownlessOneEntity>m_20704_(CrownlessOneEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 3.2F)
                    .m_20702_(16)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("crownless_one"));

    /**
     * At 4.0F by 16.0F this pair is far larger than any other in the class.
     */
    public static final RegistryObject<EntityType<UnboundCrownEntity>> UNBOUND_CROWN = ENTITY_TYPES.register("unbound_crown",
            () -> EntityType.Builder.<UnboundCrownEntity>m_20704_(UnboundCrownEntity::new, MobCategory.MONSTER)
                    .m_20699_(4.0F, 16.0F)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("unbound_crown"));

    /**
     * Most hunter entries are MONSTER; MAW_BELOW and STAND_STALKER are the MISC exceptions.
     * STITCHED and RAVELBORN pass the same arguments (0.6F, 2.0F, 10).
     */
    public static final RegistryObject<EntityType<StitchedEntity>> STITCHED = ENTITY_TYPES.register("stitched",
            () -> EntityType.Builder.<StitchedEntity>m_20704_(StitchedEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 2.0F)
                    .m_20702_(10)
                    .m_20712_("stitched"));

    /**
     * SKINLESS shares the 0.6F by 1.95F pair with MINION_ZOMBIE and LUNGMOUTH.
     */
    public static final RegistryObject<EntityType<SkinlessEntity>> SKINLESS = ENTITY_TYPES.register("skinless",
            () -> EntityType.Builder.<SkinlessEntity>m_20704_(SkinlessEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(8)
                    .m_20712_("skinless"));

    public static final RegistryObject<EntityType<WretchBelowEntity>> WRETCH_BELOW = ENTITY_TYPES.register("wretch_below",
            () -> EntityType.Builder.<WretchBelowEntity>m_20704_(WretchBelowEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.8F, 2.0F)
                    .m_20702_(8)
                    .m_20712_("wretch_below"));

    /**
     * MOTHER_OF_TEETH, like GALLOWSEED, calls m_20719_ yet has no m_20717_ call.
     */
    public static final RegistryObject<EntityType<MotherOfTeethEntity>> MOTHER_OF_TEETH = ENTITY_TYPES.register("mother_of_teeth",
            () -> EntityType.Builder.<MotherOfTeethEntity>m_20704_(MotherOfTeethEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.0F, 1.6F)
                    .m_20702_(10)
                    .m_20719_()
                    .m_20712_("mother_of_teeth"));

    public static final RegistryObject<EntityType<RavelbornEntity>> RAVELBORN = ENTITY_TYPES.register("ravelborn",
            () -> EntityType.Builder.<RavelbornEntity>m_20704_(RavelbornEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 2.0F)
                    .m_20702_(10)
                    .m_20712_("ravelborn"));

    public static final RegistryObject<EntityType<GallowseedEntity>> GALLOWSEED = ENTITY_TYPES.register("gallowseed",
            () -> EntityType.Builder.<GallowseedEntity>m_20704_(GallowseedEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.4F, 3.6F)
                    .m_20702_(12)
                    .m_20719_()
                    .m_20712_("gallowseed"));

    public static final RegistryObject<EntityType<MawBelowEntity>> MAW_BELOW = ENTITY_TYPES.register("maw_below",
            () -> EntityType.Builder.<MawBelowEntity>m_20704_(MawBelowEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20719_()
                    .m_20712_("maw_below"));

    /**
     * LUNGMOUTH's 6 for m_20702_ matches ECHO_SHOT; only STAND_STALKER (5) and ETHERIC_SPARK (4)
     * pass less.
     */
    public static final RegistryObject<EntityType<LungmouthEntity>> LUNGMOUTH = ENTITY_TYPES.register("lungmouth",
            () -> EntityType.Builder.<LungmouthEntity>m_20704_(LungmouthEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(6)
                    .m_20717_(2)
                    .m_20719_()
                    .m_20712_("lungmouth"));

    public static final RegistryObject<EntityType<MimicPlayerEntity>> MIMIC_PLAYER = ENTITY_TYPES.register("mimic_player",
            () -> EntityType.Builder.<MimicPlayerEntity>m_20704_(MimicPlayerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(32)
                    .m_20717_(3)
                    .m_20712_("mimic_player"));

    public static final RegistryObject<EntityType<StandStalkerEntity>> STAND_STALKER = ENTITY_TYPES.register("stand_stalker",
            () -> EntityType.Builder.<StandStalkerEntity>m_20704_(StandStalkerEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.975F)
                    .m_20702_(5)
                    .m_20717_(3)
                    .m_20719_()
                    .m_20712_("stand_stalker"));

    // ── Cursed pet forms ───────────────────────────────────────────────────────────────

    public static final RegistryObject<EntityType<CursedRavenEntity>> CURSED_RAVEN =
            ENTITY_TYPES.register("cursed_raven", () ->
                    EntityType.Builder.<CursedRavenEntity>m_20704_(CursedRavenEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.5F, 0.7F).m_20702_(8).m_20712_("cursed_raven"));

    /**
     * Every cursed pet entry is CREATURE, passes 8 to m_20702_ and calls neither m_20717_ nor
     * m_20719_; only the float pair varies, here 1.2F by 0.9F.
     */
    public static final RegistryObject<EntityType<BloatedSpiderEntity>> BLOATED_SPIDER =
            ENTITY_TYPES.register("bloated_spider", () ->
                    EntityType.Builder.<BloatedSpiderEntity>m_20704_(BloatedSpiderEntity::new, MobCategory.CREATURE)
                            .m_20699_(1.2F, 0.9F).m_20702_(8).m_20712_("bloated_spider"));

    public static final RegistryObject<EntityType<WitheredBatEntity>> WITHERED_BAT =
            ENTITY_TYPES.register("withered_bat", () ->
                    EntityType.Builder.<WitheredBatEntity>m_20704_(WitheredBatEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.8F).m_20702_(8).m_20712_("withered_bat"));

    public static final RegistryObject<EntityType<DecayedToadEntity>> DECAYED_TOAD =
            ENTITY_TYPES.register("decayed_toad", () ->
                    EntityType.Builder.<DecayedToadEntity>m_20704_(DecayedToadEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.8F, 0.7F).m_20702_(8).m_20712_("decayed_toad"));

    public static final RegistryObject<EntityType<HollowOwlEntity>> HOLLOW_OWL =
            ENTITY_TYPES.register("hollow_owl", () ->
                    EntityType.Builder.<HollowOwlEntity>m_20704_(HollowOwlEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.9F).m_20702_(8).m_20712_("hollow_owl"));

    public static final RegistryObject<EntityType<RottenFerretEntity>> ROTTEN_FERRET =
            ENTITY_TYPES.register("rotten_ferret", () ->
                    EntityType.Builder.<RottenFerretEntity>m_20704_(RottenFerretEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.5F, 0.5F).m_20702_(8).m_20712_("rotten_ferret"));

    public static final RegistryObject<EntityType<SpectralCatEntity>> SPECTRAL_CAT =
            ENTITY_TYPES.register("spectral_cat", () ->
                    EntityType.Builder.<SpectralCatEntity>m_20704_(SpectralCatEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.7F).m_20702_(8).m_20712_("spectral_cat"));

    /**
     * A new pet form is reachable through cursedTypeFor only once CursedPetVariant has a constant
     * for it and the switch below has a case.
     */
    public static final RegistryObject<EntityType<PhantomPupEntity>> PHANTOM_PUP =
            ENTITY_TYPES.register("phantom_pup", () ->
                    EntityType.Builder.<PhantomPupEntity>m_20704_(PhantomPupEntity::new, MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.85F).m_20702_(8).m_20712_("phantom_pup"));

    /** Maps a CursedPetVariant to its EntityType. */
    @Nullable
    public static EntityType<?> cursedTypeFor(CursedPetVariant variant) {
        // With no default branch, this switch expression compiles only while it covers every
        // CursedPetVariant constant, so a new constant forces a new case. A null variant throws
        // NullPointerException, and get() throws if called before the registry event.
        return switch (variant) {
            // In each case label the bare name is a CursedPetVariant constant, while after the
            // arrow the same name is this class's RegistryObject field, so each line pairs a
            // constant with its same-named type.
            case CURSED_RAVEN   -> CURSED_RAVEN.get();
            case BLOATED_SPIDER -> BLOATED_SPIDER.get();
            case WITHERED_BAT   -> WITHERED_BAT.get();
            case DECAYED_TOAD   -> DECAYED_TOAD.get();
            // For example, CursedPetVariant.HOLLOW_OWL lands here and returns the type registered
            // as sensoryabyss:hollow_owl.
            case HOLLOW_OWL     -> HOLLOW_OWL.get();
            case ROTTEN_FERRET  -> ROTTEN_FERRET.get();
            case SPECTRAL_CAT   -> SPECTRAL_CAT.get();
            case PHANTOM_PUP    -> PHANTOM_PUP.get();
        };
    }

    /**
     * Call once during mod construction with the mod event bus; DeferredRegister subscribes there,
     * and the registry event later runs every supplier above.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
