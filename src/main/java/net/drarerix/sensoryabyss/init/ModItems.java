/*
 * Declares the mod's items as static RegistryObject fields, each queued with one shared Forge
 * DeferredRegister under the namespace sensoryabyss. Every field initializer calls ITEMS.register
 * with an id and a supplier, and the supplier is stored, not run. Forge runs the suppliers in one
 * batch when the item registration event reaches the register, and that only happens after
 * register(IEventBus) has subscribed it to a bus. Other code reaches the finished items through
 * each field's get(). That call works only after that event has fired, so nothing may read these
 * fields while the mod is still being constructed.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.numb.ShardbornArsenal;
import net.drarerix.sensoryabyss.classes.pet.PetClassType;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.item.AbyssRecallItem;
import net.drarerix.sensoryabyss.item.BlessingPowderItem;
import net.drarerix.sensoryabyss.item.ChalkItem;
import net.drarerix.sensoryabyss.item.CrownShardItem;
import net.drarerix.sensoryabyss.item.DruidicFocusItem;
import net.drarerix.sensoryabyss.item.GougedEyesItem;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.item.InstrumentItem;
import net.drarerix.sensoryabyss.item.InstrumentTuningItem;
import net.drarerix.sensoryabyss.item.MournersTearItem;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.item.PetEssenceShardItem;
import net.drarerix.sensoryabyss.item.SealingSigilItem;
import net.drarerix.sensoryabyss.item.ShardbornWeaponItem;
import net.drarerix.sensoryabyss.item.TrialNoteItem;
import net.drarerix.sensoryabyss.item.WatcherFragmentItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfEnduranceItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfImmunityItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfSanityItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfSilenceItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfTheAbyssItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfThePredatorItem;
import net.drarerix.sensoryabyss.item.accessory.charm.CharmOfTremorsItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.AbyssalMedallionItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.AmuletOfClarityItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.BloodGorgetItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.EchoPendantItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.PlagueCollarItem;
import net.drarerix.sensoryabyss.item.accessory.necklace.VoidLocketItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfAdaptationItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfClarityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfDetectionItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfEssenceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfForceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfLifestealItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfMendingItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfRegenerationItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfResilienceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfResonanceItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfShadowsItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfSpeedItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfTheAbyssItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfThePredatorItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfToxicityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfVitalityItem;
import net.drarerix.sensoryabyss.item.accessory.ring.RingOfWardingItem;
import net.drarerix.sensoryabyss.item.alchemy.EmptyVialItem;
import net.drarerix.sensoryabyss.item.alchemy.MixVialItem;
import net.drarerix.sensoryabyss.item.armor.MonolithArmorItem;
import net.drarerix.sensoryabyss.item.armor.PaddedLeatherArmorItem;
import net.drarerix.sensoryabyss.item.armor.TannedLeatherArmorItem;
import net.drarerix.sensoryabyss.item.consumable.AdrenalineShotItem;
import net.drarerix.sensoryabyss.item.consumable.BloodVialItem;
import net.drarerix.sensoryabyss.item.consumable.ClothMaskItem;
import net.drarerix.sensoryabyss.item.consumable.CorruptionCleanserItem;
import net.drarerix.sensoryabyss.item.consumable.EchoFlareItem;
import net.drarerix.sensoryabyss.item.consumable.EssenceStabilizerItem;
import net.drarerix.sensoryabyss.item.consumable.HealingSalveItem;
import net.drarerix.sensoryabyss.item.consumable.NoiseDecoyItem;
import net.drarerix.sensoryabyss.item.consumable.PerfumeSprayItem;
import net.drarerix.sensoryabyss.item.consumable.PlagueResistanceItem;
import net.drarerix.sensoryabyss.item.consumable.PurifiedRootItem;
import net.drarerix.sensoryabyss.item.consumable.SanityHerbItem;
import net.drarerix.sensoryabyss.item.consumable.ScentDecoyBottleItem;
import net.drarerix.sensoryabyss.item.consumable.ScentMaskItem;
import net.drarerix.sensoryabyss.item.consumable.ShadowTonicItem;
import net.drarerix.sensoryabyss.item.consumable.SignalFlareItem;
import net.drarerix.sensoryabyss.item.consumable.SmellSuppressantTeaItem;
import net.drarerix.sensoryabyss.item.consumable.SmokeBombItem;
import net.drarerix.sensoryabyss.item.consumable.TremorBrewItem;
import net.drarerix.sensoryabyss.item.consumable.VitalTonicItem;
import net.drarerix.sensoryabyss.item.consumable.WarpStoneItem;
import net.drarerix.sensoryabyss.item.cursed.BloodPactItem;
import net.drarerix.sensoryabyss.item.cursed.BoundNamePlateItem;
import net.drarerix.sensoryabyss.item.cursed.CrowFeatherItem;
import net.drarerix.sensoryabyss.item.cursed.EmberLeechItem;
import net.drarerix.sensoryabyss.item.cursed.GhostmeltMantleItem;
import net.drarerix.sensoryabyss.item.cursed.GnawingCharmItem;
import net.drarerix.sensoryabyss.item.cursed.OwlPelletItem;
import net.drarerix.sensoryabyss.item.cursed.SpindleheartSerumItem;
import net.drarerix.sensoryabyss.item.fuel.FuelItem;
import net.drarerix.sensoryabyss.item.horror.CrackedMirrorItem;
import net.drarerix.sensoryabyss.item.horror.HollowantlerTraceItem;
import net.drarerix.sensoryabyss.item.horror.StitchedDollItem;
import net.drarerix.sensoryabyss.item.horror.WhisperingTotemItem;
import net.drarerix.sensoryabyss.item.hunter.BarbedCoilItem;
import net.drarerix.sensoryabyss.item.hunter.CompassOfWanderingItem;
import net.drarerix.sensoryabyss.item.hunter.CursedNeedleItem;
import net.drarerix.sensoryabyss.item.hunter.CursedThreadItem;
import net.drarerix.sensoryabyss.item.hunter.DrownedHairBundleItem;
import net.drarerix.sensoryabyss.item.hunter.GallowseedSaplingItem;
import net.drarerix.sensoryabyss.item.hunter.LungmouthToothItem;
import net.drarerix.sensoryabyss.item.hunter.MimicHeartItem;
import net.drarerix.sensoryabyss.item.hunter.ReversedVoiceRecordingItem;
import net.drarerix.sensoryabyss.item.hunter.SkinlessMaskItem;
import net.drarerix.sensoryabyss.item.hunter.StitchedEffigyItem;
import net.drarerix.sensoryabyss.item.hunter.StitchingNeedleItem;
import net.drarerix.sensoryabyss.item.hunter.ToothLinedMouthItem;
import net.drarerix.sensoryabyss.item.hunter.WretchedPearlItem;
import net.drarerix.sensoryabyss.item.medical.CauteryIronItem;
import net.drarerix.sensoryabyss.item.medical.DressingItem;
import net.drarerix.sensoryabyss.item.tool.AbyssJournalItem;
import net.drarerix.sensoryabyss.item.tool.AquaticLensItem;
import net.drarerix.sensoryabyss.item.tool.BatteryItem;
import net.drarerix.sensoryabyss.item.tool.FlashlightItem;
import net.drarerix.sensoryabyss.item.tool.SensoryTools;
import net.drarerix.sensoryabyss.item.tool.ThreadedFractureStoneItem;
import net.drarerix.sensoryabyss.item.weapon.ShardbornSword;
import net.drarerix.sensoryabyss.lore.LorePageItem;
import net.drarerix.sensoryabyss.lore.LorePoemPageItem;
import net.drarerix.sensoryabyss.unfed.EssenceItem;
import net.drarerix.sensoryabyss.wound.Dressing;
import net.minecraft.ChatFormatting;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class-wide suppression silences deprecation and unused-member warnings for every field and
 * method below. Without it, the long list of public static registry fields and the builder calls
 * on Item.Properties would fill the build output with warnings.
 */
