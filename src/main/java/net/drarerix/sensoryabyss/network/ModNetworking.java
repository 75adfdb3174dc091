/*
 * Builds the single SimpleChannel named sensoryabyss:main, registers 168 message classes on it in
 * register(), and offers helpers that send an already-registered message to a chosen audience.
 * Each registration takes its discriminator from the shared static counter through nextId(), so a
 * class's number is its position in register(), counted from 0. Client and server must both run
 * register() with the same list in the same order before any message flows, because that number
 * alone tells the receiver which decoder and handler to use. Every entry pairs a direction, an
 * encoder, a decoder and a handler run on the main game thread.
 */
package net.drarerix.sensoryabyss.network;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.network.packet.AbilityImpactPacket;
import net.drarerix.sensoryabyss.network.packet.AbyssWalkActionPacket;
import net.drarerix.sensoryabyss.network.packet.AbyssWalkPhasePacket;
import net.drarerix.sensoryabyss.network.packet.AcceptBurdenPacket;
import net.drarerix.sensoryabyss.network.packet.AcceptPactPacket;
import net.drarerix.sensoryabyss.network.packet.ActivateEssencePacket;
import net.drarerix.sensoryabyss.network.packet.AnimationTriggerPacket;
import net.drarerix.sensoryabyss.network.packet.ApplyAbsorptionUpgradePacket;
import net.drarerix.sensoryabyss.network.packet.ApplyScentMaskPacket;
import net.drarerix.sensoryabyss.network.packet.BeginCastPacket;
import net.drarerix.sensoryabyss.network.packet.BendCommandPacket;
import net.drarerix.sensoryabyss.network.packet.BendSetupPacket;
import net.drarerix.sensoryabyss.network.packet.BlindedVerbPacket;
import net.drarerix.sensoryabyss.network.packet.BodyAnimTriggerPacket;
import net.drarerix.sensoryabyss.network.packet.CancelCastPacket;
import net.drarerix.sensoryabyss.network.packet.CastSpellPacket;
import net.drarerix.sensoryabyss.network.packet.ComposeScorePacket;
import net.drarerix.sensoryabyss.network.packet.ComposeSpellPacket;
import net.drarerix.sensoryabyss.network.packet.ControlReversalPacket;
import net.drarerix.sensoryabyss.network.packet.CorruptionPulsePacket;
import net.drarerix.sensoryabyss.network.packet.CrownlessOneFightStartPacket;
import net.drarerix.sensoryabyss.network.packet.CursedPetEffectPacket;
import net.drarerix.sensoryabyss.network.packet.DreamEndPacket;
import net.drarerix.sensoryabyss.network.packet.DreamStartPacket;
import net.drarerix.sensoryabyss.network.packet.EchoLatticePingPacket;
import net.drarerix.sensoryabyss.network.packet.EchoPulsePacket;
import net.drarerix.sensoryabyss.network.packet.EquipAccessoryPacket;
import net.drarerix.sensoryabyss.network.packet.EyeBearingPacket;
import net.drarerix.sensoryabyss.network.packet.EyeBlockCuePacket;
import net.drarerix.sensoryabyss.network.packet.EyeChannelPacket;
import net.drarerix.sensoryabyss.network.packet.EyeOverlayPacket;
import net.drarerix.sensoryabyss.network.packet.EyelessMarksPacket;
import net.drarerix.sensoryabyss.network.packet.FakeChatMessagePacket;
import net.drarerix.sensoryabyss.network.packet.FieldStillBrewPacket;
import net.drarerix.sensoryabyss.network.packet.FireLoadoutSlotPacket;
import net.drarerix.sensoryabyss.network.packet.FocusChannelPacket;
import net.drarerix.sensoryabyss.network.packet.FracturedWorldEffectsPacket;
import net.drarerix.sensoryabyss.network.packet.GorgeAttackPacket;
import net.drarerix.sensoryabyss.network.packet.GridDayModeTogglePacket;
import net.drarerix.sensoryabyss.network.packet.GridZoneTogglePacket;
import net.drarerix.sensoryabyss.network.packet.HeWhoWaitsEffectPacket;
import net.drarerix.sensoryabyss.network.packet.HollowantlerCrossingPacket;
import net.drarerix.sensoryabyss.network.packet.HorrorInversionPacket;
import net.drarerix.sensoryabyss.network.packet.InputPausePacket;
import net.drarerix.sensoryabyss.network.packet.InspectStancePacket;
import net.drarerix.sensoryabyss.network.packet.InventoryShufflePacket;
import net.drarerix.sensoryabyss.network.packet.LevelUpChoicePacket;
import net.drarerix.sensoryabyss.network.packet.LightTorchPacket;
import net.drarerix.sensoryabyss.network.packet.MawDraggedDownPacket;
import net.drarerix.sensoryabyss.network.packet.NameplateSpoofPacket;
import net.drarerix.sensoryabyss.network.packet.NumbGuardPacket;
import net.drarerix.sensoryabyss.network.packet.OpenAcceptBurdenPacket;
import net.drarerix.sensoryabyss.network.packet.OpenAcceptPactPacket;
import net.drarerix.sensoryabyss.network.packet.OpenDifficultySelectionPacket;
import net.drarerix.sensoryabyss.network.packet.OpenGridPanelPacket;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.drarerix.sensoryabyss.network.packet.PartyActionPacket;
import net.drarerix.sensoryabyss.network.packet.PerformCastPacket;
import net.drarerix.sensoryabyss.network.packet.PetAugmentChoicePacket;
import net.drarerix.sensoryabyss.network.packet.PetCommandPacket;
import net.drarerix.sensoryabyss.network.packet.PhaseStrikeAttackPacket;
import net.drarerix.sensoryabyss.network.packet.PlayBeatPacket;
import net.drarerix.sensoryabyss.network.packet.PlayVfxPacket;
import net.drarerix.sensoryabyss.network.packet.PlayVfxProjectilePacket;
import net.drarerix.sensoryabyss.network.packet.PlayVfxSequencePacket;
import net.drarerix.sensoryabyss.network.packet.PlayerAnimationPacket;
import net.drarerix.sensoryabyss.network.packet.PossessionMovePacket;
import net.drarerix.sensoryabyss.network.packet.PossessionStartPacket;
import net.drarerix.sensoryabyss.network.packet.PossessionStopPacket;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.network.packet.RecallCinematicPacket;
import net.drarerix.sensoryabyss.network.packet.RequestDifficultyScreenPacket;
import net.drarerix.sensoryabyss.network.packet.RigLaunchPacket;
import net.drarerix.sensoryabyss.network.packet.RigStatePacket;
import net.drarerix.sensoryabyss.network.packet.RiteAwarenessPacket;
import net.drarerix.sensoryabyss.network.packet.RitualVfxPacket;
import net.drarerix.sensoryabyss.network.packet.SanityMessagePacket;
import net.drarerix.sensoryabyss.network.packet.ScarEquipPacket;
import net.drarerix.sensoryabyss.network.packet.ScentCompassPingPacket;
import net.drarerix.sensoryabyss.network.packet.SealVialBuildPacket;
import net.drarerix.sensoryabyss.network.packet.SelectClassPacket;
import net.drarerix.sensoryabyss.network.packet.SelectInstrumentPacket;
import net.drarerix.sensoryabyss.network.packet.SelectSubclassPacket;
import net.drarerix.sensoryabyss.network.packet.SelectWheelSlotPacket;
import net.drarerix.sensoryabyss.network.packet.SetDifficultyPacket;
import net.drarerix.sensoryabyss.network.packet.SetLoadoutSlotPacket;
import net.drarerix.sensoryabyss.network.packet.SetMutationVariantPacket;
import net.drarerix.sensoryabyss.network.packet.SetPetDisplayNamePacket;
import net.drarerix.sensoryabyss.network.packet.SetPetStancePacket;
import net.drarerix.sensoryabyss.network.packet.SetQuickCastPacket;
import net.drarerix.sensoryabyss.network.packet.ShadowchildStagePacket;
import net.drarerix.sensoryabyss.network.packet.ShardbornShapePacket;
import net.drarerix.sensoryabyss.network.packet.ShatteredDraftPacket;
import net.drarerix.sensoryabyss.network.packet.ShedMaterialPacket;
import net.drarerix.sensoryabyss.network.packet.SleepExtendPacket;
import net.drarerix.sensoryabyss.network.packet.SleepExtendPromptPacket;
import net.drarerix.sensoryabyss.network.packet.SolarFlickerActivePacket;
import net.drarerix.sensoryabyss.network.packet.SpendResonancePointPacket;
import net.drarerix.sensoryabyss.network.packet.SporeweaverInteractPacket;
import net.drarerix.sensoryabyss.network.packet.SporeweaverLoadoutPacket;
import net.drarerix.sensoryabyss.network.packet.StartAbsorptionPacket;
import net.drarerix.sensoryabyss.network.packet.StartRitualPacket;
import net.drarerix.sensoryabyss.network.packet.StrugglePacket;
import net.drarerix.sensoryabyss.network.packet.SyncAbilityCooldownsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncAccessoryPacket;
import net.drarerix.sensoryabyss.network.packet.SyncAnosmiacStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncApexPartsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncApexStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncApexTrialsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncBendPalettePacket;
import net.drarerix.sensoryabyss.network.packet.SyncBentStructuresPacket;
import net.drarerix.sensoryabyss.network.packet.SyncBodyWoundsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCandleDimmerPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCastStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncCorruptionDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncDifficultyPacket;
import net.drarerix.sensoryabyss.network.packet.SyncEchoDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncEyeStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncFoodSpoilagePacket;
import net.drarerix.sensoryabyss.network.packet.SyncGorgeVisualPacket;
import net.drarerix.sensoryabyss.network.packet.SyncHeldInstrumentPacket;
import net.drarerix.sensoryabyss.network.packet.SyncInstrumentStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncManaDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncMutationVisualPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNecroStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialConfigPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbMaterialPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbShellPacket;
import net.drarerix.sensoryabyss.network.packet.SyncNumbStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncOnlineTimePacket;
import net.drarerix.sensoryabyss.network.packet.SyncPartyDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPeelingTagPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPetClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncPetPartyTrackedPacket;
import net.drarerix.sensoryabyss.network.packet.SyncProjectionsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncResonancePacket;
import net.drarerix.sensoryabyss.network.packet.SyncRitualStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSanityDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncScarStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncScentDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSeasonPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSeismicStancePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSenseDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShardCooldownPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShardHeldPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShardShapePacket;
import net.drarerix.sensoryabyss.network.packet.SyncShatteredDraftPacket;
import net.drarerix.sensoryabyss.network.packet.SyncShatteredSensePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSilenceStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncSmellSubclassPacket;
import net.drarerix.sensoryabyss.network.packet.SyncSpellCooldownPacket;
import net.drarerix.sensoryabyss.network.packet.SyncStormCellsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncUltimateStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnfedMasteryPacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnfedStatePacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnlockedPoemsPacket;
import net.drarerix.sensoryabyss.network.packet.SyncVictimPacket;
import net.drarerix.sensoryabyss.network.packet.SyncWeatherStatePacket;
import net.drarerix.sensoryabyss.network.packet.TogglePetHudTrackedPacket;
import net.drarerix.sensoryabyss.network.packet.ToggleSoundDrainPacket;
import net.drarerix.sensoryabyss.network.packet.ToggleTranscendencePacket;
import net.drarerix.sensoryabyss.network.packet.TransientMaladyPacket;
import net.drarerix.sensoryabyss.network.packet.TriggerAbilityPacket;
import net.drarerix.sensoryabyss.network.packet.TriggerApexMutationPacket;
import net.drarerix.sensoryabyss.network.packet.UnfedSpendPacket;
import net.drarerix.sensoryabyss.network.packet.VialBeltMovePacket;
import net.drarerix.sensoryabyss.network.packet.WeaponShiverPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Manages network communication between client and server
 *
 * Packets are used in several design areas:
 * - Ability casting: Players activate sense abilities on client, server validates and
 *   applies effects, then syncs results back
 * - State synchronization: Capability data (sanity, echoes, party status) synced
 *   to clients for HUD display and UI state
 * - Dialogue/choice systems: NPC interactions, ritual choices send player decisions
 *   to server for validation and consequence application
 * - Visual effects: VFX packets cue client-side particle/rendering effects for
 *   abilities and environmental events
 */
