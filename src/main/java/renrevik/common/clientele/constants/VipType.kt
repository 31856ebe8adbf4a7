/*
 * VIP plan lengths in days; PERMANENT maps to a finite 3650.
 */
package renrevik.common.clientele.constants

enum class VipType(val days: Int) {
    MONTH(30), QUARTER(90), YEAR(365), PERMANENT(3650)
}
