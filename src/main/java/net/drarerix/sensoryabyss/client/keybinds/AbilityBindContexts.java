package net.drarerix.sensoryabyss.client.keybinds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ShatteredSenseMode;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.client.hud.SubclassAbilityRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Groups a player's ability slots into labelled contexts for the bind page.
 * A context is one family of slots that are live together; slots in
 * different contexts may share keys freely.
 */
@OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
public final class AbilityBindContexts {

    /**
     * Not instantiable; every member is static.
     */
    private AbilityBindContexts() {}

    /**
     * Within one forPlayer result each label appears once and slots is never empty.
     */
    public record Context(String label, String note, List<SubclassAbilityRegistry.Slot> slots) {}

    /**
     * The class-owned slot list the dispatchers match against.
     */
    public static List<SubclassAbilityRegistry.Slot> liveSlots(IPlayerClassData data) {
        if (data == null || !data.hasClass()) return List.of();
        // Class slots come before verb slots. resolve takes the first match, so a verb slot that
        // shares a chord with a class slot is never reached.
        List<SubclassAbilityRegistry.Slot> out =
                new ArrayList<>(SubclassAbilityRegistry.getSlots(data));
        // A Blinded with a subclass also carries that subclass's verb slots.
        if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_BLINDED && data.hasSubclass()) {
            out.addAll(SubclassAbilityRegistry.blindedVerbSlots(data.getSubclass()));
        }
        return out;
    }

    /**
     * The contexts for this player, in display order. Empty for a
     * classless player; per-instrument contexts for the Deafened; a loadout
     * plus per-sense contexts for the Shattered.
     */
    public static List<Context> forPlayer(IPlayerClassData data) {
        List<Context> out = new ArrayList<>();
        // Null or classless data gives an empty but mutable list.
        if (data == null || !data.hasClass()) return out;
        IPlayerClassData.AfflictionClass cls = data.getAfflictionClass();
        IPlayerClassData.Subclass sub = data.hasSubclass() ? data.getSubclass() : null;

        // Arrow cases never fall through, so each class builds only its own contexts.
        switch (cls) {
            case THE_NUMB -> {
                // Shardborn has no bindable contexts.
                if (sub == IPlayerClassData.Subclass.SHARDBORN) break;
                if (sub == IPlayerClassData.Subclass.MONOLITH) {
                    add(out, "The Monolith", "raises and commands live on their own two keys",
                            SubclassAbilityRegistry.subclassSlots(IPlayerClassData.Subclass.MONOLITH));
                } else {
                    add(out, "The Numb", null, SubclassAbilityRegistry.classSlots(cls));
                }
            }
            case THE_DEAFENED -> {
                // One context per active instrument.
                for (InstrumentRole ir : InstrumentRole.ACTIVE) {
                    // Roles appear in InstrumentRole.ACTIVE order. A role with no wheel slots adds
                    // nothing, because add() drops empty lists.
                    add(out, instrumentLabel(ir), "live only while this instrument is selected",
                            SubclassAbilityRegistry.deafenedWheelSlots(data, ir));
                }
            }
            case THE_UNFED -> {
                // The Corpse Eater runs every mutation live together, so
                // they all form one context.
                if (sub == IPlayerClassData.Subclass.CORPSE_EATER) {
                    add(out, "The body", "every mutation is live together \u2014 these cannot share keys",
                            SubclassAbilityRegistry.apexAllSlots());
                } else if (sub != null && sub != IPlayerClassData.Subclass.NONE) {
                    add(out, subclassLabel(sub), null, SubclassAbilityRegistry.subclassSlots(sub));
                } else {
                    add(out, "The Unfed", null, SubclassAbilityRegistry.classSlots(cls));
                }
            }
            case THE_SHATTERED -> {
                // The loadout, then one context per sense; SOUND splits
                // further per active instrument.
                add(out, "Loadout", "live in every sense", SubclassAbilityRegistry.shatteredLoadoutSlots(data));
                // Senses appear in enum declaration order.
                for (ShatteredSenseMode m : ShatteredSenseMode.values()) {
                    if (m == ShatteredSenseMode.SOUND) {
                        for (InstrumentRole ir : InstrumentRole.ACTIVE) {
                            List<SubclassAbilityRegistry.Slot> s =
                                    SubclassAbilityRegistry.shatteredSenseSlots(data, m, ir);
                            // The instrument name in each SOUND label keeps the per-instrument
                            // contexts apart under add()'s first-label-wins rule.
                            add(out, m.getDisplayName() + " \u2014 " + instrumentLabel(ir),
                                    "live only on this sense, with this instrument", s);
                        }
                    } else {
                        add(out, m.getDisplayName(), "live only on this sense",
                                SubclassAbilityRegistry.shatteredSenseSlots(data, m, null));
                    }
                }
            }
            case THE_BLINDED -> {
                // A Blinded with a subclass gets its verb wheel as its own
                // context, ahead of the kit.
                if (sub != null && sub != IPlayerClassData.Subclass.NONE) {
                    add(out, subclassLabel(sub) + " \u2014 verbs",
                            "the verb wheel; all live together",
                            SubclassAbilityRegistry.blindedVerbSlots(sub));
                }
                // The kit is added after the verb context, so the verbs are listed first.
                addKitOf(out, cls, sub);
            }
            default -> addKitOf(out, cls, sub);
        }
        return out;
    }

    /**
     * Real key mappings whose {@link ClassKeyContext} applies to the given
     * class.
     */
    public static List<KeyMapping> classKeys(IPlayerClassData.AfflictionClass owner) {
        List<KeyMapping> out = new ArrayList<>();
        Options opts = Minecraft.getInstance().options;
        if (opts == null || owner == null || owner == IPlayerClassData.AfflictionClass.NONE) return out;
        // A shared class context also applies to the Shattered. So for THE_SHATTERED this returns
        // the Blinded, Deafened, Numb, Anosmiac and Unfed mappings too.
        for (KeyMapping km : opts.keyMappings) {
            if (km != null
                    && km.getKeyConflictContext() instanceof ClassKeyContext ctx
                    && ctx.appliesTo(owner)) {
                out.add(km);
            }
        }
        return out;
    }

    private static void addKitOf(List<Context> out, IPlayerClassData.AfflictionClass cls,
                                 IPlayerClassData.Subclass sub) {
        // Subclass slots replace class slots outright. If subclassSlots returns an empty list,
        // add() drops it and no kit context appears; only a null result falls back to the class
        // slots.
        List<SubclassAbilityRegistry.Slot> bySub =
                sub != null && sub != IPlayerClassData.Subclass.NONE
                        ? SubclassAbilityRegistry.subclassSlots(sub) : null;
        if (bySub != null) {
            add(out, subclassLabel(sub), null, bySub);
        } else {
            add(out, className(cls), null, SubclassAbilityRegistry.classSlots(cls));
        }
    }

    private static void add(List<Context> out, String label, String note,
                            List<SubclassAbilityRegistry.Slot> slots) {
        // A Context is never created with no slots.
        if (slots == null || slots.isEmpty()) return;
        // A repeated label keeps only the first context.
        for (Context c : out) if (c.label().equals(label)) return;
        out.add(new Context(label, note, slots));
    }

    /**
     * The bindIds that share a chord with another bind in the same context.
     * {@link AbilityBinds#resolve} returns the first match per chord, so one
     * of each clashing pair would be shadowed.
     */
    public static Set<String> conflicts(IPlayerClassData.AfflictionClass cls,
                                        List<Context> contexts) {
        Set<String> clashing = new LinkedHashSet<>();
        if (cls == null || contexts == null) return clashing;
        for (Context ctx : contexts) {
            // seen is reset per context, so one chord used in two contexts is not a clash.
            Map<String, String> seen = new LinkedHashMap<>();
            for (SubclassAbilityRegistry.Slot s : ctx.slots()) {
                AbilityBinds.Bind b = AbilityBinds.get(cls, s.bindId);
                if (b.isUnbound()) continue;
                // Chords are compared by their display label, so two binds clash whenever they
                // render the same.
                String k = b.display();
                String prior = seen.putIfAbsent(k, s.bindId);
                // An equal id is the same bind listed twice, not a clash. A third bind on a chord
                // is paired with the first one, which is already in the set.
                if (prior != null && !prior.equals(s.bindId)) {
                    clashing.add(prior);
                    clashing.add(s.bindId);
                }
            }
        }
        return clashing;
    }

    /**
     * Binds whose chord matches a real key mapping.
     *
     * @return bindId to the clashing mapping's translated name
     */
    public static Map<String, String> overlapsWithKeyMappings(IPlayerClassData.AfflictionClass cls,
                                                              List<Context> contexts) {
        Map<String, String> out = new LinkedHashMap<>();
        if (cls == null || contexts == null) return out;
        Options opts = Minecraft.getInstance().options;
        if (opts == null) return out;
        // Each bind is checked once, even if it appears in several contexts.
        Set<String> done = new LinkedHashSet<>();
        for (Context ctx : contexts) {
            for (SubclassAbilityRegistry.Slot s : ctx.slots()) {
                if (!done.add(s.bindId)) continue;
                AbilityBinds.Bind b = AbilityBinds.get(cls, s.bindId);
                if (b.isUnbound()) continue;
                // Mappings with any other conflict context are always checked. Class-scoped ones
                // are checked by whether the class is in their context's population.
                for (KeyMapping km : opts.keyMappings) {
                    if (km == null || km.isUnbound()) continue;
                    // A class-scoped mapping only counts for classes its context applies to.
                    if (km.getKeyConflictContext() instanceof ClassKeyContext ctxOwner
                            && !ctxOwner.appliesTo(cls)) continue;
                    // Key and modifier must both match exactly. Only the first matching mapping is
                    // reported for a bind.
                    if (km.getKey().equals(b.key()) && km.getKeyModifier() == b.modifier()) {
                        out.put(s.bindId, Component.translatable(km.getName()).getString());
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static String instrumentLabel(InstrumentRole r) {
        return r.displayName();
    }

    private static String subclassLabel(IPlayerClassData.Subclass s) {
        // Only the first letter is upper-cased; e.g. CORPSE_EATER becomes "Corpse eater".
        String n = s.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    private static String className(IPlayerClassData.AfflictionClass c) {
        // E.g. THE_UNFED becomes "The unfed".
        String n = c.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
