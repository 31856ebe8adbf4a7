/*
 * Stand-in for TensorFlow Lite's metadata reader (see ../model/Model.kt): the style wrappers build
 * one from the model's bytes and read nothing from it.
 */
package org.tensorflow.lite.support.metadata

import java.nio.ByteBuffer

class MetadataExtractor(buffer: ByteBuffer)
