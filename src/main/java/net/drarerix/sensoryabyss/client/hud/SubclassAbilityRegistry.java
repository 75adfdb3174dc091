package net.drarerix.sensoryabyss.client.hud;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.apex.ApexMutation;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.shattered.ShatteredAbility;
import net.drarerix.sensoryabyss.classes.subclasses.smell.MiasmaWalkerSubclass;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSubclass;
import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.deafened.ClientInstrumentMode;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Defines the subclass ability wheel: which key triggers which ability, its synced NBT cooldown key,
 * and its max cooldown.
 */
public final class SubclassAbilityRegistry {

    private SubclassAbilityRegistry() {}

    /** True only on the physical client — guards {@link Minecraft} access during common setup. */
    private static boolean onClient() {
        // This is the physical side, so it is also true for the integrated server inside a
        // single-player client.
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    /** The ULTIMATE cooldown NBT key (shared across subclasses). */
    private static final String NBT_ULT_CD = "ULT_Cooldown";

    /** How a wheel slot's release is dispatched. */
    public enum DynamicKind {
        NONE,
        /** Numb absorb/shed slot. */
        NUMB_ABSORB
    }

    /** One wheel slot: the key to hold, a short label, and its synced cooldown + max duration. */
    public static final class Slot {
        public final String key;
        public final String shortName;
        public final String cooldownNbt;
        public final int maxCooldownTicks;
        /** Cost shown on the slot, or 0 if none. */
        public final int cost;
        /** NBT key for an ACTIVE-duration timer (e.g. an active ability's expiry), or null. */
        public final String activeNbt;
        /** Max active-duration ticks (fill denominator for {@link #activeNbt}). 0 = no duration ring. */
        public final int maxActiveTicks;
        /** How a release dispatches; {@link DynamicKind#NONE} = a fixed press. */
        public final DynamicKind dynamicKind;

        /**
         * The shorter constructors default to no active-duration timer (null, 0) and a fixed press
         * (NONE).
         */
        public Slot(String key, String shortName, String cooldownNbt, int maxCooldownTicks, int cost) {
            this(key, shortName, cooldownNbt, maxCooldownTicks, cost, null, 0, DynamicKind.NONE);
        }
        public Slot(String key, String shortName, String cooldownNbt, int maxCooldownTicks, int cost,
                    String activeNbt, int maxActiveTicks) {
            this(key, shortName, cooldownNbt, maxCooldownTicks, cost, activeNbt, maxActiveTicks, DynamicKind.NONE);
        }
        public Slot(String key, String shortName, String cooldownNbt, int maxCooldownTicks, int cost,
                    DynamicKind dynamicKind) {
            this(key, shortName, cooldownNbt, maxCooldownTicks, cost, null, 0, dynamicKind);
        }
        /**
         * A null cooldownNbt with maxCooldownTicks 0 means the slot shows no cooldown ring.
         */
        public Slot(String key, String shortName, String cooldownNbt, int maxCooldownTicks, int cost,
                    String activeNbt, int maxActiveTicks, DynamicKind dynamicKind) {
            this.key = key;
            this.shortName = shortName;
            this.cooldownNbt = cooldownNbt;
            this.maxCooldownTicks = maxCooldownTicks;
            this.cost = cost;
            this.activeNbt = activeNbt;
            this.maxActiveTicks = maxActiveTicks;
            this.dynamicKind = dynamicKind;
        }
    }

    /** Class/subclass-based wheel: the subclass wheel if it has one, otherwise the class wheel. */
    public static List<Slot> getSlots(IPlayerClassData.AfflictionClass cls, IPlayerClassData.Subclass sub) {
        // A null or NONE class gets an empty, immutable wheel.
        if (cls == null || cls == IPlayerClassData.AfflictionClass.NONE) return List.of();
        if (sub != null && sub != IPlayerClassData.Subclass.NONE) {
            List<Slot> bySub = forSubclass(sub);
            // forSubclass returns null when a subclass has no wheel of its own, and the class
            // wheel is used instead.
            if (bySub != null) return bySub;
        }
        return forClass(cls);
    }

    /** The wheel the player actually holds: the loadout wheel for The Shattered, the rest by class. */
    public static List<Slot> getSlots(IPlayerClassData data) {
        if (data == null) return List.of();
        // The Shattered wheel comes from the loadout, so the subclass is never consulted for this
        // class.
        if (data.getAfflictionClass()
                == IPlayerClassData.AfflictionClass.THE_SHATTERED) return forShattered(data);
        return getSlots(data.getAfflictionClass(), data.getSubclass());
    }

    /** Keys for the Shattered loadout slots V/C/U/1/2/3, in loadout order. */
    private static final String[] SHATTERED_SLOT_KEYS = {"V", "C", "U", "1", "2", "3"};

    /**
     * The Shattered wheel: one slot per filled loadout slot (empty or unknown ones are left out),
     * followed by the sense row for the current sense.
     */
    private static List<Slot> forShattered(IPlayerClassData data) {
        List<Slot> slots = new ArrayList<>();
        // The index i is both the loadout slot index and the key index, so SHATTERED_SLOT_KEYS
        // must stay in loadout order; its length of 6 limits how many loadout slots are read.
        for (int i = 0; i < SHATTERED_SLOT_KEYS.length; i++) {
            String id = data.getLoadoutSlot(i);
            if (id == null || id.isEmpty()) continue; // an empty socket isn't on the wheel
            ShatteredAbility a = ShatteredAbility.fromId(id);
            // Ids that no longer resolve to an ability are dropped instead of failing the whole
            // wheel.
            if (a == null) continue;
            // No per-slot cooldown shown.
            slots.add(new Slot(SHATTERED_SLOT_KEYS[i], shatteredShortName(a), null, 0, 0));
        }
        slots.addAll(shatteredSenseSlots(data));
        return slots;
    }

    /** The sense row: SIGHT's two verbs, or Play plus the selected instrument's by-heart songs. */
    private static List<Slot> shatteredSenseSlots(IPlayerClassData data) {
        List<Slot> slots = new ArrayList<>();
        // Off the physical client the sense row is empty and the wheel holds only loadout slots,
        // because sense mode and instrument selection are client state.
        if (!onClient()) return slots;
        switch (ShatteredSenseMode.getClientMode()) {
            case SIGHT -> {
                slots.add(new Slot("◉", "Take", null, 0, 0));
                slots.add(new Slot("◉", "Eyes", null, 0, 0));
            }
            case SOUND -> {
                slots.add(new Slot("P", "Play", null, 0, 0));
                // One slot per by-heart song on the selected instrument, with its cost.
                InstrumentRole role = ClientInstrumentMode.selectedRole();
                InstrumentState st = data.getInstrument(role);
                if (st != null) {
                    // Keys use the 1-based song index and gaps keep their numbers; by-heart songs
                    // in slots 0 and 2 show as ♪1 and ♪3.
                    for (int i = 0; i < st.unlockedSlots(); i++) {
                        if (!st.isByHeart(i)) continue;
                        ComposedSpell song = st.spell(i);
                        if (song == null) continue;
                        String name = song.name();
                        // Names longer than 5 characters are cut to 5, so "Lullaby" becomes
                        // "Lulla"; shorter names are kept whole.
                        slots.add(new Slot("♪" + (i + 1),
                                name.length() > 5 ? name.substring(0, 5) : name, null, 0, song.cost()));
                    }
                }
            }
            default -> { } // no sense row
        }
        return slots;
    }

    private static String shatteredShortName(ShatteredAbility a) {
        return switch (a) {
            case ECHO_PULSE -> "Echo";
            case SHOCKWAVE_CONE -> "Cone";
            case MATERIAL_LASH -> "Lash";
            case BRACE -> "Brace";
            case AVALANCHE -> "Avln";
            case TOXIC_EXHALE -> "Toxic";
            case SIPHON_STRIKE -> "Siphn";
            case SENSORY_OVERLOAD -> "Ovrld";
            case UNSTOPPABLE -> "Unstp";
            case IMMOVABLE -> "Immov";
            case CONVERGENCE_NOVA -> "Nova";
            case PAIN_CONDUIT -> "Pain";
            default -> a.displayName;
        };
    }

    private static List<Slot> forSubclass(IPlayerClassData.Subclass sub) {
        return switch (sub) {
            case SHARDBORN -> List.of(
                    new Slot("V", "Absb", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("1", "Strk", "Shard_StrikeCd", 160, 0),
                    new Slot("C", "Shrap", "Shard_ShrapnelCd", 500, 0),
                    new Slot("X", "Shed", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("U", "Cata", "ULT_Cooldown", 4800, 0, "Shard_ZoneTicks", 120),
                    new Slot("Y", "Trsc", null, 0, 0));
            case MONOLITH -> List.of(
                    new Slot("V", "Absb", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("1", "Frtfy", "Mono_FortifyCd", 400, 0, "Mono_FortifyTicks", 120),
                    new Slot("C", "Encr", "Mono_EncrustCd", 700, 0, "Mono_EncrustTicks", 240),
                    new Slot("X", "Shed", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("U", "Petr", "ULT_Cooldown", 2400, 0, "Mono_PetrifyTicks", 300),
                    new Slot("Y", "Trsc", null, 0, 0));
            case HARMONIC -> null;           // no subclass wheel: falls back to the class wheel
            case NECROMANCER -> List.of(
                    new Slot("✦", "Sacrifice", null, 0, 0),
                    new Slot("U", "March", "ULT_Cooldown", 4800, 0));
            case SPOREWEAVER -> List.of(
                    new Slot("✦", "Infuse",  "SW_InfuseCD", SporeweaverSubclass.infuseCdTicks(), 0),
                    new Slot("✦", "Reclaim", null, 0, 0),
                    new Slot("V", "Focus",   null, 0, 0),
                    anosmiacScarSlot(), anosmiacCycleSlot(), anosmiacCleanseSlot(),   // scar family
                    new Slot("U", "Answers", "SW_UltCD", SporeweaverSubclass.landWakesCdTicks(), 0),
                    new Slot("Y", "Trsc", null, 0, 0));
            case MIASMA_WALKER -> List.of(
                    new Slot("✦", "Bottle", null, 0, 0),
                    new Slot("✦", "Drink",  "MW_DrinkCD", MiasmaWalkerSubclass.drinkCdTicks(), 0),
                    new Slot("✦", "Throw",  "MW_ThrowCD", MiasmaWalkerSubclass.throwCdTicks(), 0),
                    new Slot("Sn+V", "Tgt", null, 0, 0),
                    anosmiacScarSlot(), anosmiacCycleSlot(), anosmiacCleanseSlot(),        // scar family
                    new Slot("U", "Ctcl", "MW_UltCD", MiasmaWalkerSubclass.catastrophicCdTicks(), 0),
                    new Slot("Y", "Trsc", null, 0, 0));
            case RADIANT -> List.of(
                    new Slot("V", "Verbs", null, 0, 0),
                    new Slot("U", "Sun", null, 0, 0, "RadFalseSunTicks", 400));
            case SHADE -> List.of(
                    new Slot("V", "Verbs", null, 0, 0),
                    new Slot("U", "Murdr", null, 0, 0, "ShadeMurderTicks", 300));
            case FREQUENCY_RIDER -> null;    // no subclass wheel: falls back to the class wheel
            case CORPSE_EATER -> {
                // One slot per active live apex mutation (deduplicated, in order), then Ascend.
                List<Slot> slots = new ArrayList<>();
                // The LinkedHashSet keeps first-seen order and drops repeats, so a twin id that is
                // also in apexLive appears once, at its earlier position.
                LinkedHashSet<String> liveIds = new LinkedHashSet<>();
                for (String id : ClientCache.apexLive) {
                    if (id != null && !id.isEmpty()) liveIds.add(id);
                }
                // An empty twin id is skipped, the same as empty entries in apexLive.
                if (!ClientCache.apexTwinLive.isEmpty()) {
                    liveIds.add(ClientCache.apexTwinLive);
                }
                for (String id : liveIds) {
                    ApexMutation m = ApexMutation.byId(id);
                    // Ids with no known mutation, and mutations that are not active, get no slot.
                    if (m != null && m.active) {
                        slots.add(new Slot("✦", m.displayName, m.cooldownNbtKey(), m.cooldownTicks, 0));
                    }
                }
                // Ascend is the only PERMANENT wheel entry.
                slots.add(new Slot("U", "Ascend", "ULT_Cooldown", 4800, 0));
                yield slots;
            }
            default -> null;
        };
    }

    /**
     * The Deafened wheel: Play, then one slot per by-heart song on the selected instrument (with its
     * cost), then Trsc. Empty slots are left out, so the wheel holds exactly the songs in hand.
     */
    private static List<Slot> deafenedWheelSlots() {
        // Play is always first and Trsc always last, whatever songs sit between them.
        List<Slot> slots = new ArrayList<>();
        slots.add(new Slot("V", "Play", null, 0, 0));
        // The side check must come before touching Minecraft. Off the client, or with no player
        // loaded, the wheel is just Play and Trsc.
        Minecraft mc = onClient() ? Minecraft.m_91087_() : null;
        if (mc != null && mc.f_91074_ != null) {
            IPlayerClassData data =
                    mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).orElse(null);
            // Songs come from the currently selected instrument role.
            InstrumentRole role = ClientInstrumentMode.selectedRole();
            // Missing class data is treated the same as having no instrument state.
            InstrumentState st = data == null ? null : data.getInstrument(role);
            if (st != null) {
                for (int i = 0; i < st.unlockedSlots(); i++) {
                    if (!st.isByHeart(i)) continue;
                    ComposedSpell song = st.spell(i);
                    if (song == null) continue;
                    String name = song.name();
                    slots.add(new Slot("♪" + (i + 1),
                            name.length() > 5 ? name.substring(0, 5) : name, null, 0, song.cost()));
                }
            }
        }
        slots.add(new Slot("Y", "Trsc", null, 0, 0));
        return slots;
    }

    private static List<Slot> forClass(IPlayerClassData.AfflictionClass cls) {
        return switch (cls) {
            case THE_NUMB -> List.of(
                    new Slot("V", "Absb", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("X", "Shed", null, 0, 0, DynamicKind.NUMB_ABSORB),
                    new Slot("Y", "Trsc", null, 0, 0));
            case THE_DEAFENED -> deafenedWheelSlots();  // dynamic per-song wheel
            case THE_ANOSMIAC -> List.of(anosmiacScarSlot(), anosmiacCycleSlot(), anosmiacCleanseSlot());
            default -> List.of();
        };
    }

    /** Scar family shared by the Anosmiac wheel and its subclass wheels. */
    private static Slot anosmiacScarSlot() {
        // The maximum is read from config on every call, so each new wheel picks up the current
        // value.
        return new Slot("✦", "Scar", "AN_ScarCd", Config.COMMON.scarActiveCdTicks.get(), 0);
    }
    private static Slot anosmiacCycleSlot() {
        return new Slot("✦", "CycSc", null, 0, 0);
    }
    private static Slot anosmiacCleanseSlot() {
        return new Slot("✦", "Clns", "AN_CleanseCd", Config.COMMON.scarCleanseCdTicks.get(), 0);
    }

    /** Every distinct cooldown NBT key used by the subclass wheels. */
    public static List<String> allCooldownNbtKeys() {
        // Only subclass wheels are scanned, so class-wheel keys appear here only when a subclass
        // wheel repeats them. Keys are kept in first-seen order across Subclass.values(), and the
        // shared ULT_Cooldown appears once. The Corpse Eater entries depend on ClientCache at the
        // moment of the call.
        List<String> keys = new ArrayList<>();
        for (IPlayerClassData.Subclass s : IPlayerClassData.Subclass.values()) {
            List<Slot> slots = forSubclass(s);
            if (slots == null) continue;
            for (Slot slot : slots) {
                if (slot.cooldownNbt != null && !keys.contains(slot.cooldownNbt)) keys.add(slot.cooldownNbt);
            }
        }
        return keys;
    }
}
