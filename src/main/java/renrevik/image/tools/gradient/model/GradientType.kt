/*
 * Lists the three kinds of gradient: linear, radial and sweep.
 */
package renrevik.image.tools.gradient.model

/**
 * 渐变类型
 */
enum class GradientType {
    Linear,
    Radial,
    Sweep
}
