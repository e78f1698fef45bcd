/*
 * Tile service for preferences set "profile_3", labelled with profile 3's stored name.
 */
package com.cynetor.doze.tiles

import app.doze.tile.ScriptTileService

class Script3Tile : ScriptTileService() {

    override val prefsName: String = "profile_3"

    override suspend fun resolveLabel(): String = naptimePrefs.getProfile3Name()
}
