/*
 * Pairs a LocationModel with an integer position, both read-only properties.
 */
package app.vpn

import com.soldebex.bbeta2025.app.dto.LocationModel

class ServerLocation(
    val location: LocationModel, val position
    : Int
)
