/*
 * Sizes passed to a sticker plugin's openSticker to choose which image it opens.
 */
package com.aviary.android.feather.library.services;

public enum StickerSize {
	Large, Small, Preview
}
