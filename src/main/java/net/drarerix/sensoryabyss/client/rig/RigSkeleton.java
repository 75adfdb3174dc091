package net.drarerix.sensoryabyss.client.rig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.model.player.BodyMeshBuilder;
import net.drarerix.sensoryabyss.client.model.player.BodyPart;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * What a {@link RigPose} has to know about the model it doesn't carry.
 *
 * <p>It names and orders the bones, and can read their rest poses and hierarchy.</p>
 */
@OnlyIn(Dist.CLIENT)
public interface RigSkeleton
{
    /** Number of slots the pose addresses. 'Index' is always a value under this. */
    int slotCount();

    /** A bone's name -> its slot, or -1 if the model has no such bone. */
    int slotOf(String partName);

    /** The name for a given slot, or {@code "?"} if out of range. */
    String nameOf(int slot);

    /**
     * The bone's part in the model, for use as a transform target.
     * <p>
     * May be {@code null} for a pose that is never applied to a real model.
     */
    @Nullable
    ModelPart partAt(int slot);

    /** Every bone name, by slot. */
    List<String> names();

    /** The parent bone's slot, or {@code -1} if there is none. */
    default int parentOf(final int slot)
    {
        // By default no bone has a parent, so every slot is treated as a root.
        return -1;
    }

    /**
     * The rest pose of a bone - i.e. where it stands before any layer moves it.
     *
     * <p>Written into {@code into} rather than returned, so no array is allocated per call.
     * A slot without a part rests at the origin.</p>
     *
     * @param into  receives {@code x, y, z}, in the model's own pixel units
     */
    default void restOf(final int slot, final float[] into)
    {
        // into must hold at least three floats.
        final ModelPart part = partAt(slot);
        if (part == null)
        {
            into[0] = into[1] = into[2] = 0;
            return;
        }

        // Reads the part's stored initial pose rather than its live x, y, z, so writes made while
        // animating do not move the rest.
        final PartPose pose = part.m_233566_();
        into[0] = pose.f_171405_;
        into[1] = pose.f_171406_;
        into[2] = pose.f_171407_;
    }

    /**
     * The player's model as a skeleton, addressed by {@link BodyPart}.
     */
    final class OfPlayer implements RigSkeleton
    {
        private final boolean slim;

        public OfPlayer(final boolean slim)
        {
            this.slim = slim;
        }

        /**
         * Where this slot's bone rests on a player, before any layer has moved it. See
         * {@link BodyMeshBuilder#restPoseOf}.
         */
        @Override
        public void restOf(final int slot, final float[] into)
        {
            // Out-of-range slots and parts with no segment rest at the origin.
            if (slot < 0 || slot >= BodyPart.COUNT) { into[0] = into[1] = into[2] = 0; return; }

            final BodyPart part = BodyPart.ALL[slot];
            if (part.segment() == null) { into[0] = into[1] = into[2] = 0; return; }

            // The slim flag selects which layout's rest values are read. Only the first three
            // values are used.
            final float[] rest = BodyMeshBuilder.restPoseOf(slim, part.partName());
            into[0] = rest[0];
            into[1] = rest[1];
            into[2] = rest[2];
        }

        @Override
        public int slotCount()
        {
            return BodyPart.COUNT;
        }

        @Override
        public int slotOf(final String partName)
        {
            final BodyPart p = BodyPart.byName(partName);
            return p == null ? -1 : p.index();
        }

        @Override
        public String nameOf(final int slot)
        {
            return slot >= 0 && slot < BodyPart.ALL.length ? BodyPart.ALL[slot].partName() : "?";
        }

        /** The player model is addressed by {@link BodyPart}, not by these slots. */
        @Override
        @Nullable
        public ModelPart partAt(final int slot)
        {
            // Always null, which is why this class overrides restOf instead of relying on the
            // default.
            return null;
        }

        @Override
        public List<String> names()
        {
            // A fresh list is built on every call.
            final List<String> out = new ArrayList<>(BodyPart.COUNT);
            for (BodyPart p : BodyPart.ALL) out.add(p.partName());
            return out;
        }
    }

    /**
     * A model's skeleton, read straight off the model's own {@linkplain ModelPart hierarchy}.
     *
     * <p>
     * The root itself is kept as a bone named {@code "root"}, so animations can target
     * whole-model motion.
     * </p>
     */
    final class OfModel implements RigSkeleton
    {
        private final List<String> names   = new ArrayList<>();
        /**
         * names, parts and parents are parallel lists whose index is the slot. slots maps a name
         * back to that index.
         */
        private final Map<String, Integer> slots = new HashMap<>();
        private final List<ModelPart> parts = new ArrayList<>();
        private final List<Integer> parents = new ArrayList<>();

        /** Walk a model, by its root, naming and ordering its bones. */
        public OfModel(final ModelPart root)
        {
            // The root always takes slot 0, with parent -1.
            walk(root, "root", -1);
        }

        /**
         * Bone names seen more than once. Only the first bone with a name gets a slot, since an
         * animation addresses bones by name; each duplicate is warned about once.
         */
        private final Set<String> duplicates = new HashSet<>();

        private void walk(final ModelPart part, final String name, final int parent)
        {
            // A repeated name gets no slot of its own, but its children are still walked below.
            if (slots.containsKey(name))
            {
                if (duplicates.add(name))
                {
                    SensoryAbyss.LOGGER.warn("[Rig] model has more than one bone called '{}' - only the first can be animated, because an animation names bones and that name is now ambiguous.", name);
                }
            }
            else
            {
                // Assign this bone its slot before walking its subtree, so its children can
                // record it as their parent.
                slots.put(name, names.size());
                names.add(name);
                parts.add(part);
                parents.add(parent);
            }

            // Walk the children actually present, in alphabetical order. A duplicate's children
            // hang off the first bone with that name.
            final int mine = slots.get(name);
            // Sorting fixes the slot order regardless of the map's iteration order. The walk is
            // depth-first pre-order, so a parent's slot is always below its children's.
            final List<String> childNames = new ArrayList<>(childrenOf(part).keySet());
            Collections.sort(childNames);
            for (String child : childNames) walk(childrenOf(part).get(child), child, mine);
        }

        /** Direct children of a part, by name. */
        private static Map<String, ModelPart> childrenOf(final ModelPart part)
        {
            return RigPartNames.childrenOf(part);
        }

        @Override
        public int parentOf(final int slot)
        {
            return slot < 0 || slot >= parents.size() ? -1 : parents.get(slot);
        }

        @Override
        public int slotCount()
        {
            return names.size();
        }

        @Override
        public int slotOf(final String partName)
        {
            final Integer i = slots.get(partName);
            return i == null ? -1 : i;
        }

        @Override
        public String nameOf(final int slot)
        {
            return slot < 0 || slot >= names.size() ? "?" : names.get(slot);
        }

        @Override
        @Nullable
        public ModelPart partAt(final int slot)
        {
            return slot < 0 || slot >= parts.size() ? null : parts.get(slot);
        }

        @Override
        public List<String> names()
        {
            // An unmodifiable copy, so callers cannot change the slot order.
            return List.copyOf(names);
        }
    }
}
