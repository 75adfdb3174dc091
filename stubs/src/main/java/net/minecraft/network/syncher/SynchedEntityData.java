// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.SynchedEntityData: only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** An entity's synched values, by accessor id (the stand-in keeps both sides in one process). */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, Object> defaults = new HashMap<>();
    private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();
    private final java.util.Set<Integer> dirtyIds = new java.util.TreeSet<>();
    private boolean dirty;

    /** One synched value as the data packet carries it. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids go on from the nearest superclass that defined any. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID_BY_CLASS.containsKey(clazz)) {
            id = LAST_ID_BY_CLASS.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID_BY_CLASS.containsKey(c)) {
                    id = LAST_ID_BY_CLASS.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID_BY_CLASS.put(clazz, id);
        return serializer.m_135021_(id);
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (values.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        values.put(id, value);
        defaults.put(id, value);
        serializers.put(id, key.m_135016_());
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        int id = key.m_135015_();
        if (!values.containsKey(id)) throw new IllegalArgumentException("Unknown data value id " + id + " on " + entity);
        return (T) values.get(id);
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (!values.containsKey(id)) throw new IllegalArgumentException("Unknown data value id " + id + " on " + entity);
        if (!java.util.Objects.equals(values.get(id), value)) {
            values.put(id, value);
            dirtyIds.add(id);
            dirty = true;
        }
    }

    /** packDirty: the values set since the last call, or null when none (what the server's tracker sends each tick). */
    public java.util.List<DataValue<?>> m_135378_() {
        if (dirtyIds.isEmpty()) return null;
        java.util.List<DataValue<?>> out = pack(dirtyIds);
        dirtyIds.clear();
        dirty = false;
        return out;
    }

    /** getNonDefaultValues: the values that differ from those defined, or null (sent when an entity is first seen). */
    public java.util.List<DataValue<?>> m_252804_() {
        java.util.Set<Integer> ids = new java.util.TreeSet<>();
        values.forEach((id, value) -> {
            if (!java.util.Objects.equals(value, defaults.get(id))) ids.add(id);
        });
        return ids.isEmpty() ? null : pack(ids);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private java.util.List<DataValue<?>> pack(java.util.Set<Integer> ids) {
        java.util.List<DataValue<?>> out = new java.util.ArrayList<>();
        for (int id : ids) out.add(new DataValue(id, serializers.get(id), values.get(id)));
        return out;
    }

    /** assignValues: the client's copy takes the values the server sent, and its entity is told of each. */
    public void m_135356_(java.util.List<DataValue<?>> sent) {
        for (DataValue<?> value : sent) {
            if (!values.containsKey(value.id())) continue;
            values.put(value.id(), value.value());
            entity.m_7350_(value.serializer().m_135021_(value.id()));
        }
    }

    /** isDirty */
    public boolean m_135352_() {
        return dirty;
    }
}
