/*
 * Holds one complete, immutable set of noise-generation parameters, a default instance, and the
 * enums used by its choice fields. A changed setting is made with copy(), leaving the other values
 * as they were.
 */
package renrevik.image.tools.noise.model

/**
 * The settings of a noise image. The enums are handed to FastNoise by ordinal.
 */
data class NoiseStatus(
    val seed: Int,
    val frequency: Float,
    val noiseType: NoiseType,
    val rotationType3D: RotationType3D,
    val fractalType: FractalType,
    val fractalOctaves: Int,
    val fractalLacunarity: Float,
    val fractalGain: Float,
    val fractalWeightedStrength: Float,
    val fractalPingPongStrength: Float,
    val cellularDistanceFunction: CellularDistanceFunction,
    val cellularReturnType: CellularReturnType,
    val cellularJitter: Float,
    val domainWarpType: DomainWarpType,
    val domainWarpAmp: Float,
) {
    companion object {
        /**
         * Starting settings: seed 1337, frequency 0.01, OpenSimplex2 noise, and rotation, fractal
         * and domain-warp types all None, with the remaining numbers ready for when those types
         * are chosen.
         */
        val default = NoiseStatus(
            seed = 1337,
            frequency = 0.01f,
            noiseType = NoiseType.OpenSimplex2,
            rotationType3D = RotationType3D.None,
            fractalType = FractalType.None,
            fractalOctaves = 3,
            fractalLacunarity = 2f,
            fractalGain = 0.5f,
            fractalWeightedStrength = 0f,
            fractalPingPongStrength = 2f,
            cellularDistanceFunction = CellularDistanceFunction.EuclideanSq,
            cellularReturnType = CellularReturnType.Distance,
            cellularJitter = 1f,
            domainWarpType = DomainWarpType.None,
            domainWarpAmp = 1f,
        )
    }
}

/**
 * Because these enums are passed by ordinal, reordering constants or inserting new ones changes
 * the value sent for every existing choice.
 */
enum class NoiseType { OpenSimplex2, OpenSimplex2S, Cellular, Perlin, ValueCubic, Value }

enum class RotationType3D { None, ImproveXYPlanes, ImproveXZPlanes }

enum class FractalType { None, FBm, Ridged, PingPong, DomainWarpProgressive, DomainWarpIndependent }

enum class CellularDistanceFunction { Euclidean, EuclideanSq, Manhattan, Hybrid }

/**
 * The seven return types map to ordinals 0–6 in the order declared here.
 */
enum class CellularReturnType { CellValue, Distance, Distance2, Distance2Add, Distance2Sub, Distance2Mul, Distance2Div }

enum class DomainWarpType { None, OpenSimplex2, OpenSimplex2Reduced, BasicGrid }
