package net.drarerix.sensoryabyss.client.vfx.mesh;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Low-poly shard/chunk/spike/slab/needle geometry for solid particles.
 *
 * <p>Each shape is built as flat faces with randomised vertex spread and
 * per-face UV patches. A few variants per family are baked once from a fixed
 * seed.
 *
 * <p>Each face record is {@link #FACE_STRIDE} floats: the face normal (3),
 * then four vertices of position (3) and uv (2).
 */
@OnlyIn(Dist.CLIENT)
public final class ParticleMesh {
	/**
	 * Three normal floats plus four vertices of five floats each gives 3 + 4 × 5 = 23.
	 */
	public static final int FACE_STRIDE = 23;
	public final float[] data;
	public final int faceCount;

	private ParticleMesh(float[] data) {
		this.data = data;
		// pack always writes whole records, so this division is exact.
		this.faceCount = data.length / FACE_STRIDE;
	}

	public enum Type {
		SHARD, CHUNK, SPIKE, SLAB, NEEDLE;
		public ParticleMesh pick(float seed) {
			ParticleMesh[] v = switch (this) {
				case SHARD -> SHARDS;
				case CHUNK -> CHUNKS;
				case SLAB -> SLABS;
				case NEEDLE -> NEEDLES;
				// SPIKE is handled by the default branch.
				default -> SPIKES;
			};
			// A seed in [0, 1) picks a variant, e.g. 0.5 × 6 gives index 3. A seed of exactly 1
			// would give 6, hence the clamp below.
			int i = (int) (seed * v.length);
			return v[i >= v.length ? v.length - 1 : i];
		}
	}

	private static final int VARIANTS = 6; // distinct shapes per family
	private static final ParticleMesh[] SHARDS = new ParticleMesh[VARIANTS];
	private static final ParticleMesh[] CHUNKS = new ParticleMesh[VARIANTS];
	private static final ParticleMesh[] SPIKES = new ParticleMesh[VARIANTS];
	private static final ParticleMesh[] SLABS = new ParticleMesh[VARIANTS];
	private static final ParticleMesh[] NEEDLES = new ParticleMesh[VARIANTS];
	static {
		// fixed seed so the baked variants are the same every run
		Random r = new Random(5946897L);
		// All families draw from one Random in this order, so changing one family's bake or the
		// order reshapes every family baked after it.
		for (int i = 0; i < VARIANTS; i++) SHARDS[i] = bakeShard(r);
		for (int i = 0; i < VARIANTS; i++) CHUNKS[i] = bakeChunk(r);
		for (int i = 0; i < VARIANTS; i++) SPIKES[i] = bakeSpike(r);
		for (int i = 0; i < VARIANTS; i++) SLABS[i] = bakeSlab(r);
		for (int i = 0; i < VARIANTS; i++) NEEDLES[i] = bakeNeedle(r);
	}

	// --- faceted bipyramid gem: a jittered ring of 3 plus top and bottom
	//     apex, 6 triangles ---
	private static ParticleMesh bakeShard(java.util.Random r) {
		float[][] ring = new float[3][];
		for (int i = 0; i < 3; i++) {
			// Ring points sit 120° apart, each jittered by up to ±25°.
			double ang = Math.toRadians(120 * i + (r.nextDouble() - 0.5) * 50);
			double rad = 0.22 + r.nextDouble() * 0.20;
			ring[i] = new float[]{ (float) (Math.cos(ang) * rad), (float) ((r.nextDouble() - 0.5) * 0.30), (float) (Math.sin(ang) * rad) };
		}
		float[] top = { (float) ((r.nextDouble() - 0.5) * 0.18), 0.95f + r.nextFloat() * 0.35f, (float) ((r.nextDouble() - 0.5) * 0.18) };
		float[] bot = { (float) ((r.nextDouble() - 0.5) * 0.18), -(0.95f + r.nextFloat() * 0.35f), (float) ((r.nextDouble() - 0.5) * 0.18) };
		List<float[]> faces = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			int j = (i + 1) % 3;
			faces.add(tri(top, ring[i], ring[j], r));
			faces.add(tri(bot, ring[j], ring[i], r));
		}
		return pack(faces);
	}

	// --- lumpy rock cube: 8 jittered corners, 6 quads ---
	private static ParticleMesh bakeChunk(java.util.Random r) {
		float[][] c = new float[8][3];
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks +x, bit 1 picks +y and bit 2 picks +z. The quads below index
			// corners by this scheme.
			c[i][0] = ((i & 1) != 0 ? 0.55f : -0.55f) + jit(r);
			c[i][1] = ((i & 2) != 0 ? 0.55f : -0.55f) + jit(r);
			c[i][2] = ((i & 4) != 0 ? 0.55f : -0.55f) + jit(r);
		}
		List<float[]> faces = new ArrayList<>();
		faces.add(quad(c[1], c[3], c[7], c[5], r));
		faces.add(quad(c[4], c[6], c[2], c[0], r));
		faces.add(quad(c[2], c[6], c[7], c[3], r));
		faces.add(quad(c[0], c[1], c[5], c[4], r));
		faces.add(quad(c[4], c[5], c[7], c[6], r));
		faces.add(quad(c[0], c[2], c[3], c[1], r));
		return pack(faces);
	}
	/**
	 * Jitter spans ±0.2, so each chunk corner lands between 0.35 and 0.75 from the centre on every
	 * axis.
	 */
	private static float jit(java.util.Random r) { return (float) ((r.nextDouble() - 0.5) * 0.40); }

	// --- thorn: tapered 4-sided cone with a smaller "waist" ring pulled in
	//     mid-height so the silhouette isn't a straight cone. Each variant
	//     gets its own tip height, lean and waist radius. ---
	private static ParticleMesh bakeSpike(java.util.Random r) {
		int sides = 4;
		float tipY = 2.0f + r.nextFloat() * 0.4f;                       // 2.0..2.4
		float leanX = (float) ((r.nextDouble() - 0.5) * 0.7);
		float leanZ = (float) ((r.nextDouble() - 0.5) * 0.7);
		float[][] base = new float[sides][], mid = new float[sides][];
		for (int i = 0; i < sides; i++) {
			double ang = (Math.PI * 2 * i) / sides + (r.nextDouble() - 0.5) * 0.5;
			float br = 0.22f + r.nextFloat() * 0.10f;
			float mr = 0.13f + r.nextFloat() * 0.07f;                    // waist radius
			float my = 0.85f + r.nextFloat() * 0.25f;
			base[i] = new float[]{ (float) (Math.cos(ang) * br), 0f, (float) (Math.sin(ang) * br) };
			// The waist is shifted by 40% of the tip's lean, so the thorn bends gradually rather
			// than only at the tip.
			mid[i] = new float[]{ (float) (Math.cos(ang) * mr) + leanX * 0.4f, my, (float) (Math.sin(ang) * mr) + leanZ * 0.4f };
		}
		float[] tip = { leanX, tipY, leanZ };
		List<float[]> faces = new ArrayList<>();
		for (int i = 0; i < sides; i++) {
			int j = (i + 1) % sides;
			faces.add(quad(base[i], base[j], mid[j], mid[i], r));
			faces.add(tri(tip, mid[i], mid[j], r));
		}
		return pack(faces);
	}

	// --- needle: thin 4-sided shaft from a capped tail up to a shoulder ring,
	//     then a pointed tip ---
	private static ParticleMesh bakeNeedle(java.util.Random r) {
		int sides = 4;
		float tailY = -0.95f - r.nextFloat() * 0.1f;
		float shoulderY = 0.55f + r.nextFloat() * 0.2f;
		float tipY = 1.05f + r.nextFloat() * 0.25f;
		float rTail = 0.045f + r.nextFloat() * 0.02f;
		float rShoulder = 0.06f + r.nextFloat() * 0.025f;
		float leanX = (float) ((r.nextDouble() - 0.5) * 0.08);
		float leanZ = (float) ((r.nextDouble() - 0.5) * 0.08);
		float[][] tail = new float[sides][], shoulder = new float[sides][];
		for (int i = 0; i < sides; i++) {
			double ang = (Math.PI * 2 * i) / sides + (r.nextDouble() - 0.5) * 0.2;
			double c = Math.cos(ang), s = Math.sin(ang);
			tail[i] = new float[]{ (float) (c * rTail), tailY, (float) (s * rTail) };
			shoulder[i] = new float[]{ (float) (c * rShoulder) + leanX, shoulderY, (float) (s * rShoulder) + leanZ };
		}
		float[] tip = { leanX * 1.4f, tipY, leanZ * 1.4f };
		float[] tailCenter = { 0f, tailY, 0f };
		List<float[]> faces = new ArrayList<>();
		for (int i = 0; i < sides; i++) {
			int j = (i + 1) % sides;
			faces.add(quad(tail[i], tail[j], shoulder[j], shoulder[i], r));
			faces.add(tri(tip, shoulder[i], shoulder[j], r));
			// The tail cap is a fan of triangles around tailCenter that closes the shaft's lower
			// end.
			faces.add(tri(tailCenter, tail[j], tail[i], r));
		}
		return pack(faces);
	}

	// --- slab: a thin extruded sliver with uneven top edge and shear;
	//     five faces, the bottom is left open ---
	private static ParticleMesh bakeSlab(java.util.Random r) {
		float w = 0.6f + r.nextFloat() * 0.12f;                          // half-width
		float d = 0.10f + r.nextFloat() * 0.05f;                        // half-thickness
		float h0 = 1.3f + r.nextFloat() * 0.35f, h1 = 1.3f + r.nextFloat() * 0.35f;
		float shearX = (float) ((r.nextDouble() - 0.5) * 0.3);
		float shearZ = (float) ((r.nextDouble() - 0.5) * 0.3);
		// 8 corners: i bit0=+x, bit1=+z, bit2=+y(top). Top row sheared/narrowed.
		float[][] c = new float[8][3];
		for (int i = 0; i < 8; i++) {
			boolean px = (i & 1) != 0, pz = (i & 2) != 0, top = i >= 4;
			// The base sits on y = 0. The top edge rises to h0 on the -x side and h1 on the +x
			// side, which makes it uneven.
			float h = top ? (px ? h1 : h0) : 0f;
			// Top corners are narrowed to 88% of the half-width and shifted by the shear.
			c[i][0] = (px ? w : -w) * (top ? 0.88f : 1.0f) + (top ? shearX : 0f) + (float)((r.nextDouble()-0.5)*0.08);
			c[i][1] = h + (top ? (float)((r.nextDouble()-0.5)*0.16) : 0f);
			c[i][2] = (pz ? d : -d) + (top ? shearZ * 0.4f : 0f) + (float)((r.nextDouble()-0.5)*0.04);
		}
		List<float[]> faces = new ArrayList<>();
		faces.add(quad(c[1], c[3], c[7], c[5], r)); // side (+x)
		faces.add(quad(c[4], c[6], c[2], c[0], r)); // side (-x)
		faces.add(quad(c[4], c[5], c[7], c[6], r)); // top
		faces.add(quad(c[0], c[1], c[5], c[4], r)); // back (-z)
		faces.add(quad(c[2], c[6], c[7], c[3], r)); // front (+z)
		return pack(faces);
	}

	/** Triangle → degenerate quad record (last vertex repeated). */
	private static float[] tri(float[] a, float[] b, float[] c, java.util.Random r) { return face(a, b, c, c, r); }
	/** Quad record. */
	private static float[] quad(float[] a, float[] b, float[] c, float[] d, java.util.Random r) { return face(a, b, c, d, r); }

	private static float[] face(float[] a, float[] b, float[] c, float[] d, java.util.Random r) {
		float[] n = normal(a, b, c);
		// orient outward from the mesh origin
		float cx = (a[0] + b[0] + c[0] + d[0]) * 0.25f, cy = (a[1] + b[1] + c[1] + d[1]) * 0.25f, cz = (a[2] + b[2] + c[2] + d[2]) * 0.25f;
		// This assumes the mesh origin lies on the inner side of every face. A face whose normal
		// points back toward the origin has its winding reversed.
		if (n[0] * cx + n[1] * cy + n[2] * cz < 0f) { // flip winding
			// Swapping b and d reverses the vertex order while a stays first.
			float[] t = b; b = d; d = t;
			n = new float[]{ -n[0], -n[1], -n[2] };
		}
		// random per-face UV patch
		float u0 = 0.30f + r.nextFloat() * 0.25f, v0 = 0.30f + r.nextFloat() * 0.25f;
		float us = 0.15f, vs = 0.15f;
		float[] out = new float[FACE_STRIDE];
		out[0] = n[0]; out[1] = n[1]; out[2] = n[2];
		float[][] vs4 = { a, b, c, d };
		float[][] uv4 = { { u0, v0 }, { u0 + us, v0 }, { u0 + us, v0 + vs }, { u0, v0 + vs } };
		for (int i = 0; i < 4; i++) {
			// Vertex i starts at 3 + 5i, giving offsets 3, 8, 13 and 18, with the record's last
			// float at 22.
			int o = 3 + i * 5;
			out[o] = vs4[i][0]; out[o + 1] = vs4[i][1]; out[o + 2] = vs4[i][2];
			out[o + 3] = uv4[i][0]; out[o + 4] = uv4[i][1];
		}
		return out;
	}

	private static float[] normal(float[] a, float[] b, float[] c) {
		float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
		float vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
		float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		// A zero-area face would divide by zero here, so it gets an upward normal instead.
		if (len < 1e-6f) return new float[]{ 0f, 1f, 0f };
		return new float[]{ nx / len, ny / len, nz / len };
	}

	private static ParticleMesh pack(List<float[]> faces) {
		float[] data = new float[faces.size() * FACE_STRIDE];
		for (int i = 0; i < faces.size(); i++) System.arraycopy(faces.get(i), 0, data, i * FACE_STRIDE, FACE_STRIDE);
		return new ParticleMesh(data);
	}
}
