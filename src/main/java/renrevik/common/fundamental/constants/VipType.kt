/*
 * Each tier carries its length in days; PERMANENT uses 3650.
 */
package renrevik.common.fundamental.constants

enum class VipType(val days: Int) {
    MONTH(30), QUARTER(90), YEAR(365), PERMANENT(3650)
}
