/*
 * Wraps a single CustomServer in its own type as a read-only property.
 */
package app.vpn

import app.server.CustomServer

class ServerSelection(val server: CustomServer)
