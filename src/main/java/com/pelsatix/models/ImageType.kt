package com.pelsatix.models

/**
 * Where an image is: a file on the device, or a link on the server.
 */
enum class ImageType {
    LOCAL,
    NETWORK
}
