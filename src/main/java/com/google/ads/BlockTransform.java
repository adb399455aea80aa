package com.google.ads;

/** One mixing round over a shared state; the rounds leave both arrays untouched. */
interface BlockTransform {
  void transform(byte[] input, byte[] output);
}
