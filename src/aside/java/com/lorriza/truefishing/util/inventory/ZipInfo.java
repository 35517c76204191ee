/*
 * Describes one backup archive by its file and last-modified date. The Filled subclass adds the
 * balance, level, exp and countfish read from the settings XML inside the archive. Because the
 * constructor is private, Corrupted and Filled are the only subclasses, so callers tell readable
 * archives from unreadable ones by type.
 */
package com.lorriza.truefishing.util.inventory;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public abstract class ZipInfo {
    public final File file;
    public final Date created;

    @SuppressWarnings("ConstantConditions")
    private ZipInfo(File file) {
        this.file = file;
        created = new Date(InvBackup.getModifiedTime(file));
    }

    public static final class Corrupted extends ZipInfo {
        public Corrupted(File file) { super(file); }
    }

    public static final class Filled extends ZipInfo {
        @SuppressWarnings("ConstantConditions")
        public Filled(File file, InputStream in) throws Exception {
            super(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any parse or XPath error propagates out of the constructor, and Zipper.getStats
            // turns it into Corrupted.
            Document document = builder.parse(in);
            XPath xPath = XPathFactory.newInstance().newXPath();
            balance = getValue(xPath, document, "balance");
            level = getValue(xPath, document, "level");
            exp = getValue(xPath, document, "exp");
            countfish = getValue(xPath, document, "countfish");
        }

        @SuppressWarnings("ConstantConditions")
        private static int getValue(XPath xPath, Document document, String subpath) throws XPathExpressionException {
            // Reads the value attribute of the int element with the given name, so <int
            // name="level" value="12"/> gives 12 for "level". A missing element evaluates to NaN,
            // which intValue turns into 0.
            return ((Number)xPath.evaluate(String.format(Locale.US, "/map/int[@name='%s']/@value", subpath), document, XPathConstants.NUMBER)).intValue();
        }

        public final int balance, level, exp, countfish;
    }
}
