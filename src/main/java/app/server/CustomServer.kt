package app.server

/** A server picked by hand on the server list. address is a share link or a JSON config. */
data class CustomServer(
    val name: String,
    val flagUrl: String,
    val locationName: String,
    val address: String
)
