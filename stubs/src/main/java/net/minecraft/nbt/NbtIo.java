// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtIo: a tag's binary form, for packets.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {

    /** write: the tag's id, then its payload */
    public static void m_128941_(Tag tag, DataOutput out) throws IOException {
        // No empty name follows the id in this stub, unlike Minecraft's NbtIo, so these bytes
        // differ from its binary NBT.
        out.writeByte(tag.m_7060_());
        payload(tag, out);
    }

    /** read: a tag written by m_128941_ */
    public static Tag m_128928_(DataInput in) throws IOException {
        return read(in.readByte(), in);
    }

    private static void payload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).m_7063_());
            // Shorts take four bytes in this stub; Minecraft writes two.
            case Tag.TAG_SHORT, Tag.TAG_INT -> out.writeInt(((NumericTag) tag).m_7047_());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).m_7046_());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).m_7057_());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).m_7061_());
            case Tag.TAG_STRING -> out.writeUTF(tag.m_7916_());
            case Tag.TAG_INT_ARRAY -> {
                int[] a = ((IntArrayTag) tag).m_128648_();
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = ((LongArrayTag) tag).m_128851_();
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                // No element-type byte leads the list in this stub, and each entry carries its own
                // id; Minecraft writes the type once.
                out.writeInt(list.size());
                for (Tag t : list) m_128941_(t, out);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = (CompoundTag) tag;
                // A count leads the compound in this stub, in place of the closing TAG_END byte
                // that Minecraft writes.
                out.writeInt(c.m_128440_());
                for (String key : c.m_128431_()) {
                    out.writeUTF(key);
                    m_128941_(c.m_128423_(key), out);
                }
            }
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case Tag.TAG_BYTE: return new NumericTag(id, in.readByte());
            case Tag.TAG_SHORT: case Tag.TAG_INT: return new NumericTag(id, in.readInt());
            case Tag.TAG_LONG: return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT: return new NumericTag(id, in.readFloat());
            case Tag.TAG_DOUBLE: return new NumericTag(id, in.readDouble());
            case Tag.TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            case Tag.TAG_LIST: {
                ListTag list = new ListTag();
                int n = in.readInt();
                for (int i = 0; i < n; i++) list.add(m_128928_(in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    String key = in.readUTF();
                    c.m_128365_(key, m_128928_(in));
                }
                return c;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
