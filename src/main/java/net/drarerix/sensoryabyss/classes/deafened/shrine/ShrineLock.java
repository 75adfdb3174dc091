/*
 * Holds the shrine a lock serves and a list of barren values capped at sixteen, with a codec for
 * saved data and a stream codec for the network, both building through the trimming constructor.
 */
package net.drarerix.sensoryabyss.classes.deafened.shrine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A shrine's lock: <em>which</em> shrine it serves, and a list of barren entries.
 */
public record ShrineLock(GlobalPos target, List<Long> barren) {

    /** The most barren entries kept; older ones are dropped first. */
    public static final int MAX_BARREN = 16;

    public ShrineLock {
        if (barren.size() > MAX_BARREN) {
            // Keeps the newest entries from the end: with 20 entries, subList(4, 20) drops the
            // first four. List.copyOf makes the list unmodifiable and throws on null elements.
            barren = List.copyOf(barren.subList(barren.size() - MAX_BARREN, barren.size()));
        } else {
            barren = List.copyOf(barren);
        }
    }

    /**
     * A missing "barren" field decodes as an empty list, so a saved lock holding only a target
     * still loads.
     */
    public static final Codec<ShrineLock> CODEC = RecordCodecBuilder.create(i -> i.group(
            GlobalPos.CODEC.fieldOf("target").forGetter(ShrineLock::target),
            Codec.LONG.listOf().optionalFieldOf("barren", List.of()).forGetter(ShrineLock::barren)
    ).apply(i, ShrineLock::new));

    /**
     * The list cap equals MAX_BARREN, which the constructor already enforces, so any lock built
     * here encodes within it.
     */
    public static final StreamCodec<ByteBuf, ShrineLock> STREAM_CODEC = StreamCodec.composite(
            GlobalPos.STREAM_CODEC, ShrineLock::target,
            ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(MAX_BARREN)), ShrineLock::barren,
            ShrineLock::new);
}
