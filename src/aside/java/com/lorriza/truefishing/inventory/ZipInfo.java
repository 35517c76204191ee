/*
 * Describes one backup file: every ZipInfo records the file and a creation date taken from
 * InvBackup.getModifiedTime. Filled also parses an XML map from a stream and reads four int values
 * from it with XPath, while Corrupted carries only the file and the date.
 */
package com.lorriza.truefishing.inventory;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public abstract class ZipInfo
{
    /**
     * Holds only the file and its date, with no parsed values.
     */
    public static class Corrupted extends ZipInfo
    {

        public Corrupted(File file)
        {
            super(file, null);
        }
    }

    public static class Filled extends ZipInfo
    {

        public final int balance;
        public final int countfish;
        public final int exp;
        public final int level;

        public static int getValue(XPath xpath, Document document, String s)
            throws XPathExpressionException
        {
            return ((Number)xpath.evaluate(String.format(Locale.US, "/map/int[@name='%s']/@value", new Object [] {
                s
            }), document, XPathConstants.NUMBER)).intValue();
        }

        /**
         * Parses the whole stream into a DOM before reading any value, and any parse or XPath
         * failure propagates, so no Filled object is created. The caller keeps ownership of the
         * stream, which is not closed here.
         */
        public Filled(File file, InputStream inputstream)
            throws Exception
        {
            super(file, null);
            DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
            // Backup files may come from outside, so document type declarations are refused where supported
            try
            {
                documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException ignore) {}
            Document document = documentbuilderfactory.newDocumentBuilder().parse(inputstream);
            XPath xpath = XPathFactory.newInstance().newXPath();
            balance = getValue(xpath, document, "balance");
            level = getValue(xpath, document, "level");
            exp = getValue(xpath, document, "exp");
            countfish = getValue(xpath, document, "countfish");
        }
    }


    public final Date created;
    public final File file;

    /**
     * The second parameter is never read. The value from getModifiedTime is handed straight to
     * Date, which treats it as milliseconds since the epoch.
     */
    public ZipInfo(File file1, ZipInfo$1 zipinfo_1)
    {
        file = file1;
        created = new Date(InvBackup.getModifiedTime(file1));
    }
}
