/*
 * Checks each of five rounds over CipherState against a fixed digest. Each round gets its own
 * state, seeded per field from the field name's hash, and runs one transform with null arrays. The
 * state is then folded into a 64-bit digest over the fields in name order, so the expected values
 * pin down each round's arithmetic.
 */
package com.google.ads;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class RoundsTest {

  private static Field[] fields() {
    Field[] fields = CipherState.class.getDeclaredFields();
    // Sorting by name fixes the order, since getDeclaredFields promises none.
    Arrays.sort(fields, Comparator.comparing(Field::getName));
    return fields;
  }

  /** Each word gets a value made from its name, so that every bit position differs. */
  private static CipherState filled() throws IllegalAccessException {
    CipherState state = new CipherState();
    for (Field field : fields()) {
      // The product wraps around in 32-bit int arithmetic.
      field.setInt(state, field.getName().hashCode() * 0x9E3779B9);
    }
    return state;
  }

  private static long digest(CipherState state) throws IllegalAccessException {
    long digest = 17;
    for (Field field : fields()) {
      // The digest overflows freely in long arithmetic, and because it depends on order, swapping
      // two fields' values changes it.
      digest = digest * 1_000_003 + field.getInt(state);
    }
    return digest;
  }

  /** The digests of all words after one transform of each round; the arrays are null. */
  @Test
  public void eachRoundRewritesTheStateAsItsStatementsSay() throws Exception {
    CipherState[] states = {filled(), filled(), filled(), filled(), filled()};
    BlockTransform[] rounds = {
      new RoundTransform(states[0]), new StateUpdater(states[1]),
      new u(states[2]), new w(states[3]), new y(states[4])
    };
    long[] digests = new long[rounds.length];
    for (int i = 0; i < rounds.length; i++) {
      rounds[i].transform(null, null);
      digests[i] = digest(states[i]);
    }
    assertArrayEquals(new long[] {
      1380300881457840593L, 1253269474161100573L, 8131612822359200136L,
      -291048300729626504L, -5146882603347451709L
    }, digests);
  }
}
