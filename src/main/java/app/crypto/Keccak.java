/*
 * Runs the Keccak-f[1600] permutation on a caller-owned int array. It packs 200 byte values into
 * 25 64-bit lanes, applies 24 rounds of theta, rho and pi, chi and iota, and unpacks the lanes
 * into the same array. No state survives between calls, so a sponge can permute one array
 * repeatedly. The array needs at least 200 entries, or indexing throws.
 */
package app.crypto;

/**
 * The Keccak-f[1600] permutation (24 rounds) over a 200-byte state held one byte per int, the 25
 * lanes little-endian, as the sponge in Encryptor.verifyHash uses it.
 */
public final class Keccak {

  /**
   * One constant per round, XORed into lane 0 by iota and indexed by the round number 0..23.
   */
  private static final long[] ROUND_CONSTANTS = {
      0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
      0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
      0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
      0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
      0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
      0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
  };

  /** Rotation offsets, indexed x + 5 * y. */
  private static final int[] ROTATIONS = {
      0, 1, 62, 28, 27,
      36, 44, 6, 55, 20,
      3, 10, 43, 25, 39,
      41, 45, 15, 21, 8,
      18, 2, 61, 56, 14
  };

  private Keccak() {
  }

  /**
   * Applies the permutation in place. Each of the 200 ints is read as a byte (low 8 bits) and
   * written back in 0..255.
   */
  public static void permute(int[] state) {
    // Lane i takes entries i*8 to i*8+7 with the first as least significant. For example, state[8]
    // lands in bits 0-7 of a[1] and state[15] in bits 56-63; bits above the low 8 of each int are
    // dropped.
    long[] a = new long[25];
    for (int i = 0; i < 25; i++) {
      long lane = 0L;
      for (int b = 0; b < 8; b++) {
        lane |= ((long) (state[i * 8 + b] & 0xFF)) << (8 * b);
      }
      a[i] = lane;
    }
    long[] c = new long[5];
    long[] t = new long[25];
    for (int round = 0; round < 24; round++) {
      // Theta
      for (int x = 0; x < 5; x++) {
        // Theta: c[x] is the parity of column x over all five rows.
        c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
      }
      for (int x = 0; x < 5; x++) {
        // (x + 4) % 5 is x - 1 kept non-negative, so for x = 0 the left neighbour is column 4, and
        // the right neighbour's parity is rotated by one.
        long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
        for (int y = 0; y < 25; y += 5) {
          a[x + y] ^= d;
        }
      }
      // Rho and pi
      for (int x = 0; x < 5; x++) {
        for (int y = 0; y < 5; y++) {
          // Each lane is rotated by its offset and moved from (x, y) to (y, (2x + 3y) mod 5), so
          // (1, 0) goes to index 10. Writing into t keeps the source lanes intact until all 25
          // moves are done.
          t[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATIONS[x + 5 * y]);
        }
      }
      // Chi
      for (int y = 0; y < 25; y += 5) {
        for (int x = 0; x < 5; x++) {
          // Chi reads only t and writes only a, so no lane is overwritten before its row
          // neighbours have used it.
          a[x + y] = t[x + y] ^ (~t[(x + 1) % 5 + y] & t[(x + 2) % 5 + y]);
        }
      }
      // Iota
      a[0] ^= ROUND_CONSTANTS[round];
    }
    // Unpacking mirrors the packing order, which leaves every entry in 0..255.
    for (int i = 0; i < 25; i++) {
      for (int b = 0; b < 8; b++) {
        state[i * 8 + b] = (int) ((a[i] >>> (8 * b)) & 0xFF);
      }
    }
  }
}
