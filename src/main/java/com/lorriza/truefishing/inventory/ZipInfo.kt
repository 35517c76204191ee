/*
 * Describes a backup file, ordered by its modification time. Filled parses an XML map from the
 * stream and reads integer statistics from it, while Corrupted carries only the file metadata.
 */
package com.lorriza.truefishing.inventory

import com.lorriza.truefishing.util.FileInfo
import java.io.File
import java.io.InputStream
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

sealed class ZipInfo(f: File) : Comparable<ZipInfo> {

    class Corrupted(f: File) : ZipInfo(f)

    class Filled(f: File, stream: InputStream) : ZipInfo(f) {
        private val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
        private val xPath = XPathFactory.newInstance().newXPath()

        val balance = getValue("balance")
        val level = getValue("level")
        val exp = getValue("exp")
        val countfish = getValue("countfish")
        /**
         * A missing version attribute evaluates to NaN and becomes 0. The inv_version string then
         * decides: if it is empty, or its number after the first two characters and before the
         * first dot is below 9 (for example 8), the version is -1; otherwise it stays 0.
         */
        val version = runCatching { getValue("version") }.getOrDefault(0).let {
            when (it) {
                0 -> {
                    val v = xPath.evaluate(
                            "/map/string[@name='inv_version']/text()", document, XPathConstants.STRING
                    ) as String

                    if (v.isEmpty() || v.substring(2).substringBefore('.').toInt() < 9) -1 else it
                }
                else -> it
            }
        }

        /**
         * A missing attribute gives NaN, which toInt turns into 0.
         */
        private fun getValue(str: String) = (xPath.evaluate(
                String.format(Locale.US, "/map/int[@name='%s']/@value", str),
                document, XPathConstants.NUMBER) as Number).toInt()
    }

    val fileInfo: FileInfo
    val created: Date

    /**
     * One timestamp fills both fileInfo and created.
     */
    init {
        val modified = InvBackup.getModifiedTime(f)
        fileInfo = FileInfo(modified, f.length(), f)
        created = Date(modified)
    }

    /**
     * Sorting a list puts the oldest file first.
     */
    override fun compareTo(other: ZipInfo) = fileInfo.modified.compareTo(other.fileInfo.modified)
}
