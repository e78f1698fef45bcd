/*
 * Tile service for preferences set "profile_1", labelled with profile 1's stored name.
 */
package com.cynetor.doze.tiles

import app.doze.tile.ScriptTileService

class Script1Tile : ScriptTileService() {

    override val prefsName: String = "profile_1"

    override suspend fun resolveLabel(): String = naptimePrefs.getProfile1Name()
}
