// Stand-in for ktor-serialization-kotlinx-protobuf, which no registry here serves: its one
// protobuf() function, handing on to ktor-serialization-kotlinx and kotlinx-serialization-protobuf.
package io.ktor.serialization.kotlinx.protobuf

import io.ktor.http.ContentType
import io.ktor.serialization.Configuration
import io.ktor.serialization.kotlinx.serialization
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

/** Registers [protoBuf] for [contentType] (application/protobuf by default). */
@OptIn(ExperimentalSerializationApi::class)
fun Configuration.protobuf(
    protoBuf: ProtoBuf = ProtoBuf,
    contentType: ContentType = ContentType.Application.ProtoBuf,
) {
    serialization(contentType, protoBuf)
}
