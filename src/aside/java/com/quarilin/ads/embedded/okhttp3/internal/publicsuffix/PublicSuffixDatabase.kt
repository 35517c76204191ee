package com.quarilin.ads.embedded.okhttp3.internal.publicsuffix

import java.io.IOException
import java.io.InterruptedIOException
import java.net.IDN
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import yads.cy2
import yads.fe4
import yads.nk2
import yads.oh5
import yads.sn4
import yads.zl4

internal class PublicSuffixDatabase {

    private val a = AtomicBoolean(false)
    private val b = CountDownLatch(1)

    // The rule lists, held as UTF-8 bytes.
    private lateinit var publicSuffixListBytes: ByteArray
    private lateinit var publicSuffixExceptionListBytes: ByteArray

    /**
     * Returns the effective top-level domain plus one (eTLD+1) by referencing the public suffix list.
     * Returns null if the domain is itself a public suffix.
     */
    fun a(domain: String): String? {
        // We use UTF-8 in the list so we need to convert to Unicode.
        val unicodeDomain = IDN.toUnicode(domain)
        val unicodeLabels = unicodeDomain.split(".")
        val domainLabels = if (unicodeLabels.last() == "") unicodeLabels.dropLast(1) else unicodeLabels

        // Only the first caller reads the list; the others wait for it.
        if (!a.get() && a.compareAndSet(false, true)) {
            var interrupted = false
            try {
                while (true) {
                    try {
                        a()
                        break
                    } catch (e: InterruptedIOException) {
                        Thread.interrupted() // Clear the interrupted status and try again.
                        interrupted = true
                    } catch (e: IOException) {
                        fe4.a(5, "Failed to read public suffix list", e)
                        break
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt() // Retain interrupted status.
                }
            }
        } else {
            try {
                b.await()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt() // Retain interrupted status.
            }
        }

        check(::publicSuffixListBytes.isInitialized) {
            "Unable to load publicsuffixes.gz resource from the classpath."
        }

        // Break apart the domain into UTF-8 labels.
        val domainLabelsUtf8Bytes = Array(domainLabels.size) {
            domainLabels[it].toByteArray(StandardCharsets.UTF_8)
        }

        // Start by looking for exact matches.
        var exactMatch: String? = null
        for (i in domainLabelsUtf8Bytes.indices) {
            val label = zl4.a(publicSuffixListBytes, domainLabelsUtf8Bytes, i)
            if (label != null) {
                exactMatch = label
                break
            }
        }

        var wildcardMatch: String? = null

        // Look for a wildcard rule, replacing the leftmost labels with '*'.
        if (domainLabelsUtf8Bytes.size > 1) {
            val labelsWithWildcard = domainLabelsUtf8Bytes.clone()
            for (labelIndex in 0 until labelsWithWildcard.size - 1) {
                labelsWithWildcard[labelIndex] = e
                val label: String? = zl4.a(publicSuffixListBytes, labelsWithWildcard, labelIndex)
                if (label != null) {
                    wildcardMatch = label
                    break
                }
            }
        }

        var exceptionMatch: String? = null
        if (wildcardMatch != null) {
            // Look for an exception rule.
            for (labelIndex in 0 until domainLabelsUtf8Bytes.size - 1) {
                val exception = zl4.a(
                    publicSuffixExceptionListBytes, domainLabelsUtf8Bytes, labelIndex)
                if (exception != null) {
                    exceptionMatch = exception
                    break
                }
            }
        }

        val rule: List<String> = if (exceptionMatch != null) {
            // An exception rule is marked with a leading '!'.
            "!".plus(exceptionMatch).split(".")
        } else if (exactMatch == null && wildcardMatch == null) {
            f
        } else {
            val exactRule = exactMatch?.split(".") ?: emptyList()
            val wildcardRule = wildcardMatch?.split(".") ?: emptyList()
            // Prefer the longer of the two matches.
            if (exactRule.size > wildcardRule.size) exactRule else wildcardRule
        }

        if (domainLabels.size == rule.size && rule[0][0] != '!') {
            return null // The domain is an eTLD.
        }

        val firstLabelOffset = if (rule[0][0] == '!') {
            // Exception rules hold the effective TLD plus one.
            domainLabels.size - rule.size
        } else {
            domainLabels.size - (rule.size + 1)
        }

        val labels = domain.split(".")
        return (if (labels.last() == "") labels.dropLast(1) else labels)
            .asSequence()
            .drop(firstLabelOffset)
            .joinToString(".")
    }

    @Throws(IOException::class)
    fun a() {
        try {
            val resource = PublicSuffixDatabase::class.java.getResourceAsStream("publicsuffixes.gz")
                ?: return

            val bytes: ByteArray
            val exceptionBytes: ByteArray
            sn4(nk2(cy2(resource, oh5()))).use { source ->
                // Each list is preceded by its length as a 4-byte int.
                source.d(4L)
                val totalBytes = source.d.readInt()
                source.d(totalBytes.toLong())
                bytes = source.d.f(totalBytes.toLong())

                source.d(4L)
                val totalExceptionBytes = source.d.readInt()
                source.d(totalExceptionBytes.toLong())
                exceptionBytes = source.d.f(totalExceptionBytes.toLong())
            }

            synchronized(this) {
                publicSuffixListBytes = bytes
                publicSuffixExceptionListBytes = exceptionBytes
            }
        } finally {
            b.countDown()
        }
    }

    companion object {
        private val e = byteArrayOf('*'.code.toByte())

        private val f: List<String> = Collections.singletonList("*")

        @JvmField
        val g = PublicSuffixDatabase()
    }
}
