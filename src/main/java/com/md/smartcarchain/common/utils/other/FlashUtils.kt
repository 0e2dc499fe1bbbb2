package com.md.smartcarchain.common.utils.other

/**
 * Type of ScanMipActivity's flashUtils field; the torch itself is switched by the scanner's
 * CameraManager.flashHandler.
 */
class FlashUtils
