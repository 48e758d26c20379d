/*
 * Pairs an image path with its ImageType as one immutable value.
 */
package com.pelsatix.models

data class ImageData(val imagePath: String, val imageType: ImageType)
