/*
 * The game world as the stand-in game server (GameServer) knows it: fish names and trophy weights,
 * the fish of each location and the water of each location's map. Not a real server's data: read
 * from this project's own data files when they are found under the working directory (the project's
 * root in tests and the start command): src/main/assets-src/db/fishes.sql, src/main/res/values/arrays.xml
 * (loc<N>_fishes) and src/main/assets/maps/<loc>.map. Without them the world is empty (no fish names,
 * no shoals).
 */
package standin

import java.io.File

class World(val fishNames: Map<Int, String>, val trophies: Map<Int, Int>, val locFishes: Map<Int, List<Int>>, private val maps: File?) {

    /** Depths of the 15 x 33 grid of a location's map (0 = land), or null. */
    fun map(loc: Int): List<List<Double>>? = maps?.let { File(it, "$loc.map") }?.takeIf { it.isFile }?.readLines()
        ?.filter { it.isNotBlank() }?.map { line -> line.split(',').map { it.trim().toDoubleOrNull() ?: 0.0 } }

    companion object {
        fun load(root: File = File(System.getProperty("user.dir"))): World {
            val names = HashMap<Int, String>()
            val trophies = HashMap<Int, Int>()
            File(root, "src/main/assets-src/db/fishes.sql").takeIf { it.isFile }?.readText()?.let { sql ->
                Regex("""INSERT INTO fishes VALUES \((\d+), '((?:[^']|'')*)', '(?:[^']|'')*', (\d+)""").findAll(sql).forEach {
                    val id = it.groupValues[1].toInt()
                    names[id] = it.groupValues[2].replace("''", "'")
                    trophies[id] = it.groupValues[3].toInt()
                }
            }
            val locs = HashMap<Int, List<Int>>()
            File(root, "src/main/res/values/arrays.xml").takeIf { it.isFile }?.readText()?.let { xml ->
                Regex("""<integer-array name="loc(-?\d+)_fishes">(.*?)</integer-array>""", RegexOption.DOT_MATCHES_ALL).findAll(xml).forEach { m ->
                    locs[m.groupValues[1].toInt()] = Regex("""<item>\s*(\d+)\s*</item>""").findAll(m.groupValues[2]).map { it.groupValues[1].toInt() }.toList()
                }
            }
            return World(names, trophies, locs, File(root, "src/main/assets/maps").takeIf { it.isDirectory })
        }
    }
}