@SuppressWarnings({"deprecation", "unused"})
public class ModItems {

    // The one register all fields below feed into. The string is the namespace, so an entry named
    // glass_dust becomes the id sensoryabyss:glass_dust. Entries are only turned into Item objects
    // once this register is attached to a bus and the item registration event fires. Calling get()
    // on any field before then throws instead of returning null.
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "sensoryabyss");

    // The lambda is kept by the register and invoked only during the registration event.
    // AbyssRecallItem's constructor therefore runs then, not when this class loads, and any lookup
    // it makes of another field here happens at registration time.
    public static final RegistryObject<Item> ABYSS_RECALL = ITEMS.register("abyss_recall",
            () -> new AbyssRecallItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Crafting Components
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> SHADOW_FIBER = ITEMS.register("shadow_fiber",
            () -> new Item(new Item.Properties()));
    // Plain Item entries like this one add no behaviour beyond vanilla defaults. Their model, name
    // and recipes come from resources keyed by their id. Ids must stay lowercase: a capital letter
    // or space in the name makes the ResourceLocation that the register builds throw while this
    // class is still initializing.
    public static final RegistryObject<Item> GLASS_DUST = ITEMS.register("glass_dust",
            () -> new Item(new Item.Properties()));
    // Each id may be queued only once in this register. A second register call with an id already
    // used here throws during class initialization, so copying a line without changing its string
    // stops every item in the class from loading.
    public static final RegistryObject<Item> BONE_POWDER = ITEMS.register("bone_powder",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> IRON_SHAVINGS = ITEMS.register("iron_shavings",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> FUNGAL_CAPS = ITEMS.register("fungal_caps",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HERB_CLIPPINGS = ITEMS.register("herb_clippings",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STONE_DUST = ITEMS.register("stone_dust",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRAVEL_FRAGMENTS = ITEMS.register("gravel_fragments",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RAW_SINEW = ITEMS.register("raw_sinew",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BONE_MARROW = ITEMS.register("bone_marrow",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLANT_FIBER = ITEMS.register("plant_fiber",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ANIMAL_FAT = ITEMS.register("animal_fat",
            () -> new Item(new Item.Properties()));
    // From here on the plain ingredients chain m_41487_ onto their Properties. VOID_ESSENCE and
    // GRAVITY_STONE pass 16, and the rest of this run passes 64. The builder returns the same
    // Properties object, so the finished chain is what reaches the Item constructor.
    public static final RegistryObject<Item> VOID_ESSENCE = ITEMS.register("void_essence",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> SPECTRAL_RESIDUE = ITEMS.register("spectral_residue",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> ECHO_CRYSTAL = ITEMS.register("echo_crystal",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> THUNDER_SHARD = ITEMS.register("thunder_shard",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> CONCENTRATED_MIASMA = ITEMS.register("concentrated_miasma",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> PERFUME_ESSENCE = ITEMS.register("perfume_essence",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> GRAVITY_STONE = ITEMS.register("gravity_stone",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> KINETIC_CORE = ITEMS.register("kinetic_core",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> VITAL_EXTRACT = ITEMS.register("vital_extract",
            () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> CONDENSED_ESSENCE = ITEMS.register("condensed_essence",
            () -> new Item(new Item.Properties().m_41487_(64)));
    // ELDRITCH_FRAGMENT adds a second call, m_41486_, after m_41487_(64). The six entries after
    // it, from ABYSSAL_CORE to HEART_OF_THE_CONSUMED, pair m_41486_ with m_41487_(1) instead.
    public static final RegistryObject<Item> ELDRITCH_FRAGMENT = ITEMS.register("eldritch_fragment",
            () -> new Item(new Item.Properties().m_41487_(64).m_41486_()));
    public static final RegistryObject<Item> ABYSSAL_CORE = ITEMS.register("abyssal_core",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> EYE_OF_THE_VOID = ITEMS.register("eye_of_the_void",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> PRIMORDIAL_BELL_SHARD = ITEMS.register("primordial_bell_shard",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> PLAGUE_NUCLEUS = ITEMS.register("plague_nucleus",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> SINGULARITY_FRAGMENT = ITEMS.register("singularity_fragment",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    public static final RegistryObject<Item> HEART_OF_THE_CONSUMED = ITEMS.register("heart_of_the_consumed",
            () -> new Item(new Item.Properties().m_41487_(1).m_41486_()));
    // Registered through a constructor reference, so EssenceItem needs a no-argument constructor
    // reachable from this package, and it sets up its own Properties. The id essence_item is what
    // saved stacks and data files record, not the class or field name.
    public static final RegistryObject<Item> ESSENCE_ITEM = ITEMS.register("essence_item",
            EssenceItem::new);

    // ─────────────────────────────────────────────────────────────
    //  Chalk Types
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> WHITE_CHALK = ITEMS.register("white_chalk",
            () -> new ChalkItem(ChalkMarkBlock.ChalkColor.WHITE, new Item.Properties().m_41487_(1).m_41503_(16)));
    // All five chalk entries pass the same chain, m_41487_(1) then m_41503_(16), and differ only
    // in the ChalkMarkBlock.ChalkColor given to ChalkItem. A new colour needs a constant in that
    // enum before an entry here will compile.
    public static final RegistryObject<Item> LAVENDER_CHALK = ITEMS.register("lavender_chalk",
            () -> new ChalkItem(ChalkMarkBlock.ChalkColor.LAVENDER, new Item.Properties().m_41487_(1).m_41503_(16)));
    public static final RegistryObject<Item> GREEN_CHALK = ITEMS.register("green_chalk",
            () -> new ChalkItem(ChalkMarkBlock.ChalkColor.GREEN, new Item.Properties().m_41487_(1).m_41503_(16)));
    public static final RegistryObject<Item> BLUE_CHALK = ITEMS.register("blue_chalk",
            () -> new ChalkItem(ChalkMarkBlock.ChalkColor.BLUE, new Item.Properties().m_41487_(1).m_41503_(16)));
    public static final RegistryObject<Item> RED_CHALK = ITEMS.register("red_chalk",
            () -> new ChalkItem(ChalkMarkBlock.ChalkColor.RED, new Item.Properties().m_41487_(1).m_41503_(16)));

    // ─────────────────────────────────────────────────────────────
    //  Consumables
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> SOUL_CONDUIT = ITEMS.register("soul_conduit",
            () -> new Item(new Item.Properties().m_41487_(1)));
    // Plain Item with default Properties, even though it sits under the consumables heading.
    // Nothing in its construction makes it usable or edible.
    public static final RegistryObject<Item> WHISPERING_DUST = ITEMS.register("whispering_dust",
            () -> new Item(new Item.Properties()));
    // SANITY_HERB passes 64 to m_41487_ explicitly. The consumables around it pass a bare
    // Properties and keep the vanilla default unless their own class changes it.
    public static final RegistryObject<Item> SANITY_HERB = ITEMS.register("sanity_herb",
            () -> new SanityHerbItem(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> BLOOD_VIAL = ITEMS.register("blood_vial",
            () -> new BloodVialItem(new Item.Properties()));
    public static final RegistryObject<Item> HEALING_SALVE = ITEMS.register("healing_salve",
            () -> new HealingSalveItem(new Item.Properties()));
    // Dressings for the inspect-stance healing trade; the salve above is the SALVE one.
    public static final RegistryObject<Item> CLOTH_WRAP = ITEMS.register("cloth_wrap",
            () -> new DressingItem(new Item.Properties().m_41487_(1), Dressing.WRAP, 40));
    // DressingItem takes Properties, a Dressing constant and an int. CLOTH_WRAP passes 40, while
    // SUTURE and SPLINT both pass 60. The wrap also passes 1 to m_41487_, where these two pass 16.
    public static final RegistryObject<Item> SUTURE = ITEMS.register("suture",
            () -> new DressingItem(new Item.Properties().m_41487_(16), Dressing.SUTURE, 60));
    // SPLINT matches SUTURE in every argument except the Dressing constant. The two therefore
    // differ only in how DressingItem treats Dressing.SPLINT versus Dressing.SUTURE.
    public static final RegistryObject<Item> SPLINT = ITEMS.register("splint",
            () -> new DressingItem(new Item.Properties().m_41487_(16), Dressing.SPLINT, 60));
    // Listed beside the dressings but built from its own CauteryIronItem class rather than
    // DressingItem. It receives no Dressing constant or int from this file.
    public static final RegistryObject<Item> CAUTERY_IRON = ITEMS.register("cautery_iron",
            () -> new CauteryIronItem(new Item.Properties()));
    // Each tonic, cleanser and brew from here to DRUIDIC_FOCUS hands a bare Properties to its own
    // class. Any setting that differs from the vanilla defaults is chosen inside that class, not
    // here.
    public static final RegistryObject<Item> VITAL_TONIC = ITEMS.register("vital_tonic",
            () -> new VitalTonicItem(new Item.Properties()));
    public static final RegistryObject<Item> CORRUPTION_CLEANSER = ITEMS.register("corruption_cleanser",
            () -> new CorruptionCleanserItem(new Item.Properties()));
    public static final RegistryObject<Item> PURIFIED_ROOT = ITEMS.register("purified_root",
            () -> new PurifiedRootItem(new Item.Properties()));
    public static final RegistryObject<Item> ESSENCE_STABILIZER = ITEMS.register("essence_stabilizer",
            () -> new EssenceStabilizerItem(new Item.Properties()));
    public static final RegistryObject<Item> TREMOR_BREW = ITEMS.register("tremor_brew",
            () -> new TremorBrewItem(new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_TONIC = ITEMS.register("shadow_tonic",
            () -> new ShadowTonicItem(new Item.Properties()));
    public static final RegistryObject<Item> PLAGUE_RESISTANCE = ITEMS.register("plague_resistance",
            () -> new PlagueResistanceItem(new Item.Properties()));
    public static final RegistryObject<Item> ADRENALINE_SHOT = ITEMS.register("adrenaline_shot",
            () -> new AdrenalineShotItem(new Item.Properties()));
    public static final RegistryObject<Item> PERFUME_SPRAY = ITEMS.register("perfume_spray",
            () -> new PerfumeSprayItem(new Item.Properties()));
    public static final RegistryObject<Item> ECHO_FLARE = ITEMS.register("echo_flare",
            () -> new EchoFlareItem(new Item.Properties()));
    public static final RegistryObject<Item> SMOKE_BOMB = ITEMS.register("smoke_bomb",
            () -> new SmokeBombItem(new Item.Properties()));
    public static final RegistryObject<Item> WARP_STONE = ITEMS.register("warp_stone",
            () -> new WarpStoneItem(new Item.Properties()));
    // The class comes from the item.tool package although the entry sits under the consumables
    // heading. The headings group entries for reading, and the import path shows where the code
    // lives.
    public static final RegistryObject<Item> THREADED_FRACTURE_STONE = ITEMS.register("threaded_fracture_stone",
            () -> new ThreadedFractureStoneItem(new Item.Properties()));
    // A plain Item with m_41487_(16). Unlike its neighbours it has no class of its own, so it has
    // no behaviour when used.
    public static final RegistryObject<Item> BLIGHTED_SEED = ITEMS.register("blighted_seed",
            () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> DRUIDIC_FOCUS = ITEMS.register("druidic_focus",
            () -> new DruidicFocusItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Alchemy Vials
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> EMPTY_VIAL = ITEMS.register("empty_vial",
            () -> new EmptyVialItem(new Item.Properties()));
    // EMPTY_VIAL and MIX_VIAL are separate ids with separate classes. Code outside this file that
    // swaps one vial for the other has to fetch each through get() after registration.
    public static final RegistryObject<Item> MIX_VIAL = ITEMS.register("mix_vial",
            () -> new MixVialItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Tools
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> SCENT_COMPASS = ITEMS.register("scent_tracker",
            () -> new SensoryTools.ScentCompassItem(new Item.Properties().m_41487_(1)));
    // The field name and the id differ here. The field is ECHO_LATTICE but the id is
    // sound_visualizer, just as SCENT_COMPASS above uses scent_tracker. Models, language keys,
    // recipes and saved stacks follow the id, so renaming the id, not the field, is the change
    // that breaks existing worlds and resources.
    public static final RegistryObject<Item> ECHO_LATTICE = ITEMS.register("sound_visualizer",
            () -> new SensoryTools.EchoLatticeItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ABYSS_JOURNAL = ITEMS.register("abyss_journal",
            () -> new AbyssJournalItem(new Item.Properties()));
    // FLASHLIGHT and BATTERY use constructor references like ESSENCE_ITEM. Their Properties are
    // built inside their own classes, so a property change for either belongs there, not in this
    // file.
    public static final RegistryObject<Item> FLASHLIGHT = ITEMS.register("flashlight",
            FlashlightItem::new);
    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery",
            BatteryItem::new);

    // ─────────────────────────────────────────────────────────────
    //  Aquatic Tools
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> AQUATIC_LENS = ITEMS.register("aquatic_lens",
            AquaticLensItem::new);

    // ─────────────────────────────────────────────────────────────
    //  Grimoires
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> GRIMOIRE = ITEMS.register("grimoire",
            () -> new GrimoireItem(new Item.Properties().m_41487_(1)));

    // ─────────────────────────────────────────────────────────────
    //  Deafened Instruments
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> BONE_DRUM_DEAFENED = ITEMS.register("bone_drum_deafened",
            () -> new InstrumentItem(InstrumentRole.OFFENSE));

    // The three instruments share InstrumentItem and differ only by InstrumentRole: OFFENSE for
    // the bone drum, DEFENSE here, UTILITY for the whistle. No Properties are passed from this
    // file, so InstrumentItem sets them up internally.
    public static final RegistryObject<Item> FLESH_GUITAR_DEAFENED = ITEMS.register("flesh_guitar_deafened",
            () -> new InstrumentItem(InstrumentRole.DEFENSE));

    // The id carries the _deafened suffix like its two siblings. Code that looks these items up by
    // id has to include that suffix.
    public static final RegistryObject<Item> DEATH_WHISTLE_DEAFENED = ITEMS.register("death_whistle_deafened",
            () -> new InstrumentItem(InstrumentRole.UTILITY));

    /** Tuning accessory, tier 1. */
    public static final RegistryObject<Item> TUNING_PEG = ITEMS.register("tuning_peg",
            () -> new InstrumentTuningItem(1));

    /** Tuning accessory, tier 2. */
    public static final RegistryObject<Item> RESONANT_MARROW = ITEMS.register("resonant_marrow",
            () -> new InstrumentTuningItem(2));

    // ─────────────────────────────────────────────────────────────
    //  Skill Tree Components
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> SALT    = ITEMS.register("salt",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // The skill-tree components are plain Item entries with m_41487_(64) and have no class of
    // their own.
    public static final RegistryObject<Item> MOLDY_SCRAPS = ITEMS.register("moldy_scraps",
            () -> new Item(new Item.Properties().m_41487_(64)));

    // CORRUPTED_ESSENCE is the only skill-tree component that also calls m_41497_, passing
    // Rarity.RARE from the vanilla Rarity enum.
    public static final RegistryObject<Item> CORRUPTED_ESSENCE = ITEMS.register("corrupted_essence",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    // ─────────────────────────────────────────────────────────────
    //  Totems
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> VOID_TOTEM = ITEMS.register("void_totem",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    // All five totems are plain Item instances with the same chain, m_41487_(1) then
    // m_41497_(Rarity.EPIC). They differ only in id, and a plain Item brings no behaviour beyond
    // vanilla defaults.
    public static final RegistryObject<Item> ECHO_TOTEM = ITEMS.register("echo_totem",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> IRON_TOTEM = ITEMS.register("iron_totem",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> PLAGUE_TOTEM = ITEMS.register("plague_totem",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> BLOOD_TOTEM = ITEMS.register("blood_totem",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // ─────────────────────────────────────────────────────────────
    //  Accessories — Rings
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> RING_OF_SHADOWS    = ITEMS.register("ring_of_shadows",    () -> new RingOfShadowsItem(new Item.Properties()));
    // Every ring, in both groups, hands a bare new Item.Properties() to its own class. Anything
    // that sets one ring apart is decided in that class's constructor, not in this registration.
    public static final RegistryObject<Item> RING_OF_RESONANCE  = ITEMS.register("ring_of_resonance",  () -> new RingOfResonanceItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_VITALITY   = ITEMS.register("ring_of_vitality",   () -> new RingOfVitalityItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_SPEED      = ITEMS.register("ring_of_speed",      () -> new RingOfSpeedItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_LIFESTEAL  = ITEMS.register("ring_of_lifesteal",  () -> new RingOfLifestealItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_THE_PREDATOR = ITEMS.register("ring_of_the_predator", () -> new RingOfThePredatorItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_MENDING    = ITEMS.register("ring_of_mending",    () -> new RingOfMendingItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_TOXICITY   = ITEMS.register("ring_of_toxicity",   () -> new RingOfToxicityItem(new Item.Properties()));

    // The second group of rings follows the same one-class-per-ring pattern as the first. Each
    // line builds its own Properties, so no two rings share a Properties object.
    public static final RegistryObject<Item> RING_OF_FORCE      = ITEMS.register("ring_of_force",      () -> new RingOfForceItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_WARDING    = ITEMS.register("ring_of_warding",    () -> new RingOfWardingItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_CLARITY    = ITEMS.register("ring_of_clarity",    () -> new RingOfClarityItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_RESILIENCE = ITEMS.register("ring_of_resilience", () -> new RingOfResilienceItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_ADAPTATION = ITEMS.register("ring_of_adaptation", () -> new RingOfAdaptationItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_ESSENCE    = ITEMS.register("ring_of_essence",    () -> new RingOfEssenceItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_DETECTION  = ITEMS.register("ring_of_detection",  () -> new RingOfDetectionItem(new Item.Properties()));
    // The id ring_of_regeneration sits beside ring_of_mending and ring_of_vitality. All three are
    // separate ids and classes, so checks for one never match another.
    public static final RegistryObject<Item> RING_OF_REGENERATION = ITEMS.register("ring_of_regeneration", () -> new RingOfRegenerationItem(new Item.Properties()));
    public static final RegistryObject<Item> RING_OF_THE_ABYSS  = ITEMS.register("ring_of_the_abyss",  () -> new RingOfTheAbyssItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Accessories — Necklaces
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> AMULET_OF_CLARITY  = ITEMS.register("amulet_of_clarity",  () -> new AmuletOfClarityItem(new Item.Properties()));
    // The necklaces follow the ring pattern: one class per item and a bare Properties passed from
    // here.
    public static final RegistryObject<Item> ECHO_PENDANT       = ITEMS.register("echo_pendant",       () -> new EchoPendantItem(new Item.Properties()));
    public static final RegistryObject<Item> BLOOD_GORGET       = ITEMS.register("blood_gorget",       () -> new BloodGorgetItem(new Item.Properties()));
    public static final RegistryObject<Item> VOID_LOCKET        = ITEMS.register("void_locket",        () -> new VoidLocketItem(new Item.Properties()));
    public static final RegistryObject<Item> PLAGUE_COLLAR      = ITEMS.register("plague_collar",      () -> new PlagueCollarItem(new Item.Properties()));
    public static final RegistryObject<Item> ABYSSAL_MEDALLION  = ITEMS.register("abyssal_medallion",  () -> new AbyssalMedallionItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Accessories — Charms
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> CHARM_OF_SILENCE      = ITEMS.register("charm_of_silence",      () -> new CharmOfSilenceItem(new Item.Properties()));
    // CHARM_OF_THE_PREDATOR shares its wording with RING_OF_THE_PREDATOR but has a different id
    // and class. The two are unrelated items to the registry, and the same holds for
    // CHARM_OF_THE_ABYSS and RING_OF_THE_ABYSS.
    public static final RegistryObject<Item> CHARM_OF_THE_PREDATOR = ITEMS.register("charm_of_the_predator", () -> new CharmOfThePredatorItem(new Item.Properties()));
    public static final RegistryObject<Item> CHARM_OF_TREMORS      = ITEMS.register("charm_of_tremors",      () -> new CharmOfTremorsItem(new Item.Properties()));
    public static final RegistryObject<Item> CHARM_OF_ENDURANCE    = ITEMS.register("charm_of_endurance",    () -> new CharmOfEnduranceItem(new Item.Properties()));

    // The second group of charms is built the same way as the first. Each gets a fresh Properties
    // inside its own supplier.
    public static final RegistryObject<Item> CHARM_OF_SANITY    = ITEMS.register("charm_of_sanity",    () -> new CharmOfSanityItem(new Item.Properties()));
    public static final RegistryObject<Item> CHARM_OF_IMMUNITY  = ITEMS.register("charm_of_immunity",  () -> new CharmOfImmunityItem(new Item.Properties()));
    public static final RegistryObject<Item> CHARM_OF_THE_ABYSS = ITEMS.register("charm_of_the_abyss", () -> new CharmOfTheAbyssItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> CLOTH_MASK      = ITEMS.register("cloth_mask",      () -> new ClothMaskItem(new Item.Properties()));
    // SIGNAL_FLARE is a separate registration from ECHO_FLARE above, each with its own class and
    // id.
    public static final RegistryObject<Item> SIGNAL_FLARE    = ITEMS.register("signal_flare",    () -> new SignalFlareItem(new Item.Properties()));
    public static final RegistryObject<Item> SCENT_DECOY_BOTTLE = ITEMS.register("scent_decoy_bottle", () -> new ScentDecoyBottleItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Consumables
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> NOISE_DECOY        = ITEMS.register("noise_decoy",        () -> new NoiseDecoyItem(new Item.Properties()));
    // This second consumables heading feeds the same ITEMS register as the first. Where an entry
    // sits in the file changes neither its id nor its class.
    public static final RegistryObject<Item> SMELL_SUPPRESSANT_TEA = ITEMS.register("smell_suppressant_tea", () -> new SmellSuppressantTeaItem(new Item.Properties()));

    // ── Scent Mask items ─────────────────────────────────────────

    public static final RegistryObject<Item> HERBAL_SACHET = ITEMS.register("herbal_sachet",
            () -> new ScentMaskItem(new Item.Properties(), 14f,
                    "You crush the sachet over yourself",
                    "Ferns and petals, bound in cloth",
                    ChatFormatting.GREEN));

    // ScentMaskItem is reused for four entries that differ only in constructor data: a float, two
    // strings and a ChatFormatting colour. The float is 14f for the sachet, 18f here and for the
    // sporecap pouch, and 16f for the cinder pouch. A new variant needs only another registration
    // with these five arguments, with Properties first.
    public static final RegistryObject<Item> MUD_DAUB = ITEMS.register("mud_daub",
            () -> new ScentMaskItem(new Item.Properties(), 18f,
                    "You smear the daub over yourself",
                    "Cold river mud, worked into a paste",
                    ChatFormatting.GOLD));

    // The cinder pouch passes 16f, between the sachet's 14f and the 18f of the daub and sporecap
    // pouch. It uses ChatFormatting.DARK_GRAY for its colour.
    public static final RegistryObject<Item> CINDER_POUCH = ITEMS.register("cinder_pouch",
            () -> new ScentMaskItem(new Item.Properties(), 16f,
                    "You dust yourself with cold cinders",
                    "Powdered charcoal in a paper twist",
                    ChatFormatting.DARK_GRAY));

    // The sporecap pouch matches MUD_DAUB's 18f but uses ChatFormatting.LIGHT_PURPLE and its own
    // two strings.
    public static final RegistryObject<Item> SPORECAP_POUCH = ITEMS.register("sporecap_pouch",
            () -> new ScentMaskItem(new Item.Properties(), 18f,
                    "You burst the caps in a cloud of spores",
                    "Dried mushroom caps, faintly musty",
                    ChatFormatting.LIGHT_PURPLE));

    // ─────────────────────────────────────────────────────────────
    //  Armor — Leather variants
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> TANNED_LEATHER_HELMET     = ITEMS.register("tanned_leather_helmet",     () -> new TannedLeatherArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    // TannedLeatherArmorItem takes the vanilla ArmorItem.Type, which picks the equipment slot,
    // plus Properties. The four tanned pieces differ only in that Type.
    public static final RegistryObject<Item> TANNED_LEATHER_CHESTPLATE = ITEMS.register("tanned_leather_chestplate", () -> new TannedLeatherArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> TANNED_LEATHER_LEGGINGS   = ITEMS.register("tanned_leather_leggings",   () -> new TannedLeatherArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> TANNED_LEATHER_BOOTS      = ITEMS.register("tanned_leather_boots",      () -> new TannedLeatherArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // PaddedLeatherArmorItem takes an extra float between Type and Properties. Helmet, chestplate
    // and leggings pass 0.85f, and the boots alone pass 0.70f.
    public static final RegistryObject<Item> PADDED_LEATHER_HELMET     = ITEMS.register("padded_leather_helmet",     () -> new PaddedLeatherArmorItem(ArmorItem.Type.HELMET, 0.85f, new Item.Properties()));
    public static final RegistryObject<Item> PADDED_LEATHER_CHESTPLATE = ITEMS.register("padded_leather_chestplate", () -> new PaddedLeatherArmorItem(ArmorItem.Type.CHESTPLATE, 0.85f, new Item.Properties()));
    public static final RegistryObject<Item> PADDED_LEATHER_LEGGINGS   = ITEMS.register("padded_leather_leggings",   () -> new PaddedLeatherArmorItem(ArmorItem.Type.LEGGINGS, 0.85f, new Item.Properties()));
    public static final RegistryObject<Item> PADDED_LEATHER_BOOTS      = ITEMS.register("padded_leather_boots",      () -> new PaddedLeatherArmorItem(ArmorItem.Type.BOOTS, 0.70f, new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Lore Pages
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> LORE_PAGE = ITEMS.register("lore_page",
            () -> new LorePageItem(new Item.Properties()));

    // The lore section mixes classes from the lore package with ones from the item package, such
    // as TrialNoteItem, GougedEyesItem and NecromancersVialItem. All take a bare Properties.
    public static final RegistryObject<Item> TRIAL_NOTE = ITEMS.register("trial_note",
            () -> new TrialNoteItem(new Item.Properties()));

    public static final RegistryObject<Item> GOUGED_EYES = ITEMS.register("gouged_eyes",
            () -> new GougedEyesItem(new Item.Properties()));

    public static final RegistryObject<Item> NECROMANCERS_VIAL = ITEMS.register("necromancers_vial",
            () -> new NecromancersVialItem(new Item.Properties()));

    // LORE_POEM_PAGE is a separate id and class from LORE_PAGE. Each page type is its own
    // registration.
    public static final RegistryObject<Item> LORE_POEM_PAGE = ITEMS.register("lore_poem_page",
            () -> new LorePoemPageItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Armor — Monolith Set
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> MONOLITH_HELMET     = ITEMS.register("monolith_helmet",     () -> new MonolithArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    // Monolith pieces follow the tanned-leather pattern, one MonolithArmorItem per ArmorItem.Type
    // with no extra float.
    public static final RegistryObject<Item> MONOLITH_CHESTPLATE = ITEMS.register("monolith_chestplate", () -> new MonolithArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> MONOLITH_LEGGINGS   = ITEMS.register("monolith_leggings",   () -> new MonolithArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> MONOLITH_BOOTS      = ITEMS.register("monolith_boots",      () -> new MonolithArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Weapons — Shardborn Sword
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> SHARDBORN_SWORD = ITEMS.register("shardborn_sword",
            () -> new ShardbornSword(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Weapons — Shardborn shardweapons (one item per shape, plus the off-hand halves)
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> TWIN_SHARDS      = ITEMS.register("twin_shards",      () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.TWIN_SHARDS));
    // Each shardweapon is ShardbornWeaponItem built from a ShardbornArsenal.Shape constant alone.
    // No Properties are passed from here, so the class supplies its own.
    public static final RegistryObject<Item> FANG_DAGGERS     = ITEMS.register("fang_daggers",     () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.FANG_DAGGERS));
    // GREATMAUL and SPLINTER_THROWER have no off-hand entry. Only TWIN_SHARDS and FANG_DAGGERS get
    // a second registration below.
    public static final RegistryObject<Item> GREATMAUL        = ITEMS.register("greatmaul",        () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.GREATMAUL));
    public static final RegistryObject<Item> SPLINTER_THROWER = ITEMS.register("splinter_thrower", () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.SPLINTER_THROWER));
    // The off-hand entries pass the same Shape as their main-hand counterparts.
    // ShardbornWeaponItem receives identical arguments for twin_shards and twin_shards_off, so
    // only the id and field tell them apart, and comparing the Shape alone cannot separate the
    // halves.
    public static final RegistryObject<Item> TWIN_SHARDS_OFF  = ITEMS.register("twin_shards_off",  () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.TWIN_SHARDS));
    public static final RegistryObject<Item> FANG_DAGGERS_OFF = ITEMS.register("fang_daggers_off", () -> new ShardbornWeaponItem(ShardbornArsenal.Shape.FANG_DAGGERS));

    // ─────────────────────────────────────────────────────────────
    //  Pet Class Essence Shards
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> PET_SHARD_FERAL   = ITEMS.register("pet_shard_feral",   () -> new PetEssenceShardItem(new Item.Properties(), PetClassType.FERAL));
    // One shard per PetClassType constant named here: FERAL, ECHO, SHADE, WARDEN and TRACKER. Each
    // id is pet_shard_ plus the constant in lower case, a pattern kept by hand rather than derived
    // from the enum.
    public static final RegistryObject<Item> PET_SHARD_ECHO    = ITEMS.register("pet_shard_echo",    () -> new PetEssenceShardItem(new Item.Properties(), PetClassType.ECHO));
    public static final RegistryObject<Item> PET_SHARD_SHADE   = ITEMS.register("pet_shard_shade",   () -> new PetEssenceShardItem(new Item.Properties(), PetClassType.SHADE));
    public static final RegistryObject<Item> PET_SHARD_WARDEN  = ITEMS.register("pet_shard_warden",  () -> new PetEssenceShardItem(new Item.Properties(), PetClassType.WARDEN));
    public static final RegistryObject<Item> PET_SHARD_TRACKER = ITEMS.register("pet_shard_tracker", () -> new PetEssenceShardItem(new Item.Properties(), PetClassType.TRACKER));

    // ─────────────────────────────────────────────────────────────
    //  Fuel Items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> TALLOW_LUMP              = ITEMS.register("tallow_lump",               () -> new FuelItem(new Item.Properties()));
    // All ten fuel entries construct FuelItem with a bare Properties and no other argument.
    // Nothing passed here differs between them, so any per-fuel difference is not set in this
    // file.
    public static final RegistryObject<Item> REDROOT_RESIN            = ITEMS.register("redroot_resin",             () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> EMBERROOT_CHUNK          = ITEMS.register("emberroot_chunk",           () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> SOULWAX                  = ITEMS.register("soulwax",                   () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> VOID_TAR                 = ITEMS.register("void_tar",                  () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> ASHBLOSSOM_OIL           = ITEMS.register("ashblossom_oil",            () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> REDSTONE_EMBER           = ITEMS.register("redstone_ember",            () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> BLIGHTROOT_PASTE         = ITEMS.register("blightroot_paste",          () -> new FuelItem(new Item.Properties()));
    // echo_dust is a FuelItem, while echo_dust_cluster further down is a plain Item. They are
    // unrelated registrations with distinct ids.
    public static final RegistryObject<Item> ECHO_DUST                = ITEMS.register("echo_dust",                 () -> new FuelItem(new Item.Properties()));
    public static final RegistryObject<Item> BLACK_HONEYCOMB          = ITEMS.register("black_honeycomb",           () -> new FuelItem(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Crafting Resources (non-fuel)
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> WAX           = ITEMS.register("wax",           () -> new Item(new Item.Properties()));
    // The non-fuel crafting resources are plain Item entries. MATCHSTICK passes 64, RITUAL_SPARK
    // 16 and TAR_BUCKET 1 to m_41487_, while WAX and EMBER_SHARD keep defaults.
    public static final RegistryObject<Item> MATCHSTICK    = ITEMS.register("matchstick",    () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> RITUAL_SPARK  = ITEMS.register("ritual_spark",  () -> new Item(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> EMBER_SHARD   = ITEMS.register("ember_shard",   () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TAR_BUCKET    = ITEMS.register("tar_bucket",    () -> new Item(new Item.Properties().m_41487_(1)));

    // ─────────────────────────────────────────────────────────────
    //  Cursed Items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> GNAWING_CHARM        = ITEMS.register("gnawing_charm",        () -> new GnawingCharmItem(new Item.Properties()));
    // Each cursed item has its own class from the item.cursed package and gets a bare Properties,
    // except HOLLOWANTLER_TRACE below.
    public static final RegistryObject<Item> EMBER_LEECH          = ITEMS.register("ember_leech",           () -> new EmberLeechItem(new Item.Properties()));
    public static final RegistryObject<Item> GHOSTMELT_MANTLE     = ITEMS.register("ghostmelt_mantle",      () -> new GhostmeltMantleItem(new Item.Properties()));
    public static final RegistryObject<Item> SPINDLEHEART_SERUM   = ITEMS.register("spindleheart_serum",    () -> new SpindleheartSerumItem(new Item.Properties()));
    public static final RegistryObject<Item> BOUND_NAME_PLATE     = ITEMS.register("bound_name_plate",      () -> new BoundNamePlateItem(new Item.Properties()));
    // The class is from the item.horror package although it sits under the cursed heading. It is
    // the only entry in this group that passes 16 to m_41487_.
    public static final RegistryObject<Item> HOLLOWANTLER_TRACE   = ITEMS.register("hollowantler_trace",    () -> new HollowantlerTraceItem(new Item.Properties().m_41487_(16)));

    // ─────────────────────────────────────────────────────────────
    //  Horror Items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> STITCHED_DOLL    = ITEMS.register("stitched_doll",    () -> new StitchedDollItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    // CRACKED_MIRROR and STITCHED_DOLL pass Rarity.RARE, while WHISPERING_TOTEM below passes
    // Rarity.EPIC. All three pass 1 to m_41487_.
    public static final RegistryObject<Item> CRACKED_MIRROR   = ITEMS.register("cracked_mirror",   () -> new CrackedMirrorItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    // WHISPERING_TOTEM has its own class and is not one of the plain totems above, whose ids all
    // end in _totem without a prefix such as whispering.
    public static final RegistryObject<Item> WHISPERING_TOTEM = ITEMS.register("whispering_totem", () -> new WhisperingTotemItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // ─────────────────────────────────────────────────────────────
    //  Hunter System Items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> STITCHED_EFFIGY         = ITEMS.register("stitched_effigy",          () -> new StitchedEffigyItem(new Item.Properties().m_41487_(16)));
    // STITCHING_NEEDLE, CURSED_NEEDLE and CURSED_THREAD are three separate ids and classes. The
    // stitching needle passes 16 with Rarity.RARE, while the cursed needle passes 1 with
    // Rarity.RARE.
    public static final RegistryObject<Item> STITCHING_NEEDLE        = ITEMS.register("stitching_needle",         () -> new StitchingNeedleItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SKINLESS_MASK           = ITEMS.register("skinless_mask",            () -> new SkinlessMaskItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> WRETCHED_PEARL          = ITEMS.register("wretched_pearl",           () -> new WretchedPearlItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> DROWNED_HAIR_BUNDLE     = ITEMS.register("drowned_hair_bundle",      () -> new DrownedHairBundleItem(new Item.Properties().m_41487_(16)));

    // TOOTH_LINED_MOUTH and MIMIC_HEART are the only hunter entries that pass Rarity.EPIC. Both
    // pass 1 to m_41487_.
    public static final RegistryObject<Item> TOOTH_LINED_MOUTH       = ITEMS.register("tooth_lined_mouth",          () -> new ToothLinedMouthItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> REVERSED_VOICE_RECORDING = ITEMS.register("reversed_voice_recording",   () -> new ReversedVoiceRecordingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    // CURSED_THREAD passes 16 to m_41487_ and sets no rarity, like STITCHED_EFFIGY and
    // DROWNED_HAIR_BUNDLE.
    public static final RegistryObject<Item> CURSED_THREAD            = ITEMS.register("cursed_thread",               () -> new CursedThreadItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> CURSED_NEEDLE            = ITEMS.register("cursed_needle",               () -> new CursedNeedleItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> COMPASS_OF_WANDERING     = ITEMS.register("compass_of_wandering",        () -> new CompassOfWanderingItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    // BARBED_COIL is the only hunter entry with a bare Properties. Every other entry in this
    // section chains at least m_41487_.
    public static final RegistryObject<Item> BARBED_COIL           = ITEMS.register("barbed_coil",           () -> new BarbedCoilItem(new Item.Properties()));
    public static final RegistryObject<Item> LUNGMOUTH_TOOTH       = ITEMS.register("lungmouth_tooth",       () -> new LungmouthToothItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> MIMIC_HEART           = ITEMS.register("mimic_heart",           () -> new MimicHeartItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> GALLOWSEED_SAPLING    = ITEMS.register("gallowseed_sapling",    () -> new GallowseedSaplingItem(new Item.Properties().m_41487_(16)));

    // ─────────────────────────────────────────────────────────────
    //  Blessing system
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> BLESSING_POWDER       = ITEMS.register("blessing_powder",       () -> new BlessingPowderItem(BlessingPowderItem.defaultProperties()));
    // BLESSING_POWDER above takes its Properties from the static
    // BlessingPowderItem.defaultProperties(). Because that call sits inside the supplier, it runs
    // at registration time, not at class load. MOURNERS_TEAR builds its chain inline instead.
    public static final RegistryObject<Item> MOURNERS_TEAR         = ITEMS.register("mourners_tear",         () -> new MournersTearItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    // ─────────────────────────────────────────────────────────────
    //  Watcher fragments and dust
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> WATCHER_FRAGMENT      = ITEMS.register("watcher_fragment",      () -> new WatcherFragmentItem(new Item.Properties().m_41487_(16)));
    // A plain Item with m_41487_(16) and no behaviour of its own. It is distinct from the fuel
    // item echo_dust.
    public static final RegistryObject<Item> ECHO_DUST_CLUSTER     = ITEMS.register("echo_dust_cluster",     () -> new Item(new Item.Properties().m_41487_(16)));

    // SEALING_SIGIL pairs m_41487_(1) with Rarity.EPIC like the totems, but has its own
    // SealingSigilItem class.
    public static final RegistryObject<Item> SEALING_SIGIL         = ITEMS.register("sealing_sigil",         () -> new SealingSigilItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // ─────────────────────────────────────────────────────────────
    //  Crown and mirror items
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> CROWN_SHARD     = ITEMS.register("crown_shard",     () -> new CrownShardItem(new Item.Properties().m_41497_(Rarity.RARE)));
    // MIRROR_HEART is a plain Item passing 1 and Rarity.EPIC. FLICKER_SHARD below keeps every
    // default, and CROWN_SHARD sets a rarity without calling m_41487_.
    public static final RegistryObject<Item> MIRROR_HEART    = ITEMS.register("mirror_heart",    () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> FLICKER_SHARD   = ITEMS.register("flicker_shard",   () -> new Item(new Item.Properties()));

    // ─────────────────────────────────────────────────────────────
    //  Cursed pets
    // ─────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> CROW_FEATHER = ITEMS.register("crow_feather", () -> new CrowFeatherItem(new Item.Properties()));
    // CROW_FEATHER and OWL_PELLET each have their own class from the item.cursed package and a
    // bare Properties.
    public static final RegistryObject<Item> OWL_PELLET    = ITEMS.register("owl_pellet",    () -> new OwlPelletItem(new Item.Properties()));

    // One blood pact per CursedPetVariant constant used here. Each id is blood_pact_ plus the
    // variant name in lower case, for example CURSED_RAVEN gives blood_pact_cursed_raven. The
    // pattern is written out by hand, so a new variant needs both a constant and a matching line
    // here.
    public static final RegistryObject<Item> BLOOD_PACT_CURSED_RAVEN  = ITEMS.register("blood_pact_cursed_raven",  () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.CURSED_RAVEN));
    public static final RegistryObject<Item> BLOOD_PACT_SPECTRAL_CAT  = ITEMS.register("blood_pact_spectral_cat",  () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.SPECTRAL_CAT));
    public static final RegistryObject<Item> BLOOD_PACT_BLOATED_SPIDER = ITEMS.register("blood_pact_bloated_spider", () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.BLOATED_SPIDER));
    public static final RegistryObject<Item> BLOOD_PACT_WITHERED_BAT  = ITEMS.register("blood_pact_withered_bat",  () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.WITHERED_BAT));
    public static final RegistryObject<Item> BLOOD_PACT_PHANTOM_PUP   = ITEMS.register("blood_pact_phantom_pup",   () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.PHANTOM_PUP));
    public static final RegistryObject<Item> BLOOD_PACT_DECAYED_TOAD  = ITEMS.register("blood_pact_decayed_toad",  () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.DECAYED_TOAD));
    public static final RegistryObject<Item> BLOOD_PACT_HOLLOW_OWL    = ITEMS.register("blood_pact_hollow_owl",    () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.HOLLOW_OWL));
    public static final RegistryObject<Item> BLOOD_PACT_ROTTEN_FERRET = ITEMS.register("blood_pact_rotten_ferret", () -> new BloodPactItem(new Item.Properties(), CursedPetVariant.ROTTEN_FERRET));

    // ─────────────────────────────────────────────────────────────
    //  Registration
    // ─────────────────────────────────────────────────────────────

    public static void register(IEventBus eventBus) {
        // Subscribes the register to the given bus, which has to be the mod event bus for the item
        // registration event to reach it. Calling this static method first triggers class
        // initialization, so every field above has already queued its supplier before this line
        // runs. Queueing an entry after the registration event has fired throws.
        ITEMS.register(eventBus);
        // Logged when the register is subscribed, not when items are built. No Item object exists
        // yet at this point, because the suppliers run later when the registration event fires, so
        // this message does not show that any item was created.
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss items");
    }

}
