package app.vpn

import app.server.CustomServer

/**
 * Holds the chosen CustomServer reference exactly as it was passed in.
 */
class ServerSelection(val customServer: CustomServer)
