package net.drarerix.sensoryabyss.client.echo;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.client.blinded.paint.MemoryWitness;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Feeds recent world-sound origins into the paint post-shader's `Front0..` uniforms as
 * expanding ring centers. Sounds are only collected while MemoryWitness is painting.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "sensoryabyss")
@OnlyIn(Dist.CLIENT)
public final class SoundFrontBuffer {
    /**
     * Ring buffer of the last 32 sound origins. head is the oldest slot and size the count; once
     * full, every push overwrites the oldest entry.
     */
    private static final int CAP = 32;
    private static final double MAX_ORIGIN_DIST = 64.0;
    private static final double[] x = new double[CAP];
    private static final double[] y = new double[CAP];
    private static final double[] z = new double[CAP];
    private static final long[] t = new long[CAP];
    private static int head = 0;
    private static int size = 0;

    // Recent significant world sounds queued for the paint field; taken by drainForPaint().
    private static List<float[]> pendingPaint = null; // {x, y, z, volume}
    private static final int PAINT_CAP = 24;

    private SoundFrontBuffer() {}

    /**
     * Only the counters reset. Old coordinates stay in the arrays but are unreachable, because
     * upload reads no more than size entries.
     */
    public static synchronized void clear() {
        head = 0; size = 0; pendingPaint = null;
    }

    /** Returns (and clears) the queued paint sounds; null if none were queued. */
    public static synchronized List<float[]> drainForPaint() {
        List<float[]> out = pendingPaint;
        pendingPaint = null;
        return out;
    }

    private static synchronized void push(double px, double py, double pz, long now) {
        // Example when full: head 5, size 32 writes slot 5, the oldest, then head moves to 6.
        int idx = (head + size) % CAP;
        if (size < CAP) { size++; } else { head = (head + 1) % CAP; }
        x[idx] = px; y[idx] = py; z[idx] = pz; t[idx] = now;
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        if (!MemoryWitness.painting()) return;          // only build while the field shows
        SoundInstance sound = event.getSound();
        if (sound == null) return;
        SoundSource src = sound.m_8070_();
        // Music, records and master-channel sounds are never recorded.
        if (src == SoundSource.MUSIC || src == SoundSource.RECORDS || src == SoundSource.MASTER) return;
        // Relative sounds have no meaningful world position.
        if (sound.m_7796_()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        double px = sound.m_7772_(), py = sound.m_7780_(), pz = sound.m_7778_();
        double dx = px - mc.f_91074_.m_20185_(), dy = py - mc.f_91074_.m_20186_(), dz = pz - mc.f_91074_.m_20189_();
        // Compared squared to avoid a square root: 64² = 4096.
        if (dx * dx + dy * dy + dz * dz > MAX_ORIGIN_DIST * MAX_ORIGIN_DIST) return;
        // Uses the same wall clock as upload, so ages there come out in real seconds.
        push(px, py, pz, System.currentTimeMillis());

        // Weather and ambient sounds only make rings; everything else is also queued for painting.
        if (src != SoundSource.WEATHER && src != SoundSource.AMBIENT) {
            float vol;
            // If reading the volume throws, full volume 1 is queued instead.
            try { vol = sound.m_7769_(); } catch (Exception ignored) { vol = 1f; }
            queueForPaint(px, py, pz, vol);
        }
    }

    private static synchronized void queueForPaint(double px, double py, double pz, float vol) {
        // Created lazily, so drainForPaint returns null rather than an empty list when nothing
        // arrived.
        if (pendingPaint == null) pendingPaint = new ArrayList<>(4);
        // At most 24 sounds are kept between drains; later ones are lost until the next
        // drainForPaint.
        if (pendingPaint.size() >= PAINT_CAP) return;   // drop overflow rather than grow
        pendingPaint.add(new float[]{(float) px, (float) py, (float) pz, vol});
    }

    /**
     * Uploads the most-recent sounds as ring centers, newest first, up to {@code max}.
     * Returns the number uploaded.
     */
    public static synchronized int upload(ShaderInstance shader, Vec3 cam,
                                          float speed, float life, int max) {
        long now = System.currentTimeMillis();
        int written = 0;
        // Walks from the newest entry (k = size - 1) back toward head. Entries older than life or
        // stamped in the future are skipped without using a uniform slot.
        for (int k = size - 1; k >= 0 && written < max; k--) {
            int idx = (head + k) % CAP;
            float age = (now - t[idx]) / 1000f;
            if (age < 0f || age > life) continue;
            // Example: 0.5 s old at speed 20 gives a radius of 10.
            float radius = age * speed;
            // Centers are sent relative to the camera and fill Front0 up to Front(max - 1) in
            // order.
            shader.m_173356_("Front" + written)
                    .m_5805_((float) (x[idx] - cam.f_82479_), (float) (y[idx] - cam.f_82480_),
                         (float) (z[idx] - cam.f_82481_), radius);
            written++;
        }
        // Zero out the rest so stale centers from a previous frame never linger.
        for (int i = written; i < max; i++) {
            shader.m_173356_("Front" + i).m_5805_(0f, 0f, 0f, 0f);
        }
        return written;
    }
}
