package net.drarerix.sensoryabyss.classes.anosmiac.mix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;

/**
 * A Miasma Walker mix — the payload of a vial. Stored as NBT on the vial ItemStack under
 * {@link #TAG}.
 */
public final class MixData {
    /**
     * Key under the stack's tag that holds the saved mix.
     */
    public static final String TAG = "MixData";

    public String base = "";
    public String base2 = ""; // second base of the mix
    public float potency = 0f;
    /**
     * Used until load replaces it; a loaded mix is floored at 20.
     */
    public int duration = 200;               // ticks
    public final List<String> catalysts = new ArrayList<>(); // ResourceLocation strings, in slot order
    public final List<String> payloads = new ArrayList<>();  // payload ids contributed by catalysts
    public String reaction = "";             // reaction id (empty = none) — the discovery key
    public String reactionName = "";         // display name of the reaction
    public long ageStamp = 0;                // brew-time stamp (epoch millis)

    /** True if a still has brewed this mix (it has catalysts or a reaction). */
    public boolean isBrewed() { return !catalysts.isEmpty() || !reaction.isEmpty(); }

    /**
     * Writes every field; load reads the same keys back.
     */
    public CompoundTag save() {
        var tag = new CompoundTag();
        tag.m_128359_("base", base);
        tag.m_128359_("base2", base2);
        tag.m_128350_("potency", potency);
        tag.m_128405_("duration", duration);
        var cats = new ListTag();
        for (String c : catalysts) cats.add(StringTag.m_129297_(c));
        tag.m_128365_("catalysts", cats);
        var pays = new ListTag();
        for (String p : payloads) pays.add(StringTag.m_129297_(p));
        tag.m_128365_("payloads", pays);
        tag.m_128359_("reaction", reaction);
        tag.m_128359_("reactionName", reactionName);
        tag.m_128356_("ageStamp", ageStamp);
        return tag;
    }

    public static MixData load(CompoundTag tag) {
        var d = new MixData();
        // A null tag yields a default mix rather than an error.
        if (tag == null) return d;
        d.base = tag.m_128461_("base");
        d.base2 = tag.m_128461_("base2");
        d.potency = tag.m_128457_("potency");
        // A missing or zero duration reads as 20 ticks.
        d.duration = Math.max(20, tag.m_128451_("duration"));
        // Type 8 is the NBT string tag type; the lists keep their saved order.
        var cats = tag.m_128437_("catalysts", 8);
        for (int i = 0; i < cats.size(); i++) d.catalysts.add(cats.m_128778_(i));
        var pays = tag.m_128437_("payloads", 8);
        for (int i = 0; i < pays.size(); i++) d.payloads.add(pays.m_128778_(i));
        d.reaction = tag.m_128461_("reaction");
        d.reactionName = tag.m_128461_("reactionName");
        d.ageStamp = tag.m_128454_("ageStamp");
        return d;
    }

    /** Read the MixData off a vial stack (null if none). */
    public static MixData of(ItemStack stack) {
        // Returns null for an empty stack, a stack without a tag, or one missing the mix key.
        if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128441_(TAG)) return null;
        return load(stack.m_41783_().m_128469_(TAG));
    }

    /** Write this MixData onto a vial stack. */
    public void applyTo(ItemStack stack) {
        // Replaces any mix already on the stack and keeps the stack's other tag entries.
        stack.m_41784_().m_128365_(TAG, save());
    }
}