public class ModNetworking {

    /**
     * Protocol version for network compatibility
     * Checked on connection to ensure compatible client/server
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Simple channel for all Sensory Abyss packets
     * Uses namespaced location to avoid conflicts with other mods
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sensoryabyss", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /** Counter for packet registration IDs - ensures unique packet discrimination */
    private static int packetId = 0;

    /**
     * Hands out discriminators in call order. The first call returns 0, and the last call in
     * register(), for ComposeScorePacket, returns 167, which leaves packetId at 168. The number is
     * all that names a message on the wire. Removing, reordering or inserting a registration
     * renumbers everything after it, and a client and server that disagree on the list would
     * decode each other's bytes as the wrong class. packetId is never reset, so a second
     * register() call would start numbering at 168 rather than 0.
     */
    private static int nextId() {
        // Post-increment returns the value held before the bump, which is why numbering starts at
        // 0. With a pre-increment the first registration would get 1, and every id in register()
        // would shift up by one.
        return packetId++;
    }

    /**
     * Register all network packets with their direction
     *
     * Packet direction semantics:
     * - PLAY_TO_CLIENT: Server pushing data to client (most sync packets)
     * - PLAY_TO_SERVER: Client requesting action from server (abilities, choices)
     *
     * Packet categories:
     * - Sync packets: Server -> Client state updates (senses, class data, etc.)
     * - Action packets: Client -> Server player actions (cast spell, make choice)
     * - Visual packets: Server -> Client VFX cues for particles/animations
     */
    public static void register() {
        // === State Synchronization Packets (Server -> Client) ===
        // Sync sense unlock/cooldown/augment state
        INSTANCE.messageBuilder(SyncSenseDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSenseDataPacket::encode).decoder(SyncSenseDataPacket::decode)
                .consumerMainThread(SyncSenseDataPacket::handle).add();

        // Sync character class, level, XP
        INSTANCE.messageBuilder(SyncClassDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncClassDataPacket::encode).decoder(SyncClassDataPacket::decode)
                .consumerMainThread(SyncClassDataPacket::handle).add();

        // Gets id 2, after SyncSenseDataPacket (0) and SyncClassDataPacket (1). PLAY_TO_CLIENT
        // marks this as a type the server sends and the client handles. The buffer carries no
        // field names, so encode must write fields in exactly the order decode reads them. If the
        // two drift apart, the receiver gets wrong values or a read past the end of the buffer,
        // which Netty reports as an IndexOutOfBoundsException.
        INSTANCE.messageBuilder(SyncManaDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncManaDataPacket::encode).decoder(SyncManaDataPacket::decode)
                .consumerMainThread(SyncManaDataPacket::handle).add();

        // Gets id 3. As with every entry in register(), handle goes in through consumerMainThread.
        // Forge therefore queues it onto the receiving side's main thread and marks the message
        // handled. The handler can touch game and render state without its own locking, but it
        // runs some time after the network thread decoded the bytes, not at once.
        INSTANCE.messageBuilder(SyncSanityDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSanityDataPacket::encode).decoder(SyncSanityDataPacket::decode)
                .consumerMainThread(SyncSanityDataPacket::handle).add();

        // Gets id 4, the last of the opening group decoded by static decode factories.
        // OpenGuiPacket, registered right after it, gets id 5 and is decoded through its
        // constructor instead. Both forms work because the decoder only has to be a function from
        // the incoming FriendlyByteBuf to a new message object.
        INSTANCE.messageBuilder(SyncPartyDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPartyDataPacket::encode).decoder(SyncPartyDataPacket::decode)
                .consumerMainThread(SyncPartyDataPacket::handle).add();

        // === GUI / Screen Packets (Server -> Client) ===
        // Opens client-side GUI screens
        INSTANCE.messageBuilder(OpenGuiPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGuiPacket::encode).decoder(OpenGuiPacket::new)
                .consumerMainThread(OpenGuiPacket::handle).add();

        // Gets id 6. Because the decoder is SyncWeatherStatePacket::new, the class needs a
        // constructor that takes a FriendlyByteBuf and reads the fields in the order encode wrote
        // them. The add() at the end of each chain is what registers the builder's settings with
        // the channel. A chain that stops before add() leaves the class unknown to the channel,
        // and sending it would fail.
        INSTANCE.messageBuilder(SyncWeatherStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncWeatherStatePacket::encode).decoder(SyncWeatherStatePacket::new)
                .consumerMainThread(SyncWeatherStatePacket::handle).add();

        // Gets id 7 and is decoded through its constructor, like the weather entry above. Position
        // in this method, not the section headings or the class name, fixes the number. Moving an
        // entry under another heading changes its id and the ids of every entry between its old
        // and new place.
        INSTANCE.messageBuilder(SyncStormCellsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncStormCellsPacket::encode).decoder(SyncStormCellsPacket::new)
                .consumerMainThread(SyncStormCellsPacket::handle).add();

        // Sync online time
        INSTANCE.messageBuilder(SyncOnlineTimePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncOnlineTimePacket::encode).decoder(SyncOnlineTimePacket::decode)
                .consumerMainThread(SyncOnlineTimePacket::handle).add();

        // Sync food spoilage state
        INSTANCE.messageBuilder(SyncFoodSpoilagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncFoodSpoilagePacket::encode).decoder(SyncFoodSpoilagePacket::decode)
                .consumerMainThread(SyncFoodSpoilagePacket::handle).add();

        // Sync the Numb Material config
        INSTANCE.messageBuilder(SyncNumbMaterialConfigPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncNumbMaterialConfigPacket::encode).decoder(SyncNumbMaterialConfigPacket::decode)
                .consumerMainThread(SyncNumbMaterialConfigPacket::handle).add();

        // Sync unlocked poems
        INSTANCE.messageBuilder(SyncUnlockedPoemsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncUnlockedPoemsPacket::encode).decoder(SyncUnlockedPoemsPacket::decode)
                .consumerMainThread(SyncUnlockedPoemsPacket::handle).add();

        // Instrument: sync instrument state
        INSTANCE.messageBuilder(SyncInstrumentStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncInstrumentStatePacket::encode).decoder(SyncInstrumentStatePacket::decode)
                .consumerMainThread(SyncInstrumentStatePacket::handle).add();

        // The server's verdict on the held instrument
        INSTANCE.messageBuilder(SyncHeldInstrumentPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncHeldInstrumentPacket::encode).decoder(SyncHeldInstrumentPacket::decode)
                .consumerMainThread(SyncHeldInstrumentPacket::handle).add();

        // === Ability / Spell Packets (Client -> Server) ===
        // Instrument: commit a composed spell
        INSTANCE.messageBuilder(ComposeSpellPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ComposeSpellPacket::encode).decoder(ComposeSpellPacket::decode)
                .consumerMainThread(ComposeSpellPacket::handle).add();

        // Instrument: perform a cast
        INSTANCE.messageBuilder(PerformCastPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PerformCastPacket::encode).decoder(PerformCastPacket::decode)
                .consumerMainThread(PerformCastPacket::handle).add();

        // Instrument: select an instrument
        INSTANCE.messageBuilder(SelectInstrumentPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectInstrumentPacket::encode).decoder(SelectInstrumentPacket::decode)
                .consumerMainThread(SelectInstrumentPacket::handle).add();

        // Play a beat
        INSTANCE.messageBuilder(PlayBeatPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PlayBeatPacket::encode).decoder(PlayBeatPacket::decode)
                .consumerMainThread(PlayBeatPacket::handle).add();

        // Player selects their character class from the selection screen
        INSTANCE.messageBuilder(SelectClassPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectClassPacket::encode).decoder(SelectClassPacket::decode)
                .consumerMainThread(SelectClassPacket::handle).add();

        // Subclass selection
        INSTANCE.messageBuilder(SelectSubclassPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectSubclassPacket::encode).decoder(SelectSubclassPacket::decode)
                .consumerMainThread(SelectSubclassPacket::handle).add();

        // Client -> Server: player casts a spell
        INSTANCE.messageBuilder(CastSpellPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CastSpellPacket::encode).decoder(CastSpellPacket::decode)
                .consumerMainThread(CastSpellPacket::handle).add();

        // Client -> Server: party management actions
        INSTANCE.messageBuilder(PartyActionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PartyActionPacket::encode).decoder(PartyActionPacket::decode)
                .consumerMainThread(PartyActionPacket::handle).add();

        // === Ability Effect Packets (Server -> Client) ===
        // Triggers visual effect when player uses Echo pulse
        INSTANCE.messageBuilder(EchoPulsePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EchoPulsePacket::encode).decoder(EchoPulsePacket::decode)
                .consumerMainThread(EchoPulsePacket::handle).add();

        // Scent compass ping
        INSTANCE.messageBuilder(ScentCompassPingPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ScentCompassPingPacket::encode).decoder(ScentCompassPingPacket::decode)
                .consumerMainThread(ScentCompassPingPacket::handle).add();

        // Echo Lattice ping
        INSTANCE.messageBuilder(EchoLatticePingPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EchoLatticePingPacket::encode).decoder(EchoLatticePingPacket::decode)
                .consumerMainThread(EchoLatticePingPacket::handle).add();

        // === Numb transformation (Server -> Client) ===
        INSTANCE.messageBuilder(SyncNumbStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncNumbStatePacket::encode).decoder(SyncNumbStatePacket::decode)
                .consumerMainThread(SyncNumbStatePacket::handle).add();
        // Gets id 26, right after SyncNumbStatePacket at 25. The two are separate classes with
        // separate discriminators, so each is encoded, sent and handled on its own. Nothing in
        // this registration makes one depend on the other or sends them together; any pairing is
        // up to the code that calls the send helpers.
        INSTANCE.messageBuilder(SyncNumbMaterialPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncNumbMaterialPacket::encode).decoder(SyncNumbMaterialPacket::decode)
                .consumerMainThread(SyncNumbMaterialPacket::handle).add();

        // === Anosmiac state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncAnosmiacStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncAnosmiacStatePacket::encode).decoder(SyncAnosmiacStatePacket::decode)
                .consumerMainThread(SyncAnosmiacStatePacket::handle).add();

        // === Scar state (Server -> Client) and equip (Client -> Server) ===
        INSTANCE.messageBuilder(SyncScarStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncScarStatePacket::encode).decoder(SyncScarStatePacket::decode)
                .consumerMainThread(SyncScarStatePacket::handle).add();
        // Gets id 29, following SyncScarStatePacket at 28 under the same heading but travelling
        // the other way. With PLAY_TO_SERVER the client encodes and the server decodes and runs
        // handle. consumerMainThread moves that handler onto the server thread, so it runs in step
        // with ticks rather than on the network thread that read the bytes.
        INSTANCE.messageBuilder(ScarEquipPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ScarEquipPacket::encode).decoder(ScarEquipPacket::decode)
                .consumerMainThread(ScarEquipPacket::handle).add();

        // === Unfed state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncUnfedStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncUnfedStatePacket::encode).decoder(SyncUnfedStatePacket::decode)
                .consumerMainThread(SyncUnfedStatePacket::handle).add();

        // === Unfed actions (Client -> Server) ===
        INSTANCE.messageBuilder(ActivateEssencePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActivateEssencePacket::encode).decoder(ActivateEssencePacket::decode)
                .consumerMainThread(ActivateEssencePacket::handle).add();

        // Gets id 32, server-bound, after ActivateEssencePacket at 31. Registration checks nothing
        // about the decoded values. The bytes come from a client, and only the decoder and handle
        // see the fields, so any range, ownership or cooldown rules the server keeps for this
        // message live there and not in this method.
        INSTANCE.messageBuilder(GorgeAttackPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(GorgeAttackPacket::encode).decoder(GorgeAttackPacket::decode)
                .consumerMainThread(GorgeAttackPacket::handle).add();

        // === Unfed mastery (Server -> Client) ===
        INSTANCE.messageBuilder(SyncUnfedMasteryPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncUnfedMasteryPacket::encode).decoder(SyncUnfedMasteryPacket::decode)
                .consumerMainThread(SyncUnfedMasteryPacket::handle).add();

        // === Unfed spend action (Client -> Server) ===
        INSTANCE.messageBuilder(UnfedSpendPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(UnfedSpendPacket::encode).decoder(UnfedSpendPacket::decode)
                .consumerMainThread(UnfedSpendPacket::handle).add();

        // === Eyes: sync + actions ===
        INSTANCE.messageBuilder(SyncEyeStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncEyeStatePacket::encode).decoder(SyncEyeStatePacket::decode)
                .consumerMainThread(SyncEyeStatePacket::handle).add();
        // Gets id 36. It is client-bound and sits between SyncEyeStatePacket (35) and
        // EyeChannelPacket (37). The channel does not pick recipients for a message by itself.
        // Server code chooses the audience each time through one of the send helpers at the end of
        // this class, so the same message class can go to one player or to a whole tracking set.
        INSTANCE.messageBuilder(SyncVictimPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncVictimPacket::encode).decoder(SyncVictimPacket::decode)
                .consumerMainThread(SyncVictimPacket::handle).add();
        // Gets id 37, a server-bound type in the middle of client-bound eye entries. Grouping by
        // feature rather than direction does no harm: direction is stored per class, and both
        // directions take ids from the same counter. A server-bound and a client-bound class can
        // never share a number.
        INSTANCE.messageBuilder(EyeChannelPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(EyeChannelPacket::encode).decoder(EyeChannelPacket::decode)
                .consumerMainThread(EyeChannelPacket::handle).add();
        // Gets id 38. Forge runs the encoder on the sending side at the moment a send helper is
        // called. It receives the message and the outgoing FriendlyByteBuf, so every field it
        // reads must already be set when the message is passed to send. Changing the message
        // afterward does not change the bytes already written.
        INSTANCE.messageBuilder(EyeOverlayPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EyeOverlayPacket::encode).decoder(EyeOverlayPacket::decode)
                .consumerMainThread(EyeOverlayPacket::handle).add();
        // Gets id 39, client-bound. Decoding runs on the network thread before the handler is
        // queued, while handle runs later on the client's main thread through consumerMainThread.
        // That split is why world and screen access belongs in handle and not in the decoder.
        INSTANCE.messageBuilder(EyeBearingPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EyeBearingPacket::encode).decoder(EyeBearingPacket::decode)
                .consumerMainThread(EyeBearingPacket::handle).add();
        // Gets id 40, client-bound like its eye neighbours. Its decoder is the static decode
        // method rather than a constructor, which is the form most entries in register() use. The
        // direction, codec pair and handler set here are fixed for the life of the channel once
        // add() runs.
        INSTANCE.messageBuilder(EyeBlockCuePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EyeBlockCuePacket::encode).decoder(EyeBlockCuePacket::decode)
                .consumerMainThread(EyeBlockCuePacket::handle).add();
        // Gets id 41 and closes the eye group, which holds ids 35 to 41. EyelessMarksPacket, under
        // the next heading, takes 42. Adding an entry anywhere in this group would push those and
        // all later numbers up by one on whichever side was rebuilt.
        INSTANCE.messageBuilder(RiteAwarenessPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiteAwarenessPacket::encode).decoder(RiteAwarenessPacket::decode)
                .consumerMainThread(RiteAwarenessPacket::handle).add();

        // === Eyeless marks, projections and blinded verbs ===
        INSTANCE.messageBuilder(EyelessMarksPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EyelessMarksPacket::encode).decoder(EyelessMarksPacket::decode)
                .consumerMainThread(EyelessMarksPacket::handle).add();
        // Gets id 43, between EyelessMarksPacket (42) and BlindedVerbPacket (44). Like every
        // client-bound entry, it is handled only where the client receives it. A client-bound
        // message is never handled on the server side.
        INSTANCE.messageBuilder(SyncProjectionsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncProjectionsPacket::encode).decoder(SyncProjectionsPacket::decode)
                .consumerMainThread(SyncProjectionsPacket::handle).add();
        // Gets id 44 and is the server-bound member of this group. The possession entries that
        // follow take 45 to 47: two client-bound, then one server-bound. Here too the heading does
        // not change the numbering.
        INSTANCE.messageBuilder(BlindedVerbPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BlindedVerbPacket::encode).decoder(BlindedVerbPacket::decode)
                .consumerMainThread(BlindedVerbPacket::handle).add();

        // === Possession ===
        // Server → client: possession starts
        INSTANCE.messageBuilder(PossessionStartPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PossessionStartPacket::encode).decoder(PossessionStartPacket::decode)
                .consumerMainThread(PossessionStartPacket::handle).add();
        // Server → client: possession stops
        INSTANCE.messageBuilder(PossessionStopPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PossessionStopPacket::encode).decoder(PossessionStopPacket::decode)
                .consumerMainThread(PossessionStopPacket::handle).add();
        // Client → server: movement while possessing
        INSTANCE.messageBuilder(PossessionMovePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PossessionMovePacket::encode).decoder(PossessionMovePacket::decode)
                .consumerMainThread(PossessionMovePacket::handle).add();

        // === Gorge visual state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncGorgeVisualPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncGorgeVisualPacket::encode).decoder(SyncGorgeVisualPacket::decode)
                .consumerMainThread(SyncGorgeVisualPacket::handle).add();

        // === Player Level-Up Choice (Client -> Server) ===
        INSTANCE.messageBuilder(LevelUpChoicePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(LevelUpChoicePacket::encode).decoder(LevelUpChoicePacket::decode)
                .consumerMainThread(LevelUpChoicePacket::handle).add();

        // Mutation variant picker
        INSTANCE.messageBuilder(SetMutationVariantPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetMutationVariantPacket::encode).decoder(SetMutationVariantPacket::decode)
                .consumerMainThread(SetMutationVariantPacket::handle).add();

        // Mutation visual state (Server -> Client)
        INSTANCE.messageBuilder(SyncMutationVisualPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMutationVisualPacket::encode).decoder(SyncMutationVisualPacket::decode)
                .consumerMainThread(SyncMutationVisualPacket::handle).add();

        // === Scent data (Server -> Client) ===
        INSTANCE.messageBuilder(SyncScentDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncScentDataPacket::encode).decoder(SyncScentDataPacket::decode)
                .consumerMainThread(SyncScentDataPacket::handle).add();

        // === Sense Ability Trigger & Apex Mutation (Client -> Server) ===
        INSTANCE.messageBuilder(TriggerAbilityPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TriggerAbilityPacket::encode).decoder(TriggerAbilityPacket::decode)
                .consumerMainThread(TriggerAbilityPacket::handle).add();

        // Gets id 54, server-bound, immediately after TriggerAbilityPacket at 53. Each entry is
        // registered independently, so sharing a heading does not bundle two messages into one
        // payload. Each send carries exactly one message object, encoded by that object's own
        // encoder.
        INSTANCE.messageBuilder(TriggerApexMutationPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TriggerApexMutationPacket::encode).decoder(TriggerApexMutationPacket::decode)
                .consumerMainThread(TriggerApexMutationPacket::handle).add();

        // === Sporeweaver (Client -> Server) ===
        INSTANCE.messageBuilder(SporeweaverInteractPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SporeweaverInteractPacket::encode).decoder(SporeweaverInteractPacket::decode)
                .consumerMainThread(SporeweaverInteractPacket::handle).add();
        // Gets id 56, server-bound, right after SporeweaverInteractPacket at 55. The handler
        // receives the decoded message together with a supplier of the network context, which is
        // how a server-bound handler can reach the sending player. Whether handle uses that lies
        // outside this registration.
        INSTANCE.messageBuilder(FieldStillBrewPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FieldStillBrewPacket::encode).decoder(FieldStillBrewPacket::decode)
                .consumerMainThread(FieldStillBrewPacket::handle).add();
        // Vial belt reorder
        INSTANCE.messageBuilder(VialBeltMovePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(VialBeltMovePacket::encode).decoder(VialBeltMovePacket::decode)
                .consumerMainThread(VialBeltMovePacket::handle).add();
        // Sporeweaver loadout (client → server)
        INSTANCE.messageBuilder(SporeweaverLoadoutPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SporeweaverLoadoutPacket::encode).decoder(SporeweaverLoadoutPacket::decode)
                .consumerMainThread(SporeweaverLoadoutPacket::handle).add();
        // Gets id 59, the last of the five server-bound entries under the Sporeweaver heading (55
        // to 59). The next group begins with SyncSmellSubclassPacket at 60, going the other way.
        INSTANCE.messageBuilder(FocusChannelPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FocusChannelPacket::encode).decoder(FocusChannelPacket::decode)
                .consumerMainThread(FocusChannelPacket::handle).add();

        // === Smell subclass (Server -> Client) / sealed-vial build (Client -> Server) ===
        INSTANCE.messageBuilder(SyncSmellSubclassPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSmellSubclassPacket::encode).decoder(SyncSmellSubclassPacket::decode)
                .consumerMainThread(SyncSmellSubclassPacket::handle).add();
        // Gets id 61, server-bound, paired under one heading with the client-bound
        // SyncSmellSubclassPacket at 60. The direction flag is what keeps the server from handling
        // the sync type and the client from handling this one; both use the same channel and the
        // same counter.
        INSTANCE.messageBuilder(SealVialBuildPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SealVialBuildPacket::encode).decoder(SealVialBuildPacket::decode)
                .consumerMainThread(SealVialBuildPacket::handle).add();

        // === Necromancer state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncNecroStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncNecroStatePacket::encode).decoder(SyncNecroStatePacket::decode)
                .consumerMainThread(SyncNecroStatePacket::handle).add();

        // === Apex state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncApexStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncApexStatePacket::encode).decoder(SyncApexStatePacket::decode)
                .consumerMainThread(SyncApexStatePacket::handle).add();

        // === Start absorption (Client -> Server) ===
        INSTANCE.messageBuilder(StartAbsorptionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartAbsorptionPacket::encode).decoder(StartAbsorptionPacket::decode)
                .consumerMainThread(StartAbsorptionPacket::handle).add();

        // === Shed material (Client -> Server) ===
        INSTANCE.messageBuilder(ShedMaterialPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ShedMaterialPacket::encode).decoder(ShedMaterialPacket::decode)
                .consumerMainThread(ShedMaterialPacket::handle).add();

        // === Numb guard up or down (Client -> Server) ===
        INSTANCE.messageBuilder(NumbGuardPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(NumbGuardPacket::encode).decoder(NumbGuardPacket::decode)
                .consumerMainThread(NumbGuardPacket::handle).add();

        // === Sound drain toggle (Client -> Server) ===
        INSTANCE.messageBuilder(ToggleSoundDrainPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleSoundDrainPacket::encode).decoder(ToggleSoundDrainPacket::decode)
                .consumerMainThread(ToggleSoundDrainPacket::handle).add();

        // === Absorption upgrade (Client -> Server) ===
        INSTANCE.messageBuilder(ApplyAbsorptionUpgradePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyAbsorptionUpgradePacket::encode).decoder(ApplyAbsorptionUpgradePacket::decode)
                .consumerMainThread(ApplyAbsorptionUpgradePacket::handle).add();

        // === Apply Scent Mask (Client -> Server) ===
        INSTANCE.messageBuilder(ApplyScentMaskPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ApplyScentMaskPacket::encode).decoder(ApplyScentMaskPacket::decode)
                .consumerMainThread(ApplyScentMaskPacket::handle).add();

        // === Ritual start (Client -> Server) ===
        INSTANCE.messageBuilder(StartRitualPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(StartRitualPacket::encode).decoder(StartRitualPacket::new)
                .consumerMainThread(StartRitualPacket::handle).add();

        // === Universal Sense Class System (Server -> Client) ===
        INSTANCE.messageBuilder(SyncEchoDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncEchoDataPacket::encode).decoder(SyncEchoDataPacket::new)
                .consumerMainThread(SyncEchoDataPacket::handle).add();

        // Gets id 72. Like the neighbouring SyncEchoDataPacket (71), SyncResonancePacket (73) and
        // SyncAbilityCooldownsPacket (75), it is decoded through a constructor taking the
        // FriendlyByteBuf. That constructor's reads must match the field order of encode one for
        // one.
        INSTANCE.messageBuilder(SyncCorruptionDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCorruptionDataPacket::encode).decoder(SyncCorruptionDataPacket::new)
                .consumerMainThread(SyncCorruptionDataPacket::handle).add();

        // Gets id 73, client-bound and constructor-decoded. It is followed directly by its
        // server-bound counterpart SpendResonancePointPacket at 74, so the ids under this heading
        // alternate direction.
        INSTANCE.messageBuilder(SyncResonancePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncResonancePacket::encode).decoder(SyncResonancePacket::new)
                .consumerMainThread(SyncResonancePacket::handle).add();
        // Gets id 74. Unlike the constructor-decoded entries around it, this one uses a static
        // decode method. The channel accepts either form, so the style can differ between
        // neighbours without any effect on the wire.
        INSTANCE.messageBuilder(SpendResonancePointPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SpendResonancePointPacket::encode).decoder(SpendResonancePointPacket::decode)
                .consumerMainThread(SpendResonancePointPacket::handle).add();

        // Gets id 75, the last of this constructor-decoded run. SyncRitualStatePacket at 76 and
        // RitualVfxPacket at 77 continue the same decoder style under new headings.
        INSTANCE.messageBuilder(SyncAbilityCooldownsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncAbilityCooldownsPacket::encode).decoder(SyncAbilityCooldownsPacket::new)
                .consumerMainThread(SyncAbilityCooldownsPacket::handle).add();

        // === Ritual state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncRitualStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRitualStatePacket::encode).decoder(SyncRitualStatePacket::new)
                .consumerMainThread(SyncRitualStatePacket::handle).add();

        // Ritual VFX (Server -> Client)
        INSTANCE.messageBuilder(RitualVfxPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RitualVfxPacket::encode).decoder(RitualVfxPacket::new)
                .consumerMainThread(RitualVfxPacket::handle).add();

        // === Corruption Visuals (Server -> Client) ===
        INSTANCE.messageBuilder(CorruptionPulsePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CorruptionPulsePacket::encode).decoder(CorruptionPulsePacket::decode)
                .consumerMainThread(CorruptionPulsePacket::handle).add();

        // === Ability impact (Server -> Client) ===
        INSTANCE.messageBuilder(AbilityImpactPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AbilityImpactPacket::encode).decoder(AbilityImpactPacket::decode)
                .consumerMainThread(AbilityImpactPacket::handle).add();

        // Recall cinematic (Server -> Client)
        INSTANCE.messageBuilder(RecallCinematicPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RecallCinematicPacket::encode).decoder(RecallCinematicPacket::new)
                .consumerMainThread(RecallCinematicPacket::handle).add();

        // === Shattered draft ===
        // Client -> Server: shattered sense sync
        INSTANCE.messageBuilder(SyncShatteredSensePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SyncShatteredSensePacket::encode).decoder(SyncShatteredSensePacket::new)
                .consumerMainThread(SyncShatteredSensePacket::handle).add();

        // Server -> Client: draft state
        INSTANCE.messageBuilder(SyncShatteredDraftPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncShatteredDraftPacket::encode).decoder(SyncShatteredDraftPacket::new)
                .consumerMainThread(SyncShatteredDraftPacket::handle).add();

        // Client -> Server: draft choice
        INSTANCE.messageBuilder(ShatteredDraftPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ShatteredDraftPacket::encode).decoder(ShatteredDraftPacket::new)
                .consumerMainThread(ShatteredDraftPacket::handle).add();

        // Loadout menu → server: set one slot
        INSTANCE.messageBuilder(SetLoadoutSlotPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetLoadoutSlotPacket::encode).decoder(SetLoadoutSlotPacket::new)
                .consumerMainThread(SetLoadoutSlotPacket::handle).add();

        // Loadout menu → server: fire a slot
        INSTANCE.messageBuilder(FireLoadoutSlotPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(FireLoadoutSlotPacket::encode).decoder(FireLoadoutSlotPacket::new)
                .consumerMainThread(FireLoadoutSlotPacket::handle).add();

        // Client -> Server: an Abyss Walk action
        INSTANCE.messageBuilder(AbyssWalkActionPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AbyssWalkActionPacket::encode).decoder(AbyssWalkActionPacket::new)
                .consumerMainThread(AbyssWalkActionPacket::handle).add();

        // Server -> Client: Abyss Walk phase sync
        INSTANCE.messageBuilder(AbyssWalkPhasePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AbyssWalkPhasePacket::encode).decoder(AbyssWalkPhasePacket::decode)
                .consumerMainThread(AbyssWalkPhasePacket::handle).add();

        // Client -> Server: light a torch
        INSTANCE.messageBuilder(LightTorchPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(LightTorchPacket::encode).decoder(LightTorchPacket::decode)
                .consumerMainThread(LightTorchPacket::handle).add();

        // Cast begin / cancel (Client -> Server) and cast state (Server -> Client)
        INSTANCE.messageBuilder(BeginCastPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BeginCastPacket::encode).decoder(BeginCastPacket::decode)
                .consumerMainThread(BeginCastPacket::handle).add();
        // Gets id 90, server-bound, between BeginCastPacket (89) and the client-bound
        // SyncCastStatePacket (91). The three are registered in sequence, but the channel ties
        // them together in no way. Any rule about sending a begin before a cancel is kept by the
        // code that sends and handles them.
        INSTANCE.messageBuilder(CancelCastPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CancelCastPacket::encode).decoder(CancelCastPacket::decode)
                .consumerMainThread(CancelCastPacket::handle).add();
        // Gets id 91, client-bound, closing the cast group. SyncAccessoryPacket, under the next
        // heading, takes 92.
        INSTANCE.messageBuilder(SyncCastStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCastStatePacket::encode).decoder(SyncCastStatePacket::decode)
                .consumerMainThread(SyncCastStatePacket::handle).add();

        // === Accessories (Server -> Client) ===
        INSTANCE.messageBuilder(SyncAccessoryPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncAccessoryPacket::encode).decoder(SyncAccessoryPacket::decode)
                .consumerMainThread(SyncAccessoryPacket::handle).add();

        // Equip an accessory (Client -> Server)
        INSTANCE.messageBuilder(EquipAccessoryPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(EquipAccessoryPacket::encode).decoder(EquipAccessoryPacket::decode)
                .consumerMainThread(EquipAccessoryPacket::handle).add();

        // Ultimate state (Server -> Client)
        INSTANCE.messageBuilder(SyncUltimateStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncUltimateStatePacket::encode).decoder(SyncUltimateStatePacket::decode)
                .consumerMainThread(SyncUltimateStatePacket::handle).add();

        // === Silence state (Server -> Client) ===
        INSTANCE.messageBuilder(SyncSilenceStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSilenceStatePacket::encode).decoder(SyncSilenceStatePacket::decode)
                .consumerMainThread(SyncSilenceStatePacket::handle).add();

        // === Horror inversion (Server -> Client) ===
        INSTANCE.messageBuilder(HorrorInversionPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HorrorInversionPacket::encode).decoder(HorrorInversionPacket::decode)
                .consumerMainThread(HorrorInversionPacket::handle).add();

        // === Burden: open screen (Server -> Client), accept (Client -> Server) ===
        INSTANCE.messageBuilder(OpenAcceptBurdenPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenAcceptBurdenPacket::encode).decoder(OpenAcceptBurdenPacket::decode)
                .consumerMainThread(OpenAcceptBurdenPacket::handle).add();

        // Gets id 98, server-bound, the reply half of the burden pair. OpenAcceptBurdenPacket at
        // 97 travels the other way. Two classes are needed because each registered class carries
        // exactly one direction.
        INSTANCE.messageBuilder(AcceptBurdenPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AcceptBurdenPacket::encode).decoder(AcceptBurdenPacket::decode)
                .consumerMainThread(AcceptBurdenPacket::handle).add();

        // === Pact: open screen (Server -> Client), accept (Client -> Server) ===
        INSTANCE.messageBuilder(OpenAcceptPactPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenAcceptPactPacket::encode).decoder(OpenAcceptPactPacket::decode)
                .consumerMainThread(OpenAcceptPactPacket::handle).add();

        // Gets id 100, server-bound, the reply half of the pact pair that begins with
        // OpenAcceptPactPacket at 99. CursedPetEffectPacket, under the next heading, takes 101.
        INSTANCE.messageBuilder(AcceptPactPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(AcceptPactPacket::encode).decoder(AcceptPactPacket::decode)
                .consumerMainThread(AcceptPactPacket::handle).add();

        // === Cursed pet effect (S → C) ===
        INSTANCE.messageBuilder(CursedPetEffectPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CursedPetEffectPacket::encode).decoder(CursedPetEffectPacket::decode)
                .consumerMainThread(CursedPetEffectPacket::handle).add();

        // === Quick-cast (Client -> Server) ===
        INSTANCE.messageBuilder(SetQuickCastPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetQuickCastPacket::encode).decoder(SetQuickCastPacket::decode)
                .consumerMainThread(SetQuickCastPacket::handle).add();
        // Wheel slot selection (Client -> Server)
        INSTANCE.messageBuilder(SelectWheelSlotPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectWheelSlotPacket::encode).decoder(SelectWheelSlotPacket::decode)
                .consumerMainThread(SelectWheelSlotPacket::handle).add();
        // Phase strike attack (Client -> Server)
        INSTANCE.messageBuilder(PhaseStrikeAttackPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PhaseStrikeAttackPacket::encode).decoder(PhaseStrikeAttackPacket::decode)
                .consumerMainThread(PhaseStrikeAttackPacket::handle).add();
        // Transcendence toggle (Client -> Server)
        INSTANCE.messageBuilder(ToggleTranscendencePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleTranscendencePacket::encode).decoder(ToggleTranscendencePacket::decode)
                .consumerMainThread(ToggleTranscendencePacket::handle).add();
        // Spell cooldown (Server -> Client)
        INSTANCE.messageBuilder(SyncSpellCooldownPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSpellCooldownPacket::encode).decoder(SyncSpellCooldownPacket::decode)
                .consumerMainThread(SyncSpellCooldownPacket::handle).add();
        // === Candle dimmer (Server -> Client) ===
        INSTANCE.messageBuilder(SyncCandleDimmerPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCandleDimmerPacket::encode).decoder(SyncCandleDimmerPacket::decode)
                .consumerMainThread(SyncCandleDimmerPacket::handle).add();

        // === Difficulty selection (Server -> Client open screen, Client -> Server pick) ===
        INSTANCE.messageBuilder(OpenDifficultySelectionPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenDifficultySelectionPacket::encode).decoder(OpenDifficultySelectionPacket::decode)
                .consumerMainThread(OpenDifficultySelectionPacket::handle).add();

        // The chosen difficulty back to the server (client → server).
        INSTANCE.messageBuilder(SetDifficultyPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetDifficultyPacket::encode).decoder(SetDifficultyPacket::decode)
                .consumerMainThread(SetDifficultyPacket::handle).add();
        // The committed difficulty back to the client (server → client).
        INSTANCE.messageBuilder(SyncDifficultyPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncDifficultyPacket::encode).decoder(SyncDifficultyPacket::decode)
                .consumerMainThread(SyncDifficultyPacket::handle).add();

        // === Pets ===
        // Pet class data (server → client).
        INSTANCE.messageBuilder(SyncPetClassDataPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPetClassDataPacket::encode).decoder(SyncPetClassDataPacket::decode)
                .consumerMainThread(SyncPetClassDataPacket::handle).add();
        // Pet augment choice and pet commands (client → server).
        INSTANCE.messageBuilder(PetAugmentChoicePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PetAugmentChoicePacket::encode).decoder(PetAugmentChoicePacket::decode)
                .consumerMainThread(PetAugmentChoicePacket::handle).add();
        // Gets id 113, server-bound, right after PetAugmentChoicePacket at 112 under the same
        // comment. The pet group runs from SyncPetClassDataPacket at 111 to
        // SetPetDisplayNamePacket at 117, with only the first and SyncPetPartyTrackedPacket at 115
        // going to the client.
        INSTANCE.messageBuilder(PetCommandPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PetCommandPacket::encode).decoder(PetCommandPacket::decode)
                .consumerMainThread(PetCommandPacket::handle).add();
        // Pet stance (client → server).
        INSTANCE.messageBuilder(SetPetStancePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetPetStancePacket::encode).decoder(SetPetStancePacket::decode)
                .consumerMainThread(SetPetStancePacket::handle).add();
        // Party-HUD pet tracking (server → client) + the HUD toggle (client → server).
        INSTANCE.messageBuilder(SyncPetPartyTrackedPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPetPartyTrackedPacket::encode).decoder(SyncPetPartyTrackedPacket::decode)
                .consumerMainThread(SyncPetPartyTrackedPacket::handle).add();
        // Gets id 116, server-bound, the toggle half of the party-HUD pair whose client-bound
        // half, SyncPetPartyTrackedPacket, is 115.
        INSTANCE.messageBuilder(TogglePetHudTrackedPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(TogglePetHudTrackedPacket::encode).decoder(TogglePetHudTrackedPacket::decode)
                .consumerMainThread(TogglePetHudTrackedPacket::handle).add();
        // Pet display name (client → server).
        INSTANCE.messageBuilder(SetPetDisplayNamePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetPetDisplayNamePacket::encode).decoder(SetPetDisplayNamePacket::decode)
                .consumerMainThread(SetPetDisplayNamePacket::handle).add();

        // === Sleep extension ===
        // The extend prompt (Server -> Client).
        INSTANCE.messageBuilder(SleepExtendPromptPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SleepExtendPromptPacket::encode).decoder(SleepExtendPromptPacket::decode)
                .consumerMainThread(SleepExtendPromptPacket::handle).add();
        // The reply (Client -> Server).
        INSTANCE.messageBuilder(SleepExtendPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SleepExtendPacket::encode).decoder(SleepExtendPacket::decode)
                .consumerMainThread(SleepExtendPacket::handle).add();

        // === Private per-player sound (Server -> Client) ===
        INSTANCE.messageBuilder(PrivateSoundPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PrivateSoundPacket::encode).decoder(PrivateSoundPacket::decode)
                .consumerMainThread(PrivateSoundPacket::handle).add();

        // === Dream state (Server -> Client) ===
        INSTANCE.messageBuilder(DreamStartPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DreamStartPacket::encode).decoder(DreamStartPacket::decode)
                .consumerMainThread(DreamStartPacket::handle).add();
        // Gets id 122, client-bound, right after DreamStartPacket at 121. Start and end are two
        // classes with their own discriminators and handlers, so each arrives as a separate
        // message.
        INSTANCE.messageBuilder(DreamEndPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DreamEndPacket::encode).decoder(DreamEndPacket::decode)
                .consumerMainThread(DreamEndPacket::handle).add();

        // === Sanity messages (Server -> Client) ===
        INSTANCE.messageBuilder(SanityMessagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SanityMessagePacket::encode).decoder(SanityMessagePacket::decode)
                .consumerMainThread(SanityMessagePacket::handle).add();

        // === He Who Waits effects (Server -> Client) ===
        INSTANCE.messageBuilder(HeWhoWaitsEffectPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HeWhoWaitsEffectPacket::encode).decoder(HeWhoWaitsEffectPacket::decode)
                .consumerMainThread(HeWhoWaitsEffectPacket::handle).add();

        // === Input pause (Server -> Client) ===
        INSTANCE.messageBuilder(InputPausePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(InputPausePacket::encode).decoder(InputPausePacket::decode)
                .consumerMainThread(InputPausePacket::handle).add();

        // === Hollowantler crossing (Server -> Client) ===
        INSTANCE.messageBuilder(HollowantlerCrossingPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HollowantlerCrossingPacket::encode).decoder(HollowantlerCrossingPacket::decode)
                .consumerMainThread(HollowantlerCrossingPacket::handle).add();

        // === Peeling tag (Server -> Client) ===
        INSTANCE.messageBuilder(SyncPeelingTagPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncPeelingTagPacket::encode).decoder(SyncPeelingTagPacket::decode)
                .consumerMainThread(SyncPeelingTagPacket::handle).add();

        // === Shadowchild stage (Server -> Client) ===
        INSTANCE.messageBuilder(ShadowchildStagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ShadowchildStagePacket::encode).decoder(ShadowchildStagePacket::decode)
                .consumerMainThread(ShadowchildStagePacket::handle).add();

        // === Nameplate spoof and fake chat messages (Server -> Client) ===
        INSTANCE.messageBuilder(NameplateSpoofPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(NameplateSpoofPacket::encode).decoder(NameplateSpoofPacket::decode)
                .consumerMainThread(NameplateSpoofPacket::handle).add();
        // Gets id 130, client-bound, after NameplateSpoofPacket at 129 under the same heading. The
        // handler runs only on the receiving client, so what it shows is local to the players the
        // server chose as recipients.
        INSTANCE.messageBuilder(FakeChatMessagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FakeChatMessagePacket::encode).decoder(FakeChatMessagePacket::decode)
                .consumerMainThread(FakeChatMessagePacket::handle).add();

        // === Animation trigger (Server -> Client) ===
        INSTANCE.messageBuilder(AnimationTriggerPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AnimationTriggerPacket::encode).decoder(AnimationTriggerPacket::decode)
                .consumerMainThread(AnimationTriggerPacket::handle).add();

        // Player animation (Server -> Client)
        INSTANCE.messageBuilder(PlayerAnimationPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayerAnimationPacket::encode).decoder(PlayerAnimationPacket::decode)
                .consumerMainThread(PlayerAnimationPacket::handle).add();

        // === Crownless One fight start (Server -> Client) ===
        INSTANCE.messageBuilder(CrownlessOneFightStartPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CrownlessOneFightStartPacket::encode).decoder(CrownlessOneFightStartPacket::decode)
                .consumerMainThread(CrownlessOneFightStartPacket::handle).add();

        // === Solar flicker active state (Server -> Client) ===
        INSTANCE.messageBuilder(SolarFlickerActivePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SolarFlickerActivePacket::encode).decoder(SolarFlickerActivePacket::decode)
                .consumerMainThread(SolarFlickerActivePacket::handle).add();

        // === Fractured World effects (Server -> Client) ===
        INSTANCE.messageBuilder(FracturedWorldEffectsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FracturedWorldEffectsPacket::encode).decoder(FracturedWorldEffectsPacket::decode)
                .consumerMainThread(FracturedWorldEffectsPacket::handle).add();

        // === Control reversal (Server -> Client) ===
        INSTANCE.messageBuilder(ControlReversalPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ControlReversalPacket::encode).decoder(ControlReversalPacket::decode)
                .consumerMainThread(ControlReversalPacket::handle).add();

        // === Inventory shuffle (Server -> Client) ===
        INSTANCE.messageBuilder(InventoryShufflePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(InventoryShufflePacket::encode).decoder(InventoryShufflePacket::decode)
                .consumerMainThread(InventoryShufflePacket::handle).add();

        // === Maw dragged down (Server -> Client) ===
        INSTANCE.messageBuilder(MawDraggedDownPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MawDraggedDownPacket::encode).decoder(MawDraggedDownPacket::decode)
                .consumerMainThread(MawDraggedDownPacket::handle).add();

        // === VFX (Server -> Client) ===
        INSTANCE.messageBuilder(PlayVfxPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayVfxPacket::encode).decoder(PlayVfxPacket::decode)
                .consumerMainThread(PlayVfxPacket::handle).add();

        // === Projectile VFX (Server -> Client) ===
        INSTANCE.messageBuilder(PlayVfxProjectilePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayVfxProjectilePacket::encode).decoder(PlayVfxProjectilePacket::decode)
                .consumerMainThread(PlayVfxProjectilePacket::handle).add();

        // === VFX sequence (Server -> Client) ===
        INSTANCE.messageBuilder(PlayVfxSequencePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayVfxSequencePacket::encode).decoder(PlayVfxSequencePacket::decode)
                .consumerMainThread(PlayVfxSequencePacket::handle).add();

        // Weapon shiver (Server -> Client)
        INSTANCE.messageBuilder(WeaponShiverPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WeaponShiverPacket::encode).decoder(WeaponShiverPacket::decode)
                .consumerMainThread(WeaponShiverPacket::handle).add();
        // === World state: season and apex trials (Server -> Client) ===
        INSTANCE.messageBuilder(SyncSeasonPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSeasonPacket::encode).decoder(SyncSeasonPacket::decode)
                .consumerMainThread(SyncSeasonPacket::handle).add();

        // Gets id 144, client-bound, right after SyncSeasonPacket at 143. The grid panel entries
        // below start at 145.
        INSTANCE.messageBuilder(SyncApexTrialsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncApexTrialsPacket::encode).decoder(SyncApexTrialsPacket::decode)
                .consumerMainThread(SyncApexTrialsPacket::handle).add();

        // === Grid panel: open (Server -> Client), zone and day-mode toggles (Client -> Server) ===
        INSTANCE.messageBuilder(OpenGridPanelPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenGridPanelPacket::encode).decoder(OpenGridPanelPacket::decode)
                .consumerMainThread(OpenGridPanelPacket::handle).add();
        // Gets id 146, server-bound, between the client-bound OpenGridPanelPacket (145) and
        // GridDayModeTogglePacket (147).
        INSTANCE.messageBuilder(GridZoneTogglePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(GridZoneTogglePacket::encode).decoder(GridZoneTogglePacket::decode)
                .consumerMainThread(GridZoneTogglePacket::handle).add();
        // Server-bound. A new packet appended after it takes the next id without disturbing any
        // existing one. That is the only place an addition leaves all earlier ids unchanged, and
        // the registrations below were added there.
        INSTANCE.messageBuilder(GridDayModeTogglePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(GridDayModeTogglePacket::encode).decoder(GridDayModeTogglePacket::decode)
                .consumerMainThread(GridDayModeTogglePacket::handle).add();

        // === Body rig: launch, landing state and animation triggers (Server -> Client) ===
        // Appended after the final registration above, so every earlier id stays unchanged.
        INSTANCE.messageBuilder(RigLaunchPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RigLaunchPacket::encode).decoder(RigLaunchPacket::decode)
                .consumerMainThread(RigLaunchPacket::handle).add();
        // Gets id 149, client-bound, after RigLaunchPacket at 148. BodyAnimTriggerPacket at 150
        // completes the three client-bound rig entries. StrugglePacket at 151 is the server-bound
        // input that follows them.
        INSTANCE.messageBuilder(RigStatePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RigStatePacket::encode).decoder(RigStatePacket::decode)
                .consumerMainThread(RigStatePacket::handle).add();
        // Gets id 150, client-bound. Each entry from here to the end still takes its id from
        // nextId() in source order. Every number below depends on all 150 registrations above
        // being present and in the same order on both sides.
        INSTANCE.messageBuilder(BodyAnimTriggerPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BodyAnimTriggerPacket::encode).decoder(BodyAnimTriggerPacket::decode)
                .consumerMainThread(BodyAnimTriggerPacket::handle).add();
        // Struggle input while held (Client -> Server)
        INSTANCE.messageBuilder(StrugglePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(StrugglePacket::encode).decoder(StrugglePacket::decode)
                .consumerMainThread(StrugglePacket::handle).add();

        // === Body wounds: sync (Server -> Client), inspect stance (Client -> Server) ===
        INSTANCE.messageBuilder(SyncBodyWoundsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncBodyWoundsPacket::encode).decoder(SyncBodyWoundsPacket::decode)
                .consumerMainThread(SyncBodyWoundsPacket::handle).add();
        // Gets id 153, server-bound, after the client-bound SyncBodyWoundsPacket at 152 under the
        // same heading. TransientMaladyPacket at 154 and SyncApexPartsPacket at 155 follow as
        // client-bound entries.
        INSTANCE.messageBuilder(InspectStancePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(InspectStancePacket::encode).decoder(InspectStancePacket::decode)
                .consumerMainThread(InspectStancePacket::handle).add();

        // === Transient malady (Server -> Client) ===
        INSTANCE.messageBuilder(TransientMaladyPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TransientMaladyPacket::encode).decoder(TransientMaladyPacket::decode)
                .consumerMainThread(TransientMaladyPacket::handle).add();

        // === Apex parts visual (Server -> Client) ===
        INSTANCE.messageBuilder(SyncApexPartsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncApexPartsPacket::encode).decoder(SyncApexPartsPacket::decode)
                .consumerMainThread(SyncApexPartsPacket::handle).add();

        // === Difficulty screen request from the config screen (Client -> Server) ===
        INSTANCE.messageBuilder(RequestDifficultyScreenPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestDifficultyScreenPacket::encode).decoder(RequestDifficultyScreenPacket::decode)
                .consumerMainThread(RequestDifficultyScreenPacket::handle).add();

        // === Numb bending: bent structures (Server -> Client), wheel setup and commands (Client -> Server) ===
        INSTANCE.messageBuilder(SyncBentStructuresPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncBentStructuresPacket::encode).decoder(SyncBentStructuresPacket::decode)
                .consumerMainThread(SyncBentStructuresPacket::handle).add();
        // Gets id 158, server-bound, and decoded through a constructor taking the FriendlyByteBuf.
        // The client encodes it and the server rebuilds it from those bytes, so the constructor
        // must read fields in exactly the order encode writes them. It follows the client-bound
        // SyncBentStructuresPacket at 157.
        INSTANCE.messageBuilder(BendSetupPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BendSetupPacket::encode).decoder(BendSetupPacket::new)
                .consumerMainThread(BendSetupPacket::handle).add();
        // Gets id 159, server-bound and constructor-decoded like BendSetupPacket just above.
        // SyncNumbShellPacket, under the next heading, takes 160.
        INSTANCE.messageBuilder(BendCommandPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(BendCommandPacket::encode).decoder(BendCommandPacket::new)
                .consumerMainThread(BendCommandPacket::handle).add();

        // === Numb shell, Shardborn shapes and Monolith stance ===
        INSTANCE.messageBuilder(SyncNumbShellPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncNumbShellPacket::encode).decoder(SyncNumbShellPacket::decode)
                .consumerMainThread(SyncNumbShellPacket::handle).add();
        // Gets id 161, the only server-bound entry in this last group. It sits between
        // SyncNumbShellPacket (160) and SyncShardShapePacket (162), both client-bound.
        INSTANCE.messageBuilder(ShardbornShapePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ShardbornShapePacket::encode).decoder(ShardbornShapePacket::decode)
                .consumerMainThread(ShardbornShapePacket::handle).add();
        // Gets id 162, client-bound. Its name pairs it with ShardbornShapePacket above, but the
        // registration ties them in no way; each has its own codec and handler.
        INSTANCE.messageBuilder(SyncShardShapePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncShardShapePacket::encode).decoder(SyncShardShapePacket::decode)
                .consumerMainThread(SyncShardShapePacket::handle).add();
        // Gets id 163, client-bound, using the static decode factory like most of this group.
        INSTANCE.messageBuilder(SyncShardHeldPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncShardHeldPacket::encode).decoder(SyncShardHeldPacket::decode)
                .consumerMainThread(SyncShardHeldPacket::handle).add();
        // Gets id 164, client-bound. Each of the shard entries has its own discriminator, so a
        // handler here never receives one of the others' messages.
        INSTANCE.messageBuilder(SyncShardCooldownPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncShardCooldownPacket::encode).decoder(SyncShardCooldownPacket::decode)
                .consumerMainThread(SyncShardCooldownPacket::handle).add();
        // Gets id 165, client-bound, after the three shard sync entries at 162 to 164.
        INSTANCE.messageBuilder(SyncSeismicStancePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSeismicStancePacket::encode).decoder(SyncSeismicStancePacket::decode)
                .consumerMainThread(SyncSeismicStancePacket::handle).add();
        // Gets id 166, client-bound, and one of the few late entries decoded through a constructor
        // taking the FriendlyByteBuf rather than a static decode method.
        INSTANCE.messageBuilder(SyncBendPalettePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncBendPalettePacket::encode).decoder(SyncBendPalettePacket::new)
                .consumerMainThread(SyncBendPalettePacket::handle).add();
        // Gets id 167 and is the final registration, leaving packetId at 168. The next class added
        // after this line would get 168 without moving any existing id. SimpleChannel sends the
        // discriminator as a single byte, so ids 0 to 255 are available and 88 remain unused.
        INSTANCE.messageBuilder(ComposeScorePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ComposeScorePacket::encode).decoder(ComposeScorePacket::decode)
                .consumerMainThread(ComposeScorePacket::handle).add();

        // Reached only after every add() above returns without throwing, so this debug line shows
        // that all 168 types were registered. It is logged at debug level and may not appear with
        // a logger set to a higher threshold.
        SensoryAbyss.LOGGER.debug("Registered Sensory Abyss network packets");
    }

    // --- Helper methods for sending packets ---

    /**
     * Send a message to a specific player
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // PacketDistributor.PLAYER sends only over this one player's connection. The supplier is
        // evaluated inside send, at the moment of the call. A null player therefore fails there
        // with a NullPointerException, and no other player receives anything. The message class
        // must be one registered as PLAY_TO_CLIENT, and the call belongs on the server side.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Send a message to all players
     */
    public static <MSG> void sendToAll(MSG message) {
        // PacketDistributor.ALL takes no target, hence noArg(). It goes to every player on the
        // server's player list, whatever dimension they are in. With no players online nothing is
        // sent and no error is raised. The message is encoded at send time as usual.
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }

    /**
     * Send a message to all players tracking an entity
     */
    public static <MSG> void sendToTracking(MSG message, Entity entity) {
        // TRACKING_ENTITY sends to the players whose clients the server currently has tracking
        // this entity, as decided by its chunk map. If the entity is itself a player, that player
        // is left out, which is the only difference from sendToTrackingAndSelf. An entity that
        // nobody tracks produces no sends.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }

    /**
     * Send a message to all players tracking an entity, and to the entity itself if it is a player
     */
    public static <MSG> void sendToTrackingAndSelf(MSG message, Entity entity) {
        // TRACKING_ENTITY_AND_SELF reaches the same tracking players as sendToTracking. It also
        // sends to the entity itself when that entity is a server player, so a player's own client
        // receives updates about them. For a non-player entity it behaves exactly like
        // sendToTracking.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
    }

    /**
     * Send a message to all players near a point in the given level's dimension.
     */
    public static <MSG> void sendToNear(MSG message, Level level, double x, double y, double z, double radius) {
        // TargetPoint bundles the centre, the radius in blocks and the dimension key read from
        // level. Only players in that same dimension within radius of (x, y, z) receive the
        // message. For example, with radius 32 a player 20 blocks away in this level's dimension
        // gets it, while one 20 blocks away in another dimension does not. level is read only when
        // the supplier runs inside send, so a null level fails there.
        INSTANCE.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                x, y, z, radius, level.m_46472_())), message);
    }

    /**
     * Send a message to the server (client only)
     */
    public static <MSG> void sendToServer(MSG message) {
        // Sends over the client's own connection to the server, so the message class must be
        // registered as PLAY_TO_SERVER, or the server will not handle it. There is no target to
        // choose: a client has only one server to talk to.
        INSTANCE.sendToServer(message);
    }
}
