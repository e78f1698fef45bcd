/*
 * Tile service for preferences set "profile_2", labelled with profile 2's stored name.
 */
package com.cynetor.doze.tiles

import app.doze.tile.ScriptTileService

class Script2Tile : ScriptTileService() {
    override val prefsName: String = "profile_2"

    override suspend fun resolveLabel(): String = naptimePrefs.getProfile2Name()
}
